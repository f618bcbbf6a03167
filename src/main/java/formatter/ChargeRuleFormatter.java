/*
 * Builds the line by always starting with the required amount. It then appends the gift amount,
 * the gift points and the target shopping card's name, each after a space and only when present.
 * Amounts carry the currency symbol; points do not.
 */
package formatter;

import java.math.BigDecimal;

import app.config.CurrencyConfig;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import resources.ImageOptions;

/** One line telling what a charge rule gives: the amount paid, the gift money or points, the card it goes to. */
public class ChargeRuleFormatter {

    public static String format(ChargeRule rule) {
        StringBuilder sb = new StringBuilder();
        sb.append(ImageOptions.getString(R.string.charge_rule_require, CurrencyConfig.symbol + DecimalUtil.format(rule.getRequireAmount())));
        // A null or zero gift leaves the line unchanged. For example, a rule requiring 100 with
        // gift 0 and no points or card yields only the require phrase.
        if (rule.getGiftAmount() != null && rule.getGiftAmount().compareTo(BigDecimal.ZERO) > 0) {
            sb.append(' ').append(ImageOptions.getString(R.string.charge_rule_gift, CurrencyConfig.symbol + DecimalUtil.format(rule.getGiftAmount())));
        }
        if (rule.getGiftPoint() != null && rule.getGiftPoint().compareTo(BigDecimal.ZERO) > 0) {
            sb.append(' ').append(ImageOptions.getString(R.string.charge_rule_gift_point, DecimalUtil.format(rule.getGiftPoint())));
        }
        if (!StringUtil.isNullOrEmpty(rule.getChargeShoppingCardRuleName())) {
            sb.append(' ').append(ImageOptions.getString(R.string.charge_rule_to_card, rule.getChargeShoppingCardRuleName()));
        }
        return sb.toString();
    }
}
