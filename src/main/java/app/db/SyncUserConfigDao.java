/*
 * Stores synced user-config rows, each holding a user id, a config type number and a text value,
 * and reads them back in insertion order. createTable assigns the database field that insert and
 * query use, so it has to run first. queryByType builds on query and returns the earliest-inserted
 * row of a type.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced user-config rows (config type number and value) that GlobalConfig applies.
 */
public class SyncUserConfigDao extends BaseDao {

    private static SyncUserConfigDao instance;

    public static synchronized SyncUserConfigDao getInstance() {
        if (instance == null) {
            instance = new SyncUserConfigDao();
        }
        return instance;
    }

    private SyncUserConfigDao() {
        tableName = "syncUserConfig";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // The AUTOINCREMENT id grows with each insert, so ordering by id in query returns rows in
        // the order they were inserted.
        database.execSQL("CREATE TABLE IF NOT EXISTS syncUserConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,configTypeNumber INT,configValue TEXT)");
        return true;
    }

    public long insert(SyncUserConfig row) {
        ContentValues values = new ContentValues();
        values.put("userId", row.getUserId());
        values.put("configTypeNumber", row.getConfigTypeNumber());
        values.put("configValue", row.getConfigValue());
        // Returns the new row id, or -1 when the insert fails. Nothing here replaces an existing
        // row, so one type can be stored more than once.
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncUserConfig> query(String where, String[] args) {
        List<SyncUserConfig> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"userId", "configTypeNumber", "configValue"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncUserConfig row = new SyncUserConfig();
                row.setUserId(cursor.getLong(0));
                row.setConfigTypeNumber(cursor.getInt(1));
                row.setConfigValue(cursor.getString(2));
                result.add(row);
            }
        } finally {
            // In finally, so the cursor closes even when reading a row throws.
            cursor.close();
        }
        return result;
    }

    /** The first row of a config type, or null when there is none. */
    public SyncUserConfig queryByType(int configTypeNumber) {
        List<SyncUserConfig> list = query("configTypeNumber=?", new String[]{String.valueOf(configTypeNumber)});
        // Example: type 7 inserted twice, with ids 3 and 9, makes query return both ordered by id,
        // and this method gives the row with id 3.
        return list.isEmpty() ? null : list.get(0);
    }
}
