/*
 * Stores order lines that await allocation in a local table keyed by the pair orderSourceKey and
 * orderItemSourceKey, behind a lazily created singleton. update can first recalculate a line's
 * sorting quantities with AllocationCalculator when DeviceSettings enables allocation, and it
 * totals them in applyAllocations. It then turns the item into column values with toContentValues
 * and overwrites the matching row. query reads rows back into NeedAllocationOrderItem objects and
 * parses the decimal columns from their stored text. update is synchronized on the instance; query
 * is not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.hang.DeviceSettings;

import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class NeedAllocationOrderItemDao {
    private static NeedAllocationOrderItemDao instance;
    private SQLiteDatabase database;

    private NeedAllocationOrderItemDao() {
        database = DbHelper.getDatabase();
    }

    /**
     * Builds the column values that update writes. Decimal quantities go through
     * DecimalUtil.format, so query can read them back with DecimalUtil.parse. Neither the id nor
     * the allocationItems column is among these values, so an update leaves both as stored.
     */
    private ContentValues toContentValues(NeedAllocationOrderItem needAllocationOrderItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("orderSourceType", needAllocationOrderItem.getOrderSourceType());
        contentValues.put("orderSourceKey", needAllocationOrderItem.getOrderSourceKey());
        contentValues.put("orderItemSourceKey", needAllocationOrderItem.getOrderItemSourceKey());
        contentValues.put("productUid", needAllocationOrderItem.getProductUid());
        contentValues.put("supplierUid", needAllocationOrderItem.getSupplierUid());
        contentValues.put("quantity", DecimalUtil.format(needAllocationOrderItem.getQuantity()));
        contentValues.put("productUnitUid", needAllocationOrderItem.getProductUnitUid());
        contentValues.put("remark", needAllocationOrderItem.getRemarkRaw());
        contentValues.put("innerRemark", needAllocationOrderItem.getInnerRemark());
        contentValues.put("sortingQty", DecimalUtil.format(needAllocationOrderItem.getSortingQty()));
        contentValues.put("sortingProductUnitUid", needAllocationOrderItem.getSortingProductUnitUid());
        contentValues.put("shortageQuantity", DecimalUtil.format(needAllocationOrderItem.getShortageQuantity()));
        contentValues.put("productUnitName", needAllocationOrderItem.getProductUnitName());
        contentValues.put("deliveryRouteId", needAllocationOrderItem.getDeliveryRouteId());
        contentValues.put("deliveryRouteStoreSortNumber", needAllocationOrderItem.getDeliveryRouteStoreSortNumber());
        contentValues.put("originalRequestQuantity", DecimalUtil.format(needAllocationOrderItem.getOriginalRequestQuantity()));
        contentValues.put("originalRequestProductUnitUid", needAllocationOrderItem.getOriginalRequestProductUnitUid());
        contentValues.put("originalRequestProductUnitName", needAllocationOrderItem.getOriginalRequestProductUnitName());
        contentValues.put("sortingAssistQty", DecimalUtil.format(needAllocationOrderItem.getSortingAssistQty()));
        contentValues.put("status", needAllocationOrderItem.getStatus());
        contentValues.put("requestGiftQuantity", DecimalUtil.format(needAllocationOrderItem.getRequestGiftQuantity()));
        contentValues.put("requestQuantity", DecimalUtil.format(needAllocationOrderItem.getRequestQuantity()));
        contentValues.put("shortageState", needAllocationOrderItem.getShortageState());
        contentValues.put("productUnitPrice", DecimalUtil.format(needAllocationOrderItem.getProductUnitPrice()));

        // packingQuantity is checked for null before formatting, so a missing packing quantity is
        // stored as SQL NULL; the other decimals are handed to DecimalUtil.format as they are.
        contentValues.put("packingQuantity", needAllocationOrderItem.getPackingQuantity() == null ? null : DecimalUtil.format(needAllocationOrderItem.getPackingQuantity()));
        contentValues.put("packingUnitUid", needAllocationOrderItem.getPackingUnitUid());
        return contentValues;
    }


    /**
     * Synchronized on the class, so only one instance is built; its database handle is taken in
     * the constructor.
     */
    public synchronized static NeedAllocationOrderItemDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle, so the table and later statements use the current database.
        database = DbHelper.getDatabase();
        // Column order matters: query reads the first 25 columns (id through productUnitPrice) by
        // position, so any new column belongs after them and must be read by name. The UNIQUE pair
        // is the key that update matches on.
        database.execSQL("CREATE TABLE IF NOT EXISTS needAllocationOrderItem ("
                + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderSourceType TEXT,"
                + "orderSourceKey TEXT,"
                + "orderItemSourceKey TEXT,"
                + "productUid INTEGER,"
                + "supplierUid INTEGER,"
                + "quantity decimal(10,5),"
                + "productUnitUid INTEGER,"
                + "remark TEXT,"
                + "sortingQty decimal(10,5),"
                + "sortingProductUnitUid INTEGER,"
                + "productUnitName TEXT,"
                + "shortageQuantity decimal(10,5),"
                + "deliveryRouteId INTEGER,"
                + "deliveryRouteStoreSortNumber INTEGER,"
                + "originalRequestQuantity decimal(10,5),"
                + "originalRequestProductUnitUid INTEGER,"
                + "originalRequestProductUnitName TEXT,"
                + "sortingAssistQty decimal(10,5),"
                + "allocationItems TEXT,"
                + "status INTEGER,"
                + "requestGiftQuantity decimal(10,5),"
                + "requestQuantity decimal(10,5),"
                + "shortageState INTEGER,"
                + "productUnitPrice decimal(10,5),"
                + "packingQuantity decimal(10,5),"
                + "packingUnitUid INTEGER,"
                + "innerRemark TEXT,"
                + "UNIQUE(orderSourceKey, orderItemSourceKey)" +
                ");");
        // Adds an index on orderSourceKey alone, for selections that filter on that column without
        // orderItemSourceKey.
        database.execSQL("CREATE INDEX IF NOT EXISTS `orderSourceKeyIdx` ON `needAllocationOrderItem` (`orderSourceKey`);");

        return true;
    }

    public synchronized void update(NeedAllocationOrderItem needAllocationOrderItem) {
        // With allocation enabled, sortingQty and sortingAssistQty are replaced by the totals of
        // the calculated allocations before the row is written. Otherwise the item's own values
        // are written unchanged.
        if (DeviceSettings.isAllocationEnabled()) {
            List<AllocationItem> allocationItems = AllocationCalculator.instance.calculate(needAllocationOrderItem);
            applyAllocations(needAllocationOrderItem, allocationItems);
        }
        ContentValues contentValues = toContentValues(needAllocationOrderItem);
        // Only an existing row with the same orderSourceKey and orderItemSourceKey changes. When
        // no row matches, nothing is inserted and the call simply updates zero rows.
        database.update("needAllocationOrderItem", contentValues, "orderSourceKey=? AND orderItemSourceKey = ?", new String[]{needAllocationOrderItem.getOrderSourceKey(), needAllocationOrderItem.getOrderItemSourceKey()});
    }

    public List<NeedAllocationOrderItem> query(String searchKeywords, String[] values) {
        List<NeedAllocationOrderItem> result = new LinkedList<>();
        // Rows come back ordered by orderItemSourceKey as text, so keys "10" and "9" sort with
        // "10" first. A null selection returns every row.
        Cursor cursor = database.query("needAllocationOrderItem", null, searchKeywords, values, null, null, "orderItemSourceKey ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Fixed positions 0 to 24 follow the CREATE TABLE order; any change to that
                    // order shifts every value read here.
                    int dbId = cursor.getInt(0);
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderItemSourceKey = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    long supplierUid = cursor.getLong(5);
                    // Decimal columns are read as text and parsed with DecimalUtil.parse,
                    // mirroring the DecimalUtil.format calls in toContentValues.
                    BigDecimal quantity = DecimalUtil.parse(cursor.getString(6));
                    long productUnitUid = cursor.getLong(7);
                    String remark = cursor.getString(8);
                    BigDecimal sortingQty = DecimalUtil.parse(cursor.getString(9));
                    long sortingProductUnitUid = cursor.getLong(10);
                    String productUnitName = cursor.getString(11);
                    BigDecimal shortageQuantity = DecimalUtil.parse(cursor.getString(12));
                    // These Integer fields come from getInt, so they always hold a number here,
                    // unlike packingUnitUid below.
                    Integer deliveryRouteId = cursor.getInt(13);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(14);
                    BigDecimal originalRequestQuantity = DecimalUtil.parse(cursor.getString(15));
                    long originalRequestProductUnitUid = cursor.getLong(16);
                    String originalRequestProductUnitName = cursor.getString(17);
                    BigDecimal sortingAssistQty = DecimalUtil.parse(cursor.getString(18));
                    String allocationItems = cursor.getString(19);
                    Integer status = cursor.getInt(20);
                    BigDecimal requestGiftQuantity = DecimalUtil.parse(cursor.getString(21));
                    BigDecimal requestQuantity = DecimalUtil.parse(cursor.getString(22));
                    Integer shortageState = cursor.getInt(23);
                    BigDecimal productUnitPrice = DecimalUtil.parse(cursor.getString(24));

                    // The last three columns are located by name and set to null when
                    // getColumnIndex gives -1, so a table created without them still loads.
                    int packingQuantityIndex = cursor.getColumnIndex("packingQuantity");
                    BigDecimal packingQuantity = packingQuantityIndex != -1 ? DecimalUtil.parse(cursor.getString(packingQuantityIndex)) : null;

                    int packingUnitUidIndex = cursor.getColumnIndex("packingUnitUid");
                    // isNull keeps an empty packingUnitUid as null rather than reading it as a
                    // number.
                    Long packingUnitUid = packingUnitUidIndex != -1 && !cursor.isNull(packingUnitUidIndex) ? cursor.getLong(packingUnitUidIndex) : null;

                    int innerRemarkIndex = cursor.getColumnIndex("innerRemark");
                    String innerRemark = innerRemarkIndex != -1 ? cursor.getString(innerRemarkIndex) : null;

                    NeedAllocationOrderItem item = new NeedAllocationOrderItem();
                    item.setId(dbId);
                    item.setOrderSourceType(orderSourceType);
                    item.setOrderSourceKey(orderSourceKey);
                    item.setOrderItemSourceKey(orderItemSourceKey);
                    item.setProductUid(productUid);
                    item.setSupplierUid(supplierUid);
                    item.setQuantity(quantity);
                    item.setProductUnitUid(productUnitUid);
                    item.setRemark(remark);
                    item.setSortingQty(sortingQty);
                    item.setSortingProductUnitUid(sortingProductUnitUid);
                    item.setProductUnitName(productUnitName);
                    item.setShortageQuantity(shortageQuantity);
                    item.setDeliveryRouteId(deliveryRouteId);
                    item.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    item.setOriginalRequestQuantity(originalRequestQuantity);
                    item.setOriginalRequestProductUnitUid(originalRequestProductUnitUid);
                    item.setOriginalRequestProductUnitName(originalRequestProductUnitName);
                    item.setSortingAssistQty(sortingAssistQty);
                    item.setStatus(status);
                    item.setRequestGiftQuantity(requestGiftQuantity);
                    item.setRequestQuantity(requestQuantity);
                    item.setShortageState(shortageState);
                    item.setProductUnitPrice(productUnitPrice);

                    item.setPackingQuantity(packingQuantity);
                    item.setPackingUnitUid(packingUnitUid);
                    item.setInnerRemark(innerRemark);

                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Sums the allocation quantities and the auxiliary quantities separately, skips null entries,
     * and stores both totals on the item. The list itself must be non-null. Example: quantities
     * 2.5, null and 1 with auxiliaries all null give sortingQty 3.5 and sortingAssistQty 0. An
     * empty list sets both to zero and replaces any earlier values.
     */
    public void applyAllocations(NeedAllocationOrderItem needAllocationOrderItem, List<AllocationItem> allocationItems) {
        BigDecimal sortingQty = BigDecimal.ZERO;
        BigDecimal sortingAssistQty = BigDecimal.ZERO;

        for (AllocationItem allocationItem : allocationItems) {
            if (allocationItem.getAllocationQuantity() != null) {
                sortingQty = sortingQty.add(allocationItem.getAllocationQuantity());
            }
            if (allocationItem.getAllocationAuxiliaryQuantity() != null) {
                sortingAssistQty = sortingAssistQty.add(allocationItem.getAllocationAuxiliaryQuantity());
            }
        }

        needAllocationOrderItem.setSortingQty(sortingQty);
        needAllocationOrderItem.setSortingAssistQty(sortingAssistQty);
    }
}
