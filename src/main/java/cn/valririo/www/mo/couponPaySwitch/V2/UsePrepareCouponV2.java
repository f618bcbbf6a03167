/*
 * Pairs a PrepareCoupon with a quantity. qty is writable, the coupon is read-only, and copy()
 * duplicates both so a copy can be changed on its own.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import java.io.Serializable;

public class UsePrepareCouponV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private PrepareCoupon prepareCoupon;
    private int qty;

    public PrepareCoupon getPrepareCoupon() {
        return prepareCoupon;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /** A copy with its own prepareCoupon, so amounts set on it leave this one unchanged. */
    public UsePrepareCouponV2 copy() {
        UsePrepareCouponV2 copy = new UsePrepareCouponV2();
        copy.qty = qty;
        // The coupon is copied through PrepareCoupon.copy() rather than shared, and a null coupon
        // stays null instead of throwing.
        copy.prepareCoupon = prepareCoupon == null ? null : prepareCoupon.copy();
        return copy;
    }
}
