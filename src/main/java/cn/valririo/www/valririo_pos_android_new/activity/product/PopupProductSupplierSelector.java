/*
 * bind lists supplier names in array order with single choice and pre-ticks the one whose uid
 * equals the selected supplier's. onConfirm reports the ticked supplier to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkSupplier;

/** Flow-in: the supplier the goods come from, picked from the store's suppliers. */
public class PopupProductSupplierSelector extends StockInputPopup {

    public interface OnSelectListener {
        void onSelect(SdkSupplier sdkSupplier);
    }

    private SdkSupplier[] suppliers;
    private SdkSupplier selected;
    private OnSelectListener listener;

    /**
     * A null array becomes an empty one, so the loops in bind and the range check in onConfirm
     * need no null checks.
     */
    public static PopupProductSupplierSelector newInstance(SdkSupplier[] suppliers, SdkSupplier selected) {
        PopupProductSupplierSelector fragment = new PopupProductSupplierSelector();
        fragment.suppliers = suppliers == null ? new SdkSupplier[0] : suppliers;
        fragment.selected = selected;
        return fragment;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_supplier_title);
        qtyEt.setVisibility(View.GONE);
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> names = new ArrayList<>();
        for (SdkSupplier supplier : suppliers) {
            names.add(supplier.getName());
        }
        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // In single-choice mode each setItemChecked clears the previous tick, so if several
        // suppliers share the uid, the last one stays ticked; a null selected ticks none.
        for (int i = 0; i < suppliers.length; i++) {
            if (selected != null && suppliers[i].getUid() == selected.getUid()) {
                listLv.setItemChecked(i, true);
            }
        }
    }

    @Override
    protected boolean onConfirm() {
        int checked = listLv.getCheckedItemPosition();
        // Rejects -1 (nothing ticked) and any position past the array end, so with zero suppliers
        // every confirm shows the toast.
        if (checked < 0 || checked >= suppliers.length) {
            showToast(R.string.stock_pick_one);
            return false;
        }
        // Without a listener the pick is dropped, yet true is still returned.
        if (listener != null) {
            listener.onSelect(suppliers[checked]);
        }
        return true;
    }
}
