package app.db;

/** Acceptance notices for deliveries to this store (table acceptanceNotice); status 0 until accepted. */
public class AcceptanceNoticeDao extends BaseDao {

    private static AcceptanceNoticeDao instance;

    private AcceptanceNoticeDao() {
        tableName = "acceptanceNotice";
    }

    public static synchronized AcceptanceNoticeDao getInstance() {
        if (instance == null) {
            instance = new AcceptanceNoticeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS acceptanceNotice (uid INTEGER PRIMARY KEY, status INTEGER, data TEXT);");
        return true;
    }

    /** Rows matching where (null = all). */
    public int count(String where, String[] whereArgs) {
        return (int) queryCount(where, whereArgs);
    }
}
