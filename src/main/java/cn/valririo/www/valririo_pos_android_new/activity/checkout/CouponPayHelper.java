package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;

/** A coupon pay method (a coupon pays part of the sale): its input panel in the pay row. */
public class CouponPayHelper {
    public static void showCouponPay(PayFragment fragment, Integer payMethodCode) {
        if (fragment.couponPayLayout != null) {
            fragment.couponPayLayout.setVisibility(View.VISIBLE);
        }
    }
}
