package track;

import android.os.SystemClock;

import logger.AppLogger;

/** Marks in the app log when the checkout opens, (uptime in ms), so a payment's steps can be timed from there. */
public class PayTracker {

    public static void begin() {
        AppLogger.getInstance().log("PayTracker", "checkout begin " + SystemClock.elapsedRealtime());
    }
}
