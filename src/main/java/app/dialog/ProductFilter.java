package app.dialog;

import cn.valririo.www.mo.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Picks the lines of a stock check worth printing: those whose counted quantity differs from the stock before the check. */
public class ProductFilter {

    public static List<Product> filter(List<Product> products) {
        List<Product> differences = new ArrayList<>();
        for (Product product : products) {
            BigDecimal oldStock = product.getOldStock() == null ? BigDecimal.ZERO : product.getOldStock();
            BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
            if (qty.compareTo(oldStock) != 0) {
                differences.add(product);
            }
        }
        return differences;
    }
}
