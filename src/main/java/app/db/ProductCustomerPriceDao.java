/*
 * Looks up a customer-specific price for a product within a category, from the
 * productcustomerprice table in the database DbHelper provides. createTable sets up the table and
 * the three indexes the lookup filters on, and must run before queryPrice. queryPrice reads
 * matching rows into SyncProductCustomerPrice objects and returns the first one only when it
 * passes the sale rule.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductCustomerPrice;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;

public class ProductCustomerPriceDao {
    private SQLiteDatabase db = DbHelper.getDatabase();
    private static ProductCustomerPriceDao instance;
    /**
     * The whole method is synchronized, so two threads cannot both see null and each build an
     * instance.
     */
    public static synchronized ProductCustomerPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductCustomerPriceDao();
        }
        return instance;
    }

    private ProductCustomerPriceDao() {
    }


    public boolean createTable() {
        db = DbHelper.getDatabase();
        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append("productcustomerprice").append(" (")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid BIGINT(19) NOT NULL,")
                .append("userId INT(10) NOT NULL,")
                .append("productUid BIGINT(19) NOT NULL,")
                .append("customerUserId INT(10) DEFAULT NULL,")
                .append("categoryUid BIGINT(19) NOT NULL,")
                .append("price DECIMAL(13,5),")
                .append("customerUid INTEGER,")
                .append("salable INT,")
                .append("minQuantity DECIMAL,")
                .append("baseQuantity DECIMAL,")
                .append("UNIQUE(uid));");

        db.execSQL(createTableSql.toString());
        // These three indexes cover exactly the columns queryPrice filters on. SQLite accepts
        // declared types such as BIGINT(19) and DECIMAL(13,5) but uses them only for affinity; the
        // sizes are not enforced.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceProductUidIdx` ON `productcustomerprice` (`productUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceCategoryUidIdx` ON `productcustomerprice` (`categoryUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceCustomerUidIdx` ON `productcustomerprice` (`customerUid`);");
        return true;
    }

    /**
     * Returns the first matching row when it has a price and is either marked salable (1) or
     * DeviceUtil.requiresSalable() is false; otherwise it returns null. Example: a first row with
     * price 8.5 and salable 0 is returned when salable is not required, and null is returned when
     * it is. Only row 0 is judged, later matches are never considered, and with no ORDER BY their
     * order is up to SQLite.
     */
    public SyncProductCustomerPrice queryPrice(long productUid, long categoryUid, long customerUid) {
        String searchKeywords = "productUid=? AND categoryUid=? AND customerUid=?";
        String[] values = {productUid + "", categoryUid + "", customerUid + ""};

        ArrayList<SyncProductCustomerPrice> productCustomerPrices = new ArrayList<>();
        Cursor cursor = db.query("productcustomerprice", null, searchKeywords, values, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid0 = cursor.getLong(3);
                    int customerUserId = cursor.getInt(4);
                    long categoryUid0 = cursor.getLong(5);
                    String price = cursor.getString(6);
                    long customerUid0 = cursor.getLong(7);
                    int salable = cursor.getInt(8);
                    String minQuantity = cursor.getString(9);
                    String baseQuantity = cursor.getString(10);

                    // 数据组装
                    SyncProductCustomerPrice item = new SyncProductCustomerPrice();
                    item.setId(id);
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setProductUid(productUid0);
                    item.setCustomerUserId(customerUserId);
                    item.setCategoryUid(categoryUid0);
                    // A null price stays null, which both checks below treat as having no price; a
                    // missing minQuantity or baseQuantity defaults to 1.
                    item.setPrice(price == null ? null : DecimalUtil.toBigDecimal(price));
                    item.setCustomerUid(customerUid0);
                    item.setSalable(salable);
                    item.setMinQuantity(minQuantity == null ? BigDecimal.ONE : DecimalUtil.toBigDecimal(minQuantity));
                    item.setBaseQuantity(baseQuantity == null ? BigDecimal.ONE : DecimalUtil.toBigDecimal(baseQuantity));


                    productCustomerPrices.add(item);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // A salable row with a price would pass the second block as well, so this only exits
        // early; the second block alone decides rows whose salable is not 1.
        if (ListUtil.isNotEmpty(productCustomerPrices)) {//如果客户可售优先可售
            SyncProductCustomerPrice price0 = productCustomerPrices.get(0);
            if (price0.getSalable() == 1 && price0.getPrice() != null) {
                return price0;
            }
        }

        if (ListUtil.isNotEmpty(productCustomerPrices)) {
            SyncProductCustomerPrice price0 = productCustomerPrices.get(0);
            if (DeviceUtil.requiresSalable()) {//规定必须可售
                if (price0.getSalable() == 1 && price0.getPrice() != null) {
                    return price0;
                }
            } else {//否则只要求有价格
                if (price0.getPrice() != null) {
                    return price0;
                }
            }
        }

        return null;
    }
}
