/*
 * Describes a coupon prepared for payment: the pay method, codes and limit, four amounts (use,
 * book, discount and can-use) and four price fields. Only the four amounts have setters, and
 * copy() gives callers a separate instance to change them on. Strings and BigDecimals are
 * immutable, so copying references is enough to keep a copy independent of its source.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepareCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payMethodCode;
    /**
     * Kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String maxConsume;
    private String code;

    /** Third-party (group-buy) coupon put on the ticket: its code and amounts per unit. */
    private String couponCode;
    private BigDecimal couponUseAmount;
    private BigDecimal bookAmount;
    private BigDecimal discountAmount;
    private BigDecimal couponCanUseAmount;

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public String getMaxConsume() {
        return maxConsume;
    }

    public String getCode() {
        return code;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public BigDecimal getCouponUseAmount() {
        return couponUseAmount;
    }

    public void setCouponUseAmount(BigDecimal couponUseAmount) {
        this.couponUseAmount = couponUseAmount;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(BigDecimal bookAmount) {
        this.bookAmount = bookAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getCouponCanUseAmount() {
        return couponCanUseAmount;
    }

    public void setCouponCanUseAmount(BigDecimal couponCanUseAmount) {
        this.couponCanUseAmount = couponCanUseAmount;
    }

    /** A copy, so amounts set on it leave this one unchanged. */
    public PrepareCoupon copy() {
        // Every one of the twelve fields is assigned by hand; a new field must be added here too,
        // or copies will carry its default value instead.
        PrepareCoupon copy = new PrepareCoupon();
        copy.payMethodCode = payMethodCode;
        copy.maxConsume = maxConsume;
        copy.code = code;
        copy.couponCode = couponCode;
        copy.couponUseAmount = couponUseAmount;
        copy.bookAmount = bookAmount;
        copy.discountAmount = discountAmount;
        copy.couponCanUseAmount = couponCanUseAmount;
        // The four fields declared after this method are copied as well, because declaration order
        // does not limit access inside the class.
        copy.totalAmount = totalAmount;
        copy.actualBuyPrice = actualBuyPrice;
        copy.originalPrice = originalPrice;
        copy.couponSellPrice = couponSellPrice;
        return copy;
    }

    /**
     * The four price fields have no setters; inside this class only copy() writes them, and only
     * into the new instance.
     */
    private BigDecimal totalAmount;

    private BigDecimal actualBuyPrice;

    private BigDecimal originalPrice;

    private BigDecimal couponSellPrice;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getActualBuyPrice() {
        return actualBuyPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getCouponSellPrice() {
        return couponSellPrice;
    }
}
