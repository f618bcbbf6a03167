package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** The checkout's top-up pay (code -501, a customer balance topped up by the payment itself) and its special pay code -502: the steps they take over. No top-up pay is set up on this till, so each hands back to the plain path. */
public class BaseDao {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        BaseDao.enabled = enabled;
    }

    /** The page was shown. */
    public static void afterPageShown(PayFragment fragment) {
    }

    /** A cancelled top-up pay: the checkout takes back its controls. */
    public static void handleSpecialPayCancel(PayFragment fragment) {
        fragment.resetPayState();
    }

    /** A failed special pay: the checkout takes back its controls. */
    public static void handleSpecialPayFailure(PayFragment fragment) {
        fragment.resetPayState();
    }

    /** Pays with the top-up method: not set up here, so the checkout takes back its controls. */
    public static void payWithTopUp(PayFragment fragment, SdkCustomerPayMethod payMethod) {
        fragment.resetPayState();
    }
}
