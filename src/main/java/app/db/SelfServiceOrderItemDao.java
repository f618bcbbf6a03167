/*
 * Saves and loads self-service order line items in the selfServiceOrderItem table, mapping each
 * SyncSelfServiceOrderItem field to one column. createTable must run first: it creates the table,
 * adds the sellPrice column where an existing table lacks it, and indexes orderNo. insert writes
 * decimal amounts as text through DecimalUtil and query parses them back, reading most columns by
 * position and sellPrice by name. Rows are keyed by the id the caller supplies.
 */
package app.db;

import android.content.ContentValues;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;

import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 自助机购物项目数据库操作类
 */
public class SelfServiceOrderItemDao {
    private static SelfServiceOrderItemDao instance;
    private SQLiteDatabase database;

    private SelfServiceOrderItemDao() {
        database = DbHelper.getDatabase();
    }

    public static SelfServiceOrderItemDao getInstance() {
        if (null == instance) {
            instance = new SelfServiceOrderItemDao();
        }

        return instance;
    }

    //创建表
    public boolean createTable() {
        // Refreshes the handle from DbHelper so the table and index are created in the current
        // database.
        database = DbHelper.getDatabase();

        //建表
        database.execSQL("CREATE TABLE IF NOT EXISTS selfServiceOrderItem" +
                "(id INTEGER PRIMARY KEY," +
                "orderNo TEXT," +
                "productUid INTEGER," +
                "productName TEXT," +
                "productQuantity decimal(10,5)," +
                "comment TEXT," +
                "unit VARCHAR(32)," +
                "packageNo INTEGER," +
                "packageUid INTEGER," +
                "packageCount decimal(10,5)," +
                "packageGroupUid INTEGER," +
                "discountTypes TEXT," +
                "discountPrice decimal(10,5)," +
                "extData TEXT," +
                "totalAmount decimal(10,5)," +
                "sellPrice decimal(10,5));");

        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so this call adds a
        // nullable sellPrice column to a table that lacks it.
        DbHelper.addColumnIfNotExists("selfServiceOrderItem", "sellPrice", "decimal(10,5)", "NULL");

        //创建索引
        String indexSql = "CREATE INDEX IF NOT EXISTS `selfServiceOrderItem_orderNoIdx` ON `selfServiceOrderItem` (`orderNo`);";
        database.execSQL(indexSql);

        return true;
    }

    /**
     * Deletes by id and returns the number of rows removed, 0 when no row has that id.
     */
    public synchronized int delete(SyncSelfServiceOrderItem item) {
        return database.delete("selfServiceOrderItem", "id=?", new String[]{"" + item.getId()});
    }

    public long insert(SyncSelfServiceOrderItem item) {
        ContentValues values = new ContentValues();
        // The caller's id becomes the primary key, so inserting an id already in the table does
        // not add a row.
        values.put("id", item.getId());
        values.put("orderNo", item.getOrderNo());
        values.put("productUid", item.getProductUid());
        values.put("productName", item.getProductName());
        // Decimal amounts are stored as text from DecimalUtil.toDbString and read back with
        // DecimalUtil.parseDecimal in query.
        values.put("productQuantity", DecimalUtil.toDbString(item.getProductQuantity()));
        values.put("comment", item.getComment());
        values.put("unit", item.getUnit());
        values.put("packageNo", item.getPackageNo());
        values.put("packageUid", item.getPackageUid());
        values.put("packageCount", DecimalUtil.toDbString(item.getPackageCount()));
        values.put("packageGroupUid", item.getPackageGroupUid());
        values.put("discountTypes", item.getDiscountTypes());
        values.put("discountPrice", DecimalUtil.toDbString(item.getDiscountPrice()));
        values.put("extData", item.getExtData());
        values.put("totalAmount", DecimalUtil.toDbString(item.getTotalAmount()));
        // A missing sell price is written as SQL NULL instead of being passed to
        // DecimalUtil.toDbString.
        if (item.getSellPrice() != null) {
            values.put("sellPrice", DecimalUtil.toDbString(item.getSellPrice()));
        } else {
            values.putNull("sellPrice");
        }

        return database.insert("selfServiceOrderItem", null, values);
    }

    public ArrayList<SyncSelfServiceOrderItem> query(String where, String[] args) {
        ArrayList<SyncSelfServiceOrderItem> result = new ArrayList<>();

        // All columns are selected, so indexes 0 to 14 below follow the CREATE TABLE order.
        Cursor cursor = database.query("selfServiceOrderItem", null, where, args, null, null, null);
        // A null cursor or an empty result gives an empty list, never null.
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    String orderNo = cursor.getString(1);
                    long productUid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    BigDecimal productQuantity = DecimalUtil.parseDecimal(cursor.getString(4));
                    String comment = cursor.getString(5);
                    String unit = cursor.getString(6);
                    long packageNo = cursor.getLong(7);
                    long packageUid = cursor.getLong(8);
                    BigDecimal packageCount = DecimalUtil.parseDecimal(cursor.getString(9));
                    long packageGroupUid = cursor.getLong(10);
                    String discountTypes = cursor.getString(11);
                    BigDecimal discountPrice = DecimalUtil.parseDecimal(cursor.getString(12));
                    String extData = cursor.getString(13);
                    BigDecimal totalAmount = DecimalUtil.parseDecimal(cursor.getString(14));
                    // sellPrice is found by name; if the column is absent getColumnIndex gives -1
                    // and the price stays null.
                    int sellPriceIdx = cursor.getColumnIndex("sellPrice");
                    BigDecimal sellPrice = sellPriceIdx >= 0 ? DecimalUtil.parseDecimal(cursor.getString(sellPriceIdx)) : null;

                    SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
                    item.setId(id);
                    item.setOrderNo(orderNo);
                    item.setProductUid(productUid);
                    item.setProductName(productName);
                    item.setProductQuantity(productQuantity);
                    item.setComment(comment);
                    item.setUnit(unit);
                    item.setPackageNo(packageNo);
                    item.setPackageUid(packageUid);
                    item.setPackageCount(packageCount);
                    item.setPackageGroupUid(packageGroupUid);
                    item.setDiscountTypes(discountTypes);
                    item.setDiscountPrice(discountPrice);
                    item.setExtData(extData);
                    item.setTotalAmount(totalAmount);
                    item.setSellPrice(sellPrice);
                    result.add(item);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
