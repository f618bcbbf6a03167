package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base of the table classes: the open database, the table's name and its CREATE TABLE.
 * DbHelper opens the database before any DAO is made, so the handle is taken at construction.
 */
public abstract class BaseDao {

    protected SQLiteDatabase database = DbHelper.getDatabase();
    protected String tableName;

    /** Creates the table (and its indexes) when it does not exist yet. */
    public abstract boolean createTable();

    protected SQLiteDatabase getDb() {
        return database;
    }

    public String getTableName() {
        return tableName;
    }

    /** Deletes every row of the table. */
    public void clearAll() {
        database.delete(tableName, null, null);
    }
}
