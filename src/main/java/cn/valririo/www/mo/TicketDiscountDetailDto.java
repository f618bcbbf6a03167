/*
 * Turns checkout DiscountAnalysis results into read-only discount details for a ticket.
 * discountAnalysisConvert is the only method here that fills the fields, one detail per analysis,
 * and the getters expose them afterwards. There are no setters, so these methods never change a
 * detail once it is converted.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.ActivityType;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketDiscountDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionRuleUid;
    private String activityName;
    private int discountTimes;
    private BigDecimal discountTotalAmount;
    /**
     * A boxed Integer, so unlike the primitive promotionRuleUid it can be null.
     */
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

    /** One detail per analysis entry, in order: rule uid and user id, name, type, times used and amount. */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> discountAnalyses) {
        // A new list is made on each call, so a null or empty input gives an empty list, never
        // null.
        List<TicketDiscountDetailDto> details = new ArrayList<>();
        if (discountAnalyses != null) {
            // A null element throws NullPointerException at analysis.getRuleUid(); details keep
            // the input order, so three analyses give three details in the same order.
            for (DiscountAnalysis analysis : discountAnalyses) {
                TicketDiscountDetailDto detail = new TicketDiscountDetailDto();
                detail.promotionRuleUid = analysis.getRuleUid();
                detail.promotionRuleUserId = analysis.getRuleUserId();
                detail.activityName = analysis.getActivityName();
                detail.activityType = analysis.getActivityType();
                // The names differ between the two types: usedTimes goes to discountTimes and
                // discountAmount to discountTotalAmount.
                detail.discountTimes = analysis.getUsedTimes();
                detail.discountTotalAmount = analysis.getDiscountAmount();
                details.add(detail);
            }
        }
        return details;
    }
}
