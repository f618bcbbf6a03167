package app.db;

import android.database.Cursor;

/** The local picture file of each product (table productImage: productUid, path). */
public class ProductImageDao extends BaseDao {

    private static ProductImageDao instance;

    private ProductImageDao() {
        tableName = "productImage";
    }

    public static synchronized ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS productImage (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER, path TEXT);");
        return true;
    }

    /** The product's picture path, or null when it has none. */
    public String getImagePath(long productUid) {
        String path = null;
        Cursor c = database.query(tableName, new String[]{"path"}, "productUid=?", new String[]{String.valueOf(productUid)}, null, null, "id");
        if (c.moveToFirst()) {
            path = c.getString(0);
        }
        c.close();
        return path;
    }
}
