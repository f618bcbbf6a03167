/*
 * Persists the sub-items of takeaway order items and reads them back. insert writes one
 * ProductOrderItemTakeawaySubItem, turning decimal fields into strings with DecimalUtil and the
 * attribute list into JSON with a shared Gson. queryList reverses this, parsing decimals with
 * TextUtil and the JSON back into a list of ProductOrderItemAttribute. The column order in
 * createTable must match the fixed indexes queryList reads. The one exception is productBuyPrice,
 * which is looked up by name.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.web_order.ProductOrderItemAttribute
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem
import com.google.gson.reflect.TypeToken

/**
 * 外卖订单品项子项表
 */
object TakeawaySubItemDao : BaseDao() {
    /**
     * A single Gson from JsonUtil serializes attributes in insert and parses them in queryList, so
     * both sides use the same settings.
     */
    private val gson = JsonUtil.gson()

    init {
        tableName = "takeoutOrderItemTakeawaySubItem"
    }

    /**
     * id is the INTEGER PRIMARY KEY, so it aliases SQLite's rowid and insert stores the caller's
     * id instead of generating one. attributes defaults to '[]', so a row written without
     * attributes still parses as an empty list.
     */
    override fun createTable(): Boolean {
        val createTableSql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            productOrderId INTEGER,
            productOrderItemId INTEGER,
            productName VARCHAR,
            productUid INTEGER,
            productBarcode VARCHAR,
            comment VARCHAR,
            eShopSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productQuantity DECIMAL(10,5),
            manualDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            attributes TEXT DEFAULT '[]'
            );
        """
        database.execSQL(createTableSql.trimIndent())
        return true
    }


    /**
     * Decimal fields are written as strings: productBuyPrice through toBuyPriceDbString, and all
     * the others through toDbString.
     */
    fun insert(data: ProductOrderItemTakeawaySubItem) {
        val contentValues = ContentValues()
        contentValues.put("id", data.id)
        contentValues.put("productOrderId", data.productOrderId)
        contentValues.put("productOrderItemId", data.productOrderItemId)
        contentValues.put("productName", data.productName)
        contentValues.put("productUid", data.productUid)
        contentValues.put("productBarcode", data.productBarcode)
        contentValues.put("comment", data.comment)
        contentValues.put("eShopSellPrice", DecimalUtil.toDbString(data.eShopSellPrice))
        contentValues.put("productEShopSellPrice", DecimalUtil.toDbString(data.productEShopSellPrice))
        contentValues.put("productBuyPrice", DecimalUtil.toBuyPriceDbString(data.productBuyPrice))
        contentValues.put("productSellPrice", DecimalUtil.toDbString(data.productSellPrice))
        contentValues.put("productTotalAmount", DecimalUtil.toDbString(data.productTotalAmount))
        contentValues.put("productTotalProfit", DecimalUtil.toDbString(data.productTotalProfit))
        contentValues.put("productQuantity", DecimalUtil.toDbString(data.productQuantity))
        contentValues.put("manualDiscount", DecimalUtil.toDbString(data.manualDiscount))
        contentValues.put("discountTypes", data.discountTypes)
        // When attributes is null the column is left out of the ContentValues, so the table
        // default '[]' is stored instead of a JSON null.
        if (data.attributes != null) {
            contentValues.put("attributes", gson.toJson(data.attributes))
        }

        database.insert(tableName, null, contentValues)
    }

    /**
     * 查询并返回List
     */
    fun queryList(searchKeywords: String?, values: Array<String>?): MutableList<ProductOrderItemTakeawaySubItem> {
        val items = ArrayList<ProductOrderItemTakeawaySubItem>()

        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        // The TypeToken captures the generic List<ProductOrderItemAttribute> type. Gson needs it
        // to build typed elements rather than generic maps.
        val attributesType = object : TypeToken<List<ProductOrderItemAttribute>>() {}.type

        // A null cursor or an empty result returns the empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = ProductOrderItemTakeawaySubItem()
                    // Indexes 0 to 16 follow createTable's column order. Index 9, productBuyPrice,
                    // is the one column read by name through CursorUtil instead.
                    item.id = cursor.getLong(0)
                    item.productOrderId = cursor.getLong(1)
                    item.productOrderItemId = cursor.getLong(2)
                    item.productName = cursor.getString(3)
                    item.productUid = cursor.getLong(4)
                    item.productBarcode = cursor.getString(5)
                    item.comment = cursor.getString(6)
                    item.eShopSellPrice = TextUtil.parseDecimal(cursor.getString(7))
                    item.productEShopSellPrice = TextUtil.parseDecimal(cursor.getString(8))
                    item.productBuyPrice = CursorUtil.getDecimal(cursor, "productBuyPrice")
                    item.productSellPrice = TextUtil.parseDecimal(cursor.getString(10))
                    item.productTotalAmount = TextUtil.parseDecimal(cursor.getString(11))
                    item.productTotalProfit = TextUtil.parseDecimal(cursor.getString(12))
                    item.productQuantity = TextUtil.parseDecimal(cursor.getString(13))
                    item.manualDiscount = TextUtil.parseDecimal(cursor.getString(14))
                    item.discountTypes = cursor.getString(15)
                    // Rows written by insert without attributes hold '[]', so they come back as an
                    // empty list rather than null.
                    item.attributes = gson.fromJson(cursor.getString(16), attributesType)
                    items.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return items
    }
}
