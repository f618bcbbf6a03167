/*
 * Gets an outside customer's mobile and member code from a two-field alert dialog. The answer goes
 * back through a direct call to the fragment's onActivityResult, as if a started activity had
 * replied, but no activity is started. When a current customer is given, both fields start with
 * its values.
 */
package customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.valririo.www.mo.OuterCustomer;

/**
 * Asks for the sale's outside (third-party) customer: mobile and member code, prefilled with the current
 * one. The answer goes to the fragment as request 22223 with extra "OUT_CUSTOMER" (null when both are cleared);
 * cancel answers RESULT_CANCELED.
 */
public class OutCustomerHelper {

    public static final int REQUEST_CODE = 22223;

    public static void show(Fragment fragment, OuterCustomer current) {
        Activity activity = fragment.getActivity();
        // A fragment with no activity cannot host the dialog, so nothing is shown and no result is
        // sent.
        if (activity == null) {
            return;
        }
        final EditText mobile = new EditText(activity);
        mobile.setHint("手机号");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText code = new EditText(activity);
        code.setHint("会员码");
        if (current != null) {
            mobile.setText(current.getMobile());
            code.setText(current.getCode());
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mobile);
        layout.addView(code);
        new AlertDialog.Builder(activity)
                .setTitle("外部会员")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent data = new Intent();
                    String mobileText = mobile.getText().toString().trim();
                    String codeText = code.getText().toString().trim();
                    // The trimmed input decides. If both fields are blank, the Intent returns
                    // without "OUT_CUSTOMER", the receiver reads null and the outside customer is
                    // cleared. One filled field is enough to keep a customer, e.g. a mobile with
                    // an empty code.
                    if (!mobileText.isEmpty() || !codeText.isEmpty()) {
                        OuterCustomer customer = new OuterCustomer();
                        customer.setMobile(mobileText);
                        customer.setCode(codeText);
                        data.putExtra("OUT_CUSTOMER", customer);
                    }
                    fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null))
                .show();
    }
}
