/*
 * Holds a customer's coupon as the uid of the store coupon it belongs to plus its code string. The
 * fields have no setters, so Builder fills them: create writes the outer class's private fields
 * directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPromotionCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionCouponUid;
    private String promotionCoupon;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public String getPromotionCoupon() {
        return promotionCoupon;
    }

    /** A customer's coupon from its code and the store's coupon it is of. */
    public static class Builder implements Serializable {
        private final String code;
        private final SdkPromotionCoupon coupon;

        public Builder(String code, SdkPromotionCoupon coupon) {
            this.code = code;
            this.coupon = coupon;
        }

        /**
         * Each call returns a new object. coupon must be non-null, or getUid throws
         * NullPointerException; a null code is copied as it is.
         */
        public CustomerPromotionCoupon create() {
            CustomerPromotionCoupon customerCoupon = new CustomerPromotionCoupon();
            customerCoupon.promotionCouponUid = coupon.getUid();
            customerCoupon.promotionCoupon = code;
            return customerCoupon;
        }
    }
}
