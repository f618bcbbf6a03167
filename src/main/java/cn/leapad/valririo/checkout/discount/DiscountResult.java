/*
 * Carries the outcome of one discount calculation: the discounted basket items, the fees and tax
 * on top, rounding, tip, reward points, coupon money and what each shopping card pays. Most
 * figures are plain fields set and read through accessors. Two helpers total them: one over the
 * additionalFees map by fee type, and one over the NormalBasketItem lines. The copy constructor
 * copies references, so the basket list, the fee map and the card list stay shared with the
 * source.
 */
package cn.leapad.valririo.checkout.discount;

import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.SubjectType;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class DiscountResult implements Serializable {
    /**
     * Fixed serialization version, so a stream written before a compatible field change still
     * reads into this class.
     */
    private static final long serialVersionUID = 1L;

    private BigDecimal taxFee;
    private DiscountContext discountContext;
    private BigDecimal totalAmountWithoutPassDiscount;
    private BigDecimal serviceFee;
    private BigDecimal rounding;
    private BigDecimal tipFee;
    private BigDecimal customerRewardPoint;
    /**
     * May mix basket item kinds; only NormalBasketItem entries count in getTotalOriginalMoney, and
     * null means no items.
     */
    private List<BasketItem> discountBasketItems;
    /** Fees added on top of the goods (e.g. "surcharge"), by fee type. */
    private Map<String, BigDecimal> additionalFees;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public BigDecimal getTotalAmountWithoutPassDiscount() {
        return totalAmountWithoutPassDiscount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    /** The fees of the given type (all types for null); 0 when there are none. */
    public BigDecimal getTotalAdditionalFee(String feeType) {
        // Entries with a null value are skipped. Example: fees surcharge 2 and delivery 3 give 5
        // for null and 2 for "surcharge". They give 0 for a type not in the map, or when no fee
        // was ever set.
        BigDecimal total = BigDecimal.ZERO;
        if (additionalFees != null) {
            for (Map.Entry<String, BigDecimal> fee : additionalFees.entrySet()) {
                if ((feeType == null || feeType.equals(fee.getKey())) && fee.getValue() != null) {
                    total = total.add(fee.getValue());
                }
            }
        }
        return total;
    }

    /** Sum of the product lines' original money (see {@link NormalBasketItem#getTotalOriginalMoney}). */
    public BigDecimal getTotalOriginalMoney(DiscountType discountType, Long promotionRuleUid, SubjectType subjectType) {
        BigDecimal total = BigDecimal.ZERO;
        if (discountBasketItems != null) {
            for (BasketItem item : discountBasketItems) {
                // Other basket item kinds add nothing; the three filters are passed to each line
                // unchanged.
                if (item instanceof NormalBasketItem) {
                    total = total.add(((NormalBasketItem) item).getTotalOriginalMoney(discountType, promotionRuleUid, subjectType));
                }
            }
        }
        return total;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setDiscountContext(DiscountContext discountContext) {
        this.discountContext = discountContext;
    }

    public void setTotalAmountWithoutPassDiscount(BigDecimal totalAmountWithoutPassDiscount) {
        this.totalAmountWithoutPassDiscount = totalAmountWithoutPassDiscount;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    /** Adds (replaces) one fee of the given type. */
    public void setAdditionalFee(String feeType, BigDecimal fee) {
        // The map is created on the first fee, so a result without fees keeps it null, which
        // getTotalAdditionalFee reads as zero.
        if (additionalFees == null) {
            additionalFees = new java.util.HashMap<>();
        }
        // A second fee of the same type overwrites the first rather than adding to it.
        additionalFees.put(feeType, fee);
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setDiscountBasketItems(List<BasketItem> discountBasketItems) {
        this.discountBasketItems = discountBasketItems;
    }

    /** The money the used coupons took off. */
    private BigDecimal usedCouponDiscountMoney = BigDecimal.ZERO;

    public BigDecimal getUsedCouponDiscountMoney() {
        return usedCouponDiscountMoney;
    }

    public void setUsedCouponDiscountMoney(BigDecimal usedCouponDiscountMoney) {
        this.usedCouponDiscountMoney = usedCouponDiscountMoney;
    }

    /** Tax on the service fee. */
    private BigDecimal serviceTaxFee = BigDecimal.ZERO;

    public BigDecimal getServiceTaxFee() {
        return serviceTaxFee;
    }

    /** What each of the member's shopping cards really pays of the sale. */
    private List<cn.leapad.valririo.checkout.vo.ShoppingCardUseMoney> shoppingCardUseMoney = new java.util.ArrayList<>();

    /**
     * Returns the live list, so a caller's additions change this result and any copy sharing it.
     */
    public List<cn.leapad.valririo.checkout.vo.ShoppingCardUseMoney> getShoppingCardUseMoney() {
        return shoppingCardUseMoney;
    }

    /**
     * Money fields without an initializer start null here; only usedCouponDiscountMoney and
     * serviceTaxFee start at zero, and the card list starts empty.
     */
    public DiscountResult() {
    }

    /** A copy of another result (its figures and basket items; the lists are shared). */
    public DiscountResult(DiscountResult other) {
        // The field initializers have already run; each field is then overwritten with the
        // source's value.
        taxFee = other.taxFee;
        discountContext = other.discountContext;
        totalAmountWithoutPassDiscount = other.totalAmountWithoutPassDiscount;
        serviceFee = other.serviceFee;
        rounding = other.rounding;
        tipFee = other.tipFee;
        customerRewardPoint = other.customerRewardPoint;
        discountBasketItems = other.discountBasketItems;
        // Shared map: once the source has one, setAdditionalFee on either object changes both. A
        // source without fees leaves the copy to create its own map.
        additionalFees = other.additionalFees;
        usedCouponDiscountMoney = other.usedCouponDiscountMoney;
        serviceTaxFee = other.serviceTaxFee;
        shoppingCardUseMoney = other.shoppingCardUseMoney;
    }
}
