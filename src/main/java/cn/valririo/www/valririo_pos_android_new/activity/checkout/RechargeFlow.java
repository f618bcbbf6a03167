package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** A recharge that is itself the payment (the customer tops up at checkout and pays from it). */
public class RechargeFlow {
    public static boolean isRechargePay(PayFragment fragment) {
        return false;
    }

    public static void refresh(PayFragment fragment) {
        fragment.updatePayUI("s2");
    }
}
