/*
 * Keeps stock-occupation records for products in a local table keyed by a unique uid, with an
 * index on productUid. The table from createTable has to exist before the other methods run.
 * Saving is an upsert: saveDetail first tries to change only the state of an existing row with the
 * same uid, and inserts the full record only when no row matched. insertAll applies that to a
 * list, and updateStateBatch sets one fixed state on a list; each runs inside a single
 * transaction.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.util.DecimalUtil

import com.tencent.wcdb.Cursor

object ProductStockOccupationDetailDao : BaseDao() {

    init {
        tableName = "productStockOccupationDetail"
    }

    override fun createTable(): Boolean {
        val createSql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INT(10)," +
                "productUid INTEGER," +
                "batchNO VARCHAR DEFAULT NULL," +
                "operationType INT," +
                "orderType SMALLINT(2)," +
                "orderSn VARCHAR DEFAULT NULL," +  //单据编号
                "stockChangeNum decimal(10,5) DEFAULT NULL," +
                "createDatetime DATETIME DEFAULT NULL," +
                "state SMALLINT(2)," +  //数据状态
                "UNIQUE(uid)" +
                ");"

        db.execSQL(createSql)
        val indexSql = "${tableName}ProductUidIdx"
        // The index name is derived from tableName, giving
        // productStockOccupationDetailProductUidIdx.
        db.execSQL("CREATE INDEX IF NOT EXISTS $indexSql ON $tableName (productUid);")
        return true
    }

    fun updateState(data: ProductStockOccupationDetail): Boolean {
        val values = ContentValues()
        values.put("state", data.state)
        return db.update(tableName, values, "uid=?", arrayOf(data.uid.toString())) > 0
    }

    fun insertDetail(data: ProductStockOccupationDetail): Boolean {
        val values = ContentValues()
        values.put("uid", data.uid)
        values.put("userId", data.userId)
        values.put("productUid", data.productUid)
        values.put("batchNO", data.batchNO)
        values.put("operationType", data.operationType)
        values.put("orderType", data.orderType)
        values.put("orderSn", data.orderSn)
        values.put("stockChangeNum", DecimalUtil.formatQuantity(data.stockChangeNum))
        values.put("createDatetime", data.createDatetime)
        values.put("state", data.state)
        // False when insert returns -1, which includes a uid already present, because of
        // UNIQUE(uid).
        return db.insert(tableName, null, values) > -1
    }

    /**
     * A null list does nothing, and saveDetail's results are ignored. An exception skips
     * setTransactionSuccessful, so endTransaction rolls back every row saved so far, and the
     * exception propagates.
     */
    fun insertAll(data: List<ProductStockOccupationDetail>?) {
        if (data != null) {
            try {
                db.beginTransaction()
                data.forEach {
                    saveDetail(it)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * An existing row keeps all its other columns; only state is overwritten. Example: saving a
     * stored uid with state 2 sets state to 2 and leaves stockChangeNum and orderSn as they were.
     */
    fun saveDetail(data: ProductStockOccupationDetail): Boolean {
        return if (updateState(data)) {
            true
        } else {
            insertDetail(data)
        }
    }

    fun queryDetails(searchKeywords: String?, values: Array<String>?): MutableList<ProductStockOccupationDetail> {
        val details = mutableListOf<ProductStockOccupationDetail>()

        // At most 100 rows come back (limit "100"), in no set order since orderBy is null.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null, "100")
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Reads positions 1 to 10 and skips id at 0, so the column order in
                    // createTable must match this constructor's parameters.
                    details.add(ProductStockOccupationDetail(cursor.getLong(1),
                            cursor.getInt(2),
                            cursor.getLong(3),
                            cursor.getString(4),
                            cursor.getInt(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            DecimalUtil.parseDecimal(cursor.getString(8)),
                            cursor.getString(9),
                            cursor.getInt(10)))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return details
    }

    fun updateStateBatch(data: List<ProductStockOccupationDetail>?, state: Int) {
        if (data != null) {
            try {
                db.beginTransaction()
                data.forEach {
                    val values = ContentValues()
                    values.put("state", state)
                    // A uid that is not stored is skipped silently; the whole batch commits or
                    // rolls back together.
                    db.update(tableName, values, "uid=?", arrayOf(it.uid.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
