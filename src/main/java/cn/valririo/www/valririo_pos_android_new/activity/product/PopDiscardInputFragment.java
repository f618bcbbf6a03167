/*
 * Edits the lost quantity of one product line. bind pre-fills the input from the line's quantity,
 * and onConfirm writes a positive entry back to the product before postProduct(1) sends it on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Discard (loss): how much of a product is lost, put on the discard list. */
public class PopDiscardInputFragment extends StockInputPopup {

    public static PopDiscardInputFragment newInstance(Product product, int position) {
        PopDiscardInputFragment fragment = new PopDiscardInputFragment();
        fragment.product = product;
        fragment.position = position;
        return fragment;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_discard_title);
        qtyEt.setText(product.getQty() == null ? "1" : product.getQty().toPlainString());
    }

    @Override
    protected boolean onConfirm() {
        BigDecimal lost = qty();
        // A null result from qty(), or an amount of zero or less such as 0 or -2, gets a toast and
        // returns false.
        if (lost == null || lost.signum() <= 0) {
            showToast(R.string.qty_error);
            return false;
        }
        product.setQty(lost);
        postProduct(1);
        return true;
    }
}
