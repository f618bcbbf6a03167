/*
 * Opens the two member screens: a dialog that looks up a member by card number or phone, and the
 * member's page as an activity. The dialog keeps the caller's callback in a plain field. Lookups
 * answer asynchronously through CustomerApi: a match closes the dialog and hands the member on,
 * and anything else leaves a message in the dialog so the cashier can try again.
 */
package customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.takeout.CustomerApi;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/** Opens the member screens: finding a member (the member "login") and a member's page. */
public class CustomerNavigator {

    /**
     * Only ever called with a member that was found, after the dialog has been closed.
     */
    public interface CustomerCallback {
        void onCustomer(SdkCustomer customer);
    }

    /** Asks for a member's card number or phone; the member found goes to the callback, an unknown one is refused. */
    public static void openCustomerLogin(FragmentActivity activity, int mode, CustomerCallback callback) {
        // The callback goes into a field, not the arguments, so the system does not keep it when
        // it recreates the dialog; onCreateDialog handles that case.
        LoginDialog dialog = new LoginDialog();
        dialog.callback = callback;
        dialog.show(activity);
    }

    /** The member's page on tab; fromSale: opened from the sale, which takes what changes on the member. */
    public static void openCustomerDetail(FragmentActivity activity, SdkCustomer customer, int tab, boolean fromSale) {
        // The member travels as the extra "customer", so SdkCustomer has to be a type that
        // putExtra accepts.
        activity.startActivity(new Intent(activity, CustomerDetailActivity.class)
                .putExtra("customer", customer).putExtra("tab", tab).putExtra("fromSale", fromSale));
    }

    public static class LoginDialog extends BaseDialogFragment {
        CustomerCallback callback;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireActivity());
            if (callback == null) {
                // Restored after the activity was recreated: no callback to hand a member to.
                dismissAllowingStateLoss();
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Reuses the warning layout: the number field goes in at index 1 of its root
            // LinearLayout, right below the first child. The neutral key is hidden, which leaves
            // cancel, close and the positive key that searches.
            View root = getLayoutInflater().inflate(R.layout.dialog_warning, null, false);
            ((TextView) root.findViewById(R.id.title_tv)).setText(R.string.customer_login_title);
            TextView msgTv = root.findViewById(R.id.msg_tv);
            EditText numberEt = new EditText(requireActivity());
            numberEt.setId(R.id.number_et);
            numberEt.setHint(R.string.customer_search_hint);
            ((LinearLayout) root).addView(numberEt, 1);
            root.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
            root.findViewById(R.id.negative_btn).setOnClickListener(v -> dismissAllowingStateLoss());
            root.findViewById(R.id.close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
            // The input is trimmed first, so " 138 " is searched as "138".
            root.findViewById(R.id.positive_btn).setOnClickListener(v -> search(numberEt.getText().toString().trim(), msgTv));
            dialog.setContentView(root);
            return dialog;
        }

        private void search(String number, TextView msgTv) {
            // A null result means no member matched, and a failed request shows the request's
            // error text; in both cases the dialog stays open for another try.
            CustomerApi.findCustomer(requireContext(), number, found -> {
                if (found == null) {
                    msgTv.setText(R.string.search_no_customers);
                    return;
                }
                dismissAllowingStateLoss();
                callback.onCustomer(found);
            }, reply -> msgTv.setText(reply.getVolleyErrorMessage()));
        }
    }
}
