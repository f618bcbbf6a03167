package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.Coupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * Coupons a member got for points: the coupon and the codes issued.
 */
public class PointExchangeCoupon implements java.io.Serializable {

    private SdkPromotionCoupon coupon;
    private Coupon[] codes;

    public SdkPromotionCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(SdkPromotionCoupon coupon) {
        this.coupon = coupon;
    }

    public Coupon[] getCodes() {
        return codes;
    }

    public void setCodes(Coupon[] codes) {
        this.codes = codes;
    }
}
