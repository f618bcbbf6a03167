package dialog;

import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The customer's coupon choice for the sale (the checkout's coupon key). */
public class CouponDialogHelper {
    /**
     * Shows the coupon choice; the coupons picked go to the callback. No coupon-select screen is written
     * (BaseCouponSelectFragment has no concrete screen yet): the sale keeps its coupons.
     */
    public static void showCouponSelect(BaseActivity activity, int type, BaseCouponSelectFragment.CouponSelectCallback callback, String cardAuthCode) {
        activity.showToast(R.string.coupon_select_unavailable);
    }
}
