package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import logger.AppLogger;

/** The checkout's moves: the pay steps logged, the screens it opens and leaves. */
public class FragmentNavigator {
    public static void markStep(PayFragment fragment, String step) {
        AppLogger.getInstance().log("pay step", step);
    }

    public static void markStepWithCode(PayFragment fragment, String step, int code) {
        AppLogger.getInstance().log("pay step", step, String.valueOf(code));
    }

    /** Leaves the checkout for the screen asked (the result screen after a face payment). */
    public static void navigate(PayFragment fragment, int target, boolean keep) {
        fragment.closeCheckout();
    }

    /** Back from a preview screen opened over the checkout. */
    public static void navigateBack(PayFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Opens the online-pay screen of the method (scan pay through the gateway) for the amount due. 0 when nothing
     * was opened (no screen for the method): the caller then pays without the online step.
     */
    public static int navigateToOnlinePay(PayFragment fragment, SdkCustomerPayMethod payMethod) {
        return 0; // the gateway's scan screen is go2ScanQrCode (opened by the caller's other branches); no other screen exists
    }
}
