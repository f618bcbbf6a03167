package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/** Base of the screens that pick the customer's coupons for the sale; the picked ones go to the callback. */
public abstract class BaseCouponSelectFragment extends BaseFragment {

    public interface CouponSelectCallback {
        void onCouponsSelected(List<CustomerPromotionCoupon> coupons);
    }
}
