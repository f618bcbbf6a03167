/*
 * Only creates table orderConfig, which holds an id and a content text. Unlike the other DAOs here
 * whose createTable sets db, createTable here sets database alone.
 */
package app.db;

/**
 * The store's order config rows.
 */
public class OrderConfigDao extends BaseDao {

    private static OrderConfigDao instance;

    public static synchronized OrderConfigDao getInstance() {
        if (instance == null) {
            instance = new OrderConfigDao();
        }
        return instance;
    }

    private OrderConfigDao() {
        tableName = "orderConfig";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS orderConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT)");
        return true;
    }
}
