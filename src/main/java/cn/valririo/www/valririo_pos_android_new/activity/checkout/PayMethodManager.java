/*
 * Holds the current payment's method and status in static fields, shared by every caller in the
 * process, so only one payment is tracked at a time; clear() resets both.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import logger.AppLogger;

/** The pay method of the payment under way, and its steps and statuses (logged). */
public class PayMethodManager {
    private static SdkCustomerPayMethod currentPayMethod;
    private static int status;

    public static SdkCustomerPayMethod getCurrentPayMethod() {
        return currentPayMethod;
    }

    public static void setCurrentPayMethod(SdkCustomerPayMethod payMethod) {
        currentPayMethod = payMethod;
    }

    /**
     * The status is stored and also logged; onPaySucceeded reports its status through here.
     */
    public static void notifyStatus(int status) {
        PayMethodManager.status = status;
        AppLogger.getInstance().log("pay status", String.valueOf(status));
    }

    /**
     * Steps are only logged, never stored.
     */
    public static void notifyStep(int step) {
        AppLogger.getInstance().log("pay step", String.valueOf(step));
    }

    public static void onPaySucceeded() {
        notifyStatus(2);
    }

    public static void clear() {
        currentPayMethod = null;
        status = 0;
    }
}
