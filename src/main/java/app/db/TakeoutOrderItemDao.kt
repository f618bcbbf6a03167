/*
 * Stores the line items of takeout orders in a local table keyed by each item's own id, with
 * indexes on productName and orderId. buildValues flattens an Item into columns, turning decimals
 * into formatted values and the attribute list into JSON. updateItem and insertItem both write
 * through buildValues, and queryItems does the reverse from cursor rows. Reading is mostly by
 * position, so the column order in createTable, the indexes in queryItems and the keys in
 * buildValues have to change together. The table from createTable has to exist before the other
 * methods run.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.web_order.Item

import com.tencent.wcdb.Cursor

object TakeoutOrderItemDao : BaseDao() {

    init {
        tableName = "takeoutorderItem"
    }

    /**
     * Every column except totalAmount is always written, so an update through this map overwrites
     * all of them. id is included, so inserts keep the caller's id instead of letting SQLite
     * assign one.
     */
    private fun buildValues(takeoutItem: Item): ContentValues {
        val values = ContentValues()
        values.put("id", takeoutItem.id)
        values.put("orderId", takeoutItem.orderId)
        values.put("productUid", takeoutItem.productUid)
        values.put("productName", takeoutItem.productName)
        values.put("productBarcode", takeoutItem.productBarcode)
        values.put("productQuantity", DecimalUtil.formatDecimal(takeoutItem.productQuantity))
        values.put("productPrice", DecimalUtil.formatDecimal(takeoutItem.productPrice))
        values.put("eShopSellPrice", DecimalUtil.formatDecimal(takeoutItem.eshopSellPrice))
        // Unlike the other prices, productBuyPrice goes through formatOptionalDecimal. queryItems
        // reads it back by column name through CursorUtil.getDecimal rather than by position.
        values.put("productBuyPrice", DecimalUtil.formatOptionalDecimal(takeoutItem.productBuyPrice))
        values.put("productSellPrice", DecimalUtil.formatDecimal(takeoutItem.productSellPrice))
        values.put("productEShopSellPrice", DecimalUtil.formatDecimal(takeoutItem.productEShopSellPrice))
        values.put("isCustomerDiscount", takeoutItem.isCustomerDiscount)
        values.put("customerDiscount", DecimalUtil.formatDecimal(takeoutItem.customerDiscount))
        values.put("customerPrice", DecimalUtil.formatDecimal(takeoutItem.customerPrice))
        values.put("promotionRuleUid", takeoutItem.promotionRuleUid)
        values.put("isCustomerPoint", takeoutItem.customerPoint)
        values.put("comment", takeoutItem.comment)
        values.put("boxNum", takeoutItem.boxNum)
        values.put("boxPrice", DecimalUtil.formatDecimal(takeoutItem.boxPrice))
        values.put("unit", takeoutItem.unit)
        values.put("manualDiscount", DecimalUtil.formatDecimal(takeoutItem.manualDiscount))
        values.put("productTotalProfit", DecimalUtil.formatDecimal(takeoutItem.productTotalProfit))
        values.put("productTotalAmount", DecimalUtil.formatDecimal(takeoutItem.productTotalAmount))
        values.put("productDiscount", DecimalUtil.formatDecimal(takeoutItem.productDiscount))
        values.put("discountTypes", takeoutItem.discountTypes)
        // prepareAttributes runs on the item's own list before serializing, and queryItems calls
        // it again after parsing, so stored and loaded lists pass through the same step.
        TextUtil.prepareAttributes(takeoutItem.attributes)
        // The list is stored as JSON text in orderItemAttributes; the column default '[]' only
        // applies to rows inserted without this key, and buildValues always supplies it.
        values.put("orderItemAttributes", JsonUtil.getGson().toJson(takeoutItem.attributes))
        values.put("packageNo", takeoutItem.packageNo)
        values.put("appliedCustomerPassProductUid", takeoutItem.appliedCustomerPassProductUid)
        values.put("isNeedPackage", takeoutItem.isNeedPackage)
        values.put("sceneMarketingRule", takeoutItem.sceneMarketingRule)
        values.put("state", takeoutItem.state)
        values.put("packageComboGroupUid", takeoutItem.packageComboGroupUid)
        values.put("packageCount", DecimalUtil.formatDecimal(takeoutItem.packageCount))
        values.put("packageUid", takeoutItem.packageUid)
        values.put("cartId", takeoutItem.cartId)
        values.put("productPackageUid", takeoutItem.productPackageUid)
        values.put("takeAwayNum", DecimalUtil.formatDecimal(takeoutItem.takeAwayNum))
        // Left out when null: an insert then leaves the column at DEFAULT NULL, and an update
        // keeps whatever totalAmount the row already had.
        if (takeoutItem.totalAmount != null) {
            values.put("totalAmount", DecimalUtil.formatDecimal(takeoutItem.totalAmount))
        }
        return values
    }

    override fun createTable(): Boolean {
        // The 38 columns are numbered 0 to 37 in this order, and queryItems depends on it. For
        // example, orderItemAttributes is index 25 and totalAmount is index 37. id has no
        // AUTOINCREMENT and takes the value from buildValues.
        val createSql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            orderId INTEGER,
            productUid INTEGER,
            productName VARCHAR,
            productBarcode VARCHAR,
            productQuantity DECIMAL(10,5),
            productPrice DECIMAL(10,5),
            eShopSellPrice DECIMAL(10,5), 
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            isCustomerDiscount INT(2) DEFAULT 0,
            customerDiscount DECIMAL(10,5),
            customerPrice DECIMAL(10,5),
            promotionRuleUid INTEGER,
            isCustomerPoint INT(2) DEFAULT 0,
            comment VARCHAR,
            boxNum INTEGER,
            boxPrice DECIMAL(10,5),
            unit VARCHAR,
            manualDiscount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            orderItemAttributes TEXT DEFAULT '[]',
            packageNo VARCHAR,
            appliedCustomerPassProductUid INTEGER,
            isNeedPackage INT(2),
            sceneMarketingRule VARCHAR,
            state INT(2),
            packageComboGroupUid INTEGER,
            packageCount DECIMAL(10,5),
            packageUid INTEGER,
            cartId VARCHAR(127),
            productPackageUid INT(19) DEFAULT NULL,
            takeAwayNum DECIMAL(10,5) DEFAULT '0',
            totalAmount DECIMAL(10,5) DEFAULT NULL
            );
        """.trimIndent()

        db.execSQL(createSql)
        // These index statements name takeoutorderItem literally instead of using tableName, so
        // both must change together.
        val productNameIdsIndexSql = "CREATE INDEX IF NOT EXISTS `takeoutOrderItemProductNameIds` ON `takeoutorderItem` (`productName`);"
        db.execSQL(productNameIdsIndexSql)
        val takeoutOrderItemOrderIdIndexSql = "CREATE INDEX IF NOT EXISTS `takeoutOrderItemOrderId` ON `takeoutorderItem` (`orderId`);"
        db.execSQL(takeoutOrderItemOrderIdIndexSql)
        return true
    }

    fun updateItem(data: Item): Boolean {
        // True only when a row with this id existed; nothing is inserted when it is missing.
        return db.update(tableName, buildValues(data), "id=?", arrayOf(data.id.toString())) > 0
    }

    fun insertItem(data: Item) {
        // The result of insert is not returned; an id already in the table makes SQLite reject the
        // row under the primary key.
        db.insert(tableName, null, buildValues(data))
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values; null for both
     * returns every item. All columns are selected, so positions 0 to 37 follow createTable.
     */
    fun queryItems(searchKeywords: String?, values: Array<String>?): MutableList<Item> {
        val tableItems = mutableListOf<Item>()

        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val takeoutItem = Item()
                    takeoutItem.id = cursor.getLong(0)
                    takeoutItem.orderId = cursor.getLong(1)
                    takeoutItem.productUid = cursor.getLong(2)
                    takeoutItem.productName = cursor.getString(3)
                    takeoutItem.productBarcode = cursor.getString(4)
                    takeoutItem.productQuantity = TextUtil.stringToDecimal(cursor.getString(5))
                    takeoutItem.productPrice = TextUtil.stringToDecimal(cursor.getString(6))
                    takeoutItem.eshopSellPrice = TextUtil.stringToDecimal(cursor.getString(7))
                    takeoutItem.productBuyPrice = CursorUtil.getDecimal(cursor, "productBuyPrice")
                    takeoutItem.productSellPrice = TextUtil.stringToDecimal(cursor.getString(9))
                    takeoutItem.productEShopSellPrice = TextUtil.stringToDecimal(cursor.getString(10))
                    // A stored integer becomes true only when it is exactly 1; any other value,
                    // including 0, reads as false.
                    takeoutItem.isCustomerDiscount = cursor.getInt(11) == 1
                    takeoutItem.customerDiscount = TextUtil.stringToDecimal(cursor.getString(12))
                    takeoutItem.customerPrice = TextUtil.stringToDecimal(cursor.getString(13))
                    takeoutItem.promotionRuleUid = cursor.getLong(14)
                    takeoutItem.customerPoint = cursor.getInt(15) == 1
                    takeoutItem.comment = cursor.getString(16)
                    takeoutItem.boxNum = cursor.getInt(17)
                    takeoutItem.boxPrice = TextUtil.stringToDecimal(cursor.getString(18))
                    takeoutItem.unit = cursor.getString(19)
                    takeoutItem.manualDiscount = TextUtil.stringToDecimal(cursor.getString(20))
                    takeoutItem.productTotalProfit = TextUtil.stringToDecimal(cursor.getString(21))
                    takeoutItem.productTotalAmount = TextUtil.stringToDecimal(cursor.getString(22))
                    takeoutItem.productDiscount = TextUtil.stringToDecimal(cursor.getString(23))
                    takeoutItem.discountTypes = cursor.getString(24)

                    val productAttributeListType = ItemAttributeListType().type
                    // Parses the JSON written by buildValues back into a list, using the type that
                    // ItemAttributeListType provides.
                    takeoutItem.attributes = JsonUtil.getGson().fromJson(cursor.getString(25), productAttributeListType)
                    TextUtil.prepareAttributes(takeoutItem.attributes)

                    takeoutItem.packageNo = cursor.getString(26)
                    takeoutItem.appliedCustomerPassProductUid = cursor.getLong(27)
                    takeoutItem.isNeedPackage = cursor.getInt(28)
                    takeoutItem.sceneMarketingRule = cursor.getString(29)
                    takeoutItem.state = cursor.getInt(30)
                    takeoutItem.packageComboGroupUid = cursor.getLong(31)
                    takeoutItem.packageCount = DecimalUtil.parseDecimal(cursor.getString(32))
                    takeoutItem.packageUid = cursor.getLong(33)
                    takeoutItem.cartId = cursor.getString(34)
                    // productPackageUid is found by name. getColumnIndex returns -1 when the
                    // column is absent, and the field then keeps its default.
                    val takeoutItemPackageUidIdx = cursor.getColumnIndex("productPackageUid")
                    if (takeoutItemPackageUidIdx != -1) {
                        takeoutItem.productPackageUid = cursor.getLong(takeoutItemPackageUidIdx)
                    }
                    takeoutItem.takeAwayNum = TextUtil.stringToDecimal(cursor.getString(36))
                    // A NULL totalAmount leaves the Item's own default in place instead of
                    // converting an empty value. This matches buildValues, which writes the column
                    // only when it is non-null.
                    if (!cursor.isNull(37)) {
                        takeoutItem.totalAmount = TextUtil.stringToDecimal(cursor.getString(37))
                    }
                    tableItems.add(takeoutItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return tableItems
    }
}
