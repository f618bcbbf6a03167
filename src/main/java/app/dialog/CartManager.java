package app.dialog;

import app.config.AppState;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import data.DataSource;

import java.math.BigDecimal;
import java.util.List;

/** Puts products into the till's sale (AppState.sellingManager) and finds them by barcode. */
public class CartManager {

    private final DataSource source;

    public CartManager(DataSource source) {
        this.source = source;
    }

    public List<SdkProduct> findByBarcode(String barcode) {
        return source.findByBarcode(barcode);
    }

    /**
     * mode 0: a line of the same product at the end of the sale that can merge (no tags to pick, no
     * remark, merging allowed) takes the quantity; otherwise, and with mode 1, the product is a new line.
     */
    public void addWithMode(Product product, int mode) {
        List<Product> lines = AppState.sellingManager.sellingData.products;
        if (mode == 0 && product.getDisableMergeAndSplit() == 0 && !lines.isEmpty()) {
            int last = lines.size() - 1;
            Product line = lines.get(last);
            if (line.isSameProduct(product) && line.getDisableMergeAndSplit() == 0
                    && (line.getTags() == null || line.getTags().isEmpty()) && (product.getTags() == null || product.getTags().isEmpty())
                    && line.getRemarks() == null && product.getRemarks() == null
                    && line.getQty().signum() == product.getQty().signum()) {
                line.setQty(line.getQty().add(product.getQty()));
                AppState.sellingManager.lastProducts = line;
                AppState.sellingManager.addProductAt(line, last, true, true);
                return;
            }
        }
        addDirect(product);
    }

    /** The product as a new line of the sale. */
    public void addDirect(Product product) {
        AppState.sellingManager.addProduct(product);
    }

    /** The weighed product as a line of the scale's net weight; null without a positive weight. */
    public Product weigh(Product product) {
        cn.valririo.www.otto.ScaleEvent reading = AppState.sellingManager.sellingData.scaleState.scaleData;
        BigDecimal weight = reading == null ? null : reading.getNetWeight();
        if (weight == null || weight.signum() <= 0) {
            return null;
        }
        Product line = product.deepCopy();
        line.setQty(weight);
        return line;
    }
}
