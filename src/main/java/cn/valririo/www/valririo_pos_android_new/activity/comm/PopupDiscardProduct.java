/*
 * Turns the stock input popup into a barcode lookup. bind turns its quantity field into a text
 * field for the barcode. onConfirm looks up the trimmed text through ProductDao and passes a match
 * to the callback given to setCallback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.text.InputType;

import app.db.ProductDao;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** Picks the product to discard by its barcode and hands it to the caller. */
public class PopupDiscardProduct extends StockInputPopup {

    public interface DiscardCallback {
        void onProductSelected(SdkProduct product);
    }

    private DiscardCallback callback;

    public static PopupDiscardProduct newInstance() {
        return new PopupDiscardProduct();
    }

    public void setCallback(DiscardCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_discard_pick_title);
        // The quantity field is switched to plain text so that barcodes with letters or leading
        // zeros can be typed.
        qtyEt.setInputType(InputType.TYPE_CLASS_TEXT);
        qtyEt.setHint(R.string.stock_barcode_hint);
    }

    @Override
    protected boolean onConfirm() {
        SdkProduct found = ProductDao.getInstance().findByBarcode(qtyEt.getText().toString().trim());
        // With no match it shows a toast and returns false. With no callback set, a match is still
        // found and true is returned, but the product goes nowhere.
        if (found == null) {
            showToast(R.string.stock_product_not_found);
            return false;
        }
        if (callback != null) {
            callback.onProductSelected(found);
        }
        return true;
    }
}
