package payment;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.valririo.www.util.DecimalUtil;

/**
 * Wiping zero on the amount due: wipe the fen (keep jiao), the jiao (keep whole yuan) or the yuan (keep tens);
 * the checkout's wipe-zero menu previews each.
 */
public class DiscountRounding {

    public static final DiscountRounding INSTANCE = new DiscountRounding();
    public static final DiscountRounding instance = INSTANCE;

    /** Whether the sale's amount may be wiped: the store may limit the wipe to some pay methods (balanceWipeLimitPayMethods), which the sale's must all be among. */
    public boolean supportsWipe(DiscountContext ctx) {
        java.util.List<Integer> limit = app.config.GlobalConfig.balanceWipeLimitPayMethods;
        if (ctx != null && limit != null && !limit.isEmpty()) {
            for (cn.leapad.valririo.checkout.vo.Paymethod paymethod : ctx.getPaymethods()) {
                if (!limit.contains(paymethod.getCode())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the amount is rounded by the store's setting rather than a choice made at the checkout. */
    public boolean isAutoRounding(DiscountContext ctx) {
        return app.config.AppState.roundingType != null && app.config.AppState.roundingType != RoundingType.NONE;
    }

    /** The amount due after rounding it the given way. */
    public BigDecimal compute(DiscountContext ctx, DiscountResult result, RoundingType type) {
        BigDecimal amount = result == null || result.getTotalAmountWithoutPassDiscount() == null
                ? BigDecimal.ZERO : result.getTotalAmountWithoutPassDiscount();
        if (type == RoundingType.WIPE_ZERO_FEN) {
            return amount.setScale(1, RoundingMode.DOWN);
        }
        if (type == RoundingType.WIPE_ZERO_JIAO) {
            return amount.setScale(0, RoundingMode.DOWN);
        }
        if (type == RoundingType.WIPE_ZERO_YUAN) {
            return amount.movePointLeft(1).setScale(0, RoundingMode.DOWN).movePointRight(1);
        }
        return amount;
    }

    public String format(BigDecimal amount) {
        return DecimalUtil.format(amount);
    }

    /** The rounding (what is wiped) as shown beside the menu's name: -0.35 for 0.35 wiped. */
    public String formatRounding(BigDecimal rounding) {
        return rounding == null ? "0" : DecimalUtil.format(rounding);
    }
}
