package app.dialog;

import androidx.fragment.app.FragmentActivity;

import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.vo.SdkCustomer;
import dialog.PayDialogHelper;

/** Makes the checkout screens the till's home screen opens: the pay screen and the member password check. */
public class DialogManager {

    public static final DialogManager instance = new DialogManager();

    /** The pay screen for the current sale (no return-here key, no linked terminal, the sale's amount). */
    public PayFragment createPayFragment() {
        return PayDialogHelper.instance.createPayDialog(false, false, null, 0L);
    }

    /** Asks the member's password (authType 0) or SMS code (1, 2) before the member pays. */
    public static void showCustomerPasswordDialog(FragmentActivity activity, SdkCustomer customer, int authType,
                                                  CustomerPasswordDialogFragment.OnVerifyListener listener) {
        CustomerPasswordDialogFragment dialog = CustomerPasswordDialogFragment.newInstance(customer, authType);
        dialog.setOnVerifyListener(listener);
        dialog.show(activity);
    }
}
