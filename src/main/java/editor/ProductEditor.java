package editor;

import app.dialog.ProductEditDispatcher;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * Puts a product edited in the line detail into the sale the way the till adds a picked product
 * (MainActivity.prepareAddProduct: stop-sell check, minimum quantity, return mode, merge or new line).
 */
public class ProductEditor {

    private final BaseActivity activity;

    public ProductEditor(BaseActivity activity) {
        this.activity = activity;
    }

    /** isScanMode: the product came from a scan (scan quantity rules apply). */
    public void editProduct(Product product, boolean isScanMode) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).prepareAddProduct(product, isScanMode);
        } else {
            new ProductEditDispatcher(activity).dispatch(product, -1, 0);
        }
    }
}
