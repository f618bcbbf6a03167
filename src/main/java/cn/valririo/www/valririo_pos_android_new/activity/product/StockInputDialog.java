/*
 * Builds a title-less dialog from the stock input layout, stores its views in protected fields and
 * wires cancel and OK, while subclasses supply the content and the checks. The fields are filled
 * before bind runs, so bind and onConfirmClick can use them. Cancel dismisses the dialog and then
 * tells dialogCallback when one is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The stock pop-up (StockInputPopup's layout) as a dialog, for the callers that open dialogs. */
public abstract class StockInputDialog extends BaseDialogFragment {

    protected TextView titleTv;
    protected TextView infoTv;
    protected EditText qtyEt;
    protected EditText textEt;
    protected CheckBox firstCb;
    protected CheckBox secondCb;
    protected ListView listLv;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // The no-title feature has to be requested before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; the dialog becomes its parent at setContentView.
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_stock_input, null, false);
        titleTv = root.findViewById(R.id.title_tv);
        infoTv = root.findViewById(R.id.info_tv);
        qtyEt = root.findViewById(R.id.qty_et);
        textEt = root.findViewById(R.id.text_et);
        firstCb = root.findViewById(R.id.first_cb);
        secondCb = root.findViewById(R.id.second_cb);
        listLv = root.findViewById(R.id.list_lv);
        root.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            // Dismissed with state loss allowed, so cancelling after the activity saved its state
            // does not throw.
            dismissAllowingStateLoss();
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
        });
        root.findViewById(R.id.ok_btn).setOnClickListener(v -> onConfirmClick());
        bind();
        dialog.setContentView(root);
        return dialog;
    }

    /** Fills the title and shows what the dialog needs. */
    protected abstract void bind();

    /** OK pressed: checks and hands on (closing through confirm or dismiss). */
    protected abstract void onConfirmClick();

    @Nullable
    protected BigDecimal qty() {
        // Leading and trailing spaces are dropped. An empty field or text like "1,5" throws
        // NumberFormatException and yields null, so callers must check for null.
        try {
            return new BigDecimal(qtyEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
