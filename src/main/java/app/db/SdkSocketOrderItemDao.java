/*
 * Creates the socketorderitem table and reads its rows back as SdkSocketOrderItem objects.
 * SocketOrderDao.readRow turns each row into a JSON object keyed by column name. Every column
 * stays a string except sdkProductAttributes, which is parsed as JSON. Gson then maps that object
 * onto the item's fields by name.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of the socket orders of older versions (table socketorderitem, orderid = the order's id).
 * Columns carry the names of SdkSocketOrderItem's fields (flags as "true"/"false"); sdkProductAttributes is JSON.
 */
public class SdkSocketOrderItemDao extends BaseDao {

    private static SdkSocketOrderItemDao instance;

    private SdkSocketOrderItemDao() {
        tableName = "socketorderitem";
    }

    public static synchronized SdkSocketOrderItemDao getInstance() {
        if (instance == null) {
            instance = new SdkSocketOrderItemDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS socketorderitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderid INTEGER, productUid INTEGER, productName TEXT, productBarcode TEXT, productPrice TEXT,"
                + "productQuantity TEXT, productDiscount TEXT, productTotalAmount TEXT, productTotalProfit TEXT,"
                + "totalAmount TEXT, isCustomerDiscount TEXT, customerDiscount TEXT, customerPrice TEXT,"
                + "promotionRuleUid INTEGER, isCustomerPoint TEXT, sdkProductAttributes TEXT DEFAULT '[]');");
        return true;
    }

    /** Items matching selection (null = all); empty when none match. */
    public List<SdkSocketOrderItem> querySocketOrderItems(String selection, String[] selectionArgs) {
        List<SdkSocketOrderItem> items = new ArrayList<>();
        // A null projection fetches every column, so id and orderid reach Gson too. Ordering by
        // the AUTOINCREMENT id returns items in insertion order.
        Cursor c = database.query(tableName, null, selection, selectionArgs, null, null, "id");
        try {
            while (c.moveToNext()) {
                items.add(JsonUtil.getGson().fromJson(SocketOrderDao.readRow(c, "sdkProductAttributes"), SdkSocketOrderItem.class));
            }
        } finally {
            // Closed in finally, so a Gson failure on one row still closes the cursor.
            c.close();
        }
        return items;
    }
}
