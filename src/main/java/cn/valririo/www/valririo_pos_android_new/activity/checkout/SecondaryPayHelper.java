package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** A second device that takes the payment (none on this till). */
public class SecondaryPayHelper {
    public static boolean isEnabled() {
        return false;
    }

    public static void start(PayFragment fragment, Object payInfo, String tag) {
    }
}
