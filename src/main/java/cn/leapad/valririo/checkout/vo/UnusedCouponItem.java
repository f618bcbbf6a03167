package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class UnusedCouponItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The coupon (promotion coupon uid) the sale could still use. */
    private long promotionCouponUid;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }
}
