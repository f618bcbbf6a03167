/*
 * Creates the rfidproductbinding table, which links RFID card ids to product uids. queryBindings
 * reads the rows back as SyncRfidProductBinding entities, mapping each column by index and parsing
 * dates with TextUtil.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncRfidProductBinding
import cn.valririo.www.util.TextUtil

object RfidProductBindingTable : BaseDao() {

    init {
        tableName = "rfidproductbinding"
    }

    override fun createTable(): Boolean {
        // UNIQUE(rfidCardId, userId) allows one product per card for each user. SQLite treats
        // NULLs as distinct in a UNIQUE constraint, so several rows with a NULL rfidCardId can
        // coexist.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `rfidCardId` VARCHAR DEFAULT NULL, 
                `createDatetime` DATETIME NOT NULL, 
                `updateDateTime` DATETIME NOT NULL,
                UNIQUE(`rfidCardId`, `userId`));
            """.trimMargin()

        database.execSQL(sql)

        return true
    }

    fun queryBindings(searchKeywords: String?, args: Array<String>?): MutableList<SyncRfidProductBinding> {

        val list = mutableListOf<SyncRfidProductBinding>()

        // No ORDER BY is given. A null selection returns every binding, and a null cursor skips
        // run and yields an empty list.
        database.query(tableName, null, searchKeywords, args, null, null, null)?.run {
            if (moveToFirst()) {
                do {
                    val item = SyncRfidProductBinding().apply {
                        // Indexes 0 to 5 match createTable's column order because the projection
                        // is null.
                        id = getLong(0)
                        userId = getInt(1)
                        productUid = getLong(2)
                        rfidCardId = getString(3)
                        createDatetime = TextUtil.parseDateTime(getString(4))
                        updateDateTime = TextUtil.parseDateTime(getString(5))
                    }

                    list.add(item)
                } while (moveToNext())
            }
            close()
        }

        return list
    }
}
