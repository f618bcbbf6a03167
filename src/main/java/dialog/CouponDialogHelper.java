package dialog;

import app.config.AppState;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The customer's coupon choice for the sale (the checkout's coupon key). */
public class CouponDialogHelper {
    /** Shows the coupon choice (the sale's member's coupons); the coupons picked go to the callback. */
    public static void showCouponSelect(BaseActivity activity, int type, BaseCouponSelectFragment.CouponSelectCallback callback, String cardAuthCode) {
        if (ListUtil.isEmpty(AppState.sellingManager.sellingData.customerCoupons)) {
            activity.showToast(R.string.coupon_select_unavailable);
            return;
        }
        activity.showFragment(CouponSelectFragment.newInstance(callback));
    }
}
