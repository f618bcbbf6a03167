package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base of the table classes: the open database, the table's name and its CREATE TABLE.
 * DbHelper opens the database before any DAO is made, so the handle is taken at construction.
 */
public abstract class BaseDao {

    protected SQLiteDatabase database = DbHelper.getDatabase();
    protected SQLiteDatabase db = database;
    protected String tableName;

    /** Creates the table (and its indexes) when it does not exist yet. */
    public abstract boolean createTable();

    public String getTableName() {
        return tableName;
    }

    /** Whether a row of the table matches where. */
    public boolean exists(String where, String[] whereArgs) {
        return DbHelper.countRows(tableName, where, whereArgs) > 0;
    }

    /** Number of rows of the table matching where (null = all rows). */
    public long queryCount(String where, String[] whereArgs) {
        return DbHelper.countRows(tableName, where, whereArgs);
    }

    /** Deletes every row of the table. */
    public void clearAll() {
        database.delete(tableName, null, null);
    }
}
