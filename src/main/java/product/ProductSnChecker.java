package product;

import app.config.AppState;
import cn.valririo.www.mo.Product;

/** Serial numbers on the flow-out list: a product managed by serial number needs one number per piece. */
public class ProductSnChecker {

    /** The first product on the flow-out list whose chosen serial numbers do not match its quantity, or null. */
    public static Product findSnQtyErrorProduct() {
        for (Product product : AppState.sellingManager.funProducts) {
            if (product.getEnableSn() == null || product.getEnableSn() != 1) {
                continue;
            }
            int snCount = product.getProductSnList() == null ? 0 : product.getProductSnList().size();
            if (product.getQty() == null || product.getQty().compareTo(java.math.BigDecimal.valueOf(snCount)) != 0) {
                return product;
            }
        }
        return null;
    }
}
