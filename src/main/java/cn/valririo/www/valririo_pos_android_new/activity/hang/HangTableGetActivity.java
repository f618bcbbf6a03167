/*
 * Rebuilds the table list from all areas on opening and after each exchange. A tap goes either to
 * the two-step exchange or to taking the table's orders. exchanging and exchangeSource hold the
 * exchange between taps: the button starts it, the first tap records the source, and the second
 * runs HangReceiptManager.exchangeTables and ends it. The static allTables and tableLine are
 * shared with HangTableCommitActivity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.hang.HangReceiptManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.PopEvvoVelServingTimeSetting;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The tables and their states. Tapping a table in use takes its orders: into an empty cart (result 9870,
 * the main screen loads sellingManager.hangReceipts), or, with items in the cart, as the order they are
 * added to (result 9871, extra addHangReceipt). Exchange moves a table's orders to a free table; the
 * title bar's action sets the serving-time reminder.
 */
public class HangTableGetActivity extends BaseActivity {

    private final List<SdkRestaurantTable> tables = new ArrayList<>();
    private ListView tablesLv;
    /**
     * The table picked first in an exchange; null until the first tap after the exchange button.
     */
    private SdkRestaurantTable exchangeSource;
    private boolean exchanging;

    /** Every table of every area, in area order. */
    static List<SdkRestaurantTable> allTables() {
        List<SdkRestaurantTable> all = new ArrayList<>();
        for (SdkRestaurantArea area : AppState.restaurantAreas) {
            // Areas with no table list are skipped rather than failing.
            if (area.getSdkRestaurantTables() != null) {
                all.addAll(area.getSdkRestaurantTables());
            }
        }
        return all;
    }

    /** A table's line: area, name, state, people and amount. */
    static String tableLine(Context context, SdkRestaurantTable table) {
        // Indexed by show state: 0 free, 1 used, 2 split, 3 combined.
        int[] states = {R.string.hang_table_state_free, R.string.hang_table_state_used,
                R.string.hang_table_state_split, R.string.hang_table_state_combined};
        int state = table.getShowState();
        String line = table.getRestaurantAreaName() + " " + table.getName() + "  "
                + context.getString(states[state >= 0 && state < 4 ? state : 1]);
        // Only tables that are not free get the people count and amount appended.
        if (state != 0) {
            line += "  " + table.getCnt() + context.getString(R.string.hang_people_cnt) + "  "
                    + DecimalUtil.format(table.getAmount());
        }
        return line;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_table);
        afterSetContentView();
        ((ValririoTitleBar) findViewById(R.id.title_bar)).setPageName(R.string.hang_table_title);
        tablesLv = findViewById(R.id.tables_lv);
        Button exchangeBtn = findViewById(R.id.action_btn);
        exchangeBtn.setText(R.string.hang_table_exchange_action);
        exchangeBtn.setOnClickListener(v -> {
            exchanging = true;
            // Starting again drops any source chosen before.
            exchangeSource = null;
            showToast(R.string.hang_table_choose);
        });
        findViewById(R.id.ok_btn).setOnClickListener(v -> finish());
        TextView servingTimeTv = ((ValririoTitleBar) findViewById(R.id.title_bar)).getAction1Tv();
        servingTimeTv.setText(R.string.serving_time_setting_title);
        servingTimeTv.setOnClickListener(v -> new PopEvvoVelServingTimeSetting().show(this));
        tablesLv.setOnItemClickListener((parent, view, position, id) -> onTable(tables.get(position)));
        refresh();
    }

    private void refresh() {
        tables.clear();
        tables.addAll(allTables());
        List<String> lines = new ArrayList<>();
        for (SdkRestaurantTable table : tables) {
            lines.add(tableLine(this, table));
        }
        tablesLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    private void onTable(SdkRestaurantTable table) {
        if (exchanging) {
            if (exchangeSource == null) {
                exchangeSource = table;
                showToast(R.string.hang_table_exchange_choose_target);
                return;
            }
            exchanging = false;
            // A non-zero result from exchangeTables is shown as a failure. Either way the exchange
            // ends and the list is reloaded with the new states.
            if (HangReceiptManager.exchangeTables(exchangeSource, table) != 0) {
                showToast(R.string.hang_table_exchange_fail);
            }
            exchangeSource = null;
            refresh();
            return;
        }
        List<HangReceipt> receipts = HangReceiptManager.getTableReceipts(table);
        // A table without orders, such as a free one, does nothing, and the screen stays open.
        if (ListUtil.isEmpty(receipts)) {
            return;
        }
        if (ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
            // With an empty cart all of the table's orders are taken; with items in the cart only
            // the first order is passed.
            AppState.sellingManager.hangReceipts = receipts;
            setResult(9870);
        } else {
            setResult(9871, new Intent().putExtra("addHangReceipt", receipts.get(0)));
        }
        finish();
    }
}
