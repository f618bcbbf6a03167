/*
 * Builds the promotion summary of a discounted basket in one pass over each item's grouped
 * discount composites. Only PROMOTION_COMBO composites with a nonzero rule uid count. Each new
 * rule uid gets one DiscountAnalysis, with its name read once from PromotionRuleDao and a running
 * discount total. A second map keeps, per rule uid, the smallest composite quantity seen, and
 * after the loop that quantity becomes the used times.
 */
package cn.leapad.valririo.checkout.discount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.PromotionRuleDao;
import cn.leapad.valririo.checkout.vo.ActivityType;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountAnalysis;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.vo.SdkPromotionRule;

/**
 * The promotions a discounted basket used, one line per promotion rule: the rule's name, how many
 * times it applied (the combos it priced) and the money it took off, in the order first met.
 */
public class DiscountAnalysor {

    private final DiscountContext discountContext;
    private final DiscountResult discountResult;

    public DiscountAnalysor(DiscountContext discountContext, DiscountResult discountResult) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
    }

    /**
     * Both maps are keyed by rule uid and filled in the same step, so every rule in byRule also
     * has a quantity in combos. Example: rule 7 on two lines, with composites of quantity 3 (money
     * 1.50) and 2 (money 1.00), gives one entry with discount 2.50, used 2 times. A null basket
     * item list gives an empty list.
     */
    public List<DiscountAnalysis> analyze() {
        Map<Long, DiscountAnalysis> byRule = new LinkedHashMap<>();
        Map<Long, BigDecimal> combos = new LinkedHashMap<>();
        if (discountResult.getDiscountBasketItems() != null) {
            for (BasketItem item : discountResult.getDiscountBasketItems()) {
                for (DiscountComposite composite : item.groupDiscountComposites()) {
                    if (composite.getDiscountType() != DiscountType.PROMOTION_COMBO || composite.getPromotionRuleUid() == 0) {
                        continue;
                    }
                    long ruleUid = composite.getPromotionRuleUid();
                    DiscountAnalysis analysis = byRule.get(ruleUid);
                    if (analysis == null) {
                        analysis = new DiscountAnalysis();
                        analysis.setActivityType(ActivityType.PROMOTION_COMBO);
                        analysis.setRuleUid(ruleUid);
                        // Runs only for the first composite of a rule; a uid with no stored rule
                        // leaves the name null.
                        List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{String.valueOf(ruleUid)});
                        analysis.setActivityName(rules.isEmpty() ? null : rules.get(0).getName());
                        analysis.setDiscountAmount(BigDecimal.ZERO);
                        byRule.put(ruleUid, analysis);
                    }
                    analysis.setDiscountAmount(analysis.getDiscountAmount().add(composite.getDiscountMoney()));
                    // A combo takes one of its smallest line's quantity each time it applies.
                    BigDecimal times = combos.get(ruleUid);
                    if (times == null || composite.getQuantity().compareTo(times) < 0) {
                        combos.put(ruleUid, composite.getQuantity());
                    }
                }
            }
        }
        List<DiscountAnalysis> analyses = new ArrayList<>(byRule.values());
        for (DiscountAnalysis analysis : analyses) {
            // intValue drops any fraction, so a smallest quantity of 1.5 counts as 1 use.
            analysis.setUsedTimes(combos.get(analysis.getRuleUid()).intValue());
        }
        return analyses;
    }
}
