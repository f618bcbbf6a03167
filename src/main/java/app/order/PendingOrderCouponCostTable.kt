/*
 * Keeps a local SQLite table of coupon cost records for pending orders, one row per unique uid,
 * using the db handle and tableName from BaseDao. Records are written through toContentValues and
 * read back by queryCosts, which reads columns by position, so createTable's column order and
 * those positions must change together. saveCouponCosts is the batch entry point: inside one
 * transaction it either replaces the whole table or applies deletions and then per-record upserts,
 * and any failure rolls the whole batch back. The remaining methods work on single records or raw
 * filters and open no transaction of their own.
 */
package app.order

import android.content.ContentValues
import app.db.BaseDao
import app.db.DbHelper
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.util.DecimalUtil
import logger.AppLogger

/**
 * @Description  优惠券费用表
 */
object PendingOrderCouponCostTable : BaseDao() {

    /**
     * tableName is set when the object is first used, before createTable or any query builds SQL
     * from it.
     */
    init {
        tableName = "pendingOrderCouponCost"
    }


    /**
     * Fills every column except the autoincrement id; promotionCouponStr goes into the
     * promotionCoupon column, and both amounts are stored as the strings DecimalUtil.formatAmount
     * returns.
     */
    private fun toContentValues(pendingOrderCouponCost: PendingOrderCouponCost): ContentValues {
        var values = ContentValues()
        with(pendingOrderCouponCost) {
            values.put("uid", uid)
            values.put("userId", userId)
            values.put("promotionCoupon", promotionCouponStr)
            values.put("pendingOrderUid", pendingOrderUid)
            values.put("tableUid", tableUid)
            values.put("consumeDate", consumeDate)
            values.put("cashierUid", cashierUid)
            values.put("updatedDateTime", updatedDateTime)
            values.put("createdDateTime", createdDateTime)
            values.put("consumeBatchId", consumeBatchId)
            values.put("unpaidAmount", DecimalUtil.formatAmount(unpaidAmount))
            values.put("paidAmount", DecimalUtil.formatAmount(paidAmount))
            values.put("sourceType", sourceType)
        }
        return values
    }


    /**
     * UNIQUE(uid) makes a second insert with the same uid fail, which insertCost reports as -1. IF
     * NOT EXISTS lets this run on every start, but a table that already exists keeps its old
     * column set.
     */
    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    "(\n" +
                    "                `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "                `uid` bigint(20) NOT NULL,\n" +
                    "                `userId` int(11) NOT NULL,\n" +
                    "                `promotionCoupon` text DEFAULT NULL,\n" +
                    "                `pendingOrderUid` bigint(20) DEFAULT NULL,\n" +
                    "                `tableUid` bigint(20) DEFAULT NULL,\n" +
                    "                `consumeDate` datetime DEFAULT NULL,\n" +
                    "                `cashierUid` bigint(20) DEFAULT NULL,\n" +
                    "                `createdDateTime` datetime NOT NULL,\n" +
                    "                `updatedDateTime` datetime NOT NULL,\n" +
                    "                `consumeBatchId` bigint(20) NULL,\n" +
                    "                `unpaidAmount` decimal NULL,\n" +
                    "                `paidAmount` decimal NULL,\n" +
                    "                `sourceType` smallint(2) DEFAULT NULL,\n" +
                    "                UNIQUE(uid));\n" +
                    "                "
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}_uidIdx` ON `$tableName` (`uid`);")
        // The pendingOrderUid index serves hasCostsForOrder and deletes or queries filtered by
        // order.
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}_pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")
        return true
    }


    /**
     * 保存列表
     */
    fun saveCouponCosts(
        isFullData: Boolean,
        pendingOrderCouponCosts: List<PendingOrderCouponCost>?,
        deleteCouponCostUids: List<Long>?,
    ): Boolean {
        // Every return inside this try still runs the finally block, and only the path through
        // setTransactionSuccessful commits, so returning false or throwing undoes all changes,
        // including clearAll.
        try {
            db.beginTransaction()
            // In full mode deleteCouponCostUids is ignored, and a null or empty list still clears
            // the table and commits, leaving it empty. If the list holds two records with uid 7,
            // the second insert returns -1 and the old rows come back on rollback.
            if (isFullData) {
                // 全量数据，清空表后重新插入
                this.clearAll()
                if (!pendingOrderCouponCosts.isNullOrEmpty()) {
                    for (pendingOrderCouponCost in pendingOrderCouponCosts) {
                        if (this.insertCost(pendingOrderCouponCost) <= -1) {
                            return false
                        }
                    }
                }
            } else {
                // Deletions run before upserts, so a uid that appears in both lists ends up saved.
                if (!deleteCouponCostUids.isNullOrEmpty()) {
                    this.deleteByUids(deleteCouponCostUids)
                }
                if (!pendingOrderCouponCosts.isNullOrEmpty()) {
                    for (pendingOrderCouponCost in pendingOrderCouponCosts) {
                        if (!this.upsertCost(pendingOrderCouponCost)) {
                            return false
                        }
                    }
                }
            }

            // Marks the batch for commit; the commit itself happens in endTransaction.
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().log("\u4fdd\u5b58PendingOrderCouponCost\u5217\u8868\u5931\u8d25!", e.message)
            return false
        } finally {
            db.endTransaction()
        }
    }

    /**
     * 按uid删除优惠券费用记录
     */
    fun deleteByUids(uids: List<Long>): Boolean {
        // Returns true only when at least one row was removed, so uids that are not present give
        // false; saveCouponCosts ignores this result.
        return db.delete(
            tableName, "uid IN (${DbHelper.joinUids(uids)})", null
        ) > 0
    }

    /**
     * 更新优惠券费用-已存在则更新
     */
    fun updateCost(pendingOrderCouponCost: PendingOrderCouponCost): Int {
        // Because uid is unique, the result is 0 or 1 rows changed.
        return db.update(
            tableName,
            toContentValues(pendingOrderCouponCost),
            "uid=?",
            arrayOf(pendingOrderCouponCost.uid.toString())
        )
    }

    /**
     * 插入优惠券费用-已存在则忽略
     */
    fun insertCost(pendingOrderCouponCost: PendingOrderCouponCost): Long {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure such as a uid conflict.
        return db.insert(tableName, null, toContentValues(pendingOrderCouponCost))
    }

    /**
     * upsert 操作,已存在则更新不存在则添加
     */
    fun upsertCost(pendingOrderCouponCost: PendingOrderCouponCost): Boolean {
        // Update runs first, and insert runs only when no row matched, so an existing uid never
        // reaches the UNIQUE conflict. Example: uid 42 exists, so update returns 1 and the result
        // is true; uid 43 is absent, so update returns 0 and insert returns a new id of 1 or more.
        return this.updateCost(pendingOrderCouponCost) > 0 || this.insertCost(pendingOrderCouponCost) > -1
    }

    /**
     * Stops at the first failed record without a transaction, so records written before it stay.
     */
    fun upsertAll(pendingOrderCouponCosts: List<PendingOrderCouponCost>): Boolean {
        pendingOrderCouponCosts.forEach {
            if (!this.upsertCost(it)) {
                return false
            }
        }
        return true
    }


    fun queryCosts(
        searchKeywords: String?,
        values: Array<String>? = null,
    ): MutableList<PendingOrderCouponCost> {
        val pendingOrderCouponCosts = mutableListOf<PendingOrderCouponCost>()
        // searchKeywords is a raw WHERE clause whose ? placeholders are bound from values; null
        // returns every row.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {

                    val pendingOrderCouponCost = PendingOrderCouponCost().apply {
                        // Positions follow createTable's column order with id at 0, not the order
                        // used in toContentValues. That is why createdDateTime is read from 8 and
                        // updatedDateTime from 9.
                        uid = it.getLong(1)
                        userId = it.getInt(2)
                        promotionCouponStr = it.getString(3)
                        pendingOrderUid = it.getLong(4)
                        tableUid = it.getLong(5)
                        consumeDate = it.getString(6)
                        cashierUid = it.getLong(7)
                        updatedDateTime = it.getString(9)
                        createdDateTime = it.getString(8)
                        consumeBatchId = it.getLong(10)
                        // The amounts were written as formatted strings and are read back as
                        // doubles before DecimalUtil.fromDouble converts them.
                        unpaidAmount = DecimalUtil.fromDouble(it.getDouble(11))
                        paidAmount = DecimalUtil.fromDouble(it.getDouble(12))
                        // Only sourceType is checked for NULL; a NULL leaves the object's default
                        // value for that field in place.
                        if (!it.isNull(13)) {
                            sourceType = it.getInt(13)
                        }
                    }
                    pendingOrderCouponCosts.add(pendingOrderCouponCost)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return pendingOrderCouponCosts
    }

    /**
     * Counts matching rows through DbHelper.countRows with the order uid bound as a parameter.
     */
    fun hasCostsForOrder(pendingOrderUid: Long): Boolean {
        return DbHelper.countRows(
            tableName,
            "pendingOrderUid=?",
            arrayOf(pendingOrderUid.toString())
        ) > 0
    }

    /**
     * Removes all rows but keeps the table and its indexes; with AUTOINCREMENT, new ids continue
     * after the highest id used before.
     */
    override fun clearAll() {
        db.delete(tableName, null, null)
    }

    /**
     * The clause is raw SQL with ? placeholders bound from values; a null clause deletes every
     * row, the same as clearAll.
     */
    fun deleteWhere(
        searchKeywords: String?,
        values: Array<String>? = null,
    ) {
        db.delete(tableName, searchKeywords, values)
    }

}
