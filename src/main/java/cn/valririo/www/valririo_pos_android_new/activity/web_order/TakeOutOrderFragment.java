package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.db.TakeoutOrderDao;
import app.takeout.WebOrderHelper;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter.TakeOutOrderAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import wrapper.OrderItemWrapper;

/**
 * The web (takeout) orders the till holds: a row of order sources and a row of order states, each
 * with its count of stored orders, and the orders of the picked source and state, each row with the
 * button of its next step (accept, ship, check out ...: OrderViewHolder). The till opens it
 * from its web-order menu, or on one order (newInstance(orderId)) from a new-order tip.
 */
public class TakeOutOrderFragment extends BaseFragment {
    private static final String ORDER_ID = "orderId";

    private LinearLayout sourceRow;
    private LinearLayout stateRow;
    private RecyclerView orderList;
    private TakeOutOrderAdapter adapter;
    /** The picked source (null: all) and state; the order to show first (null: none). */
    private OrderSource source;
    private int stateIndex;
    private String orderId;

    public static TakeOutOrderFragment newInstance() {
        return new TakeOutOrderFragment();
    }

    public static TakeOutOrderFragment newInstance(String orderId) {
        TakeOutOrderFragment fragment = new TakeOutOrderFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDER_ID);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        sourceRow = new LinearLayout(inflater.getContext());
        stateRow = new LinearLayout(inflater.getContext());
        orderList = new RecyclerView(inflater.getContext());
        orderList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new TakeOutOrderAdapter(getActivity(), this);
        orderList.setAdapter(adapter);
        root.addView(sourceRow);
        root.addView(stateRow);
        root.addView(orderList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        refresh();
        return rootView;
    }

    /** Shows the order with this id (its state's tab), as a new-order tip asks. */
    public void showOrder(String orderId) {
        this.orderId = orderId;
        refresh();
    }

    /** New or cancelled orders arrived (polling / push): counts and list are read again. */
    public void refreshOrders(TakeOutOrderEvent event) {
        refresh();
    }

    public void refreshWebOrder(WebOrderEvent event) {
        refresh();
    }

    /** A row's order changed its state: its request is done; the row keeps the order (now in that state), the counts are read again. */
    @Subscribe
    public void onOrderStateEvent(OrderStateEvent event) {
        dismissLoading();
        if (event.getPostion() >= 0 && event.getPostion() < adapter.getItems().size()) {
            ((OrderItemWrapper) adapter.getItems().get(event.getPostion())).getOrder().setState(event.getState());
        }
        showTabs();
    }

    public boolean isShowing() {
        return isActive() && isVisible();
    }

    /** Reads the counts per source and state and the orders of the picked ones from the local store. */
    public void refresh() {
        if (rootView == null) {
            return;
        }
        List<OrderState> states = showTabs();
        adapter.setOrders(queryOrders(states.get(stateIndex).getOrderState(), source));
    }

    private List<OrderState> showTabs() {
        List<OrderState> states = WebOrderHelper.getOrderStates(source, null);
        if (!TextUtils.isEmpty(orderId)) {
            ProductOrderAndItems order = TakeoutOrderDao.getInstance().getByOrderNo(orderId);
            for (int i = 0; order != null && i < states.size(); i++) {
                if (states.get(i).getOrderState().contains(order.getState())) {
                    stateIndex = i;
                    break;
                }
            }
            orderId = null;
        }
        stateIndex = Math.min(stateIndex, states.size() - 1);
        sourceRow.removeAllViews();
        addTab(sourceRow, getString(R.string.web_order_all_source), -1, source == null, v -> {
            source = null;
            refresh();
        });
        for (OrderSource each : WebOrderHelper.getOrderSources()) {
            boolean picked = source != null && source.getOrderSource().equals(each.getOrderSource());
            addTab(sourceRow, each.getName(), each.getOrderNum(), picked, v -> {
                source = each;
                refresh();
            });
        }
        stateRow.removeAllViews();
        for (int i = 0; i < states.size(); i++) {
            final int index = i;
            addTab(stateRow, states.get(i).getName(), states.get(i).getOrderNum(), i == stateIndex, v -> {
                stateIndex = index;
                refresh();
            });
        }
        return states;
    }

    /** The stored orders in these states (of this source, when given), newest first; as the counts count them. */
    static List<ProductOrderAndItems> queryOrders(List<Integer> states, OrderSource source) {
        StringBuilder where = new StringBuilder("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND state IN (");
        List<String> args = new ArrayList<>();
        for (Integer state : states) {
            where.append(args.isEmpty() ? "?" : ",?");
            args.add(String.valueOf(state));
        }
        where.append(")");
        if (source != null) {
            where.append(" AND orderSource like ?");
            args.add(source.getOrderSourceByLikeSql());
        }
        return TakeoutOrderDao.getInstance().queryOrdersSorted(where.toString(), args.toArray(new String[0]), 0, false, "takeoutorder.id DESC ");
    }

    private void addTab(LinearLayout row, String name, int count, boolean picked, View.OnClickListener listener) {
        TextView tab = new TextView(row.getContext());
        tab.setText(count < 0 ? name : name + "(" + count + ")");
        tab.setPadding(24, 16, 24, 16);
        tab.setTextColor(picked ? 0xFFFFFFFF : 0xFF333333);
        tab.setBackgroundColor(picked ? 0xFFFF6600 : 0xFFF0F0F0);
        tab.setOnClickListener(listener);
        row.addView(tab);
    }
}
