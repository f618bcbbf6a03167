package db;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;

/** The products picked in function mode 9 that the till keeps while the list is being made. */
public class ProductCacheManager {

    private static ProductCacheManager instance;
    private final List<Product> products = new ArrayList<>();

    public static synchronized ProductCacheManager getInstance() {
        if (instance == null) {
            instance = new ProductCacheManager();
        }
        return instance;
    }

    public void removeProduct(Product product) {
        products.remove(product);
    }
}
