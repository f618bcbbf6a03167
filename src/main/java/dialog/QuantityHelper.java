package dialog;

import java.util.List;

import cn.valririo.www.mo.Product;

/** Counts of a product list. */
public class QuantityHelper {

    /** How many of the products have a quantity above zero (those counted so far in a stock check). */
    public static int count(List<Product> products) {
        int count = 0;
        for (Product product : products) {
            if (product.getQty() != null && product.getQty().signum() > 0) {
                count++;
            }
        }
        return count;
    }
}
