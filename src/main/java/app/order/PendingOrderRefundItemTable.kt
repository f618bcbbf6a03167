/*
 * Stores the refunded line items of pending orders in a local SQLite table and rebuilds them as
 * PendingOrderRefundItem objects. toContentValues flattens an item, including its product
 * attributes as Gson JSON, and both query methods read columns at fixed positions that follow
 * createTable's column order. uid carries no UNIQUE constraint here, so upserts depend on the
 * update matching first, and inserts never conflict on uid. queryItemsWithCategory joins the cate
 * table to fill isWeighing and refreshes each attribute's original value from ProductAttributeDao,
 * while queryItems fills only the first ten fields.
 */
package app.order

import android.content.ContentValues
import app.db.BaseDao
import app.db.ProductAttributeDao
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkProductAttribute
import com.google.gson.reflect.TypeToken
import kotlin.text.trimIndent

/**
 * @Description 挂单退款商品表
 */
object PendingOrderRefundItemTable : BaseDao() {

    /**
     * Set on first use, before any SQL in this object is built from tableName.
     */
    init {
        tableName = "pendingOrderRefundItem"
    }


    /**
     * buyPrice goes through formatPrice while the other prices and quantities use formatDecimal.
     * Gson writes a null attribute list as the text "null", which queryItemsWithCategory later
     * parses back to a null list.
     */
    private fun toContentValues(pendingOrderRefundItem: PendingOrderRefundItem): ContentValues {
        var values = ContentValues()
        with(pendingOrderRefundItem) {
            values.put("userId", userId)
            values.put("uid", uid)
            values.put("pendingOrderUid", pendingOrderUid)
            values.put("pendingOrderItemUid", pendingOrderItemUid)
            values.put("productUid", productUid)
            values.put("productName", productName)
            values.put("refundQuantity", DecimalUtil.formatDecimal(refundQuantity))
            values.put("refundTime", refundTime)
            values.put("createdDateTime", createdDateTime)
            values.put("updatedDateTime", updatedDateTime)
            values.put("cashierUid", cashierUid)
            values.put("updatedBy", updatedBy)
            values.put("buyPrice", DecimalUtil.formatPrice(buyPrice))
            values.put("systemPrice", DecimalUtil.formatDecimal(systemPrice))
            values.put("sellPrice", DecimalUtil.formatDecimal(sellPrice))
            values.put("customerPrice", DecimalUtil.formatDecimal(customerPrice))
            values.put("barcode", barcode)
            values.put("remark", remark)
            values.put("productAttributes", JsonUtil.getGson().toJson(productAttributes))
            values.put("promotionComboGroupBatchNo", promotionComboGroupBatchNo)
            values.put("promotionComboGroupUid", promotionComboGroupUid)
            values.put("promotionComboGroupRuleUid", promotionComboGroupRuleUid)
            values.put("promotionComboGroupName", promotionComboGroupName)
            values.put("promotionComboGroupSystemPrice", DecimalUtil.formatDecimal(promotionComboGroupSystemPrice))
            values.put("promotionComboGroupSellPrice", DecimalUtil.formatDecimal(promotionComboGroupSellPrice))
            values.put("promotionComboGroupQuantity", DecimalUtil.formatDecimal(promotionComboGroupQuantity))
        }
        return values
    }


    /**
     * With no unique key on uid, inserting an item whose uid already exists adds a second row
     * instead of failing.
     */
    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT NOT NULL,
                    pendingOrderUid INTEGER NOT NULL,
                    pendingOrderItemUid INTEGER NOT NULL,
                    productUid INTEGER NOT NULL,
                    productName VARCHAR(50),
                    refundQuantity DECIMAL(10,4),
                    refundTime TEXT,
                    createdDateTime TEXT,
                    updatedDateTime TEXT,
                    cashierUid INTEGER,
                    updatedBy VARCHAR(255),
                    buyPrice DECIMAL,
                    systemPrice DECIMAL,
                    sellPrice DECIMAL,
                    customerPrice DECIMAL,
                    barcode VARCHAR(50),
                    remark VARCHAR(500),
                    productAttributes TEXT,
                    promotionComboGroupBatchNo VARCHAR(50),
                    promotionComboGroupUid INTEGER,
                    promotionComboGroupRuleUid INTEGER,
                    promotionComboGroupName VARCHAR(50),
                    promotionComboGroupSystemPrice DECIMAL,
                    promotionComboGroupSellPrice DECIMAL,
                    promotionComboGroupQuantity DECIMAL(10,4)
                    );
                """.trimIndent()
        )
        // Only pendingOrderUid is indexed, which serves replaceItemsForOrder's delete; lookups by
        // uid in updateItem scan the table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}_OrderUidIdx` ON `$tableName` (`pendingOrderUid`);")
        return true
    }

    /**
     * 替换商品
     */
    fun replaceItemsForOrder(pendingOrderUid: Long, pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        // Deletes every row of the order first, so the order ends up with exactly the given items.
        // An empty list leaves it with none and returns true. No transaction is opened here, so
        // rows deleted before a failed insert stay deleted unless the caller wraps this call in
        // one.
        db.delete(tableName, "pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        return insertAll(pendingOrderRefundItems)
    }


    /**
     * 更新商品-已存在则更新
     */
    fun updateItem(pendingOrderRefundItem: PendingOrderRefundItem): Int {
        // Changes every row with this uid, because uid is not unique, and returns how many rows
        // changed.
        return db.update(
            tableName, toContentValues(pendingOrderRefundItem), "uid=?",
            arrayOf(pendingOrderRefundItem.uid.toString())
        )
    }

    /**
     * 插入商品
     */
    fun insertItem(pendingOrderRefundItem: PendingOrderRefundItem): Long {
        // Returns the new row id, or -1 when SQLite rejects the row.
        return db.insert(tableName, null, toContentValues(pendingOrderRefundItem))
    }

    /**
     * Stops at the first insert that returns -1; items inserted before it stay.
     */
    fun insertAll(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        pendingOrderRefundItems.forEach {
            if (insertItem(it) <= -1) {
                return false
            }
        }
        return true
    }

    /**
     * upsert 操作,已存在则更新不存在则添加
     */
    fun upsertItem(pendingOrderRefundItem: PendingOrderRefundItem): Boolean {
        // Insert runs only when the update matched no row, so an item is never added twice by this
        // call.
        return this.updateItem(pendingOrderRefundItem) > 0 || this.insertItem(pendingOrderRefundItem) > -1
    }

    /**
     * Stops at the first failed item without rolling back the ones before it.
     */
    fun upsertAll(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        pendingOrderRefundItems.forEach {
            if (!this.upsertItem(it)) {
                return false
            }
        }
        return true
    }

    fun queryItemsWithCategory(
        searchKeywords: String?,
        values: Array<String>? = null,
    ): MutableList<PendingOrderRefundItem> {
        val pendingOrderItems = mutableListOf<PendingOrderRefundItem>()
        // searchKeywords is pasted after WHERE as is, with ? placeholders bound from values.
        // Columns present in both tables, such as productUid, need a pri. or cate. prefix. A null
        // clause becomes the text "where null" and matches nothing. An item appears once for each
        // matching cate row, and once with NULL isWeighing when no row matches.
        val sql =
            "select pri.*, cate.isWeighing from pendingOrderRefundItem pri left join cate on pri.productUid=cate.productUid where $searchKeywords"
        val cursor = db.rawQuery(sql, values)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {

                    val pendingOrderSaleItem = PendingOrderRefundItem().apply {
                        // pri.* comes first, so positions 0 to 26 match createTable's order with
                        // id at 0; the appended isWeighing is looked up by name.
                        uid = it.getLong(1)
                        userId = it.getInt(2)
                        pendingOrderUid = it.getLong(3)
                        pendingOrderItemUid = it.getLong(4)
                        productUid = it.getLong(5)
                        productName = it.getString(6)
                        // Quantities are read as text and parsed, while prices are read as
                        // doubles.
                        refundQuantity = DecimalUtil.parseDecimal(it.getString(7))
                        refundTime = it.getString(8)
                        createdDateTime = it.getString(9)
                        updatedDateTime = it.getString(10)
                        cashierUid = it.getLong(11)
                        updatedBy = it.getString(12)
                        buyPrice = DecimalUtil.fromDouble(it.getDouble(13))
                        systemPrice = DecimalUtil.fromDouble(it.getDouble(14))
                        sellPrice = DecimalUtil.fromDouble(it.getDouble(15))
                        customerPrice = DecimalUtil.fromDouble(it.getDouble(16))
                        barcode = it.getString(17)
                        remark = it.getString(18)
                        val attributeStr = it.getString(19)
                        // A NULL or empty column leaves productAttributes at the object's default.
                        if (!attributeStr.isNullOrEmpty()) {
                            val type = object : TypeToken<MutableList<SdkProductAttribute>>() {}.type
                            val attributes =
                                JsonUtil.getGson().fromJson<MutableList<SdkProductAttribute>>(
                                    attributeStr,
                                    type
                                )
                            // Runs one ProductAttributeDao query per attribute, so two attributes
                            // cost two lookups. A match copies the first result's attributeValue
                            // into originalAttributeValue; otherwise that value stays unset.
                            attributes?.forEach { attribute ->
                                val productAttribute =
                                    ProductAttributeDao.getInstance()
                                        .queryAttributes("uid=?", arrayOf(attribute.uid.toString()))
                                if (productAttribute.isNotEmpty()) {
                                    attribute.originalAttributeValue =
                                        productAttribute[0].attributeValue
                                }
                            }
                            productAttributes = attributes
                        }
                        promotionComboGroupBatchNo = it.getString(20)
                        promotionComboGroupUid = it.getLong(21)
                        promotionComboGroupRuleUid = it.getLong(22)
                        promotionComboGroupName = it.getString(23)
                        promotionComboGroupSystemPrice = DecimalUtil.fromDouble(it.getDouble(24))
                        promotionComboGroupSellPrice = DecimalUtil.fromDouble(it.getDouble(25))
                        promotionComboGroupQuantity = DecimalUtil.parseDecimal(it.getString(26))
                        // true only when the joined value equals 1.
                        isWeighing = it.getInt(it.getColumnIndex("isWeighing")) == 1
                    }
                    pendingOrderItems.add(pendingOrderSaleItem)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return pendingOrderItems
    }


    fun queryItems(
        searchKeywords: String?,
        values: Array<String>? = null,
    ): MutableList<PendingOrderRefundItem> {
        val pendingOrderItems = mutableListOf<PendingOrderRefundItem>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {

                    val pendingOrderSaleItem = PendingOrderRefundItem().apply {
                        // Only positions 1 to 10 (uid to updatedDateTime) are read. cashierUid,
                        // prices, attributes, combo-group fields and isWeighing keep their
                        // defaults, so callers needing them use queryItemsWithCategory.
                        uid = it.getLong(1)
                        userId = it.getInt(2)
                        pendingOrderUid = it.getLong(3)
                        pendingOrderItemUid = it.getLong(4)
                        productUid = it.getLong(5)
                        productName = it.getString(6)
                        refundQuantity = DecimalUtil.parseDecimal(it.getString(7))
                        refundTime = it.getString(8)
                        createdDateTime = it.getString(9)
                        updatedDateTime = it.getString(10)
                    }
                    pendingOrderItems.add(pendingOrderSaleItem)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return pendingOrderItems
    }


    /**
     * Empties the table while keeping it and its index.
     */
    override fun clearAll() {
        db.delete(tableName, null, null)
    }

    /**
     * A null clause deletes every row; ? placeholders are bound from values.
     */
    fun deleteWhere(
        searchKeywords: String?,
        values: Array<String>? = null,
    ) {
        db.delete(tableName, searchKeywords, values)
    }

}
