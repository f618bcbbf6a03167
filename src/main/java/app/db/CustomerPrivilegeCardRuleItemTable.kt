/*
 * Creates the customerprivilegecardruleitem table and turns query results into
 * SyncCustomerPrivilegeCardRuleItem entities. queryItems accepts an SQLite selection with
 * positional arguments and reads every column by index. Date and decimal columns are stored as
 * text and are parsed back on read. A null selection returns all rows, and no order is declared.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil

object CustomerPrivilegeCardRuleItemTable : BaseDao() {

    init {
        tableName = "customerprivilegecardruleitem"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY,
                `cardRuleUserId` INT(10) NOT NULL,
                `cardRuleUid` INT(19) NOT NULL,
                `targetRuleUserId` INT(10) DEFAULT NULL,
                `targetRuleUid` INT(19) DEFAULT NULL,
                `targetRuleName` VARCHAR(255) DEFAULT NULL,
                `entityType` VARCHAR(32) DEFAULT NULL,
                `entityKey` INT(19) DEFAULT NULL,
                `promotionProductSelectionRuleUid` INT(19) DEFAULT NULL,
                `type` INT(5) NOT NULL,
                `enable` INT(5) NOT NULL DEFAULT '1',
                `avaliableDays` INT(10) DEFAULT NULL,
                `avaliableBeginTime` DATETIME DEFAULT NULL,
                `avaliableEndTime` DATETIME DEFAULT NULL,
                `avaliablePrice` DECIMAL(11,3) DEFAULT NULL,
                `discountType` SMALLINT(4) DEFAULT NULL,
                `discountPrice` DECIMAL(11,3) DEFAULT NULL,
                `usageLimitType` SMALLINT(4) DEFAULT NULL,
                `usageLimitTimes` INT(10) DEFAULT NULL
            );
        """.trimIndent()

        database.execSQL(sql)

        return true
    }

    fun queryItems(
        searchKeywords: String?,
        args: Array<String>?
    ): List<SyncCustomerPrivilegeCardRuleItem> {

        val items = mutableListOf<SyncCustomerPrivilegeCardRuleItem>()
        // When query returns null, run is skipped and an empty list comes back. The cursor is
        // closed only after every row has been copied.
        database.query(
            tableName,
            null,
            searchKeywords,
            args,
            null,
            null,
            null
        )?.run {
            if (moveToFirst()) {
                do {
                    val item = SyncCustomerPrivilegeCardRuleItem().apply {
                        // Indexes 0 to 18 rely on the null projection returning columns in the
                        // order declared in createTable. Adding or reordering a column there
                        // shifts every index here.
                        id = getLong(0)
                        cardRuleUserId = getInt(1)
                        cardRuleUid = getLong(2)
                        targetRuleUserId = getInt(3)
                        targetRuleUid = getLong(4)
                        targetRuleName = getString(5)
                        entityType = getString(6)
                        entityKey = getLong(7)
                        // A guarded column leaves the entity's existing value in place when it is
                        // NULL. Other nullable columns, such as targetRuleUserId or discountType,
                        // are read directly without a check.
                        if (!isNull(8)) promotionProductSelectionRuleUid = getLong(8)
                        type = getInt(9)
                        enable = getInt(10)
                        if (!isNull(11)) avaliableDays = getInt(11)
                        // The stored text must be in a format that DateUtil.parseDateTime and
                        // DecimalUtil.parseDecimal accept, because these are the only conversion
                        // steps between the table and the entity.
                        avaliableBeginTime = DateUtil.parseDateTime(getString(12))
                        avaliableEndTime = DateUtil.parseDateTime(getString(13))
                        avaliablePrice = DecimalUtil.parseDecimal(getString(14))
                        discountType = getInt(15)
                        discountPrice = DecimalUtil.parseDecimal(getString(16))
                        usageLimitType = getInt(17)
                        if (!isNull(18)) usageLimitTimes = getInt(18)
                    }

                    items.add(item)
                } while (moveToNext())
            }
            close()
        }

        return items
    }
}
