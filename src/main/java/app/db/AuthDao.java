/*
 * Stores cloud authorisation uids in table auth; hasAuth reports true once any row exists,
 * whatever its authUid.
 */
package app.db;

/**
 * The store's cloud authorisations; hasAuth() tells whether one is stored.
 */
public class AuthDao extends BaseDao {

    public static final AuthDao instance = new AuthDao();

    private AuthDao() {
        tableName = "auth";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS auth (id INTEGER PRIMARY KEY AUTOINCREMENT,authUid INTEGER)");
        return true;
    }

    public boolean hasAuth() {
        // The null where counts every row of the table.
        return DbHelper.countRows(tableName, null, null) > 0;
    }
}
