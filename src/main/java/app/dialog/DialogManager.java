package app.dialog;

import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Makes the checkout screens the till's home screen opens: the pay screen (activity.checkout.PayFragment) and the
 * member password check. The pay factories give null while another pay screen is open (PayFragment says so).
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

    /** The pay screen for the current sale (no return-here key, no linked terminal, the sale's amount). */
    public BaseFragment createPayFragment() {
        return createPayDialog(false, false, null, 0L);
    }

    /** The pay screen for a customer-side pay request (dialog.PayDialogHelper's call). */
    public BaseFragment createPayDialog(boolean showReturnHereBtn, boolean showLinkPos, BigDecimal payAmount, long autoPayTag) {
        return PayFragment.newInstance(false);
    }

    /** The deposit (prepay) checkout of an appointment. */
    public BaseFragment createPrepayFragment(boolean prepayMode, boolean needFullPay, BigDecimal prepayAmount, long appointmentUid) {
        return PayFragment.newInstanceWithPrepay(prepayMode, needFullPay, prepayAmount, appointmentUid);
    }

    /** Is this fragment the pay screen. */
    public static boolean isPayFragment(Object fragment) {
        return fragment instanceof PayFragment;
    }
}
