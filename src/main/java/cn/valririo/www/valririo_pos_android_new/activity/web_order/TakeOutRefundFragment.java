/*
 * Lists the web orders by the state of their refund application. onCreateView builds the screen in
 * code, with a tab row above a list that fills the rest, then calls refresh. refresh runs again on
 * each OrderStateEvent from the bus and on each tab tap. It reads the application states with
 * their counts, rebuilds the tabs, refills the shared orders list for the picked tab and gives the
 * list a fresh adapter. The picked tab is kept as an index into the states the helper returns, so
 * it stays picked across refreshes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.db.TakeoutOrderDao;
import app.takeout.WebOrderHelper;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter.OrderDetailRefundViewHolder;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import order.OrderDetail;

/**
 * The web orders' refund applications: tabs new / agreed / refused with their counts, and the
 * orders whose refund application is in the picked state, each with agree / refuse while it is new
 * (OrderDetailRefundViewHolder).
 */
public class TakeOutRefundFragment extends BaseFragment {
    private LinearLayout stateRow;
    private RecyclerView orderList;
    /**
     * Index of the picked tab in the list getApplicationOrderStates returns; it is 0, the first
     * tab, until a tab is tapped.
     */
    private int stateIndex;
    /**
     * Filled by refresh and read by the adapter refresh installs, so it is cleared and refilled in
     * place rather than replaced.
     */
    final List<ProductOrderAndItems> orders = new ArrayList<>();

    public static TakeOutRefundFragment newInstance() {
        return new TakeOutRefundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        stateRow = new LinearLayout(inflater.getContext());
        orderList = new RecyclerView(inflater.getContext());
        orderList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(stateRow);
        root.addView(orderList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Set before refresh, which does nothing while rootView is null.
        rootView = root;
        refresh();
        return rootView;
    }

    /** An application was agreed or refused: the counts and the list are read again. */
    @Subscribe
    public void onOrderStateEvent(cn.valririo.www.otto.OrderStateEvent event) {
        refresh();
    }

    /** Reads the application counts and the orders of the picked state again. */
    public void refresh() {
        if (rootView == null) {
            return;
        }
        List<OrderState> states = WebOrderHelper.getApplicationOrderStates();
        stateRow.removeAllViews();
        for (int i = 0; i < states.size(); i++) {
            // A final copy for the listener, so each tab picks its own index.
            final int index = i;
            TextView tab = new TextView(stateRow.getContext());
            // For example, a state named New holding 3 applications reads New(3).
            tab.setText(states.get(i).getName() + "(" + states.get(i).getOrderNum() + ")");
            tab.setPadding(24, 16, 24, 16);
            tab.setTextColor(i == stateIndex ? 0xFFFFFFFF : 0xFF333333);
            tab.setBackgroundColor(i == stateIndex ? 0xFFFF6600 : 0xFFF0F0F0);
            tab.setOnClickListener(v -> {
                stateIndex = index;
                refresh();
            });
            stateRow.addView(tab);
        }
        // Cleared first so that only the picked state's orders stay in the list.
        orders.clear();
        orders.addAll(TakeoutOrderDao.getInstance().queryByOrderState(states.get(stateIndex)));
        // A new adapter each time makes the list drop its old rows and bind every row again from
        // orders.
        orderList.setAdapter(new RecyclerView.Adapter<OrderDetailRefundViewHolder>() {
            @NonNull
            @Override
            public OrderDetailRefundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OrderDetailRefundViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_takeout_refund, parent, false), TakeOutRefundFragment.this);
            }

            @Override
            public void onBindViewHolder(@NonNull OrderDetailRefundViewHolder holder, int position) {
                // Each bind wraps the stored order in a new OrderDetail.
                holder.bindOrderDetail(new OrderDetail(orders.get(position)));
            }

            @Override
            public int getItemCount() {
                return orders.size();
            }
        });
    }
}
