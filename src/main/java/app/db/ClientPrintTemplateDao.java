/*
 * Stores synced print templates with uid and enable in their own columns and the whole template as
 * JSON in data. save deletes by uid and then inserts, so each uid keeps a single row. query parses
 * data and then sets uid and enable from the columns.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced client print templates.
 */
public class ClientPrintTemplateDao extends BaseDao {

    /**
     * Built eagerly when the class loads. createTable must still run first, because it is what
     * assigns the database field.
     */
    public static final ClientPrintTemplateDao instance = new ClientPrintTemplateDao();

    private ClientPrintTemplateDao() {
        tableName = "clientPrintTemplate";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS clientPrintTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enable INT)");
        // the whole template (type, size, content) as JSON
        DbHelper.addColumnIfNotExists(tableName, "data", "TEXT", null);
        return true;
    }

    public long insert(SyncClientPrintTemplate row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        values.put("enable", row.getEnable());
        values.put("data", JsonUtil.toJson(row));
        return database.insert(tableName, null, values);
    }

    /** Writes the synced template over the one of its uid. */
    public void save(SyncClientPrintTemplate row) {
        // Delete then insert rather than update: the row gets a new id, so the template moves to
        // the end of query's id order.
        database.delete(tableName, "uid=?", new String[]{String.valueOf(row.getUid())});
        insert(row);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncClientPrintTemplate> query(String where, String[] args) {
        List<SyncClientPrintTemplate> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "enable", "data"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // A row whose data is null still yields a template, one carrying only uid and
                // enable.
                SyncClientPrintTemplate row = cursor.isNull(2) ? new SyncClientPrintTemplate()
                        : JsonUtil.fromJson(cursor.getString(2), SyncClientPrintTemplate.class);
                // The column values overwrite whatever uid and enable the JSON held.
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
