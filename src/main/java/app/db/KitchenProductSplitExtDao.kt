/*
 * Creates the kitchenProductSplitExt table, linking each splitUid to a sourceUid with a qty stored
 * as TEXT. Each splitUid appears at most once. The handle comes from DbHelper when the object is
 * first initialized.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 厨打品项拆分扩展数据库操作类
 */
object KitchenProductSplitExtDao {

    private val database: SQLiteDatabase = DbHelper.getDatabase()

    /**
     * 创建厨打品项拆分扩展表
     */
    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS kitchenProductSplitExt (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sourceUid INTEGER," +
                    "splitUid INTEGER," +
                    "qty TEXT," +
                    "v2_state INTEGER," +
                    "dateTime VARCHAR," +
                    "UNIQUE(splitUid)" +
                    ");"
        )
        // Indexes sourceUid, the non-unique side, so all splits of one source can be found.
        // splitUid already has the index SQLite builds for its UNIQUE constraint.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `kitchenProductSplitExtSourceIdx` ON `kitchenProductSplitExt` (`sourceUid`);"
        )
        return true
    }
}
