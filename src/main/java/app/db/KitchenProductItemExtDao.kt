/*
 * Creates the kitchenProductItemExt table, with an autoincrement id and at most one row per uid,
 * plus an index on uid. The database handle is taken from DbHelper when the object is first
 * initialized.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 厨打品项扩展数据库操作类
 */
object KitchenProductItemExtDao {

    private val database: SQLiteDatabase = DbHelper.getDatabase()

    /**
     * 创建厨打品项扩展表
     */
    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS kitchenProductItemExt (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uid INTEGER," +
                    "v2_state INTEGER," +
                    "dateTime VARCHAR," +
                    "UNIQUE(uid)" +
                    ");"
        )
        // Runs only after the table exists. IF NOT EXISTS on both statements lets createTable be
        // called repeatedly.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `kitchenProductItemExtIdx` ON `kitchenProductItemExt` (`uid`);"
        )
        return true
    }
}
