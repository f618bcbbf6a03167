/*
 * Keeps one shared instance that reads and creates the paymethodMergeSetting table. createTable
 * takes the database from DbHelper, stores it in the inherited database field and creates the
 * table only if it is absent. getSetting reads the latest row from that same field, so the field
 * must already be set when getSetting is called.
 */
package table;

import android.database.Cursor;

import app.db.BaseDao;
import app.db.DbHelper;
import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;

/** The store's synced pay-method merge setting: the pay method codes WeChat and Alipay payments are merged into (one row). */
public class PaymethodMergeSettingTable extends BaseDao {

    private static PaymethodMergeSettingTable instance;

    /**
     * Synchronized so that two threads calling this for the first time cannot each create their
     * own instance.
     */
    public static synchronized PaymethodMergeSettingTable getInstance() {
        if (instance == null) {
            instance = new PaymethodMergeSettingTable();
        }
        return instance;
    }

    private PaymethodMergeSettingTable() {
        tableName = "paymethodMergeSetting";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS paymethodMergeSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,wxpayMethodCode INT,alipayPayMethodCode INT)");
        return true;
    }

    /** The setting, or null when the store has none. */
    public SyncPaymethodMergeSetting getSetting() {
        // Ordering by id DESC with a limit of 1 means that, when several rows exist, only the row
        // with the highest id is read.
        Cursor cursor = database.query(tableName, new String[]{"wxpayMethodCode", "alipayPayMethodCode"}, null, null, null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SyncPaymethodMergeSetting setting = new SyncPaymethodMergeSetting();
            setting.setWxpayMethodCode(cursor.getInt(0));
            setting.setAlipayPayMethodCode(cursor.getInt(1));
            return setting;
        } finally {
            // The finally block closes the cursor on every path, including the early null return
            // for an empty table.
            cursor.close();
        }
    }
}
