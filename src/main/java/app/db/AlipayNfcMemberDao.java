/*
 * Keeps the synced Alipay NFC member settings in table alipayNfcMemberSetting, storing only each
 * setting's uid. createTable makes the table; insert writes one uid row and query rebuilds setting
 * objects from matching rows in id order, so no other field of a setting is kept.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced Alipay NFC member setting.
 */
public class AlipayNfcMemberDao extends BaseDao {

    /**
     * Created when the class loads; the table must already exist, through createTable, before
     * insert or query run on a fresh database.
     */
    public static final AlipayNfcMemberDao instance = new AlipayNfcMemberDao();

    private AlipayNfcMemberDao() {
        tableName = "alipayNfcMemberSetting";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // The autoincrement id sets each row's order; uid has no unique constraint, so inserting
        // the same uid twice keeps two rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS alipayNfcMemberSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER)");
        return true;
    }

    public long insert(SyncAlipayBPaasNfcMemberSetting row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncAlipayBPaasNfcMemberSetting> query(String where, String[] args) {
        List<SyncAlipayBPaasNfcMemberSetting> result = new ArrayList<>();
        // A null where returns every row.
        Cursor cursor = database.query(tableName, new String[]{"uid"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncAlipayBPaasNfcMemberSetting row = new SyncAlipayBPaasNfcMemberSetting();
                row.setUid(cursor.getLong(0));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
