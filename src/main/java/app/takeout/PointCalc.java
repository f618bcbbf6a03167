package app.takeout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.db.CustomerPointExchangeAmountDao;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeAmount;

/**
 * What a customer's points are worth by the store's point exchange rule (pointExchangeAmount points
 * pay amountToExchange): whole exchange units only. calculate answers {money, points used}; both zero
 * without points or rule.
 */
public class PointCalc {

    public static BigDecimal[] calculate(BigDecimal points) {
        BigDecimal[] none = {BigDecimal.ZERO, BigDecimal.ZERO};
        if (points == null || points.signum() <= 0) {
            return none;
        }
        List<SyncCustomerPointExchangeAmount> rules = CustomerPointExchangeAmountDao.getInstance().query(null, null);
        if (rules.isEmpty()) {
            return none;
        }
        SyncCustomerPointExchangeAmount rule = rules.get(0);
        BigDecimal perUnit = rule.getPointExchangeAmount();
        if (perUnit == null || perUnit.signum() <= 0 || rule.getAmountToExchange() == null) {
            return none;
        }
        BigDecimal units = points.divide(perUnit, 0, RoundingMode.DOWN);
        return new BigDecimal[]{units.multiply(rule.getAmountToExchange()), units.multiply(perUnit)};
    }
}
