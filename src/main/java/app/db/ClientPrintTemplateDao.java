package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced client print templates.
 */
public class ClientPrintTemplateDao extends BaseDao {

    public static final ClientPrintTemplateDao instance = new ClientPrintTemplateDao();

    private ClientPrintTemplateDao() {
        tableName = "clientPrintTemplate";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS clientPrintTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enable INT)");
        return true;
    }

    public long insert(SyncClientPrintTemplate row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        values.put("enable", row.getEnable());
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncClientPrintTemplate> query(String where, String[] args) {
        List<SyncClientPrintTemplate> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "enable"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncClientPrintTemplate row = new SyncClientPrintTemplate();
                row.setUid(cursor.getLong(0));
                row.setEnable(cursor.getInt(1));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
