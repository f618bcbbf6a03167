package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the discount must be worked out again before the page shows or submits. */
public class PayDiscountHelper {
    public static boolean shouldRecalcDiscount(PayFragment fragment) {
        return false;
    }
}
