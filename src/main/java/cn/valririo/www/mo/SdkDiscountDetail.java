/*
 * Describes one applied discount: its type as text, the discount and credential amounts each with
 * a per-item and a total figure, a rate, and the rule, promotion-user and privilege-card ids that
 * it came from.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkDiscountDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String discountType;
    private BigDecimal discountTotalAmount;
    private BigDecimal discountAmount;
    private BigDecimal credentialAmount;
    private BigDecimal credentialTotalAmount;
    /**
     * The long and int ids default to 0, so an unset id cannot be told apart from an id of 0.
     */
    private long discountRuleUid;
    private int promotionRuleUserId;
    /**
     * This is boxed, unlike the other ids, so null can mark a discount that has no privilege card
     * item.
     */
    private Integer customerPrivilegeCardItemId;
    /**
     * The rate is stored as given. Whether it is written as 0.9 or 90 is not fixed by this class,
     * so readers must follow the writer's convention.
     */
    private BigDecimal discountRate;

    public String getDiscountType() {
        return discountType;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getCredentialAmount() {
        return credentialAmount;
    }

    public BigDecimal getCredentialTotalAmount() {
        return credentialTotalAmount;
    }

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public int getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public Integer getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountRuleUid(long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public void setPromotionRuleUserId(int promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setCredentialAmount(BigDecimal credentialAmount) {
        this.credentialAmount = credentialAmount;
    }

    public void setCredentialTotalAmount(BigDecimal credentialTotalAmount) {
        this.credentialTotalAmount = credentialTotalAmount;
    }

    public void setCustomerPrivilegeCardItemId(Integer customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }
}
