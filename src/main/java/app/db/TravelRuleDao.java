/*
 * Keeps the synced travel-to-customer rules in a local SQLite table of uid and enabled flag, and
 * maps them to and from SyncTravelToCustomerRule. createTable must run before insert or query,
 * because it fetches the database handle both of them use. The IF NOT EXISTS form lets it run on
 * every start without touching an existing table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncTravelToCustomerRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced travel-to-customer rules.
 */
public class TravelRuleDao extends BaseDao {

    public static final TravelRuleDao instance = new TravelRuleDao();

    private TravelRuleDao() {
        tableName = "travelToCustomerRule";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS travelToCustomerRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enabled INT)");
        return true;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row. Nothing makes uid unique, so
     * inserting the same rule twice keeps two rows.
     */
    public long insert(SyncTravelToCustomerRule row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        values.put("enabled", row.getEnabled());
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncTravelToCustomerRule> query(String where, String[] args) {
        List<SyncTravelToCustomerRule> result = new ArrayList<>();
        // Columns are read back by position, so this projection order must match getLong(0) for
        // uid and getInt(1) for enabled.
        Cursor cursor = database.query(tableName, new String[]{"uid", "enabled"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncTravelToCustomerRule row = new SyncTravelToCustomerRule();
                row.setUid(cursor.getLong(0));
                row.setEnabled(cursor.getInt(1));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
