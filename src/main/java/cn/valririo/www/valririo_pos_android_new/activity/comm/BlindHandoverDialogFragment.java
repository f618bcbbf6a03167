/*
 * Builds the blind-handover dialog on the warning layout, inserts an amount field, and hides the
 * negative and neutral buttons. Confirm requires a non-empty amount and passes it on as trimmed
 * text. The close icon only dismisses the dialog and reports onClose.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The blind handover: the cashier counts the cash in the drawer without seeing the shift's totals and
 * types the amount; confirm hands it to the callback, the close button only closes.
 */
public class BlindHandoverDialogFragment extends BaseDialogFragment {

    public interface HandoverCallback {
        void onConfirm(String amount);

        void onClose();
    }

    private HandoverCallback handoverCallback;

    /**
     * The callback is stored directly and used without a null check, so a non-null one must be
     * passed here.
     */
    public static BlindHandoverDialogFragment newInstance(HandoverCallback callback) {
        BlindHandoverDialogFragment fragment = new BlindHandoverDialogFragment();
        fragment.handoverCallback = callback;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = getLayoutInflater().inflate(R.layout.dialog_warning, null, false);
        ((TextView) root.findViewById(R.id.title_tv)).setText(R.string.blind_handover_title);
        ((TextView) root.findViewById(R.id.msg_tv)).setText(R.string.blind_handover_hint);
        EditText amountEt = new EditText(requireActivity());
        amountEt.setId(R.id.amount_et);
        amountEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ((LinearLayout) root).addView(amountEt, 2);
        root.findViewById(R.id.negative_btn).setVisibility(View.GONE);
        root.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
        // The positive button is the only button left visible, and it acts as confirm.
        Button confirmBtn = root.findViewById(R.id.positive_btn);
        confirmBtn.setOnClickListener(v -> {
            String amount = amountEt.getText().toString().trim();
            // An empty amount shows an error on the field and keeps the dialog open. The text is
            // not parsed: " 120.5 " is passed on as "120.5".
            if (TextUtils.isEmpty(amount)) {
                amountEt.setError(getString(R.string.blind_handover_hint));
                return;
            }
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closed.
            dismissAllowingStateLoss();
            handoverCallback.onConfirm(amount);
        });
        root.findViewById(R.id.close_iv).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            handoverCallback.onClose();
        });
        dialog.setContentView(root);
        return dialog;
    }
}
