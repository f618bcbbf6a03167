package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountComposite implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionCouponUid;
    private long promotionRuleUid;
    private int discountType;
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
    private BasketItem basketItem;

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public int getDiscountType() {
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

    public void setDiscountType(int discountType) {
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
}
