/*
 * Builds a single-choice list whose first rows are the outbound type names and whose later rows
 * are one per supplier, then turns the checked row into the result. The rows and the suppliers
 * list are filled in the same order, so a row past the type names maps to a supplier by
 * subtracting the number of type names.
 */
package cn.valririo.www.valririo_pos_android_new.activity.outbound;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputDialog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkSupplier;

/**
 * Discard / outbound: what kind of outbound (the outbound_types array, by index) and, when goods
 * go back to a supplier, which one. Confirm hands "outboundType" and "supplier" to the caller.
 */
public class OutBoundTypeSelectDialog extends StockInputDialog {

    /**
     * Suppliers in row order; index 0 matches the first row after the outbound type names.
     */
    private final List<SdkSupplier> suppliers = new ArrayList<>();

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_outbound_title);
        qtyEt.setVisibility(View.GONE);
        listLv.setVisibility(View.VISIBLE);
        listLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> rows = new ArrayList<>();
        for (String type : getResources().getStringArray(R.array.outbound_types)) {
            rows.add(type);
        }
        for (SdkSupplier supplier : AppState.suppliers) {
            suppliers.add(supplier);
            rows.add(getString(R.string.stock_outbound_to_supplier, supplier.getName()));
        }
        listLv.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, rows));
        // Row 0 starts checked, so confirming without a tap still gives the first outbound type.
        listLv.setItemChecked(0, true);
    }

    @Override
    protected void onConfirmClick() {
        int checked = listLv.getCheckedItemPosition();
        int types = getResources().getStringArray(R.array.outbound_types).length;
        Intent data = new Intent();
        // Example: with 3 type names, row 4 gives outboundType 3 (one past the last type index)
        // and suppliers.get(1).
        if (checked >= types) {
            data.putExtra("outboundType", types);
            data.putExtra("supplier", suppliers.get(checked - types));
        } else {
            // getCheckedItemPosition answers -1 when nothing is checked; max turns that into type
            // 0.
            data.putExtra("outboundType", Math.max(checked, 0));
        }
        confirm(data);
    }
}
