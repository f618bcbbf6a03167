package cn.leapad.valririo.checkout.vo;

/** Kind of discount applied to a basket line. */
public enum DiscountType {
    NONE, PROMOTION_COMBO, PROMOTION_GROUP, PROMOTION_PRODUCT_DISCOUNT, ENTIRE_DISCOUNT, CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT,
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT, CUSTOMER_PASS_PRODUCT_DISCOUNT, ITEM_MANUAL_DISCOUNT, ITEM_MANUAL_GIFT,
    /** A member price or the member's discount rate. */
    CUSTOMER_DISCOUNT,
    /** A member's coupon used on the sale. */
    PROMOTION_COUPON;

    public int getTypeValue() {
        return ordinal();
    }
}
