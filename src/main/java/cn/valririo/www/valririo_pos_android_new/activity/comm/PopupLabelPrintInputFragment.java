/*
 * Edits a product's label count. The field starts at the product's current qty, or 1 when it has
 * none. onConfirm writes a valid whole count back to the product before postProduct(1).
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Label print: how many labels of a product, put on the label list. */
public class PopupLabelPrintInputFragment extends StockInputPopup {

    public static PopupLabelPrintInputFragment newInstance(Product product, int position) {
        PopupLabelPrintInputFragment fragment = new PopupLabelPrintInputFragment();
        fragment.product = product;
        fragment.position = position;
        return fragment;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_label_count_title);
        qtyEt.setText(product.getQty() == null ? "1" : product.getQty().toPlainString());
    }

    @Override
    protected boolean onConfirm() {
        BigDecimal count = qty();
        // Only positive whole numbers pass. 3 and 3.00 are accepted because stripTrailingZeros
        // leaves scale 0, while 2.5 has scale 1 and is refused.
        if (count == null || count.signum() <= 0 || count.stripTrailingZeros().scale() > 0) {
            showToast(R.string.qty_error);
            return false;
        }
        product.setQty(count);
        postProduct(1);
        return true;
    }
}
