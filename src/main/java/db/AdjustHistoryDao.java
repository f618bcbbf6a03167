/*
 * Writes each price change made on the till to one table and reads them back in the order they
 * were written.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;

import app.db.BaseDao;
import app.db.DbHelper;

/** The price adjustments made on the till (table adjustHistory): product, old and new price. */
public class AdjustHistoryDao extends BaseDao {

    private static AdjustHistoryDao instance;

    private AdjustHistoryDao() {
        tableName = "adjustHistory";
    }

    public static synchronized AdjustHistoryDao getInstance() {
        if (instance == null) {
            instance = new AdjustHistoryDao();
        }
        // createTable runs on every getInstance call and also refreshes the handle from DbHelper,
        // so callers work on DbHelper's current database with the table present.
        instance.createTable();
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER, oldPrice TEXT, newPrice TEXT, datetime TEXT);");
        return true;
    }

    public void insert(long productUid, BigDecimal oldPrice, BigDecimal newPrice, String datetime) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        // toPlainString stores 1E+2 as "100", with no exponent text. A missing old price is stored
        // as SQL NULL, but newPrice must be given.
        values.put("oldPrice", oldPrice == null ? null : oldPrice.toPlainString());
        values.put("newPrice", newPrice.toPlainString());
        values.put("datetime", datetime);
        database.insert(tableName, null, values);
    }

    public Cursor queryHistory() {
        // Rows come oldest first by their autoincrement id; the caller owns the returned cursor
        // and must close it.
        return database.query(tableName, null, null, null, null, null, "id");
    }
}
