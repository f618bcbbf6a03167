package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String promotionRuleConfiguration;

    public String getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }
}
