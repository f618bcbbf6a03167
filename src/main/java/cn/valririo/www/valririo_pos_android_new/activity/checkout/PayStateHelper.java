package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The page's pay state after the ticket is built. */
public class PayStateHelper {
    public static void update(PayFragment fragment) {
    }
}
