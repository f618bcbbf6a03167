/*
 * Holds three read-only coupon values: a type code and canBalance as ints, and a discount kept as
 * a String.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;

public class WanYouCouponResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int couponType;
    private String discount;
    private int canBalance;

    public int getCouponType() {
        return couponType;
    }

    public String getDiscount() {
        return discount;
    }

    public int getCanBalance() {
        return canBalance;
    }
}
