package data;

import android.content.Context;

import app.db.ProductDao;

import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/** Where the cart's data comes from: the local database, opened with the app's context. */
public class DataSource {

    private final Context context;

    private DataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataSource from(Context context) {
        return new DataSource(context);
    }

    public Context getContext() {
        return context;
    }

    /** The enabled products with this barcode (a multi-specification product's first barcode part too). */
    public List<SdkProduct> findByBarcode(String barcode) {
        ProductDao productDao = ProductDao.getInstance();
        return productDao.readProducts(productDao.searchProductCursor(barcode, 1, 0, true), true);
    }
}
