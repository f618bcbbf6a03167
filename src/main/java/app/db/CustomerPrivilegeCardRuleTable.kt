/*
 * Stores SyncCustomerPrivilegeCardRule entities in the customerprivilegecardrule table, keyed by
 * uid. save is the entry point for writes. It looks the rule up with queryRules and then calls
 * insert or update, both of which build their values through toContentValues. Reading reverses
 * that mapping by column index and parses dates and decimals back with TextUtil. The text written
 * by formatDateTime and formatDecimal must therefore be accepted by parseDateTime and
 * parseDecimal. createTable has to run on the shared database before any of these calls.
 */
package app.db

import android.content.ContentValues
import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRule
import cn.valririo.www.util.TextUtil

object CustomerPrivilegeCardRuleTable : BaseDao() {

    init {
        tableName = "customerprivilegecardrule"
    }

    override fun createTable(): Boolean {

        // UNIQUE(uid) allows only one row per rule uid, which is why save checks for an existing
        // row before choosing insert. AUTOINCREMENT fills id, because toContentValues never sets
        // it.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INT(19) NOT NULL,
            name VARCHAR(256) NOT NULL,
            avaliableType SMALLINT(4) NOT NULL,
            avaliableAfterDays INT(10) DEFAULT NULL, 
            avaliableDays INT(10) DEFAULT NULL, 
            sellStartTime DATETIME DEFAULT NULL,
            sellEndTime DATETIME DEFAULT NULL,
            avaliableBeginTime DATETIME DEFAULT NULL,
            avaliableEndTime DATETIME DEFAULT NULL,
            sellPrice DECIMAL(11,3) NOT NULL,
            enable INT(5) NOT NULL,
            sysUpdateTime timestamp DEFAULT NULL,
            description VARCHAR(512) DEFAULT NULL,
            sellPersonLimit INT(10) DEFAULT NULL,
            maxQuantity INT(10) DEFAULT NULL,
            soldQuantity INT(10) NOT NULL DEFAULT '0',
            paymethods VARCHAR(256) DEFAULT NULL,
            coverImg VARCHAR(256) DEFAULT NULL,
            cronExpression VARCHAR(256) DEFAULT NULL,
            excludeDateTime VARCHAR(512) DEFAULT NULL,
            superimpose SMALLINT(4) DEFAULT NULL,
            activeAtBuyTime SMALLINT(4) DEFAULT NULL,
            firstSpecialOffer DECIMAL(10,2) DEFAULT NULL,
            valueAddTimeType SMALLINT(4) DEFAULT NULL,
            valueAddTimeDays VARCHAR(127) DEFAULT NULL,
            buyLimitTobeActivateNum INT(8) DEFAULT NULL,
            buyLimitCardAvailableDays INT(8) DEFAULT NULL,
            buyLimitAvailableNum INT(8) DEFAULT NULL,
            usageLimitType SMALLINT(4) DEFAULT NULL,
            usageLimitTimes INT(10) DEFAULT NULL,
            usageLimitTicketsNum INT(10) DEFAULT NULL,
            maxDiscountAmount DECIMAL(10,2) DEFAULT NULL,
            UNIQUE(uid));
        """

        database.execSQL(sql.trimIndent())

        return true
    }

    fun insert(r: SyncCustomerPrivilegeCardRule) {
        // SQLiteDatabase.insert reports a failure, such as a uid that already exists, by returning
        // -1 rather than throwing. save steers around that case by looking the uid up first.
        database.insert(
            tableName,
            null,
            toContentValues(r)
        )
    }

    fun update(r: SyncCustomerPrivilegeCardRule) {
        // Rows are matched on uid rather than id, and every column that toContentValues supplies
        // is overwritten. The row keeps its original id.
        database.update(
            tableName,
            toContentValues(r),
            "uid=?",
            arrayOf(r.uid.toString())
        )
    }

    /**
     * A null rule is ignored. For uid 123 the lookup runs queryRules("uid=?", arrayOf("123")). An
     * empty result leads to insert, and any match leads to update.
     */
    fun save(r: SyncCustomerPrivilegeCardRule?) {
        r?.let {
            val rList = queryRules("uid=?", arrayOf(it.uid.toString()))
            if (rList.isEmpty()) {
                insert(it)
            } else {
                update(it)
            }
        }
    }

    /**
     * The selection and args go straight to SQLiteDatabase.query, and null for both returns every
     * rule. No ORDER BY is given, so callers should not rely on row order.
     */
    fun queryRules(searchKeywords: String?, args: Array<String>?): MutableList<SyncCustomerPrivilegeCardRule> {
        val result = mutableListOf<SyncCustomerPrivilegeCardRule>()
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
                    val item = SyncCustomerPrivilegeCardRule().apply {
                        // Indexes 0 to 33 follow createTable's column order because the projection
                        // is null. A column added to the CREATE statement must be read here at its
                        // matching index.
                        id = getLong(0)
                        userId = getInt(1)
                        uid = getLong(2)
                        name = getString(3)
                        avaliableType = getInt(4)
                        // An isNull guard leaves the entity's default in place when the column is
                        // NULL. Unguarded nullable columns, such as superimpose or
                        // buyLimitAvailableNum, are read with getInt directly.
                        if (!isNull(5)) avaliableAfterDays = getInt(5)
                        if (!isNull(6)) avaliableDays = getInt(6)
                        sellStartTime = TextUtil.parseDateTime(getString(7))
                        sellEndTime = TextUtil.parseDateTime(getString(8))
                        avaliableBeginTime = TextUtil.parseDateTime(getString(9))
                        avaliableEndTime = TextUtil.parseDateTime(getString(10))
                        sellPrice = TextUtil.parseDecimal(getString(11))
                        enable = getInt(12)
                        if (!isNull(13)) sysUpdateTime = TextUtil.parseDateTime(getString(13))
                        description = getString(14)
                        if (!isNull(15)) sellPersonLimit = getInt(15)
                        if (!isNull(16)) maxQuantity = getInt(16)
                        soldQuantity = getInt(17)
                        paymethods = getString(18)
                        coverImg = getString(19)
                        cronExpression = getString(20)
                        excludeDateTime = getString(21)
                        superimpose = getInt(22)
                        activeAtBuyTime = getInt(23)
                        if (!isNull(24)) firstSpecialOffer = TextUtil.parseDecimal(getString(24))
                        valueAddTimeType = getInt(25)
                        valueAddTimeDays = getString(26)
                        buyLimitTobeActivateNum = getInt(27)
                        buyLimitCardAvailableDays = getInt(28)
                        buyLimitAvailableNum = getInt(29)
                        usageLimitType = getInt(30)
                        if (!isNull(31)) usageLimitTimes = getInt(31)
                        if (!isNull(32)) usageLimitTicketsNum = getInt(32)
                        // maxDiscountAmount is parsed only when its stored text is neither NULL
                        // nor empty. Otherwise the entity's own value is kept.
                        val maxLimitS = getString(33)
                        if (!maxLimitS.isNullOrEmpty()) maxDiscountAmount = TextUtil.parseDecimal(maxLimitS)
                    }

                    result.add(item)
                } while (moveToNext())
            }
            close()
        }

        return result
    }

    /**
     * Values are keyed by column name, so their order here is free and does not need to match the
     * read indexes. id is left out, so inserts get a generated id and updates keep the existing
     * one. Dates and decimals are written as text through TextUtil's format methods.
     */
    private fun toContentValues(r: SyncCustomerPrivilegeCardRule): ContentValues {

        val cv = ContentValues().apply {
            put("uid", r.uid)
            put("userId", r.userId)
            put("name", r.name)
            put("avaliableDays", r.avaliableDays)
            put("sellStartTime", TextUtil.formatDateTime(r.sellStartTime))
            put("sellEndTime", TextUtil.formatDateTime(r.sellEndTime))
            put("avaliableBeginTime", TextUtil.formatDateTime(r.avaliableBeginTime))
            put("avaliableEndTime", TextUtil.formatDateTime(r.avaliableEndTime))
            put("sellPrice", TextUtil.formatDecimal(r.sellPrice))
            put("enable", r.enable)
            put("description", r.description)
            put("sellPersonLimit", r.sellPersonLimit)
            put("maxQuantity", r.maxQuantity)
            put("soldQuantity", r.soldQuantity)
            put("avaliableType", r.avaliableType)
            put("avaliableAfterDays", r.avaliableAfterDays)
            put("paymethods", r.paymethods)
            put("sysUpdateTime", TextUtil.formatDateTime(r.sysUpdateTime))
            put("coverImg", r.coverImg)
            put("cronExpression", r.cronExpression)
            put("excludeDateTime", r.excludeDateTime)
            put("superimpose", r.superimpose)
            put("activeAtBuyTime", r.activeAtBuyTime)
            put("firstSpecialOffer", TextUtil.formatDecimal(r.firstSpecialOffer))
            put("valueAddTimeType", r.valueAddTimeType)
            put("valueAddTimeDays", r.valueAddTimeDays)
            put("buyLimitTobeActivateNum", r.buyLimitTobeActivateNum)
            put("buyLimitCardAvailableDays", r.buyLimitCardAvailableDays)
            put("buyLimitAvailableNum", r.buyLimitAvailableNum)
            put("usageLimitType", r.usageLimitType)
            put("usageLimitTimes", r.usageLimitTimes)
            put("usageLimitTicketsNum", r.usageLimitTicketsNum)
            put("maxDiscountAmount", TextUtil.formatDecimal(r.maxDiscountAmount))
        }

        return cv
    }
}
