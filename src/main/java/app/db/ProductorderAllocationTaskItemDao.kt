/*
 * Defines the productorderallocationtaskitem table and loads its rows as
 * ProductorderAllocationTaskItem objects. createTable assigns the database handle from DbHelper
 * before running its statement, and queryList reads through that same inherited handle. The schema
 * has no primary key or unique constraint, so nothing stops several rows from sharing an id.
 * queryList returns every row matching the caller's selection, in cursor order.
 */
package app.db

import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.ProductorderAllocationTaskItem

object ProductorderAllocationTaskItemDao : BaseDao() {

    init {
        tableName = "productorderallocationtaskitem"
    }

    override fun createTable(): Boolean {
        database = DbHelper.getDatabase()
        // The quantity and amount columns are nullable decimal(10,3). queryList reads them back
        // through DecimalUtil.parseDecimal.
        val createTableSql = """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER,
                    `userId` INT(10) NOT NULL,
                    `productorderallocationtaskUid` BIGINT(19) NOT NULL,
                    `productOrderItemId` BIGINT (19) NOT NULL,
                    `remarks` VARCHAR (256) DEFAULT NULL,
                    `allocationQuantity` decimal(10,3) DEFAULT NULL,
                    `refundQuantity` decimal(10,3) DEFAULT NULL,
                    `errorQuantity` decimal(10,3) DEFAULT NULL,
	                `errorQuantityUnitUid` BIGINT (19) DEFAULT NULL,
	                `errorAmount` decimal(10,3) DEFAULT NULL,
	                `stockPosition` varchar(64) DEFAULT NULL,
                    `isWeighRefund` smallint(4) DEFAULT NULL
                    );
                """
        // The first SQL line has no indent, so trimIndent removes no indentation and only drops
        // the trailing blank line. SQLite accepts the leftover spaces and tabs.
        database.execSQL(createTableSql.trimIndent())
        return true
    }


    fun queryList(search: String, keywords: Array<String>): MutableList<ProductorderAllocationTaskItem> {
        val listData = mutableListOf<ProductorderAllocationTaskItem>()

        val cursor = database.query(tableName, null, search, keywords, null, null, null)
        // A null cursor or a zero count returns the empty list. Because count is checked before
        // moveToFirst, an empty result never enters the loop.
        if (cursor != null) {
            if (cursor!!.count > 0) {
                cursor!!.moveToFirst()
                while (!cursor!!.isAfterLast) {
                    // Positions 0 to 11 follow createTable's column order. A NULL integer column,
                    // such as errorQuantityUnitUid or isWeighRefund, comes back as 0 from getLong
                    // or getInt, so the item cannot tell NULL from zero.
                    val id = cursor!!.getLong(0)
                    val userId = cursor!!.getInt(1)
                    val productorderallocationtaskUid = cursor!!.getLong(2)
                    val productOrderItemId = cursor!!.getLong(3)
                    val remarks = cursor!!.getString(4)
                    // The decimal columns may be NULL, and parseDecimal receives whatever
                    // getString returns, including null.
                    val allocationQuantity = DecimalUtil.parseDecimal(cursor!!.getString(5))
                    val refundQuantity = DecimalUtil.parseDecimal(cursor!!.getString(6))
                    val errorQuantity = DecimalUtil.parseDecimal(cursor!!.getString(7))
                    val errorQuantityUnitUid = cursor!!.getLong(8)
                    val errorAmount = DecimalUtil.parseDecimal(cursor!!.getString(9))
                    val stockPosition = cursor!!.getString(10)
                    val isWeighRefund = cursor!!.getInt(11)

                    val item = ProductorderAllocationTaskItem().apply {
                        this.id = id
                        this.userId = userId
                        this.productorderallocationtaskUid = productorderallocationtaskUid
                        this.productOrderItemId = productOrderItemId
                        this.remarks = remarks
                        this.allocationQuantity = allocationQuantity
                        this.refundQuantity = refundQuantity
                        this.errorQuantity = errorQuantity
                        this.errorQuantityUnitUid = errorQuantityUnitUid
                        this.errorAmount = errorAmount
                        this.stockPosition = stockPosition
                        this.isWeighRefund = isWeighRefund
                    }

                    listData.add(item)
                    cursor!!.moveToNext()
                }
            }
            cursor!!.close()
        }

        return listData
    }
}
