/*
 * Creates the promotionComboCategory table and reads its rows as SyncPromotionComboCategory
 * entities in display order. queryCategories takes a selection with positional arguments and maps
 * columns by index. When displayOrder is NULL, it substitutes a large number instead. Dates are
 * stored as text and are parsed on read.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.util.TextUtil

object PromotionComboCategoryTable : BaseDao() {

    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `enable` SMALLINT(4) NOT NULL /*'1有效，-1删除'*/,
                `displayOrder` INT(10) DEFAULT NULL /*'排序'*/,
                `hideFromClient` SMALLINT(4) DEFAULT NULL /*'是否在客户端销售隐藏 0/NULL-否，1-是'*/,
                `createdDatetime` DATETIME,
                `updatedDatetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()

        database.execSQL(sql)
        return true
    }

    fun queryCategories(
        searchKeywords: String?,
        args: Array<String>?
    ): MutableList<SyncPromotionComboCategory> {

        val categories = mutableListOf<SyncPromotionComboCategory>()

        // Rows are sorted by IFNULL(displayOrder, 9999) and then by ascending id. Display orders
        // 3, NULL and 10000 therefore come back as 3, NULL, 10000, and equal keys keep id order.
        database.query(
            tableName,
            null,
            searchKeywords,
            args,
            null,
            null,
            "IFNULL(displayOrder, 9999),id"
        )?.run {
            if (moveToFirst()) {
                do {
                    val category = SyncPromotionComboCategory().apply {
                        // Mapping starts at index 1, so column 0 (id) is not copied into the
                        // entity. userId is read with getLong.
                        userId = getLong(1)
                        uid = getLong(2)
                        name = getString(3)
                        enable = getInt(4)
                        // A NULL display order is reported as 9999999, while the ORDER BY above
                        // placed that row as if it were 9999.
                        displayOrder = if (isNull(5)) {
                            9999999
                        } else {
                            getInt(5)
                        }
                        if (!isNull(6)) hideFromClient = getInt(6)
                        // The createdDatetime and updatedDatetime columns hold text that
                        // TextUtil.parseDateTime must be able to read.
                        createdDatetime = TextUtil.parseDateTime(getString(7))
                        updatedDatetime = TextUtil.parseDateTime(getString(8))
                    }

                    categories.add(category)
                } while (moveToNext())
            }
            close()
        }

        return categories
    }
}
