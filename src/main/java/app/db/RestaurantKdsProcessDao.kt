/*
 * Creates the restaurant KDS process table, which holds one row per uid because of UNIQUE(uid), on
 * the database that DbHelper supplies.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 餐厅KDS制作工序表
 */
object RestaurantKdsProcessDao {
    private val database: SQLiteDatabase = DbHelper.getDatabase()

    fun createTable(): Boolean {
        // IF NOT EXISTS means a repeated call leaves an existing table as it is.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS restaurantkdsprocess (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId INTEGER," +
                    "uid INTEGER," +
                    "name VARCHAR," +
                    "sortOrder INTEGER," +
                    "defaultTimeoutMin INTEGER," +
                    "isDeleted INTEGER," +
                    "UNIQUE(uid)" + ");"
        )
        return true
    }
}
