/*
 * Stores one quantity per product in the autoSellOff table, keyed by productUid. createTable takes
 * the database handle from DbHelper, and every other method here then uses that inherited handle.
 * saveAll is the main write path: it updates each record and inserts it only if no row matched,
 * all inside one transaction. exists and queryList read rows back, and deleteByUids removes them.
 * Quantities are written as text through DecimalUtil and parsed back with DecimalUtil on read.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProductAutoSellOff
import logging.AppLog
import logger.AppLogger

object AutoSellOffDao : BaseDao() {
    init {
        tableName = "autoSellOff"
    }

    /**
     * Used by both update and insert, so both write the same three columns. The quantity is
     * converted to a string by DecimalUtil.toQuantityString before it reaches the DECIMAL column.
     */
    private fun toContentValues(data: SdkProductAutoSellOff): ContentValues {
        return ContentValues().apply {
            put("productUid", data.productUid)
            put("quantity", DecimalUtil.toQuantityString(data.quantity))
            put("updateDateTime", data.updateDateTime)
        }
    }

    override fun createTable(): Boolean {
        database = DbHelper.getDatabase()
        val createSql = """CREATE TABLE IF NOT EXISTS $tableName(
                    productUid INTEGER PRIMARY KEY,
                    quantity DECIMAL(9,5) DEFAULT '0',
                    updateDateTime VARCHAR(64),
                    UNIQUE(productUid));
                """
        // The first line of the SQL has no indent, so trimIndent strips no indentation and only
        // drops the trailing blank line. SQLite accepts the remaining indented lines as they are.
        database.execSQL(createSql.trimIndent())
        return true
    }

    /**
     * Builds a quoted, comma-separated list: uids [5, 9] become '5','9', giving productUid IN
     * ('5','9'). The trailing comma is removed only when at least one uid was appended. Returns
     * the deleted row count, which is also logged.
     */
    fun deleteByUids(uids: List<Long>): Int {
        val buff = StringBuilder()
        uids.forEach {
            buff.append("'$it',")
        }
        if (buff.isNotEmpty()) {
            buff.deleteCharAt(buff.length - 1)
        }

        return database.delete(tableName, "productUid IN ($buff)", null).apply {
            AppLog.info("chlll autoSellOff delete res =", this)
        }
    }

    fun update(data: SdkProductAutoSellOff): Int {
        val contentValues = toContentValues(data)
        return database.update(tableName, contentValues, "productUid=?", arrayOf(data.productUid.toString()))
    }

    fun insert(data: SdkProductAutoSellOff): Long {
        val contentValues = toContentValues(data)
        return database.insert(tableName, null, contentValues)
    }

    /**
     * Upsert by productUid: insert runs only when update matched no row (upRecord is 0). Any
     * exception is logged and not rethrown. In that case setTransactionSuccessful is skipped, so
     * endTransaction in finally rolls back every record of this call, not just the failing one.
     */
    fun saveAll(datas: List<SdkProductAutoSellOff>) {
        try {
            database.beginTransaction()
            datas.forEach {
                val upRecord = update(it)
                if (upRecord <= 0) {
                    insert(it)
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().error("每日沽清数据保存失败！！", e.message)
        } finally {
            database.endTransaction()
        }
    }

    fun exists(productUid: Long): Boolean {
        // The limit of "1" stops the query at the first match, so count is either 0 or 1.
        val cursor = database.query(tableName, arrayOf("productUid"), "productUid=?", arrayOf("$productUid"), null, null, null, "1")
        var hasRecords = false
        cursor?.apply {
            hasRecords = count > 0
            close()
        }
        return hasRecords
    }

    fun queryList(search: String, keywords: Array<String>): MutableList<SdkProductAutoSellOff> {
        var listData: MutableList<SdkProductAutoSellOff> = arrayListOf()
        // search and keywords are passed straight through as the selection and its arguments.
        val cursor = database.query(tableName, null, search, keywords, null, null, null)
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    // Column indexes follow createTable's order: 0 is productUid, 1 is quantity
                    // and 2 is updateDateTime.
                    listData.add(SdkProductAutoSellOff(getLong(0), DecimalUtil.parseDecimal(getString(1)), getString(2)))
                    moveToNext()
                }
            }
            close()
        }

        return listData
    }
}
