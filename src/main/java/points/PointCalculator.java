package points;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.db.CustomerPointExchangeAmountDao;
import app.takeout.PointCalc;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The points taken automatically from the signed-in member for a sale: enough whole exchange units to
 * cover the products' amount, no more than the member's points allow; zero without a member or rule.
 */
public class PointCalculator {

    public static BigDecimal calculateDeductPoint(Object member, List<Product> products) {
        if (!(member instanceof SdkCustomer) || products == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal usable = PointCalc.calculate(((SdkCustomer) member).getPoint())[1];
        List<SyncCustomerPointExchangeAmount> rules = CustomerPointExchangeAmountDao.getInstance().query(null, null);
        if (usable.signum() <= 0 || rules.isEmpty() || rules.get(0).getAmountToExchange() == null
                || rules.get(0).getAmountToExchange().signum() <= 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getAmount() != null) {
                total = total.add(product.getAmount());
            }
        }
        SyncCustomerPointExchangeAmount rule = rules.get(0);
        BigDecimal units = total.divide(rule.getAmountToExchange(), 0, RoundingMode.UP);
        return units.multiply(rule.getPointExchangeAmount()).min(usable);
    }
}
