package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.LinearLayout;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** The pay rows of the page: the amount input of a method, the coupon input of a coupon method. */
public class PayLayoutHelper {
    public static void showInput(PayFragment fragment, LinearLayout payRow) {
        payRow.setVisibility(View.VISIBLE);
    }

    public static void showCouponInput(PayFragment fragment, LinearLayout payRow, Integer payMethodCode) {
        payRow.setVisibility(View.VISIBLE);
    }

    /** The second row of a combined payment emptied (its input shown unless it is a coupon method). */
    public static void resetSecondPay(PayFragment fragment, LinearLayout payRow, boolean showInput) {
        payRow.setVisibility(showInput ? View.VISIBLE : View.INVISIBLE);
    }

    public static void bindPayMethod(PayFragment fragment, SdkCustomerPayMethod payMethod, LinearLayout payRow, boolean showInput) {
        payRow.setVisibility(View.VISIBLE);
    }
}
