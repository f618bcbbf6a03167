/*
 * Reads the store's synced ticket tags from a local SQLite table into SyncUserTicketTag objects;
 * this class has no insert of its own. createTable must run first, since it fetches the database
 * handle that query uses.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserTicketTag;

import java.util.ArrayList;
import java.util.List;

/** The store's synced ticket tags (uid, name, enable) a ticket can be marked with. */
public class UserTicketTagDao extends BaseDao {

    private static UserTicketTagDao instance;

    public static synchronized UserTicketTagDao getInstance() {
        if (instance == null) {
            instance = new UserTicketTagDao();
        }
        return instance;
    }

    private UserTicketTagDao() {
        tableName = "userTicketTag";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE(uid) makes a second plain insert of the same uid fail. Because enable defaults to
        // 1, a row written without it reads 1 through getInt(2).
        database.execSQL("CREATE TABLE IF NOT EXISTS userTicketTag (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,enable INT DEFAULT 1,UNIQUE(uid))");
        return true;
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SyncUserTicketTag> query(String where, String[] args) {
        List<SyncUserTicketTag> result = new ArrayList<>();
        // Ordered by id, which follows insertion order. An empty table or no match gives an empty
        // list, not null.
        Cursor cursor = database.query(tableName, new String[]{"uid", "name", "enable"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncUserTicketTag row = new SyncUserTicketTag();
                row.setUid(cursor.getLong(0));
                row.setName(cursor.getString(1));
                row.setEnable(cursor.getInt(2));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
