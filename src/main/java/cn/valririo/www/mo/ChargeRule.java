/*
 * Holds the settings of one charge rule and turns a charge amount into a required amount, a gift
 * amount and gift points by scaling that amount with the rule's three rates. When both gift rates
 * are zero and giftType is 4, calculate first loads the rule's gift item rows by uid and writes
 * their rates back into this instance. Callers set the rates, uid and giftType through setters,
 * call calculate, and then read getRequireAmount, getGiftAmount and getGiftPoint. Those three
 * fields hold the result of the latest calculate call.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.util.DecimalUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import app.db.ChargeRuleGiftItemDao;

public class ChargeRule implements Serializable {
    /**
     * The fixed serial version lets instances serialized before a compatible field change still be
     * read back; change it only when the stored form becomes incompatible.
     */
    private static final long serialVersionUID = 666055052114004921L;

    /**
     * Used as the chargeRuleUid query parameter when calculate loads gift items.
     */
    private long uid;
    private Integer ruleType;
    private Integer chargeType;
    /**
     * The value 4 is the only one that makes calculate read gift items from the database.
     */
    private Integer giftType;
    private String ruleName;
    /**
     * requireAmount, giftAmount and giftPoint are overwritten by calculate, so values passed to
     * their setters last only until the next calculate call.
     */
    private BigDecimal requireAmount;
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    /**
     * Primitive long fields such as this one and customerCategoryUid read as 0 when never set,
     * while the Long fields can be null.
     */
    private long giftCouponUid;
    private String paymethods;
    private Long giftPassProductUid;
    /**
     * The three rate fields are the inputs to calculate; each is divided by DecimalUtil.divisor
     * and then multiplied by the charge amount.
     */
    private BigDecimal requireAmountRate;
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;
    private Long chargeShoppingCardRuleUid;
    private Long giftShoppingCardRuleUid;
    private String chargeShoppingCardRuleName;
    private String giftShoppingCardRuleName;
    private long customerCategoryUid;
    private Date expiredDate;
    private Integer showInRShop;
    private Integer showInEShop;
    private Integer enable;
    private Integer sortOrder;
    private Integer rewardTimes;
    private String cronExpression;

    /**
     * chargeAmount must be non-null, because each result is computed by calling multiply on it.
     */
    public void calculate(BigDecimal chargeAmount) {
        // The rule's own rates are replaced only when both gift rates compare equal to zero after
        // nullToZero; if either is non-zero, the database read is skipped.
        if (DecimalUtil.nullToZero(giftAmountRate).compareTo(BigDecimal.ZERO) == 0 && DecimalUtil.nullToZero(giftPointRate).compareTo(BigDecimal.ZERO) == 0) {
            // A null giftType is treated as not 4, so no gift items are read.
            if (giftType != null && giftType == 4) {
                // The uid is bound as a string parameter, and each returned row is one gift item
                // of this rule.
                List<SyncChargeRuleGiftItem> giftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{String.valueOf(uid)});

                // Items are applied in the order returned, and each non-null rate overwrites the
                // one before it, so the last item carrying a rate wins for each field. For
                // example, item A with amount rate 5 and no point rate, followed by item B with
                // only point rate 2, leaves giftAmountRate 5 and giftPointRate 2. Because these
                // values are stored in the fields, a later calculate on this instance skips the
                // query once either rate is non-zero.
                for (SyncChargeRuleGiftItem giftItem : giftItems) {
                    if (giftItem.getGiftAmountRate() != null) {
                        this.giftAmountRate = giftItem.getGiftAmountRate();
                    }
                    if (giftItem.getGiftPointRate() != null) {
                        this.giftPointRate = giftItem.getGiftPointRate();
                    }
                }
            }
        }
        // The quotient is rounded to 5 decimals with HALF_EVEN before the multiply, so rounding
        // applies to the rate and not to the product. A quotient of 0.0333333… becomes 0.03333,
        // and a charge of 200.00 then gives 6.6660000, whose scale is 2+5=7, with no further
        // rounding. The result depends only on requireAmountRate, never on a value set earlier
        // through setRequireAmount.
        this.requireAmount = chargeAmount.multiply(DecimalUtil.nullToZero(requireAmountRate).divide(DecimalUtil.divisor, 5, RoundingMode.HALF_EVEN));
        this.giftAmount = chargeAmount.multiply(DecimalUtil.nullToZero(giftAmountRate).divide(DecimalUtil.divisor, 5, RoundingMode.HALF_EVEN));
        this.giftPoint = chargeAmount.multiply(DecimalUtil.nullToZero(giftPointRate).divide(DecimalUtil.divisor, 5, RoundingMode.HALF_EVEN));
    }

    public long getUid() {
        return uid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Long getChargeShoppingCardRuleUid() {
        return chargeShoppingCardRuleUid;
    }

    public Long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public long getGiftCouponUid() {
        return giftCouponUid;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public BigDecimal getRequireAmountRate() {
        return requireAmountRate;
    }

    public BigDecimal getGiftAmountRate() {
        return giftAmountRate;
    }

    public BigDecimal getGiftPointRate() {
        return giftPointRate;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * A null chargeType yields 0, so unlike getGiftType and the other Integer getters this one
     * never returns null.
     */
    public Integer getChargeType() {
        if (chargeType != null && !"None".equalsIgnoreCase(chargeType + "")) {
            return chargeType;
        }
        return 0;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setChargeShoppingCardRuleUid(Long chargeShoppingCardRuleUid) {
        this.chargeShoppingCardRuleUid = chargeShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(Long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public void setGiftCouponUid(long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public Long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(Long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public void setRequireAmountRate(BigDecimal requireAmountRate) {
        this.requireAmountRate = requireAmountRate;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public Integer getShowInRShop() {
        return showInRShop;
    }

    public void setShowInRShop(Integer showInRShop) {
        this.showInRShop = showInRShop;
    }

    public Integer getShowInEShop() {
        return showInEShop;
    }

    public void setShowInEShop(Integer showInEShop) {
        this.showInEShop = showInEShop;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public Integer getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(Integer rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }

    public void setGiftShoppingCardRuleName(String giftShoppingCardRuleName) {
        this.giftShoppingCardRuleName = giftShoppingCardRuleName;
    }

    public String getChargeShoppingCardRuleName() {
        return chargeShoppingCardRuleName;
    }

    public void setChargeShoppingCardRuleName(String chargeShoppingCardRuleName) {
        this.chargeShoppingCardRuleName = chargeShoppingCardRuleName;
    }
}
