/*
 * Stores stock-taking templates in a local WCDB table and turns its rows back into
 * SyncStockTakingTemplate objects. createTable must run before any query. listEnabled passes each
 * enabled row through readTemplate. getNeedAudit reads one template's audit flag by uid, and first
 * uses hasNeedAuditColumn so that a table without that column still yields a value.
 */
package app.stocktaking

import app.db.BaseDao
import app.db.DbHelper
import cn.leapad.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.TextUtil
import com.tencent.wcdb.Cursor

object StockTakingTemplateTable : BaseDao() {

    init {
        tableName = "stockTakingTemplate"
    }

    override fun createTable(): Boolean {
        val sql = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
            .append("`id` INTEGER NOT NULL,")
            .append("`userId` INT(10) NOT NULL,")
            .append("`uid` BIGINT(19) NOT NULL,")
            .append("`name` VARCHAR(50) NOT NULL,")
            .append("`enable` SMALLINT(4) NOT NULL,")
            .append("`productOrderBy` VARCHAR(50) NULL DEFAULT NULL,")
            .append("`createdDatetime` DATETIME NOT NULL,")
            .append("`sysUpdateDatetime` DATETIME NOT NULL,")
            .append("`calProfitOrLoss` SMALLINT(4) NULL DEFAULT 2,")
            .append("`execTimeType` SMALLINT(4) NOT NULL DEFAULT '0',")
            .append("`weekDayOptions` VARCHAR(512) NULL DEFAULT NULL,")
            .append("`hourMinuteBegin` DATETIME NULL DEFAULT NULL,")
            .append("`hourMinuteEnd` DATETIME NULL DEFAULT NULL,")
            .append("`isSubmitLimit` SMALLINT(4) NULL DEFAULT 0,")
            .append("`isNoFinishSfAllowTaking` TINYINT(1) NOT NULL DEFAULT '0',")
            .append("`isNeedAudit` SMALLINT(4) NOT NULL DEFAULT 1,")
            .append("UNIQUE(uid)")
            .append(");")
            .toString()
        db.execSQL(sql)

        // The index name is the table name plus a suffix, giving "stockTakingTemplateUidIdx"; IF
        // NOT EXISTS lets createTable run again without error.
        val index = "${tableName}UidIdx"
        db.execSQL("CREATE INDEX IF NOT EXISTS $index ON $tableName (uid);")
        return true
    }

    /**
     * Columns 0 to 12 are read by position, which only matches the layout in createTable when the
     * query selects every column in table order. The last three are looked up by name. A NULL
     * calProfitOrLoss becomes 2, the same as its column default.
     */
    private fun readTemplate(cursor: Cursor): SyncStockTakingTemplate {
        val template = SyncStockTakingTemplate()
        template.id = cursor.getLong(0)
        template.userId = cursor.getInt(1)
        template.uid = cursor.getLong(2)
        template.name = cursor.getString(3)
        template.enable = cursor.getShort(4)
        template.productOrderBy = cursor.getString(5)
        template.createdDatetime = TextUtil.parseDatetime(cursor.getString(6))
        template.sysUpdateDatetime = TextUtil.parseDatetime(cursor.getString(7))
        template.calProfitOrLoss = if (cursor.isNull(8)) 2 else cursor.getInt(8)
        template.execTimeType = cursor.getInt(9)
        template.weekDayOptions = cursor.getString(10)
        template.hourMinuteBegin = TextUtil.parseHourMinute(cursor.getString(11))
        template.hourMinuteEnd = TextUtil.parseHourMinute(cursor.getString(12))
        template.isSubmitLimit = CursorUtil.getInteger(cursor, "isSubmitLimit")
        template.isNoFinishSfAllowTaking = CursorUtil.getInteger(cursor, "isNoFinishSfAllowTaking")
        template.isNeedAudit = CursorUtil.getInteger(cursor, "isNeedAudit")
        return template
    }

    fun listEnabled(): List<SyncStockTakingTemplate> {
        val dbHelper = db
        val list = mutableListOf<SyncStockTakingTemplate>()
        // The null projection returns all columns in table order, as readTemplate's positional
        // reads need. Only rows whose enable equals 1 are returned.
        val cursor = dbHelper.query(tableName, null, "enable=1", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // An empty result fails moveToFirst, so the returned list is empty rather than
                // null.
                while (!cursor.isAfterLast) {
                    list.add(readTemplate(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    // Defaults to 1 when the column is missing or no value is stored.
    fun getNeedAudit(templateUid: Long): Int {
        // Checking first means a table that lacks the column returns 1 instead of throwing on the
        // query.
        if (!hasNeedAuditColumn()) {
            return 1
        }
        var need = 1
        try {
            val dbHelper = db
            // Since uid is declared UNIQUE, at most one row can match; if none matches, need stays
            // 1.
            val cursor = dbHelper.query(
                tableName,
                arrayOf("isNeedAudit"),
                "uid=$templateUid",
                null,
                null,
                null,
                null,
            )
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val value = CursorUtil.getInteger(cursor, "isNeedAudit")
                    // A stored NULL keeps the default of 1.
                    if (value != null) {
                        need = value
                    }
                }
                cursor.close()
            }
        } catch (e: Exception) {
            // On any exception the stack trace is printed and the current value of need is
            // returned, which is 1 unless the value was already read.
            e.printStackTrace()
        }
        return need
    }

    fun hasNeedAuditColumn(): Boolean {
        return DbHelper.hasColumn(tableName, "isNeedAudit")
    }
}
