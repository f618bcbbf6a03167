package app.takeout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.config.AppState;
import app.db.CustomerPointExchangeAmountDao;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeAmount;

/**
 * What a customer's points are worth by the store's point exchange rule (pointExchangeAmount points
 * pay amountToExchange; without such a rule, the store's option: its pointExchangeAmount points pay
 * one unit of money): whole exchange units only. calculate answers {money, points used}; both zero
 * without points or rule.
 */
public class PointCalc {

    public static BigDecimal[] calculate(BigDecimal points) {
        return calculate(points, null);
    }

    /** The same, paying no more than limit (null: no limit). */
    public static BigDecimal[] calculate(BigDecimal points, BigDecimal limit) {
        BigDecimal[] none = {BigDecimal.ZERO, BigDecimal.ZERO};
        if (points == null || points.signum() <= 0) {
            return none;
        }
        List<SyncCustomerPointExchangeAmount> rules = CustomerPointExchangeAmountDao.getInstance().query(null, null);
        CustomerPointRule option = AppState.customerPointRule;
        BigDecimal perUnit;
        BigDecimal unitMoney;
        if (!rules.isEmpty()) {
            perUnit = rules.get(0).getPointExchangeAmount();
            unitMoney = rules.get(0).getAmountToExchange();
        } else if (option != null && option.getEnablePointExchange() == 1) {
            perUnit = option.getPointExchangeAmount();
            unitMoney = BigDecimal.ONE;
        } else {
            return none;
        }
        if (perUnit == null || perUnit.signum() <= 0 || unitMoney == null || unitMoney.signum() <= 0) {
            return none;
        }
        BigDecimal units = points.divide(perUnit, 0, RoundingMode.DOWN);
        if (limit != null) {
            units = units.min(limit.max(BigDecimal.ZERO).divide(unitMoney, 0, RoundingMode.DOWN));
        }
        return new BigDecimal[]{units.multiply(unitMoney), units.multiply(perUnit)};
    }
}
