/*
 * Lists every table from HangTableGetActivity.allTables in a multiple-choice list whose positions
 * match the tables field. commit and split read the checked tables and check their show state,
 * where 0 means free. An append to a table's existing order is done at once. New and split orders
 * first go through TableCommitInputFragment, whose config fills the sale's tables and remark
 * before HangReceiptManager hangs it. Each path that hangs the sale ends in done.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.checkout.surcharge.SellingData;
import app.config.AppState;
import app.hang.HangReceiptManager;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.AppointmentTableStatusUtil;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.PopEvvoVelSameTimeSlotSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;

/**
 * Hangs the current sale on tables. Confirm with one table in use adds the sale to that table's order;
 * with free tables it opens them (several free tables are combined into one order) after the people
 * count is entered. Split hangs the sale as a separate order on one table in use. A long press on a
 * table booked by appointments in one time slot picks the appointment the sale is for. The result is
 * RESULT_OK once the sale is hung.
 */
public class HangTableCommitActivity extends BaseActivity {

    /**
     * Position i of the list is tables.get(i). The list is filled once and not reloaded while the
     * screen is open.
     */
    private final List<SdkRestaurantTable> tables = new ArrayList<>();
    private ListView tablesLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_table);
        afterSetContentView();
        ((ValririoTitleBar) findViewById(R.id.title_bar)).setPageName(R.string.hang_table_choose);
        tablesLv = findViewById(R.id.tables_lv);
        // Multiple choice lets several free tables be checked at once, for one combined order.
        tablesLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tables.addAll(HangTableGetActivity.allTables());
        List<String> lines = new ArrayList<>();
        for (SdkRestaurantTable table : tables) {
            lines.add(HangTableGetActivity.tableLine(this, table));
        }
        tablesLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, lines));
        Button splitBtn = findViewById(R.id.action_btn);
        splitBtn.setText(R.string.hang_table_split_action);
        splitBtn.setOnClickListener(v -> split());
        findViewById(R.id.ok_btn).setOnClickListener(v -> commit());
        tablesLv.setOnItemLongClickListener((parent, view, position, id) -> chooseAppointment(tables.get(position)));
    }

    /** A table booked by several appointments in the same time slot: the one this sale is for. */
    private boolean chooseAppointment(SdkRestaurantTable table) {
        if (!AppointmentTableStatusUtil.hasAnyTableStatus(table.getSameTimeSlotTableStatus(), table.getAppointmentTableStatus())) {
            // For a table without appointment or same-slot status, returning false leaves the long
            // press unconsumed.
            return false;
        }
        PopEvvoVelSameTimeSlotSelector selector = PopEvvoVelSameTimeSlotSelector.Companion.newInstance(table);
        selector.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // A confirm without data passes null, so applyAppointment also receives the
                // no-choice case.
                AppState.sellingManager.applyAppointment(data == null ? null : (Appointment) data.getSerializableExtra("data"));
            }
        });
        selector.show(this);
        return true;
    }

    private List<SdkRestaurantTable> selectedTables() {
        List<SdkRestaurantTable> selected = new ArrayList<>();
        // Positions never checked read as false, so the result keeps the list order of the checked
        // tables only.
        SparseBooleanArray checked = tablesLv.getCheckedItemPositions();
        for (int i = 0; i < tables.size(); i++) {
            if (checked.get(i)) {
                selected.add(tables.get(i));
            }
        }
        return selected;
    }

    private void commit() {
        List<SdkRestaurantTable> selected = selectedTables();
        if (selected.isEmpty()) {
            showToast(R.string.hang_table_choose);
            return;
        }
        // A single table in use that has an order: the sale is appended to its first order with
        // printing on, without asking for people.
        if (selected.size() == 1 && selected.get(0).getShowState() != 0) {
            List<HangReceipt> receipts = HangReceiptManager.getTableReceipts(selected.get(0));
            if (receipts != null && !receipts.isEmpty()) {
                HangReceiptManager.hangOrAppendReceipt(AppState.sellingManager.sellingData, receipts.get(0),
                        new TableInputConfigVo.Builder().print(true).build());
                done();
                return;
            }
        }
        // Otherwise every checked table must be free. A used table mixed with free ones, or a
        // single used table without any order, gets the toast.
        for (SdkRestaurantTable table : selected) {
            if (table.getShowState() != 0) {
                showToast(R.string.hang_table_choose);
                return;
            }
        }
        askPeopleAndHang(selected);
    }

    private void split() {
        List<SdkRestaurantTable> selected = selectedTables();
        // Split needs exactly one checked table, and it must be in use; a free table or several
        // checked tables get the toast.
        if (selected.size() != 1 || selected.get(0).getShowState() == 0) {
            showToast(R.string.hang_table_choose);
            return;
        }
        askPeopleAndHang(selected);
    }

    private void askPeopleAndHang(List<SdkRestaurantTable> selected) {
        TableCommitInputFragment fragment = TableCommitInputFragment.newInstance(1,
                HangReceiptManager.getTableNames(new ArrayList<>(selected)), 1);
        fragment.setCallback(config -> {
            SellingData state = AppState.sellingManager.sellingData;
            // The checked tables and the entered remark are written into the current sale before
            // it is hung, with no existing receipt passed to append to.
            state.tables = selected;
            state.remark = config.getRemark();
            HangReceiptManager.hangOrAppendReceipt(state, null, config);
            done();
        });
        showFragment(fragment);
    }

    private void done() {
        // RESULT_OK is set only on the paths that hung the sale; leaving any other way returns
        // without it.
        setResult(RESULT_OK);
        finish();
    }
}
