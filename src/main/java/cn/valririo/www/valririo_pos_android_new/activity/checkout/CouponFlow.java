package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The step after the customer's coupons were used at the cloud: the payment goes on. */
public class CouponFlow {
    public static void onCouponsUsed(PayFragment fragment) {
        CouponHelper.continuePay(fragment);
    }
}
