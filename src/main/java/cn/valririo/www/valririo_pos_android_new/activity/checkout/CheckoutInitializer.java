package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** First steps of a checkout page once its amounts are set: the extras of a previous checkout are dropped. */
public class CheckoutInitializer {
    public static void initialize(PayFragment fragment) {
        CheckoutExtras.clear();
    }
}
