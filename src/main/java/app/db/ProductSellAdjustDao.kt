/*
 * Keeps sell-quantity adjustments per product and batch. The pair (productUid, batchNo) is unique,
 * and an empty batchNo marks a record with no batch. deleteByProductUid and queryList both rely on
 * that empty-string convention. queryList maps rows to ProductSellAdjust by column position
 * through the handle inherited from BaseDao.
 */
package app.db

import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateUtil

object ProductSellAdjustDao : BaseDao() {

    init {
       tableName = "productSellAdjust"
    }

    /**
     * batchNo defaults to '' rather than NULL so that UNIQUE(productUid, batchNo) also holds for
     * rows without a batch. Under SQLite's unique rules, NULL values never collide.
     */
    override fun createTable(): Boolean {
        //productUid 商品productUid
        //subQty 当前批次商品数量
        //adjustQty 调整后数量
        //hasSub 是否是扣减
        //productUnitUid 单位UID
        //productUnitName 单位名称
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` INT(19) NOT NULL," +
                "`subQty` DECIMAL(9,5) DEFAULT '0'," +
                "`adjustQty` DECIMAL(9,5) DEFAULT '0'," +
                "`hasSub` TINYINT(2) DEFAULT '0'," +
                "`productUnitUid` BIGINT(19)," +
                "`productUnitName` VARCHAR(32)," +
                "`updateDatetime` DATETIME DEFAULT '${DateUtil.getDateTimeStr()}'," +
                "`isAuto` TINYINT(2) DEFAULT NULL," +
                "`batchNo` VARCHAR(32) DEFAULT ''," +
                "UNIQUE(productUid, batchNo));")
        return true
    }


    /**
     * 按 productUid 和 batchNo 删除数据，batchNo 为 null 时删除无批次的记录
     */
    @JvmOverloads
    fun deleteByProductUid(productUid: Long, batchNo: String? = null){
        // A null batchNo is matched as the empty string, not with IS NULL. For example, (42, null)
        // runs productUid='42' AND batchNo='', while (42, "B1") binds both values as arguments.
        val condition = if (batchNo == null) "batchNo=''" else "batchNo=?"
        val args = if (batchNo == null) arrayOf("$productUid") else arrayOf("$productUid", batchNo)
        database.delete(tableName, "productUid=? AND $condition", args)
    }

    /**
     * 按条件查询数据，按 batchNo 分组
     */
    fun queryList(search: String?, keywords: Array<String>?): ArrayList<ProductSellAdjust> {
        val listData: ArrayList<ProductSellAdjust> = arrayListOf()
        // Grouping by batchNo returns at most one row per distinct batchNo among the matching
        // rows.
        val cursor = database.query(tableName, null, search, keywords, "batchNo", null, null)

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                // Index 0, the autoincrement id, is skipped; 1 to 8 follow the schema order, and
                // batchNo at index 9 is not read. hasSub and isAuto are true only when the stored
                // value is exactly 1, so a NULL (read as 0) gives false.
                val productUid = cursor.getLong(1)
                val subQty = cursor.getString(2).toBigDecimal()
                val adjustQty = cursor.getString(3).toBigDecimal()
                val hasSub = cursor.getInt(4) == 1
                val productUnitUid = cursor.getLong(5)
                val productUnitName = cursor.getString(6)
                val updateDatetime = cursor.getString(7)
                val isAuto = cursor.getInt(8) == 1

                listData.add(ProductSellAdjust(productUid, subQty, adjustQty, hasSub, productUnitUid, productUnitName, updateDatetime, isAuto))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return listData
    }
}
