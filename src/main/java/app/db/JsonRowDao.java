package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.JsonUtil;

import java.util.ArrayList;

/**
 * Base of the tables that keep each object as JSON (column data) next to the key columns
 * callers select on. Subclasses name the table, the key columns and how to read the keys.
 */
public abstract class JsonRowDao<T> extends BaseDao {

    private final Class<T> type;
    private final String[] keyColumns;

    protected JsonRowDao(String table, Class<T> type, String... keyColumns) {
        this.tableName = table;
        this.type = type;
        this.keyColumns = keyColumns;
    }

    /** The key column values of the object, in keyColumns order. */
    protected abstract Object[] keysOf(T item);

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : keyColumns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        database.execSQL(sql.append(", data TEXT);").toString());
        return true;
    }

    protected ContentValues toValues(T item, Object[] keys) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyColumns.length; i++) {
            values.put(keyColumns[i], keys[i] == null ? null : String.valueOf(keys[i]));
        }
        values.put("data", JsonUtil.getGson().toJson(item));
        return values;
    }

    public long insert(T item) {
        return database.insert(tableName, null, toValues(item, keysOf(item)));
    }

    /** Writes the item over the row with its keys. */
    public int update(T item) {
        Object[] keys = keysOf(item);
        StringBuilder where = new StringBuilder();
        String[] args = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(keyColumns[i]).append("=?");
            args[i] = keys[i] == null ? null : String.valueOf(keys[i]);
        }
        return database.update(tableName, toValues(item, keys), where.toString(), args);
    }

    /** Objects matching selection (null = all), in insert order; empty when none match. */
    public ArrayList<T> query(String selection, String[] selectionArgs) {
        ArrayList<T> items = new ArrayList<>();
        Cursor c = database.query(tableName, new String[]{"data"}, selection, selectionArgs, null, null, "id");
        while (c.moveToNext()) {
            items.add(JsonUtil.getGson().fromJson(c.getString(0), type));
        }
        c.close();
        return items;
    }
}
