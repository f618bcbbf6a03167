package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import logger.AppLogger;

/** Logs checkout events and says whether a refresh is held back. */
public class EventLogger {
    public static void log(PayFragment fragment) {
        AppLogger.getInstance().log("checkout", "customer view refreshed");
    }

    /** True when the refresh is to wait: a payment is under way, its amounts are not changed under it. */
    public static boolean interceptRefresh(PayFragment fragment) {
        return fragment.isPaying();
    }

    /** True when the payment may go on. */
    public static boolean check(PayFragment fragment) {
        return true; // no rule is left to ask here: the cashier's discount and price limits are checked around it
    }
}
