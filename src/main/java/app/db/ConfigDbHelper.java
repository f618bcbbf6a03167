/*
 * Holds the daily statement settings in a table that save keeps to one row: it empties the table
 * and then inserts the synced values. query reads rows back in id order. The database is taken
 * from DbHelper when the singleton is built and again in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCashierdailysummaryconfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's daily statement settings (table cashierdailysummaryconfig): whether the statement is
 * taken per business day (clientEnable 1) and that day's begin and end time.
 */
public class ConfigDbHelper {

    private static ConfigDbHelper instance;
    /**
     * Set in the constructor and reassigned by createTable.
     */
    private SQLiteDatabase database;

    public static synchronized ConfigDbHelper getInstance() {
        if (instance == null) {
            instance = new ConfigDbHelper();
        }
        return instance;
    }

    private ConfigDbHelper() {
        this.database = DbHelper.getDatabase();
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        // Begin and end times are stored as text, exactly as the synced row gives them.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierdailysummaryconfig (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "clientBusinessBeginTime VARCHAR(8),clientBusinessEndTime VARCHAR(8),clientEnable TINYINT(2))");
        return true;
    }

    /** Replaces the settings with the synced row. */
    public void save(SyncCashierdailysummaryconfig row) {
        // Clearing every row first leaves at most one settings row after save, so query(null,
        // null) returns a list of zero or one.
        database.delete("cashierdailysummaryconfig", null, null);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("clientBusinessBeginTime", row.getClientBusinessBeginTime());
        values.put("clientBusinessEndTime", row.getClientBusinessEndTime());
        values.put("clientEnable", row.getClientEnable());
        database.insert("cashierdailysummaryconfig", null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncCashierdailysummaryconfig> query(String where, String[] args) {
        List<SyncCashierdailysummaryconfig> result = new ArrayList<>();
        Cursor cursor = database.query("cashierdailysummaryconfig", new String[]{"clientBusinessBeginTime",
                "clientBusinessEndTime", "clientEnable"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncCashierdailysummaryconfig row = new SyncCashierdailysummaryconfig();
                row.setClientBusinessBeginTime(cursor.getString(0));
                row.setClientBusinessEndTime(cursor.getString(1));
                // A NULL clientEnable reads as 0.
                row.setClientEnable(cursor.getInt(2));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
