package cn.valririo.www.util;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** One-line description of a cart line for the operation log: uid, name, barcode, quantity, price. */
public class ProductDescriber {

    public static String describe(Product product) {
        if (product == null) {
            return "null";
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct == null) {
            return "[qty=" + product.getQty() + "]";
        }
        return "[uid=" + sdkProduct.getUid() + ", name=" + sdkProduct.getName() + ", barcode=" + sdkProduct.getBarcode()
                + ", qty=" + product.getQty() + ", price=" + sdkProduct.getSellPrice() + "]";
    }
}
