package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** A recharge that is itself the payment (the customer tops up at checkout and pays from it). */
public class RechargeFlow {
    public static boolean isRechargePay(PayFragment fragment) {
        return false; // the pay screen's recharge (rechargeCustomer) only tops the balance up; nothing marks it as the sale's payment
    }

    public static void refresh(PayFragment fragment) {
        fragment.updatePayUI("s2");
    }
}
