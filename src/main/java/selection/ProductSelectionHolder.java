package selection;

import cn.valririo.www.mo.Product;

import java.util.ArrayList;
import java.util.List;

/** The products picked for a stock check on a device that keeps them apart from the check list. */
public class ProductSelectionHolder {

    private static final List<Product> products = new ArrayList<>();

    public static List<Product> getProducts() {
        return products;
    }
}
