/*
 * Adds a made quantity to a product's stock. The constructor loads the product by uid so that
 * StockInputPopup can show it. With no product, bind shows a barcode field and onConfirm looks the
 * barcode up. It then reads the stock, adds the quantity and writes the sum back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.produce;

import java.math.BigDecimal;

import app.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** Produce: how many of a product the store made; they go into its stock. */
public class PopProduceFragment extends StockInputPopup {

    private final long productUid;

    public PopProduceFragment() {
        this(0L);
    }

    public PopProduceFragment(long productUid) {
        this.productUid = productUid;
        SdkProduct sdkProduct = ProductDao.getInstance().queryByUid(productUid);
        if (sdkProduct != null) {
            product = new Product(sdkProduct, BigDecimal.ONE);
        }
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_produce_title);
        // opened from the menu (product 0): the product is asked for by its barcode
        if (product == null) {
            textEt.setVisibility(android.view.View.VISIBLE);
            textEt.setHint(R.string.product_barcode);
        }
    }

    @Override
    protected boolean onConfirm() {
        BigDecimal made = qty();
        SdkProduct typed = product == null ? ProductDao.getInstance().findByBarcode(textEt.getText().toString().trim()) : null;
        // A found barcode stays set even when the quantity below is rejected, so the next OK skips
        // the lookup.
        if (typed != null) {
            product = new Product(typed, BigDecimal.ONE);
        }
        // Zero or negative amounts are refused and the pop-up stays open.
        if (made == null || made.signum() <= 0 || product == null) {
            showToast(R.string.qty_error);
            return false;
        }
        long uid = product.getSdkProduct().getUid();
        BigDecimal stock = ProductDao.getInstance().getStock(uid);
        // A missing stock counts as zero. For example, a stock of 5 plus 3 made stores 8.
        ProductDao.getInstance().updateStock(uid, (stock == null ? BigDecimal.ZERO : stock).add(made));
        showToast(R.string.stock_done);
        return true;
    }
}
