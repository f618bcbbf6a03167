/*
 * Creates and reads the combproductitem table, which links a combo product uid to each component
 * product uid with a decimal cost-stock figure; the UNIQUE pair allows one row per combo and
 * component. The single instance comes from getInstance, and createTable assigns database, so it
 * must run before loadItems. loadItems maps every matching row to an SdkCombProductItem in cursor
 * order.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCombProductItem;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description  {@link cn.valririo.www.vo.SdkCombProductItem} DAO
 */
public class ComboProductItemDao extends BaseDao {

    private static ComboProductItemDao instance;

    public static synchronized ComboProductItemDao getInstance() {
        if (instance == null) {
            instance = new ComboProductItemDao();
        }
        return instance;
    }

    private ComboProductItemDao() {
         // The table name reaches both createTable and loadItems through the inherited tableName
         // field.
         tableName = "combproductitem";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "combProductUid INTEGER UNSIGNED NOT NULL," +
                "combItemProductUid INTEGER UNSIGNED NOT NULL," +
                "combItemCostStock decimal(13,5)," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(combProductUid,combItemProductUid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public List<SdkCombProductItem> loadItems(String selection, String[] selectionArgs) {
        List<SdkCombProductItem> combProductItems = new LinkedList<>();

        // Passing null for the columns selects every column, so cursor positions follow the CREATE
        // TABLE order: 0 is id (not read), then 1 userId through 7 updatedDatetime. Adding or
        // reordering columns shifts these indices.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long combProductUid = cursor.getLong(3);
                    long combItemProductUid = cursor.getLong(4);
                    // The decimal column is read back as text and converted by DecimalUtil.parse.
                    BigDecimal combItemCostStock = DecimalUtil.parse(cursor.getString(5));
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);
                    SdkCombProductItem gsp = new SdkCombProductItem(userId, uid, combProductUid,
                            combItemProductUid, combItemCostStock, createdDatetime, updatedDatetime);
                    combProductItems.add(gsp);

                    cursor.moveToNext();
                }
            }
            // The cursor is closed after the loop; with no matching rows the empty list is
            // returned.
            cursor.close();
        }


        return combProductItems;
    }
}
