/*
 * Gives the highest price a product may be sold at. productUid is the primary key, so there is at
 * most one row per product.
 */
package db;

import android.database.Cursor;

import java.math.BigDecimal;

import app.db.BaseDao;
import app.db.DbHelper;

/** The highest sell price allowed for a product (table productPriceLimit: productUid, maxSellPrice). */
public class ProductPriceLimitDao extends BaseDao {

    private static ProductPriceLimitDao instance;

    private ProductPriceLimitDao() {
        tableName = "productPriceLimit";
    }

    public static synchronized ProductPriceLimitDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceLimitDao();
        }
        instance.createTable();
        return instance;
    }

    @Override
    public boolean createTable() {
        // Takes DbHelper's current database each time getInstance runs, then makes sure the table
        // exists.
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (productUid INTEGER PRIMARY KEY, maxSellPrice TEXT);");
        return true;
    }

    /** The product's highest sell price; without a limit, no price is too high. */
    public BigDecimal getMaxSellPrice(long productUid) {
        Cursor c = database.query(tableName, new String[]{"maxSellPrice"}, "productUid=?", new String[]{String.valueOf(productUid)}, null, null, null);
        // With no row or a null limit, the answer is Long.MAX_VALUE, so any real price passes the
        // comparison. A stored "59.90" comes back as 59.90 with its scale kept.
        BigDecimal max = c.moveToFirst() && c.getString(0) != null ? new BigDecimal(c.getString(0)) : BigDecimal.valueOf(Long.MAX_VALUE);
        c.close();
        return max;
    }
}
