package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.db.TakeoutOrderDao;
import app.takeout.WebOrderHelper;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The web orders' refund applications: tabs new / agreed / refused with their counts, and the
 * orders whose refund application is in the picked state.
 */
public class TakeOutRefundFragment extends BaseFragment {
    private LinearLayout stateRow;
    private ListView orderList;
    private int stateIndex;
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
        orderList = new ListView(inflater.getContext());
        root.addView(stateRow);
        root.addView(orderList, new LinearLayout.LayoutParams(-1, 0, 1));
        rootView = root;
        refresh();
        return rootView;
    }

    /** Reads the application counts and the orders of the picked state again. */
    public void refresh() {
        if (rootView == null) {
            return;
        }
        List<OrderState> states = WebOrderHelper.getApplicationOrderStates();
        stateRow.removeAllViews();
        for (int i = 0; i < states.size(); i++) {
            final int index = i;
            TextView tab = new TextView(stateRow.getContext());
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
        orders.clear();
        orders.addAll(TakeoutOrderDao.getInstance().queryByOrderState(states.get(stateIndex)));
        List<String> rows = new ArrayList<>();
        for (ProductOrderAndItems order : orders) {
            rows.add(order.getOrderNo() + "  " + (order.getCustomerName() == null ? "" : order.getCustomerName())
                    + "  " + DecimalUtil.formatAmount(order.getTotalAmount()));
        }
        orderList.setAdapter(new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
