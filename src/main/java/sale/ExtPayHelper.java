package sale;

import logging.AppLog;

/** The external (device) payment under way: cancelled when the device screen returns without a payment. */
public class ExtPayHelper {

    public static void cancel(String reason) {
        AppLog.i("ext pay cancelled: " + reason);
    }
}
