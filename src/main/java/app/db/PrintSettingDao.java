/*
 * Reads the print settings from table printSetting, where each row's content text is tagged by an
 * integer type. queryTicketSettings and queryLabelSettings both go through queryContents, and
 * createTable must first set the database handle.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored print settings.
 */
public class PrintSettingDao extends BaseDao {

    private static PrintSettingDao instance;

    public static synchronized PrintSettingDao getInstance() {
        if (instance == null) {
            instance = new PrintSettingDao();
        }
        return instance;
    }

    private PrintSettingDao() {
        tableName = "printSetting";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // The type column tells the kinds apart: 0 for receipt settings and 1 for label settings.
        database.execSQL("CREATE TABLE IF NOT EXISTS printSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,type INT(2),content TEXT)");
        return true;
    }

    /** The stored receipt (ticket) print settings: type 0. */
    public List<String> queryTicketSettings() {
        return queryContents(0);
    }

    /** The stored label print settings: type 1. */
    public List<String> queryLabelSettings() {
        return queryContents(1);
    }

    private List<String> queryContents(int type) {
        List<String> result = new ArrayList<>();
        // Rows come back in insertion order by id, and the list is empty when no row has that
        // type.
        Cursor cursor = database.query(tableName, new String[]{"content"}, "type=?", new String[]{String.valueOf(type)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            // The finally block closes the cursor even if a read throws.
            cursor.close();
        }
        return result;
    }
}
