package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A product line of the basket. The totals take the line's discount composites that match the
 * given filters (discount type, promotion rule uid, subject type; null matches any).
 */
public class NormalBasketItem extends BasketItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long batchUid;
    private BigDecimal discount;
    private BigDecimal sellMoneyAfterDiscount;
    private BigDecimal sellPriceAfterDiscount;
    /** Unit price before any discount. */
    private BigDecimal originalPrice;
    /** Tax rate in percent (null: no tax). */
    private BigDecimal taxRate;

    public long getBatchUid() {
        return batchUid;
    }

    /** The kinds of discount on this line, one each (see {@link #groupDiscountComposites}). */
    public java.util.List<DiscountType> getDiscountTypes() {
        java.util.List<DiscountType> types = new java.util.ArrayList<>();
        for (DiscountComposite composite : groupDiscountComposites()) {
            types.add(composite.getDiscountType());
        }
        return types;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getSellMoneyAfterDiscount() {
        return sellMoneyAfterDiscount;
    }

    public BigDecimal getSellPriceAfterDiscount() {
        return sellPriceAfterDiscount;
    }

    /** Unit price before discounts (the filters select no discount for an original figure). */
    public BigDecimal getTotalOriginalPrice(DiscountType discountType, Long promotionRuleUid, SubjectType subjectType) {
        return originalPrice == null ? BigDecimal.ZERO : originalPrice;
    }

    /** Original unit price times quantity. */
    public BigDecimal getTotalOriginalMoney(DiscountType discountType, Long promotionRuleUid, SubjectType subjectType) {
        BigDecimal quantity = getQuantity() == null ? BigDecimal.ZERO : getQuantity();
        return getTotalOriginalPrice(discountType, promotionRuleUid, subjectType).multiply(quantity);
    }

    /** Original money less the discount money of the matching composites. */
    public BigDecimal getTotalMoney(DiscountType discountType, Long promotionRuleUid, SubjectType subjectType) {
        BigDecimal money = getTotalOriginalMoney(discountType, promotionRuleUid, subjectType);
        for (DiscountComposite composite : discountComposites) {
            if ((discountType == null || discountType == composite.getDiscountType())
                    && (promotionRuleUid == null || promotionRuleUid == composite.getPromotionRuleUid())
                    && (subjectType == null || subjectType == composite.getSubjectType())
                    && composite.getDiscountMoney() != null) {
                money = money.subtract(composite.getDiscountMoney());
            }
        }
        return money;
    }

    /** Tax on {@link #getTotalMoney}: money times the tax rate, to the cent (half up); 0 without a rate. */
    public BigDecimal getTotalTaxMoney(DiscountType discountType, Long promotionRuleUid, SubjectType subjectType) {
        if (taxRate == null) {
            return BigDecimal.ZERO;
        }
        return getTotalMoney(discountType, promotionRuleUid, subjectType).multiply(taxRate)
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setSellMoneyAfterDiscount(BigDecimal sellMoneyAfterDiscount) {
        this.sellMoneyAfterDiscount = sellMoneyAfterDiscount;
    }

    public void setSellPriceAfterDiscount(BigDecimal sellPriceAfterDiscount) {
        this.sellPriceAfterDiscount = sellPriceAfterDiscount;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
