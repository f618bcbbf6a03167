/*
 * Subclasses change only isZeroCheck, which picks the title and the flag passed when saving.
 * Confirm accepts a count of zero or more and writes it onto the product. It then saves a check
 * record built from the product, the count and the unit, using unit uid 0 when absent, under the
 * product's category, and calls postProduct(1).
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import java.math.BigDecimal;

import app.db.ProductCheckDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Stock-taking: the counted stock of a product, stored (ProductCheckDao) and put on the count list. */
public class PopCheckInputFragment extends StockInputPopup {

    public static PopCheckInputFragment newInstance(Product product, int position) {
        PopCheckInputFragment fragment = new PopCheckInputFragment();
        fragment.product = product;
        fragment.position = position;
        return fragment;
    }

    /** True for a zero stock-taking (its counts are kept apart). */
    protected boolean isZeroCheck() {
        return false;
    }

    @Override
    protected void bind() {
        titleTv.setText(isZeroCheck() ? R.string.stock_check_zero_title : R.string.stock_check_title);
        // The field is prefilled only when the product has a quantity and position is above -1.
        if (product.getQty() != null && position > -1) {
            qtyEt.setText(product.getQty().toPlainString());
        }
    }

    @Override
    protected boolean onConfirm() {
        BigDecimal counted = qty();
        // Zero is accepted; a null or negative count is refused and the popup stays open.
        if (counted == null || counted.signum() < 0) {
            showToast(R.string.qty_error);
            return false;
        }
        product.setQty(counted);
        ProductCheckDao.getInstance().save(new SdkProductCK(product.getSdkProduct(), counted, product.getProductUnitName(),
                product.getProductUnitUid() == null ? 0 : product.getProductUnitUid()), product.getSdkProduct().getCategoryUid(), isZeroCheck());
        postProduct(1);
        return true;
    }
}
