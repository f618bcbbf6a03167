package app.dialog;

import androidx.fragment.app.FragmentActivity;

import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Makes the checkout screens the till's home screen opens: the member password check. (The pay screen,
 * createPayFragment through dialog.PayDialogHelper, comes with the first-commit PayFragment, still listed.)
 */
public class DialogManager {

    public static final DialogManager instance = new DialogManager();

    /** Asks the member's password (authType 0) or SMS code (1, 2) before the member pays. */
    public static void showCustomerPasswordDialog(FragmentActivity activity, SdkCustomer customer, int authType,
                                                  CustomerPasswordDialogFragment.OnVerifyListener listener) {
        CustomerPasswordDialogFragment dialog = CustomerPasswordDialogFragment.newInstance(customer, authType);
        dialog.setOnVerifyListener(listener);
        dialog.show(activity);
    }
}
