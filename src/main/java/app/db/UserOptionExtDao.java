/*
 * Stores the store's synced print templates in a local SQLite table and reads them back, one row
 * per SyncUserOptionExt with a userId and eight template texts. getInstance builds the single
 * instance on its first call, under a lock. createTable must then run before insert or query,
 * since it fetches the database handle they use. The table, insert and query each list the same
 * columns, so a new template means changing all three together.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserOptionExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced extra print templates of the store.
 */
public class UserOptionExtDao extends BaseDao {

    private static UserOptionExtDao instance;

    /**
     * synchronized keeps two threads that call this first from building two separate instances.
     */
    public static synchronized UserOptionExtDao getInstance() {
        if (instance == null) {
            instance = new UserOptionExtDao();
        }
        return instance;
    }

    private UserOptionExtDao() {
        tableName = "userOptionExt";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // IF NOT EXISTS leaves an existing table as it is. A column added to this statement
        // therefore does not appear on a device that already has the table.
        database.execSQL("CREATE TABLE IF NOT EXISTS userOptionExt (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,preTicketPrinterTemplate TEXT,preTicketPrinterTemplate80 TEXT,reservePrinterTemplate TEXT,reservePrinterTemplate80 TEXT,deliveryPrinterTemplate TEXT,deliveryPrinterTemplate80 TEXT,allocationPrinterTemplate TEXT,allocationPrinterTemplate80 TEXT)");
        return true;
    }

    public long insert(SyncUserOptionExt row) {
        ContentValues values = new ContentValues();
        values.put("userId", row.getUserId());
        values.put("preTicketPrinterTemplate", row.getPreTicketPrinterTemplate());
        values.put("preTicketPrinterTemplate80", row.getPreTicketPrinterTemplate80());
        values.put("reservePrinterTemplate", row.getReservePrinterTemplate());
        values.put("reservePrinterTemplate80", row.getReservePrinterTemplate80());
        values.put("deliveryPrinterTemplate", row.getDeliveryPrinterTemplate());
        values.put("deliveryPrinterTemplate80", row.getDeliveryPrinterTemplate80());
        values.put("allocationPrinterTemplate", row.getAllocationPrinterTemplate());
        values.put("allocationPrinterTemplate80", row.getAllocationPrinterTemplate80());
        // Returns the new row id, or -1 when the insert fails. No column is unique, so each call
        // adds a row, even for a userId already stored.
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncUserOptionExt> query(String where, String[] args) {
        List<SyncUserOptionExt> result = new ArrayList<>();
        // Ordered by id, so rows come back in insertion order. The setters below read by position
        // and must follow this column list exactly: for example, index 2 is
        // preTicketPrinterTemplate80 and index 8 is allocationPrinterTemplate80.
        Cursor cursor = database.query(tableName, new String[]{"userId", "preTicketPrinterTemplate", "preTicketPrinterTemplate80", "reservePrinterTemplate", "reservePrinterTemplate80", "deliveryPrinterTemplate", "deliveryPrinterTemplate80", "allocationPrinterTemplate", "allocationPrinterTemplate80"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncUserOptionExt row = new SyncUserOptionExt();
                row.setUserId(cursor.getLong(0));
                row.setPreTicketPrinterTemplate(cursor.getString(1));
                row.setPreTicketPrinterTemplate80(cursor.getString(2));
                row.setReservePrinterTemplate(cursor.getString(3));
                row.setReservePrinterTemplate80(cursor.getString(4));
                row.setDeliveryPrinterTemplate(cursor.getString(5));
                row.setDeliveryPrinterTemplate80(cursor.getString(6));
                row.setAllocationPrinterTemplate(cursor.getString(7));
                row.setAllocationPrinterTemplate80(cursor.getString(8));
                result.add(row);
            }
        } finally {
            // Closed in finally, so a read that throws part way does not leave the cursor open.
            cursor.close();
        }
        return result;
    }
}
