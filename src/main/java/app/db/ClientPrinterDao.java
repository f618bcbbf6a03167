/*
 * Keeps client-device printers as one JSON text per row, with no separate key column. query parses
 * each row with Gson and returns them in id order.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.LocalClientPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * The printers of the client devices (host/client mode), each stored as JSON.
 */
public class ClientPrinterDao extends BaseDao {

    public static final ClientPrinterDao instance = new ClientPrinterDao();

    private ClientPrinterDao() {
        tableName = "clientPrinter";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS clientPrinter (id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT)");
        return true;
    }

    public List<LocalClientPrinter> query(String where, String[] args) {
        List<LocalClientPrinter> result = new ArrayList<>();
        // Only content is read, so a where clause can filter on nothing but id or the raw JSON
        // text.
        Cursor cursor = database.query(tableName, new String[]{"content"}, where, args, null, null, "id");
        // The finally block closes the cursor even when a row fails to parse.
        try {
            while (cursor.moveToNext()) {
                result.add(JsonUtil.getGson().fromJson(cursor.getString(0), LocalClientPrinter.class));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
