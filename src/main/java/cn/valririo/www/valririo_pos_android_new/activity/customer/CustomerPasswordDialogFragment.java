/*
 * The customer and an auth type go into the fragment arguments through newInstance, while the
 * listener is set afterwards with its setter. onCreateDialog builds an AlertDialog whose confirm
 * key is rewired once the dialog is shown, so the entry is checked without the built-in
 * auto-dismiss. The Cancel key and a cancel of the dialog itself both report to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Asks for the customer's password before the customer's balance pays: verified when it matches the
 * customer's password, otherwise the dialog stays open. Cancel tells the listener.
 */
public class CustomerPasswordDialogFragment extends BaseDialogFragment {

    public interface OnVerifyListener {
        void onCancel();

        void onVerified();
    }

    /**
     * Optional; each call site below checks it for null, so with no listener the result is
     * dropped.
     */
    private OnVerifyListener verifyListener;

    public static CustomerPasswordDialogFragment newInstance(SdkCustomer customer, int authType) {
        CustomerPasswordDialogFragment fragment = new CustomerPasswordDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("customer", customer);
        args.putInt("authType", authType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        this.verifyListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        SdkCustomer customer = (SdkCustomer) requireArguments().getSerializable("customer");
        EditText input = new EditText(requireContext());
        input.setHint(R.string.customer_password_hint);
        // Numeric keypad with masked characters.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.customer_password_title)
                .setView(input)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    if (verifyListener != null) {
                        verifyListener.onCancel();
                    }
                })
                .create();
        // getButton returns the key only once the dialog is shown, which is why the handler is
        // attached in the show listener.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String password = input.getText().toString();
            // A customer with no password never passes, even with an empty entry; otherwise the
            // entry must equal it exactly, with no trimming.
            if (customer.getPassword() != null && customer.getPassword().equals(password)) {
                // Dismissed with state loss allowed, which avoids a crash if the host has already
                // saved its state.
                dismissAllowingStateLoss();
                if (verifyListener != null) {
                    verifyListener.onVerified();
                }
            } else {
                Toast.makeText(requireContext(), R.string.customer_password_wrong, Toast.LENGTH_SHORT).show();
            }
        }));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (verifyListener != null) {
            verifyListener.onCancel();
        }
    }
}
