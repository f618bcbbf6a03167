package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncChargeRuleGiftItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int giftType;
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    private long giftShoppingCardRuleUid;
    private int rewardType;
    private int rewardTimes;
    private String rewardCycle;
    private long giftCouponUid;
    private long giftPassProductUid;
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
}
