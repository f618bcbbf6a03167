/*
 * One gift of a charge rule synced from the cloud: fixed gift amount and points, rates for amount
 * and points, uids of a shopping card rule, a coupon and a pass product, and a reward type, times
 * and cycle. Each field has a plain getter and setter with no checks or links between them, so
 * which fields apply for a given giftType is left to callers.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncChargeRuleGiftItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The int codes and counts default to 0 when a row leaves them out.
     */
    private int giftType;
    /**
     * Amounts, points and rates are BigDecimal and stay null until set, while the uid fields are
     * primitive longs, so a missing coupon, card rule or pass product reads as 0.
     */
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    private long giftShoppingCardRuleUid;
    private int rewardType;
    private int rewardTimes;
    /**
     * Kept as raw text; nothing here parses the cycle.
     */
    private String rewardCycle;
    private long giftCouponUid;
    private long giftPassProductUid;
    /**
     * Rates are held apart from the fixed amount and points; nothing in this class combines them.
     */
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;

    public int getGiftType() {
        return giftType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public String getRewardCycle() {
        return rewardCycle;
    }

    public long getGiftCouponUid() {
        return giftCouponUid;
    }

    public long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public BigDecimal getGiftAmountRate() {
        return giftAmountRate;
    }

    public BigDecimal getGiftPointRate() {
        return giftPointRate;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public void setGiftShoppingCardRuleUid(long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public void setRewardCycle(String rewardCycle) {
        this.rewardCycle = rewardCycle;
    }

    public void setGiftCouponUid(long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public void setGiftPassProductUid(long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }
}
