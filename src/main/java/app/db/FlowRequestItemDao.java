/*
 * Keeps the product lines of a flow request in the flow_request_item table, one row per request
 * uid and product uid pair as the UNIQUE constraint requires. insertItem writes a new line,
 * updateItem rewrites it and deleteItem removes it, each locating the row by that same pair.
 * queryItems reads rows back in id order and fills a missing name from ProductDao. Decimals are
 * stored as formatted text through DecimalUtil and parsed on the way out, and the write methods
 * are synchronized on the single instance from getInstance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ProductRequestAllocationItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class FlowRequestItemDao {

    private SQLiteDatabase database;

    private static FlowRequestItemDao instance;


    private FlowRequestItemDao() {
        // The constructor already fetches the database, so the instance can query before
        // createTable runs; createTable fetches it again.
        database = DbHelper.getDatabase();
    }

    public synchronized static FlowRequestItemDao getInstance() {
        if (instance == null) {
            instance = new FlowRequestItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS flow_request_item (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "requestUid INTEGER," +
                "productUid INTEGER," +
                "quantity decimal(10,5)," +
                "supplierUid INTEGER," +
                "productName TEXT," +
                "productAttr1 TEXT," +
                "productAttr2 TEXT," +
                "productBuyPrice decimal(10,5)," +
                "productSellPrice decimal(10,5)," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "productRequestId INTEGER," +
                "productRequestItemId INTEGER," +
                "sortingQty decimal(10,5)," +
                "sortingProductUnitUid INTEGER," +
                "userId INTEGER," +
                "productUnitPrice decimal(10,5) DEFAULT NULL," +
                "UNIQUE(requestUid, productUid)" +
                ");";
        // IF NOT EXISTS makes repeated calls harmless, but a changed column list here does not
        // alter a table that already exists.
        database.execSQL(sql);

        return true;
    }

    public synchronized void deleteItem(SdkProductRequest sdkProductRequest, SdkProductRequestItem item) {
        // Only the row whose requestUid and productUid both match is removed; when no row matches,
        // nothing is deleted.
        database.delete("flow_request_item", "requestUid=? AND productUid = ?", new String[]{"" + sdkProductRequest.getUid(), "" + item.getProductUid()});
    }

    public synchronized void updateItem(SdkProductRequest sdkProductRequest, SdkProductRequestItem item) {

        // With a null request the uid stored on the item is used instead, so a line held only as
        // an item can still be updated.
        long requestUid;
        if (sdkProductRequest != null) {
            requestUid = sdkProductRequest.getUid();
        } else {
            requestUid = item.getRequestUid();
        }

        ContentValues values = new ContentValues();
        values.put("requestUid", requestUid);
        values.put("productUid", item.getProductUid());
        values.put("quantity", DecimalUtil.format(item.getQuantity()));
        values.put("supplierUid", item.getSupplierUid());
        values.put("productName", item.getProductName());
        values.put("productAttr1", item.getProductAttr1());
        values.put("productAttr2", item.getProductAttr2());
        values.put("productBuyPrice", DecimalUtil.formatPrice(item.getProductBuyPrice()));
        values.put("productSellPrice", DecimalUtil.format(item.getProductSellPrice()));
        values.put("productUnitUid", item.getProductUnitUid());
        values.put("productUnitName", item.getProductUnitName());
        values.put("productRequestId", item.getProductRequestId());
        values.put("productRequestItemId", item.getProductRequestItemId());
        values.put("sortingQty", DecimalUtil.format(item.getSortingQty()));
        values.put("sortingProductUnitUid", item.getSortingProductUnitUid());
        values.put("userId", item.getUserId());
        // The unit price is left out of the values when null, so the update keeps whatever unit
        // price the row already holds rather than clearing it.
        if (item.getProductUnitPrice() != null) {
            values.put("productUnitPrice", DecimalUtil.format(item.getProductUnitPrice()));
        }

        // This only updates an existing row: when no row matches the pair nothing is written and
        // no insert happens.
        database.update("flow_request_item", values, "requestUid=? AND productUid = ?", new String[]{"" + requestUid, "" + item.getProductUid()});
    }

    public synchronized void insertItem(SdkProductRequest sdkProductRequest, SdkProductRequestItem item) {
        ContentValues values = new ContentValues();
        // Unlike updateItem, the request must be non-null here because its uid is read directly.
        values.put("requestUid", sdkProductRequest.getUid());
        values.put("productUid", item.getProductUid());
        values.put("quantity", DecimalUtil.format(item.getQuantity()));
        values.put("supplierUid", item.getSupplierUid());
        values.put("productName", item.getProductName());
        values.put("productAttr1", item.getProductAttr1());
        values.put("productAttr2", item.getProductAttr2());
        // The buy price goes through formatPrice, while the other decimals use format.
        values.put("productBuyPrice", DecimalUtil.formatPrice(item.getProductBuyPrice()));
        values.put("productSellPrice", DecimalUtil.format(item.getProductSellPrice()));
        values.put("productUnitUid", item.getProductUnitUid());
        values.put("productUnitName", item.getProductUnitName());
        values.put("productRequestId", item.getProductRequestId());
        values.put("productRequestItemId", item.getProductRequestItemId());

        // Sorting quantity and sorting unit come from the first allocation only; when ListUtil
        // reports the list empty, both columns stay NULL.
        if (ListUtil.isNotEmpty(item.getProductRequestAllocationItemList())) {
            ProductRequestAllocationItem allocationItem = item.getProductRequestAllocationItemList().get(0);

            values.put("sortingQty", DecimalUtil.format(allocationItem.getAllocationQuantity()));
            values.put("sortingProductUnitUid", allocationItem.getAllocationProductUnitUid());
        }
        values.put("userId", item.getUserId());
        if (item.getProductUnitPrice() != null) {
            values.put("productUnitPrice", DecimalUtil.format(item.getProductUnitPrice()));
        }

        // Because of the UNIQUE pair, a second insert for the same request and product is rejected
        // by SQLite; existing lines go through updateItem.
        database.insert("flow_request_item", null, values);
    }

    public List<SdkProductRequestItem> queryItems(String selection, String[] selectionArgs) {
        List<SdkProductRequestItem> result = new LinkedList<>();

        // Ordering by the AUTOINCREMENT id returns lines in the order they were inserted.
        Cursor cursor = database.query("flow_request_item", null, selection, selectionArgs, null, null, "id");

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    // Indices follow the CREATE TABLE order with id at 0; only productBuyPrice is
                    // looked up by column name, through CursorUtil.
                    long requestUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    String quantity = cursor.getString(3);
                    long supplierUid = cursor.getLong(4);
                    String productName = cursor.getString(5);
                    String productAttr1 = cursor.getString(6);
                    String productAttr2 = cursor.getString(7);
                    BigDecimal productBuyPrice = CursorUtil.getDecimal(cursor, "productBuyPrice");
                    String productSellPrice = cursor.getString(9);
                    Long productUnitUid = cursor.getLong(10);
                    String productUnitName = cursor.getString(11);
                    long productRequestId = cursor.getLong(12);
                    long productRequestItemId = cursor.getLong(13);
                    String sortingQty = cursor.getString(14);
                    long sortingProductUnitUid = cursor.getLong(15);
                    long userId = cursor.getLong(16);

                    BigDecimal productUnitPrice = null;
                    // The unit price column defaults to NULL, which stays a null BigDecimal
                    // instead of being parsed.
                    if (!cursor.isNull(17)) {
                        productUnitPrice = DecimalUtil.parse(cursor.getString(17));
                    }

                    // A missing sell price falls back to the buy price: a stored buy price of 3.5
                    // with a NULL sell price yields a sell price parsed from
                    // DecimalUtil.format(3.5).
                    if (productSellPrice == null) {
                        productSellPrice = DecimalUtil.format(productBuyPrice);
                    }

                    //商品名称为空时，从商品表取名称和单位
                    if (TextUtils.isEmpty(productName)) {
                        SdkProduct product = ProductDao.getInstance().findByUid(productUid);

                        // When the product is found, both its name and base unit name replace the
                        // stored values. When it is not found, only the name becomes the localized
                        // product_not_exist string and the stored unit name is kept.
                        if (product != null) {
                            productName = product.getName();
                            productUnitName = product.getBaseUnitName();
                        } else {
                            productName = ManagerApp.getInstance().getString(R.string.product_not_exist);
                        }
                    }

                    // The constructor takes the core fields; the rest, including requestUid, are
                    // set afterwards through setters.
                    SdkProductRequestItem item = new SdkProductRequestItem(
                            productUid,
                            DecimalUtil.parse(quantity),
                            supplierUid,
                            productName,
                            productAttr1,
                            productAttr2,
                            productBuyPrice,
                            DecimalUtil.parse(productSellPrice));

                    item.setRequestUid(requestUid);
                    item.setProductUnitUid(productUnitUid);
                    item.setProductUnitName(productUnitName);
                    item.setProductRequestId(productRequestId);
                    item.setProductRequestItemId(productRequestItemId);
                    item.setSortingQty(DecimalUtil.parse(sortingQty));
                    item.setSortingProductUnitUid(sortingProductUnitUid);
                    item.setUserId(userId);
                    item.setProductUnitPrice(productUnitPrice);
                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
