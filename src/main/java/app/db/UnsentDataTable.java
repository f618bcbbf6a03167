package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Data the till still has to send to the cloud (table unsentData): sendState 0 until sent. */
public class UnsentDataTable extends BaseDao {

    private static UnsentDataTable instance;

    private UnsentDataTable() {
        tableName = "unsentData";
    }

    public static synchronized UnsentDataTable getInstance() {
        if (instance == null) {
            instance = new UnsentDataTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS unsentData (id INTEGER PRIMARY KEY AUTOINCREMENT, sendState INTEGER, data TEXT);");
        return true;
    }

    /** The data of the rows matching where (null = all). */
    public List<String> query(String where, String[] whereArgs) {
        List<String> rows = new ArrayList<>();
        Cursor c = database.query(tableName, new String[]{"data"}, where, whereArgs, null, null, "id");
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        return rows;
    }
}
