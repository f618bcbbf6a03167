/*
 * Stores the package lines of web orders in a local table and reads them back as
 * SdkProductOrderPackage objects. Decimal fields are written as DecimalUtil.format strings and
 * read back through DecimalUtil.parse. readPackage reads columns by their declaration order, so
 * createTable, insertPackage and readPackage have to change together. queryPackages is the shared
 * read path: updateRefundQuantity uses it to check that a row exists before writing,
 * sumAmountByOrderNo totals an order from it, and findByOrderNo takes its first result.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductOrderPackage
import com.tencent.wcdb.Cursor
import java.math.BigDecimal
import java.math.RoundingMode

object ProductOrderPackageDao : BaseDao() {
    init {
        tableName = "productorderpackage"
    }
    /**
     * The column order here fixes the cursor indexes that readPackage uses, from id at 0 to
     * comment at 25. When an insert leaves them out, state defaults to 0, refundQuantity to 0.00
     * and refundState to -2.
     */
    override fun createTable(): Boolean {
        database.execSQL ("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`productOrderId` INT(10) NOT NULL," +
                "`orderNo` VARCHAR(32) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productName` VARCHAR(255) DEFAULT NULL," +
                "`productQuantity` DECIMAL(10,2) DEFAULT NULL," +
                "`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`productBuyPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`productSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`productTotalProfit` DECIMAL(10,2) DEFAULT NULL," +
                "`productTotalAmount` DECIMAL(10,2) DEFAULT NULL," +
                "`productDiscount` DECIMAL(10,2) DEFAULT NULL," +
                "`isCustomerDiscount` INT(1) DEFAULT NULL," +
                "`customerDiscount` DECIMAL(10,2) DEFAULT NULL," +
                "`customerPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`isCustomerPoint` SMALLINT(1) DEFAULT NULL," +
                "`usedPoint` DECIMAL(10,2) DEFAULT NULL," +
                "`discountTypes` VARCHAR(5000) DEFAULT NULL," +
                "`packageUserId` INT(10) DEFAULT NULL," +
                "`packageUid` BIGINT(19) DEFAULT NULL," +
                "`packageOptionName` VARCHAR(50) DEFAULT NULL," +
                "`state` SMALLINT(4) NOT NULL DEFAULT 0," +
                "`refundQuantity` DECIMAL(10,2) DEFAULT '0.00'," +
                "`refundState` SMALLINT(4) DEFAULT '-2'," +
                "`comment` VARCHAR(300) DEFAULT NULL" + ");")
        return true
    }

    /**
     * Sets refundQuantity on every row that matches the package's orderNo and packageUid; with no
     * match nothing is written and no row is inserted.
     */
    fun updateRefundQuantity(sdkProductOrderPackage: SdkProductOrderPackage) {
        val packages = this.queryPackages(
            "orderNo=? AND packageUid=?",
            arrayOf(sdkProductOrderPackage.orderNo, sdkProductOrderPackage.packageUid.toString())
        )
        // queryPackages reads the full rows here only to learn whether any row matches.
        if (packages.size == 0) {
            return
        }
        val contentValues = ContentValues()
        // Stored as formatted text like the other decimal columns, so readPackage can parse it
        // back.
        contentValues.put("refundQuantity", DecimalUtil.format(sdkProductOrderPackage.refundQuantity))
        this.database.update(
            this.tableName,
            contentValues,
            "orderNo=? AND packageUid=?",
            arrayOf(
                sdkProductOrderPackage.orderNo,
                sdkProductOrderPackage.packageUid.toString()
            )
        )
    }

    /**
     * Returns the order's total after refunds by summing productTotalAmount over every row with
     * this orderNo; the result is zero when no rows match.
     */
    fun sumAmountByOrderNo(webOrderNo: String): BigDecimal {
        var amount = BigDecimal.ZERO
        val packages = this.queryPackages("orderNo=?", arrayOf(webOrderNo))
        if (ListUtil.notEmpty(packages)) {
            for (sdkProductOrderPackage in packages) {
                val productQuantity = sdkProductOrderPackage.productQuantity
                val refundQuantity = sdkProductOrderPackage.refundQuantity
                // A line whose refundQuantity is null, zero or negative adds its full
                // productTotalAmount.
                if (refundQuantity != null && refundQuantity.signum() > 0) {
                    val remaining =
                        sdkProductOrderPackage.productQuantity.subtract(sdkProductOrderPackage.refundQuantity)
                    // Only a partial refund is prorated. When refundQuantity is equal to or above
                    // productQuantity, remaining is not positive, and the full stored
                    // productTotalAmount is still added below.
                    if (remaining.signum() > 0) {
                        // The unit amount is taken to 9 decimal places with HALF_UP rounding. Here
                        // productQuantity is above refundQuantity, which is above zero, so the
                        // divisor is never zero. For example, quantity 3, total 30.00 and refund 1
                        // give remaining 2 and an amount of 2 × 10.000000000 = 20.000000000.
                        val remainingAmount =
                            remaining.multiply(sdkProductOrderPackage.productTotalAmount.divide(productQuantity, 9, RoundingMode.HALF_UP))
                        // These assignments change only the in-memory objects read for this sum
                        // and are not written back to the table; profit is set to the same
                        // remaining amount.
                        sdkProductOrderPackage.productQuantity = remaining
                        sdkProductOrderPackage.productTotalAmount = remainingAmount
                        sdkProductOrderPackage.productTotalProfit = remainingAmount
                    }
                }
                amount = amount.add(sdkProductOrderPackage.productTotalAmount)
            }
        }
        return amount
    }

    /**
     * userId is always written as 0, whatever the package holds; every other column is copied from
     * the package, with decimals formatted as text.
     */
    fun insertPackage(sdkProductOrderPackage: SdkProductOrderPackage) {
        val contentValues = ContentValues()
        contentValues.put("userId", 0)
        contentValues.put("productOrderId", sdkProductOrderPackage.productOrderId)
        contentValues.put("orderNo", sdkProductOrderPackage.orderNo)
        contentValues.put("productUid", sdkProductOrderPackage.productUid)
        contentValues.put("productName", sdkProductOrderPackage.productName)
        contentValues.put("productQuantity", DecimalUtil.format(sdkProductOrderPackage.productQuantity))
        contentValues.put("eShopSellPrice", DecimalUtil.format(sdkProductOrderPackage.eShopSellPrice))
        contentValues.put("productBuyPrice", DecimalUtil.format(sdkProductOrderPackage.productBuyPrice))
        contentValues.put("productSellPrice", DecimalUtil.format(sdkProductOrderPackage.productSellPrice))
        contentValues.put(
            "productTotalProfit",
            DecimalUtil.format(sdkProductOrderPackage.productTotalProfit)
        )
        contentValues.put(
            "productTotalAmount",
            DecimalUtil.format(sdkProductOrderPackage.productTotalAmount)
        )
        contentValues.put("productDiscount", DecimalUtil.format(sdkProductOrderPackage.productDiscount))
        contentValues.put("isCustomerDiscount", sdkProductOrderPackage.isCustomerDiscount)
        contentValues.put("customerDiscount", DecimalUtil.format(sdkProductOrderPackage.customerDiscount))
        contentValues.put("customerPrice", DecimalUtil.format(sdkProductOrderPackage.customerPrice))
        // Stored as 1 or 0, and readPackage turns the value back into a Boolean by comparing it
        // with 1.
        contentValues.put(
            "isCustomerPoint",
            if (sdkProductOrderPackage.isCustomerPoint) 1 else 0
        )
        contentValues.put("usedPoint", DecimalUtil.format(sdkProductOrderPackage.usedPoint))
        contentValues.put("discountTypes", sdkProductOrderPackage.discountTypes)
        contentValues.put("packageUserId", sdkProductOrderPackage.packageUserId)
        contentValues.put("packageUid", sdkProductOrderPackage.packageUid)
        contentValues.put("packageOptionName", sdkProductOrderPackage.packageOptionName)
        contentValues.put("state", sdkProductOrderPackage.state)
        contentValues.put(
            "refundQuantity",
            DecimalUtil.format(sdkProductOrderPackage.refundQuantity)
        )
        contentValues.put("refundState", sdkProductOrderPackage.refundState)
        contentValues.put("comment", sdkProductOrderPackage.comment)
        // No column apart from id is unique, so inserting the same package twice adds a second
        // row.
        this.database.insert(this.tableName, null as String?, contentValues)
    }

    /** The first package of this web order, or null. */
    fun findByOrderNo(orderNo: String): SdkProductOrderPackage? = queryPackages("orderNo=?", arrayOf(orderNo)).firstOrNull()

    /**
     * Selects all columns so that readPackage can use fixed indexes. searchKeywords is a where
     * clause whose ? placeholders are filled from values in order, and a null searchKeywords
     * returns every row; the list is empty when nothing matches.
     */
    fun queryPackages(searchKeywords: String?, values: Array<String?>): ArrayList<SdkProductOrderPackage> {
        val list: ArrayList<SdkProductOrderPackage> = ArrayList<SdkProductOrderPackage>(16)
        val cursor: Cursor? = this.database.query(
            this.tableName,
            arrayOf<String>("*"),
            searchKeywords,
            values,
            null as String?,
            null as String?,
            null as String?
        )
        if (cursor != null) {
            // moveToFirst returns false on an empty result, so the loop is skipped.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(readPackage(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * Index 0, the id, is not read; indexes 1 to 25 map to the columns in the order that
     * createTable declares them.
     */
    private fun readPackage(cursor: Cursor): SdkProductOrderPackage {
        val sdkProductOrderPackage = SdkProductOrderPackage()

        // Rows written by insertPackage always come back with userId 0.
        sdkProductOrderPackage.userId = cursor.getInt(1)
        sdkProductOrderPackage.productOrderId = cursor.getInt(2)
        sdkProductOrderPackage.orderNo = cursor.getString(3)
        sdkProductOrderPackage.productUid = cursor.getLong(4)
        sdkProductOrderPackage.productName = cursor.getString(5)
        // Decimal columns come back as text and are parsed with DecimalUtil.parse, which reverses
        // the format used on insert.
        sdkProductOrderPackage.productQuantity = DecimalUtil.parse(cursor.getString(6))
        sdkProductOrderPackage.eShopSellPrice = DecimalUtil.parse(cursor.getString(7))
        sdkProductOrderPackage.productBuyPrice = DecimalUtil.parse(cursor.getString(8))
        sdkProductOrderPackage.productSellPrice = DecimalUtil.parse(cursor.getString(9))
        sdkProductOrderPackage.productTotalProfit = DecimalUtil.parse(cursor.getString(10))
        sdkProductOrderPackage.productTotalAmount = DecimalUtil.parse(cursor.getString(11))
        sdkProductOrderPackage.productDiscount = DecimalUtil.parse(cursor.getString(12))
        sdkProductOrderPackage.isCustomerDiscount = cursor.getInt(13)
        sdkProductOrderPackage.customerDiscount = DecimalUtil.parse(cursor.getString(14))
        sdkProductOrderPackage.customerPrice = DecimalUtil.parse(cursor.getString(15))
        sdkProductOrderPackage.isCustomerPoint = cursor.getInt(16) == 1
        sdkProductOrderPackage.usedPoint = DecimalUtil.parse(cursor.getString(17))
        sdkProductOrderPackage.discountTypes = cursor.getString(18)
        sdkProductOrderPackage.packageUserId = cursor.getInt(19)
        sdkProductOrderPackage.packageUid = cursor.getLong(20)
        sdkProductOrderPackage.packageOptionName = cursor.getString(21)
        sdkProductOrderPackage.state = cursor.getInt(22)
        sdkProductOrderPackage.refundQuantity = DecimalUtil.parse(cursor.getString(23))
        sdkProductOrderPackage.refundState = cursor.getInt(24)
        sdkProductOrderPackage.comment = cursor.getString(25)
        return sdkProductOrderPackage
    }
}
