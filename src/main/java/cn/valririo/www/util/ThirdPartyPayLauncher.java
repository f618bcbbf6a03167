package cn.valririo.www.util;

/**
 * Reads member cards handed over by third-party pay apps; e(enabled) turns the reading on or off.
 */
public class ThirdPartyPayLauncher {

    private static volatile boolean enabled;

    public static void e(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
