/*
 * Three kinds a DiscountModel is given only through its constructor.
 */
package cn.leapad.valririo.checkout.vo;

public enum DiscountModelType {
    PAYMENT_DISCOUNT, PROMOTION, ROUNDING
}
