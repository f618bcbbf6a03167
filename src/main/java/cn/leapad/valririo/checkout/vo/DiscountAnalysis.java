/*
 * Holds one line of a discount analysis: the ActivityType, its name, how many times it was used,
 * the discount amount, and the rule's uid and user id. Every field is set and read through plain
 * accessors with no checks or links between them, so callers may fill it in any order. Unset
 * fields stay null, except usedTimes and ruleUid, which default to 0.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountAnalysis implements Serializable {
    private static final long serialVersionUID = 1L;

    private ActivityType activityType;
    private String activityName;
    private int usedTimes;
    private BigDecimal discountAmount;
    private long ruleUid;
    /**
     * Boxed, so unlike ruleUid it can stay null when never set.
     */
    private Integer ruleUserId;

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }
}
