package repository;

import android.content.ContentValues;

import app.db.BaseDao;
import app.db.DbHelper;

/** Serial numbers of the products (table productSn) and their state: 1 in stock, 2 sold. */
public class ProductSnManager extends BaseDao {

    private static ProductSnManager instance;

    private ProductSnManager() {
        tableName = "productSn";
    }

    public static synchronized ProductSnManager getInstance() {
        if (instance == null) {
            instance = new ProductSnManager();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productSn (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER, sn TEXT, status INTEGER DEFAULT 1);");
        return true;
    }

    /** Sets the state of the serial number sn. */
    public void updateSnStatus(String sn, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update(tableName, values, "sn=?", new String[]{sn});
    }
}
