/*
 * Records one discount applied to part of a basket line: the promotion rule and coupon it came
 * from, its discount type, subject, calculation and mode, the quantity it covers, and its discount
 * and credential price and money figures. The group constructor takes the rule uid and user id
 * from a DiscountCompositeGroup's model and ties the composite to its BasketItem.
 * BasketItem.groupDiscountComposites keys composites on rule uid, coupon uid and discount type and
 * folds duplicates through mergedWith. NormalBasketItem subtracts the discountMoney of matching
 * composites when it filters totals.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountComposite implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null without a coupon; the grouping key in BasketItem then holds the text
     * "null" for it.
     */
    private Long promotionCouponUid;
    /**
     * Primitive, so it reads 0 when no rule was found or set.
     */
    private long promotionRuleUid;
    private DiscountType discountType;
    private SubjectType subjectType;
    private CalculateType calculateType;
    private DiscountMode discountMode;
    private BigDecimal quantity;
    private BigDecimal discountPrice;
    private BigDecimal discountMoney;
    private BigDecimal credentialPrice;
    private BigDecimal credentialMoney;
    private BigDecimal discount;
    private Integer promotionRuleUserId;
    private Integer customerPrivilegeCardItemId;
    /**
     * Back-reference to the line this discount sits on; a merged composite keeps the first
     * composite's line.
     */
    private BasketItem basketItem;

    public DiscountComposite() {
    }

    /** A composite of the group's discount model on the basket item (its promotion rule's uid and user id). */
    public DiscountComposite(DiscountCompositeGroup group, BasketItem basketItem) {
        this.basketItem = basketItem;
        // DiscountModel creates its PromotionRuleConfiguration when built and has no setter for
        // it, so the configuration is not null-checked here; if the group, model or rule is
        // missing, the rule uid stays 0 and the user id null.
        if (group != null && group.getDiscountModel() != null
                && group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule() != null) {
            // Example: a rule with uid 42 and user id 7 gives promotionRuleUid 42 and
            // promotionRuleUserId 7.
            promotionRuleUid = group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
            promotionRuleUserId = group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUserId();
        }
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public SubjectType getSubjectType() {
        return subjectType;
    }

    public CalculateType getCalculateType() {
        return calculateType;
    }

    public DiscountMode getDiscountMode() {
        return discountMode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public BigDecimal getCredentialPrice() {
        return credentialPrice;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public Integer getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setCredentialPrice(BigDecimal credentialPrice) {
        this.credentialPrice = credentialPrice;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    /** A copy of this composite whose quantity and amounts add those of {@code other} (null counts as 0). */
    DiscountComposite mergedWith(DiscountComposite other) {
        // Builds a fresh object, so neither input changes; BasketItem relies on this to leave the
        // line's own composites as they are.
        DiscountComposite merged = new DiscountComposite();
        merged.promotionCouponUid = promotionCouponUid;
        merged.promotionRuleUid = promotionRuleUid;
        merged.discountType = discountType;
        merged.subjectType = subjectType;
        merged.calculateType = calculateType;
        merged.discountMode = discountMode;
        // The discount and both unit prices come from this composite alone and those of other are
        // dropped; only quantity and the two money figures are summed.
        merged.discount = discount;
        merged.discountPrice = discountPrice;
        merged.credentialPrice = credentialPrice;
        merged.promotionRuleUserId = promotionRuleUserId;
        merged.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
        merged.basketItem = basketItem;
        // Example: quantities 2 and 3 give 5; discountMoney 1.50 and null give 1.50, and two nulls
        // give 0, never null.
        merged.quantity = sum(quantity, other.quantity);
        merged.discountMoney = sum(discountMoney, other.discountMoney);
        merged.credentialMoney = sum(credentialMoney, other.credentialMoney);
        return merged;
    }

    private static BigDecimal sum(BigDecimal a, BigDecimal b) {
        // BigDecimal.add keeps the larger scale, so 1.5 plus 2.00 gives 3.50.
        return (a == null ? BigDecimal.ZERO : a).add(b == null ? BigDecimal.ZERO : b);
    }

    /**
     * Changing the rule uid also changes which group the composite falls into in BasketItem's
     * grouping.
     */
    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setSubjectType(SubjectType subjectType) {
        this.subjectType = subjectType;
    }

    public void setCalculateType(CalculateType calculateType) {
        this.calculateType = calculateType;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public void setDiscountMode(DiscountMode discountMode) {
        this.discountMode = discountMode;
    }
}
