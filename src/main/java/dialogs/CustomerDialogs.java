package dialogs;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import customer.CustomerNavigator;

/** The checkout's member dialogs. */
public class CustomerDialogs {

    /** A member pay method (balance, shopping card) was chosen without a member. */
    public static void showNoCustomer(BaseActivity activity) {
        if (activity != null) {
            WarningDialogFragment.newInstance(R.string.checkout_choose_customer_first).show(activity);
        }
    }

    /** The member's page, opened from the sale (to recharge a short balance). */
    public static void showCustomerChoose(BaseActivity activity, SdkCustomer customer) {
        if (activity != null && customer != null) {
            CustomerNavigator.openCustomerDetail(activity, customer, 0, true);
        }
    }

    /** Asks the member's password (authType: the password policy of the payment); the listener hears the outcome. */
    public static void showPasswordCheck(BaseActivity activity, SdkCustomer customer, int authType,
                                         CustomerPasswordDialogFragment.OnVerifyListener listener) {
        if (activity == null) {
            return;
        }
        CustomerPasswordDialogFragment dialog = CustomerPasswordDialogFragment.newInstance(customer, authType);
        dialog.setOnVerifyListener(listener);
        dialog.show(activity);
    }
}
