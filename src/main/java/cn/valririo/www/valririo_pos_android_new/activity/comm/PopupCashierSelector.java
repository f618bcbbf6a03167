/*
 * Shows the cashiers from CashierDao in a single-choice list in place of the popup's quantity
 * field, with the row of selectedUid ticked. On OK it hands the ticked cashier to the selected
 * listener or, when none is ticked, calls the clear listener. The title is read only in bind, so
 * setTitleText must come before the views are bound.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.db.CashierDao;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.vo.SdkCashier;

/** Picks one of the store's cashiers (the given uid checked); OK with none checked clears the choice. */
public class PopupCashierSelector extends StockInputPopup {

    public interface OnCashierSelectedListener {
        void onCashierSelected(SdkCashier cashier);
    }

    public interface OnClearListener {
        void onClear();
    }

    private long selectedUid;
    private String title;
    private final List<SdkCashier> cashiers = new ArrayList<>();
    private OnCashierSelectedListener selectedListener;
    private OnClearListener clearListener;

    public static PopupCashierSelector newInstance(long selectedUid) {
        PopupCashierSelector popup = new PopupCashierSelector();
        popup.selectedUid = selectedUid;
        return popup;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOnCashierSelectedListener(OnCashierSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    protected void bind() {
        titleTv.setText(title);
        qtyEt.setVisibility(View.GONE);
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // cashiers and rows are filled in the same order, so a list position indexes the cashier
        // behind that row.
        cashiers.addAll(CashierDao.getInstance().queryByCondition(null, null));
        List<String> rows = new ArrayList<>();
        int checkedRow = -1;
        for (SdkCashier cashier : cashiers) {
            rows.add(cashier.getName() + " " + cashier.getJobNumber());
            // If two cashiers share the uid, the later one is ticked; with no match, nothing is
            // ticked.
            if (cashier.getUid() == selectedUid) {
                checkedRow = rows.size() - 1;
            }
        }
        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, rows));
        if (checkedRow >= 0) {
            listLv.setItemChecked(checkedRow, true);
        }
    }

    @Override
    protected boolean onConfirm() {
        int checked = listLv.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when no row is ticked, which leads to the clear branch.
        if (checked >= 0 && checked < cashiers.size()) {
            if (selectedListener != null) {
                selectedListener.onCashierSelected(cashiers.get(checked));
            }
        } else if (clearListener != null) {
            clearListener.onClear();
        }
        // Neither branch refuses the OK.
        return true;
    }
}
