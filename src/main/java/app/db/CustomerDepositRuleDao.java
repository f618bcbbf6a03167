/*
 * Keeps only the uid of each synced deposit rule. insert writes it, and query rebuilds rules that
 * carry nothing but that uid, in id order. The table has no UNIQUE constraint and insert removes
 * nothing, so inserting the same uid twice leaves two rows.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerDepositRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced customer deposit rules.
 */
public class CustomerDepositRuleDao extends BaseDao {

    private static CustomerDepositRuleDao instance;

    public static synchronized CustomerDepositRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerDepositRuleDao();
        }
        return instance;
    }

    private CustomerDepositRuleDao() {
        tableName = "customerDepositRule";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS customerDepositRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER)");
        return true;
    }

    public long insert(SyncCustomerDepositRule row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncCustomerDepositRule> query(String where, String[] args) {
        List<SyncCustomerDepositRule> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // Every other field of the rule stays at its default, since only uid is stored.
                SyncCustomerDepositRule row = new SyncCustomerDepositRule();
                row.setUid(cursor.getLong(0));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
