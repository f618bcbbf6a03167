/*
 * Keeps one status row per web order in table deliveryDowngradeRecord. createTable must run first,
 * because it fetches the database handle that save, getDowngradeRecord and updateStatus all use.
 * Of the history object, only its status is written and read back. save replaces the row for the
 * same orderNo. updateStatus changes only a row that already exists.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;

/**
 * The latest delivery-downgrade record of each web order (table deliveryDowngradeRecord), by orderNo.
 */
public class DowngradeRecordStore extends BaseDao {

    public static final DowngradeRecordStore INSTANCE = new DowngradeRecordStore();
    public static final DowngradeRecordStore instance = INSTANCE;

    private DowngradeRecordStore() {
        tableName = "deliveryDowngradeRecord";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        // UNIQUE(orderNo) is what makes the replace in save overwrite an order's row instead of
        // adding a second one.
        database.execSQL("CREATE TABLE IF NOT EXISTS deliveryDowngradeRecord (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderNo TEXT, status INTEGER, UNIQUE(orderNo));");
        return true;
    }

    /** Stores the order's record, replacing the one before. */
    public void save(String orderNo, SdkOrderDeliveryDowngradeHistory history) {
        ContentValues values = new ContentValues();
        values.put("orderNo", orderNo);
        values.put("status", history.getStatus());
        // On an orderNo that is already stored, replace deletes the old row and inserts a new one,
        // so that row gets a new id.
        database.replace(tableName, null, values);
    }

    /** The order's latest record, or null. */
    public SdkOrderDeliveryDowngradeHistory getDowngradeRecord(String orderNo) {
        Cursor c = database.query(tableName, null, "orderNo=?", new String[]{orderNo}, null, null, null);
        SdkOrderDeliveryDowngradeHistory history = null;
        // With no row for the order the method returns null. A found row yields a history object
        // with only its status set.
        if (c.moveToFirst()) {
            history = new SdkOrderDeliveryDowngradeHistory();
            history.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        }
        c.close();
        return history;
    }

    /** Sets the status of the order's record. */
    public void updateStatus(String orderNo, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // If the order has no row yet, this updates nothing and adds nothing, so call save first.
        database.update(tableName, values, "orderNo=?", new String[]{orderNo});
    }
}
