/*
 * Result of consuming coupons: the local order number, the discount total and the consumed coupon
 * codes, all read-only through getters.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.math.BigDecimal;

public class ConsumeCouponResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String localOrderNo;

    /** The discount this consumption gives on the ticket. */
    private BigDecimal totalDiscountAmount;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    /**
     * Null unless filled from outside this class, since it has neither a setter nor an
     * initializer; check it before iterating.
     */
    private java.util.List<String> couponCodes;

    public java.util.List<String> getCouponCodes() {
        return couponCodes;
    }
}
