/*
 * Stores the synced product attribute configs as uid and qrCodeFormat rows in a local SQLite table
 * and maps them to SyncUserProductAttributeConfig. The eager instance field exists as soon as the
 * class loads. createTable must still run before insert or query, to fetch the database handle
 * those methods use.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserProductAttributeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced product attribute config (label QR code format).
 */
public class UserProductAttributeConfigDao extends BaseDao {

    public static final UserProductAttributeConfigDao instance = new UserProductAttributeConfigDao();

    private UserProductAttributeConfigDao() {
        tableName = "userProductAttributeConfig";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userProductAttributeConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,qrCodeFormat TEXT)");
        return true;
    }

    public long insert(SyncUserProductAttributeConfig row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        values.put("qrCodeFormat", row.getQrCodeFormat());
        // Returns the row id, or -1 on failure. uid carries no unique constraint here, so repeated
        // inserts of one config add more rows.
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncUserProductAttributeConfig> query(String where, String[] args) {
        List<SyncUserProductAttributeConfig> result = new ArrayList<>();
        // Sorted by the autoincrement id. Indexes 0 and 1 in the loop follow this column order,
        // and no match gives an empty list.
        Cursor cursor = database.query(tableName, new String[]{"uid", "qrCodeFormat"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncUserProductAttributeConfig row = new SyncUserProductAttributeConfig();
                row.setUid(cursor.getLong(0));
                row.setQrCodeFormat(cursor.getString(1));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
