/*
 * Stores synced product options as rows of the productoption table and reads them back as
 * SyncProductOption objects. createTable assigns the database field that insert and query both
 * use. It then adds the limit and visibility columns to the base schema with DbHelper.addColumn.
 * limitPerOrder is kept as text: insert writes it with DecimalUtil.toDbString and query parses it
 * back with DecimalUtil.parseDecimal.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.util.DecimalUtil;

import java.util.ArrayList;

/**
 * 商品选项表 (table productoption): per-product sale options such as the per-order purchase limit.
 * Product searches join it on productUid.
 */
public class ProductOptionDao extends BaseDao {

    private static ProductOptionDao instance;

    private ProductOptionDao() {
        tableName = "productoption";
    }

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized ProductOptionDao getInstance() {
        if (instance == null) {
            instance = new ProductOptionDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS productoption (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER, productUid INTEGER, name TEXT);");
        // Columns outside the CREATE statement get their defaults here: NULL for the limit and 0
        // for both hide flags.
        DbHelper.addColumn("productoption", "limitPerOrder", "TEXT", "NULL");
        DbHelper.addColumn("productoption", "hideFromEShop", "INTEGER", "0");
        DbHelper.addColumn("productoption", "hideFromSelfService", "INTEGER", "0");
        return true;
    }

    /**
     * Leaves the name column unset. Returns the new row id, or -1 when SQLite's insert fails.
     */
    public long insert(SyncProductOption option) {
        ContentValues values = new ContentValues();
        values.put("userId", option.getUserId());
        values.put("productUid", option.getProductUid());
        values.put("limitPerOrder", DecimalUtil.toDbString(option.getLimitPerOrder()));
        values.put("hideFromEShop", option.getHideFromEShop());
        values.put("hideFromSelfService", option.getHideFromSelfService());
        return database.insert(tableName, null, values);
    }

    /** The option rows matching selection (null = all), in insert order. */
    public ArrayList<SyncProductOption> query(String selection, String[] selectionArgs) {
        ArrayList<SyncProductOption> options = new ArrayList<>();
        Cursor c = database.query(tableName, new String[]{"userId", "productUid", "limitPerOrder",
                "hideFromEShop", "hideFromSelfService"}, selection, selectionArgs, null, null, "id");
        while (c.moveToNext()) {
            SyncProductOption option = new SyncProductOption();
            option.setUserId(c.getLong(0));
            option.setProductUid(c.getLong(1));
            // A NULL column stays a null limit instead of being passed to parseDecimal.
            option.setLimitPerOrder(c.isNull(2) ? null : DecimalUtil.parseDecimal(c.getString(2)));
            option.setHideFromEShop(c.getInt(3));
            option.setHideFromSelfService(c.getInt(4));
            options.add(option);
        }
        c.close();
        return options;
    }
}
