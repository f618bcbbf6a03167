/*
 * Creates the couponPaySwitch table through BaseDao's shared database and reads its rows back as
 * SdkCustomerPayMethod objects. createTable must run before queryPaySwitches. queryPaySwitches
 * maps each row by column position and fills fixed client-side flags that are not stored in the
 * table.
 */
package app.db

import android.database.Cursor
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

object CouponPaySwitchTable : BaseDao() {

    init {
        tableName = "couponPaySwitch"
    }

    /**
     * UNIQUE(paymethodCode) keeps one row per payment code, so SQLite rejects a second insert with
     * the same code. userId and paySubNumber are stored but never read back by queryPaySwitches.
     */
    override fun createTable(): Boolean {
        val sql = StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
            .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("`userId` INT(10) NOT NULL,")
            .append("`paymethodCode` INT NOT NULL,")
            .append("`showName` VARCHAR(50) NOT NULL,")
            .append("`enable` SMALLINT(4) NOT NULL,")
            .append("`paySubNumber` INT(11) NOT NULL DEFAULT 0,")
            .append("`orderNum` INT(10) DEFAULT NULL,")
            .append("UNIQUE(paymethodCode)").append(");").toString()

        database.execSQL(sql)
        return true
    }

    fun queryPaySwitches(search: String, keywords: Array<String>): ArrayList<SdkCustomerPayMethod> {
        val list = ArrayList<SdkCustomerPayMethod>()

        // The null projection returns columns in createTable's order, so the indexes used below
        // depend on it. IFNULL(orderNum,9999999) sorts unnumbered rows last: orderNum 5, NULL and
        // 200 come back as 5, 200, NULL.
        val cursor: Cursor = database.query(
            tableName,
            null,
            search,
            keywords,
            null,
            null,
            "IFNULL(orderNum,9999999)"
        )

        if (cursor.moveToFirst()) {
            do {
                val payMethod = SdkCustomerPayMethod().apply {
                    // uid is assigned on every query rather than read from the table.
                    uid = DecimalUtil.generateUid()
                    code = cursor.getInt(2)
                    name = cursor.getString(3)
                    // showName (index 3) fills both name and apiName.
                    apiName = cursor.getString(3)
                    enable = cursor.getInt(4)
                    isOem = 0
                    useForRecharge = 0
                    showInClient = 1
                    // After sorting, a NULL orderNum is reported as 100, not as the 9999999 used
                    // in the ORDER BY.
                    if (!cursor.isNull(6)) {
                        orderNum = cursor.getInt(6)
                    } else {
                        orderNum = 100
                    }
                }

                list.add(payMethod)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return list
    }
}
