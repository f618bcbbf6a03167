/*
 * Defines the passProductItem table and reads its rows back as SyncPassProductItem objects.
 * createTable uses the database handle inherited from BaseDao as is, without assigning it here.
 * queryList passes its selection and arguments straight to the query, so passing null for both
 * returns every row.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateUtil

/**
 * passProductItem 数据表操作类
 */
object PassProductItemDao : BaseDao() {

    init {
        tableName = "passProductItem"
    }

    override fun createTable(): Boolean {
        // No line starts with a '|' margin, so trimMargin changes no lines. It only removes the
        // final blank line, and SQLite ignores the remaining indentation.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin()
        )
        return true
    }


    fun queryList(searchKeywords: String?, values: Array<String>?): MutableList<SyncPassProductItem> {
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        val listData: MutableList<SyncPassProductItem> = java.util.ArrayList()
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    // Indexes 0 to 6 follow createTable's column order: uid, userId, times,
                    // passProductUid, productUid, createdDatetime, updatedDatetime.
                    val uid = getLong(0)
                    val userId = getInt(1)
                    val times = getInt(2)
                    val passProductUid = getLong(3)
                    val productUid = getLong(4)
                    val createdDatetime = getString(5)
                    val updatedDatetime = getString(6)

                    val syncPassProductItem = SyncPassProductItem().apply {
                        this.uid = uid
                        this.userId = userId
                        this.times = times
                        this.passProductUid = passProductUid
                        this.productUid = productUid
                        // Both datetimes are read as strings and converted by
                        // DateUtil.parseDateTime. updatedDatetime is nullable in the schema, so
                        // getString can pass null into the parser.
                        this.createdDatetime = DateUtil.parseDateTime(createdDatetime)
                        this.updatedDatetime = DateUtil.parseDateTime(updatedDatetime)
                    }

                    listData.add(syncPassProductItem)
                    moveToNext()
                }
            }
            close()
        }
        return listData
    }


}
