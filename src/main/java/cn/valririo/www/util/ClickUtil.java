package cn.valririo.www.util;

import android.os.SystemClock;

/**
 * Guards against double taps: a click within 500 ms of the last one counts as fast.
 */
public class ClickUtil {

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
