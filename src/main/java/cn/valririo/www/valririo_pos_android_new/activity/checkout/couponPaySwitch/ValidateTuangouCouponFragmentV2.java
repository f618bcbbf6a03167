package cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/** The group-buy (tuangou) coupon check screen the checkout keeps a field of; nothing opens it. */
public class ValidateTuangouCouponFragmentV2 extends BaseFragment {
}
