package app.dialog;

import app.config.AppState;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.WeightFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkProduct;

import data.DataSource;

import java.math.BigDecimal;

/**
 * Takes a picked product to the step it needs before it is a line of the sale: an open-price
 * product without a price asks for it (CurrentPriceFragment), a weighed one for its weight
 * (WeightFragment); any other goes into the sale.
 */
public class ProductEditDispatcher {

    private final BaseActivity activity;

    public ProductEditDispatcher(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The product at qty (when above 0) with the remark; the seat, star and source flags are the
     * caller's and are not kept on the line. The listener hears of the line once it is in the sale.
     */
    public void addProduct(Product product, int qty, String remark, int setStarProduct, int seatNumber, int source,
                           Object extra, BaseFragment.OnAddProductListener listener) {
        if (qty > 0) {
            product.setQty(new BigDecimal(qty));
        }
        if (remark != null && !remark.isEmpty()) {
            product.setRemarks(remark);
        }
        if (dispatch(product, -1, source, listener) && listener != null) {
            listener.onProductAdded(product);
        }
    }

    /**
     * Opens the line editor for the subPosition-th line (product) of the combo row groupName at
     * groupPosition; what is confirmed there is written back to that line.
     */
    public void edit(Product product, int subPosition, String groupName, int groupPosition, int type) {
        activity.showFragment(ProductDetailFragmentNew.newInstance(product, groupPosition, subPosition, groupName), false);
    }

    /**
     * position: the sale line the product replaces (-1: a new line, merged into an equal last line).
     * True when the product went into the sale now; false when a price or weight is asked for first.
     */
    public boolean dispatch(Product product, int position, int type) {
        return dispatch(product, position, type, null);
    }

    /** As dispatch above; the price or weight screen it opens tells the listener of the line it adds. */
    public boolean dispatch(Product product, int position, int type, BaseFragment.OnAddProductListener listener) {
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct.isCurrentProduct() && !AppState.sellingManager.applyCurrentPrice(sdkProduct)) {
            CurrentPriceFragment fragment = CurrentPriceFragment.newInstance(sdkProduct, 1);
            fragment.setOnAddProductListener(listener);
            activity.showFragment(fragment);
            return false;
        }
        if (sdkProduct.isWeighting()) {
            WeightFragment fragment = WeightFragment.newInstance(product);
            fragment.setOnAddProductListener(listener);
            activity.showFragment(fragment);
            return false;
        }
        if (position > -1) {
            AppState.sellingManager.addProductAt(product, position, true, true);
        } else if (activity instanceof cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity) {
            // the till's own add: stop-sell check, minimum quantity, return mode's negative lines
            ((cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity) activity).prepareAddProduct(product, false);
        } else {
            new CartManager(DataSource.from(activity)).addWithMode(product, 0);
        }
        return true;
    }
}
