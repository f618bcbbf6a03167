/*
 * Keeps package label modes in table packageLabelMode as plain uid and index_ columns. createTable
 * must run first, because it sets the database handle. insert adds a row each time without
 * checking for an existing uid. query rebuilds the objects in insertion order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.PackageLabelMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The package label modes, picked by index_.
 */
public class PackageLabelModeDao extends BaseDao {

    private static PackageLabelModeDao instance;

    public static synchronized PackageLabelModeDao getInstance() {
        if (instance == null) {
            instance = new PackageLabelModeDao();
        }
        return instance;
    }

    private PackageLabelModeDao() {
        tableName = "packageLabelMode";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // The column is named index_, with the trailing underscore, and query and insert use that
        // same name.
        database.execSQL("CREATE TABLE IF NOT EXISTS packageLabelMode (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,index_ INT)");
        return true;
    }

    public long insert(PackageLabelMode row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        values.put("index_", row.getIndex_());
        // This returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public ArrayList<PackageLabelMode> query(String where, String[] args) {
        ArrayList<PackageLabelMode> result = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order. A null where clause returns
        // every row.
        Cursor cursor = database.query(tableName, new String[]{"uid", "index_"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                PackageLabelMode row = new PackageLabelMode();
                row.setUid(cursor.getLong(0));
                row.setIndex_(cursor.getInt(1));
                result.add(row);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
