/*
 * Loads the self-service orders (queried with no filter) and shows one line per order. A tap runs
 * takeIntoSale, sets RESULT_OK and finishes. takeIntoSale is shared with the scan-to-pickup
 * pop-up: it converts the order's items and pay info into products, adds them to the current sale
 * and recalculates it. It then deletes the order through WebOrderHelper and reports status 2 for
 * its number.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.db.SelfServiceOrderPayInfoDao;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemDao;
import app.hang.HangOrderSync;
import app.takeout.WebOrderHelper;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import convert.OrderPriceCalculator;

/**
 * The self-orders customers placed that are not taken yet, newest first. Tapping one takes its items
 * into the current sale, marks it taken (status 2) and removes it from the list; the result is
 * RESULT_OK.
 */
public class SelfOrderGetActivity extends BaseActivity {

    private final List<SyncSelfServiceOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_order_get);
        afterSetContentView();
        ((ValririoTitleBar) findViewById(R.id.title_bar)).setPageName(R.string.self_order_title);
        ListView ordersLv = findViewById(R.id.orders_lv);
        orders.addAll(SelfServiceOrderDao.getInstance().queryOrders(null, null));
        if (orders.isEmpty()) {
            showToast(R.string.self_order_none);
        }
        List<String> lines = new ArrayList<>();
        for (SyncSelfServiceOrder order : orders) {
            // Each line is the order number, the table name (or nothing), the people count with
            // its unit, and the creation time, separated by two spaces.
            lines.add(order.getOrderNo() + "  " + (order.getRestaurantTableName() == null ? "" : order.getRestaurantTableName())
                    + "  " + order.getPeopleNum() + getString(R.string.hang_people_cnt) + "  " + order.getCreateTime());
        }
        ordersLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        // The lines were built from orders in the same order, so position indexes the order list
        // directly.
        ordersLv.setOnItemClickListener((parent, view, position, id) -> take(orders.get(position)));
    }

    /** Takes an order's items into the current sale; the order is then done. */
    static void takeIntoSale(SyncSelfServiceOrder order) {
        String[] orderNo = {order.getOrderNo()};
        // Items and pay info are both queried by the same order number. Only the second part of
        // the calculator's result, the product list, is used.
        List<Product> products = new OrderPriceCalculator().convertOrderItems(
                SelfServiceOrderItemDao.getInstance().query("orderNo=?", orderNo),
                SelfServiceOrderPayInfoDao.instance.query("orderNo=?", orderNo), true).getSecond();
        AppState.sellingManager.sellingData.products.addAll(products);
        // The sale is recalculated after the products are added, so its totals include them.
        AppState.sellingManager.recalculate();
        WebOrderHelper.deleteSelfServiceOrder(order);
        HangOrderSync.updateSelfServiceOrderStatus(order.getOrderNo(), 2);
    }

    private void take(SyncSelfServiceOrder order) {
        takeIntoSale(order);
        setResult(RESULT_OK);
        finish();
    }
}
