/*
 * Creates the productPriceSchedule table, one row per uid with a status and a data text, and
 * counts the rows matching a where clause.
 */
package app.db;

/** Scheduled product price changes (table productPriceSchedule); status 0 until applied. */
public class ProductPriceScheduleDao extends BaseDao {

    private static ProductPriceScheduleDao instance;

    private ProductPriceScheduleDao() {
        tableName = "productPriceSchedule";
    }

    public static synchronized ProductPriceScheduleDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        // uid is the primary key, so each scheduled change has one row per uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS productPriceSchedule (uid INTEGER PRIMARY KEY, status INTEGER, data TEXT);");
        return true;
    }

    /** Rows matching where (null = all). */
    public int count(String where, String[] whereArgs) {
        // Narrows the base class's long count to int.
        return (int) queryCount(where, whereArgs);
    }
}
