package cn.valririo.www.util;

import app.db.ProductDao;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/** Finds the stored products of a scanned barcode and says whether there were none, one or several. */
public class ProductBarcodeMatcher {

    public interface Callback {
        void onSingleProduct(Product product);

        void onNoProduct();

        void onMultipleProducts(List<SdkProduct> productList);
    }

    /** True when the barcode matched a product (one is handed on at its minimum sell quantity). */
    public static boolean match(String barcode, Callback callback) {
        ProductDao dao = ProductDao.getInstance();
        List<SdkProduct> products = dao.readProducts(dao.searchProductCursor(barcode, 1, 0, true), true);
        if (products.isEmpty()) {
            callback.onNoProduct();
            return false;
        }
        if (products.size() == 1) {
            callback.onSingleProduct(new Product(products.get(0), products.get(0).getSellMiniQty()));
        } else {
            callback.onMultipleProducts(products);
        }
        return true;
    }
}
