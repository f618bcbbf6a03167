/*
 * Two constants a composite keeps as its discountMode, copied on merge.
 */
package cn.leapad.valririo.checkout.vo;

public enum DiscountMode {
    Enjoy_Promotion, No_Enjoy_Promotion
}
