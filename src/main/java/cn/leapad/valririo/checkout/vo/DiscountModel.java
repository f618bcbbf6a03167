/*
 * Pairs a DiscountModelType with a PromotionRuleConfiguration that every instance creates empty;
 * neither has a setter, so callers set the rule on the configuration itself.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private PromotionRuleConfiguration promotionRuleConfiguration = new PromotionRuleConfiguration();
    private DiscountModelType discountModelType;

    public DiscountModel() {
    }

    /**
     * The configuration starts empty here too, so its rule is null until set.
     */
    public DiscountModel(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public PromotionRuleConfiguration getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }
}
