/*
 * Holds the result of a third-party coupon consumption: the local order number, the discount total
 * and a list of ConsumeInfo entries, one per code, all read through getters. ConsumeInfo carries
 * the same four amount fields as PrepareCoupon (use, book, discount and can-use) next to its
 * coupon code.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyConsumeResponseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String localOrderNo;

    /** What the server consumed per coupon code, amounts over the whole consumed quantity. */
    private List<ConsumeInfo> consumeInfo = new ArrayList<>();

    /** The discount all consumed coupons give on the ticket. */
    private BigDecimal totalDiscountAmount;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    /**
     * Returns the list itself, so adding to it or clearing it through this result changes the
     * response.
     */
    public List<ConsumeInfo> getConsumeInfo() {
        return consumeInfo;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    /** One consumed coupon code. */
    public static class ConsumeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * All five fields have getters only and start null.
         */
        private String couponCode;
        private BigDecimal couponUseAmount;
        private BigDecimal bookAmount;
        private BigDecimal discountAmount;
        private BigDecimal couponCanUseAmount;

        public String getCouponCode() {
            return couponCode;
        }

        public BigDecimal getCouponUseAmount() {
            return couponUseAmount;
        }

        public BigDecimal getBookAmount() {
            return bookAmount;
        }

        public BigDecimal getDiscountAmount() {
            return discountAmount;
        }

        public BigDecimal getCouponCanUseAmount() {
            return couponCanUseAmount;
        }
    }
}
