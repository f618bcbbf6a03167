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

    /** The serial numbers of the product that are in stock (state 1). */
    public java.util.List<String> queryInStockSns(long productUid) {
        java.util.List<String> sns = new java.util.ArrayList<>();
        try (android.database.Cursor cursor = database.rawQuery("SELECT sn FROM productSn WHERE productUid=? AND status=1 ORDER BY id",
                new String[]{String.valueOf(productUid)})) {
            while (cursor.moveToNext()) {
                sns.add(cursor.getString(0));
            }
        }
        return sns;
    }
}
