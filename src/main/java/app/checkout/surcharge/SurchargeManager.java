package app.checkout.surcharge;

import java.util.List;

import app.config.AppState;
import app.db.PromotionRuleDao;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;

/**
 * The surcharges the pay methods carry: each pay method that names a surcharge promotion rule
 * gets that rule (as stored and switched on) as its surcharge rule, which the checkout and the
 * surcharge calculator read.
 */
public class SurchargeManager {

    /** Looks each pay method's surcharge rule up again; a method whose rule is gone or off has none. */
    public static void refresh() {
        for (SdkCustomerPayMethod method : AppState.customerPayMethods) {
            SdkPromotionRule rule = null;
            if (method.getSurchargePromotionRuleUid() != 0) {
                List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=? AND enable=1",
                        new String[]{String.valueOf(method.getSurchargePromotionRuleUid())});
                rule = rules.isEmpty() ? null : rules.get(0);
            }
            method.setSurchargePromotionRule(rule);
        }
    }
}
