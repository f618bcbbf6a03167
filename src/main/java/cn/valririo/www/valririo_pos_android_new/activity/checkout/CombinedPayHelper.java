package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** A combined checkout (several orders paid together) cleared when the sale is left. */
public class CombinedPayHelper {
    public static void clear(PayFragment fragment) {
        fragment.checkoutData.combinedOrder = null;
    }
}
