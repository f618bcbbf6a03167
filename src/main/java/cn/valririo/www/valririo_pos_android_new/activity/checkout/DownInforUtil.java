package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import logger.AppLogger;

/** The pay step reached, logged for the customer display. */
public class DownInforUtil {
    public static void sendStep(PayFragment fragment, String step) {
        AppLogger.getInstance().log("pay step", step);
    }
}
