package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The receipt settings a checkout changed, put back when it closes. */
public class PrintUtil {
    public static void clear() {
    }

    public static void refresh(PayFragment fragment) {
    }
}
