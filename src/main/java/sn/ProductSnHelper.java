package sn;

import android.database.Cursor;

import app.db.DbHelper;
import cn.valririo.www.mo.Product;

/** Serial numbers (SN) of a stock line's product. */
public class ProductSnHelper {

    /** Puts on the line whether its product is managed by serial number (its common attribute enableSN: 1 yes, else 0). */
    public static void loadSnState(Product product) {
        int enableSn = 0;
        Cursor cursor = DbHelper.getDatabase().query("productcommonattribute", new String[]{"enableSN"}, "productUid=?",
                new String[]{String.valueOf(product.getSdkProduct().getUid())}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                enableSn = cursor.getInt(0);
            }
            cursor.close();
        }
        product.setEnableSn(enableSn == 1 ? 1 : 0);
    }
}
