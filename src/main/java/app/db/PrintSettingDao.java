package app.db;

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
        database.execSQL("CREATE TABLE IF NOT EXISTS printSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT)");
        return true;
    }
}
