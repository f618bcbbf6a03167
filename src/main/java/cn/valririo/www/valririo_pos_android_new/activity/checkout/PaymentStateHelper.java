package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The page's payment state after the amounts changed. */
public class PaymentStateHelper {
    public static void updatePaymentState(PayFragment fragment) {
    }
}
