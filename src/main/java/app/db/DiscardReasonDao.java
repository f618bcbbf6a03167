/*
 * Creates and reads a discardreason table of reasons keyed by uid. Filtered rows come back as
 * SyncDiscardReason objects through a lazily built singleton. The singleton's database handle is
 * fetched again by createTable.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import logging.AppLog;

public class DiscardReasonDao {

    private static DiscardReasonDao instance;
    private SQLiteDatabase database;

    public static synchronized DiscardReasonDao getInstance() {
        if (instance == null) {
            instance = new DiscardReasonDao();
        }

        return instance;
    }

    private DiscardReasonDao() {
        this.database = DbHelper.getDatabase();
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        // Every column except id is NOT NULL, and UNIQUE(uid) rejects a second row with the same
        // uid.
        String sql = "CREATE TABLE IF NOT EXISTS discardreason " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "detail VARCHAR(32) NOT NULL," +
                "enable TINYINT(2) NOT NULL," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SyncDiscardReason> queryDiscardReasons(String searchKeywords, String[] values) {
        String tbName = "discardreason";
        ArrayList<SyncDiscardReason> discardreasons = new ArrayList<SyncDiscardReason>();
        // Logs the handle, the table name and the filter before running the query.
        AppLog.i("GGG database = " + database + ", tbname = " + tbName + ", searchKeywords = "
                + searchKeywords + ", values = " + values);
        Cursor cur = database.query(tbName, null, searchKeywords, values, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    // Reads by position: 1 is uid, 3 is detail and 4 is enable. Column 2, userId,
                    // is not copied into the result.
                    long uid = cur.getLong(1);
                    String detail = cur.getString(3);
                    int enable = cur.getInt(4);
                    SyncDiscardReason discardreason = new SyncDiscardReason();
                    discardreason.setUid(uid);
                    discardreason.setDetail(detail);
                    discardreason.setEnable(enable);
                    discardreasons.add(discardreason);
                    cur.moveToNext();
                }
            }
            cur.close();
        }
        return discardreasons;
    }

}
