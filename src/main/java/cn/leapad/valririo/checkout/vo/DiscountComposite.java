package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountComposite implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long promotionCouponUid;
    private long promotionRuleUid;

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }
}
