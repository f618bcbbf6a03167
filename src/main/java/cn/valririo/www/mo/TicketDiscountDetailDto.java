package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.ActivityType;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class TicketDiscountDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionRuleUid;
    private String activityName;
    private int discountTimes;
    private BigDecimal discountTotalAmount;
    private Integer promotionRuleUserId;
    private ActivityType activityType;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getDiscountTimes() {
        return discountTimes;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public static void discountAnalysisConvert(List<DiscountAnalysis> a0) { // TODO behaviour
    }
}
