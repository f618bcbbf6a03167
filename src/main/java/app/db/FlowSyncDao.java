package app.db;

/** Stock flows pushed to this store from elsewhere (table flowSync); confirmed 0 until the store confirms one. */
public class FlowSyncDao extends BaseDao {

    private static FlowSyncDao instance;

    private FlowSyncDao() {
        tableName = "flowSync";
    }

    public static synchronized FlowSyncDao getInstance() {
        if (instance == null) {
            instance = new FlowSyncDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS flowSync (uid INTEGER PRIMARY KEY, confirmed INTEGER, data TEXT);");
        return true;
    }

    /** Rows matching where (null = all). */
    public int count(String where, String[] whereArgs) {
        return (int) queryCount(where, whereArgs);
    }
}
