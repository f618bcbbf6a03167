package app.dialog;

import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Makes the checkout screens the till's home screen opens: the pay screen and the member password check.
 * The pay screen is the first-commit activity.checkout.PayFragment, still listed (not in this build yet): it is
 * reached here by its class name, and while it is absent the factories give null (the till says so). When
 * PayFragment is in the build these go back to direct calls (PayFragment.newInstance..., instanceof PayFragment).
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

    static final String PAY_FRAGMENT = "cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment";

    /** The pay screen for the current sale (no return-here key, no linked terminal, the sale's amount); null while absent. */
    public BaseFragment createPayFragment() {
        return createPayDialog(false, false, null, 0L);
    }

    /** The pay screen for a customer-side pay request (dialog.PayDialogHelper's call); null while absent. */
    public BaseFragment createPayDialog(boolean showReturnHereBtn, boolean showLinkPos, BigDecimal payAmount, long autoPayTag) {
        return newPayFragment("newInstance", new Class<?>[]{boolean.class}, false);
    }

    /** The deposit (prepay) checkout of an appointment: PayFragment.newInstanceWithPrepay; null while absent. */
    public BaseFragment createPrepayFragment(boolean prepayMode, boolean needFullPay, BigDecimal prepayAmount, long appointmentUid) {
        return newPayFragment("newInstanceWithPrepay", new Class<?>[]{boolean.class, boolean.class, BigDecimal.class, long.class},
                prepayMode, needFullPay, prepayAmount, appointmentUid);
    }

    /** Is this fragment the pay screen. */
    public static boolean isPayFragment(Object fragment) {
        return fragment != null && PAY_FRAGMENT.equals(fragment.getClass().getName());
    }

    private static BaseFragment newPayFragment(String factory, Class<?>[] types, Object... args) {
        try {
            return (BaseFragment) Class.forName(PAY_FRAGMENT).getMethod(factory, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
