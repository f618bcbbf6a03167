package cn.valririo.www.util;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppState;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Whether the sale's customer may pay with points now (the store's point rule has exchange on and the
 * customer holds points), and, for the rule that exchanges points against products, whether the sale
 * has products that take points (SdkProduct.isPoint = 1) for the cashier to pick.
 */
public class PointExchangeUtil {

    public static boolean canExchange() {
        CustomerPointRule rule = AppState.customerPointRule;
        if (rule == null || rule.getEnablePointExchange() != 1) {
            return false;
        }
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        return customer != null && customer.getPoint() != null && customer.getPoint().compareTo(BigDecimal.ZERO) > 0;
    }

    public static boolean canExchange(List<Product> products) {
        return canExchange() && countPointProducts(products) > 0;
    }

    /** The cashier has to pick the products the points pay for. */
    public static boolean needSelectProduct(List<Product> products) {
        return canExchange(products);
    }

    private static int countPointProducts(List<Product> products) {
        int count = 0;
        if (products != null) {
            for (Product product : products) {
                if (product.getSdkProduct() != null && Integer.valueOf(1).equals(product.getSdkProduct().getIsPoint())) {
                    count++;
                }
            }
        }
        return count;
    }
}
