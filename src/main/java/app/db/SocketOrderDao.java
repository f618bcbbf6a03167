package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.web_order.SdkSocketOrder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Web orders received over the local socket by older versions (table socketorder); TakeoutOrderDao
 * imports them. Columns carry the names of SdkSocketOrder's fields.
 */
public class SocketOrderDao extends BaseDao {

    private static SocketOrderDao instance;

    private SocketOrderDao() {
        tableName = "socketorder";
    }

    public static synchronized SocketOrderDao getInstance() {
        if (instance == null) {
            instance = new SocketOrderDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS socketorder (id INTEGER PRIMARY KEY, orderNo TEXT, datetime TEXT,"
                + "reservationTime TEXT, customerUid INTEGER, customerName TEXT, customerNumber TEXT, customerTel TEXT,"
                + "customerAddress TEXT, discount TEXT, totalAmount TEXT, totalProfit TEXT, totalQuantity TEXT,"
                + "paymentMethod TEXT, comment TEXT, deliveryType INTEGER, daySeq TEXT, platType INTEGER,"
                + "state INTEGER DEFAULT 0);");
        return true;
    }

    /** The row at the cursor as a JSON object keyed by column name; only jsonColumn's text (if any) is parsed as JSON. */
    static JsonObject readRow(Cursor c, String jsonColumn) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String value = c.getString(i);
            if (value != null && c.getColumnName(i).equals(jsonColumn)) {
                row.add(c.getColumnName(i), JsonParser.parseString(value));
            } else {
                row.addProperty(c.getColumnName(i), value);
            }
        }
        return row;
    }

    /** Socket orders matching selection (null = all), with their state; empty when none match. */
    public List<SocketOrder> querySocketOrders(String selection, String[] selectionArgs) {
        List<SocketOrder> orders = new ArrayList<>();
        Cursor c = database.query(tableName, null, selection, selectionArgs, null, null, "id");
        try {
            while (c.moveToNext()) {
                SocketOrder order = new SocketOrder();
                order.setSdkSocketOrder(JsonUtil.getGson().fromJson(readRow(c, null), SdkSocketOrder.class));
                order.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                orders.add(order);
            }
        } finally {
            c.close();
        }
        return orders;
    }
}
