package scan;

import app.db.ProductDao;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkProduct;

import app.dialog.ProductEditDispatcher;

import java.util.List;

/**
 * A scanned code the till's own barcode search has not taken: a code whose first line is the
 * barcode of exactly one stored product adds that product; any other code is not handled here.
 */
public class ScanCodeHandler {

    /** True when the code was handled. */
    public static boolean handle(BaseActivity activity, String code) {
        if (code == null) {
            return false;
        }
        String barcode = code.trim();
        int lineEnd = barcode.indexOf('\n');
        if (lineEnd > 0) {
            barcode = barcode.substring(0, lineEnd).trim();
        }
        if (barcode.isEmpty()) {
            return false;
        }
        ProductDao dao = ProductDao.getInstance();
        List<SdkProduct> products = dao.readProducts(dao.searchProductCursor(barcode, 1, 0, true), true);
        if (products.size() != 1) {
            return false;
        }
        SdkProduct sdkProduct = products.get(0);
        new ProductEditDispatcher(activity).dispatch(new Product(sdkProduct, sdkProduct.getSellMiniQty()), -1, 0);
        return true;
    }
}
