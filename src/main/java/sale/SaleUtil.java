package sale;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketPayment;

/** Sale figures shared over the lines. */
public class SaleUtil {

    /**
     * Shares what the payments add up to over the lines by their amounts (to the cent; the last
     * line takes what rounding leaves), as each line's paidAmount. Lines without amounts share equally.
     */
    public static void distributePayments(List<SdkTicketPayment> payments, List<Product> products) {
        if (payments == null || products == null || products.isEmpty()) {
            return;
        }
        BigDecimal paid = BigDecimal.ZERO;
        for (SdkTicketPayment payment : payments) {
            if (payment.getAmount() != null) {
                paid = paid.add(payment.getAmount());
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getAmount() != null) {
                total = total.add(product.getAmount());
            }
        }
        BigDecimal left = paid;
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            BigDecimal share;
            if (i == products.size() - 1) {
                share = left;
            } else if (total.signum() == 0) {
                share = paid.divide(BigDecimal.valueOf(products.size()), 2, RoundingMode.HALF_UP);
            } else {
                BigDecimal amount = product.getAmount() == null ? BigDecimal.ZERO : product.getAmount();
                share = paid.multiply(amount).divide(total, 2, RoundingMode.HALF_UP);
            }
            product.setPaidAmount(share);
            left = left.subtract(share);
        }
    }
}
