/*
 * Creates the KDS process-product table, where each row links a processUid to a productUid with a
 * timeoutMin and is unique by uid, and adds one index on processUid and another on productUid.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 餐厅KDS工序产品表
 */
object RestaurantKdsProcessProductDao {
    private val database: SQLiteDatabase = DbHelper.getDatabase()

    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS restaurantkdsprocessproduct (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId INTEGER," +
                    "uid INTEGER," +
                    "processUid INTEGER," +
                    "productUid INTEGER," +
                    "timeoutMin INTEGER," +
                    "UNIQUE(uid)" + ");"
        )
        // The two indexes speed up queries that filter on processUid or productUid, and IF NOT
        // EXISTS lets repeated calls pass without error.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `restaurantkdsprocessproduct_processUidIdx` ON `restaurantkdsprocessproduct` (`processUid`);"
        )
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `restaurantkdsprocessproduct_productUidIdx` ON `restaurantkdsprocessproduct` (`productUid`);"
        )
        return true
    }
}
