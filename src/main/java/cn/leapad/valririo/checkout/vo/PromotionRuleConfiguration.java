/*
 * Holds the PromotionRule that a DiscountModel creates one configuration for; while the rule is
 * null, DiscountComposite's constructor leaves its rule uid 0.
 */
package cn.leapad.valririo.checkout.vo;

import cn.leapad.valririo.checkout.domain.PromotionRule;
import java.io.Serializable;

/** The promotion rule a discount model applies. */
public class PromotionRuleConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private PromotionRule promotionRule;

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }
}
