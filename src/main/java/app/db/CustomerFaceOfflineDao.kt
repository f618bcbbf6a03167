/*
 * Keeps offline face-recognition records in a local table keyed by userId and customerUid, and
 * keeps the features cached by ValririoOfflineFaceApi in step with it. saveFace sends each
 * incoming record to a delete, an update or an insert. The update and delete paths both drop the
 * cached feature for that customerUid, and clearAll empties the cache and the table together.
 * Reads return FeatureWithFaceID objects whose faceID is the customerUid and whose feature is the
 * stored Base64 text decoded to bytes.
 */
package app.db

import android.content.ContentValues
import android.util.Base64
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi
import cn.valririo.www.vo.face.CustomerFaceOfflineInfo
import com.pospalface.bean.FeatureWithFaceID
import com.tencent.wcdb.Cursor
import logger.AppLogger
import logging.AppLog

object CustomerFaceOfflineDao : BaseDao() {
    init {
        tableName = "customerfaceofflineinfo"
    }


    /**
     * The UNIQUE(userId, customerUid) pair is the same key that exists, saveFace and deleteFace
     * match on, so inserting that pair a second time fails instead of adding a duplicate row.
     */
    override fun createTable() : Boolean {
        val createFaceTableSql =
            "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "feature TEXT," +
                    "customerUserId INTEGER," +
                    "customerUid INTEGER," +
                    "updateDateTime TEXT," +
                    "userId INTEGER," +
                    "UNIQUE(userId,customerUid)" + ");"
        //customerUid 内部唯一,不同用户customerUid会重复
        database.execSQL(createFaceTableSql)
        return true
    }

    fun getLastUpdateTime() : String? {
        // Sorting is on a TEXT column, so the row picked is the newest only when the stored
        // strings sort in time order; an empty table yields null.
        val sql = "SELECT updateDateTime FROM $tableName ORDER BY updateDateTime DESC LIMIT 1"
        var lastUpdateTime: String? = null
        database.rawQuery(sql, null).use {
            // The loop runs at most once: moveToFirst either lands on the single row, which is
            // read before the break, or returns false on an empty result.
            while (it.moveToFirst()) {
                lastUpdateTime = it.getString(0)
                break
            }
        }
        AppLog.logWithTag("dev---->", "lastQueryTime = $lastUpdateTime")
        return lastUpdateTime
    }
    /**
     * Checks the (customerUid, userId) key that the table's UNIQUE constraint enforces, passing a
     * where clause and its arguments to the BaseDao exists.
     */
    fun exists(customerFaceOfflineInfo: CustomerFaceOfflineInfo): Boolean {
        return exists(
            "customerUid=? AND userId=?",
            arrayOf<String?>(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString())
        )
    }
    /**
     * Synchronized on this object, so the exists check and the following write do not interleave
     * with another saveFace or deleteFace call; a record failing useableData removes its stored
     * row instead of being saved.
     */
    @Synchronized
    fun saveFace(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        //如果数据无效，删除
        if (!customerFaceOfflineInfo.useableData()) {
            deleteFace(customerFaceOfflineInfo)
        } else if (exists(customerFaceOfflineInfo)) {
            // The update rewrites every column, the key columns included, with the incoming
            // values.
            val values = ContentValues()
            values.put("feature", customerFaceOfflineInfo.feature)
            values.put("customerUserId", customerFaceOfflineInfo.customerUserId)
            values.put("customerUid", customerFaceOfflineInfo.customerUid)
            values.put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
            values.put("userId", customerFaceOfflineInfo.userId)
            val result = database.update(tableName, values, "customerUid=? AND userId=?", arrayOf<String?>(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString()))
            if (result > -1) {
                // The feature held by ValririoOfflineFaceApi for this customerUid is dropped once
                // the row has changed, so the previous feature is not matched.
                ValririoOfflineFaceApi.deleteFeature(customerFaceOfflineInfo.customerUid)
                AppLog.logWithTag("dev---->人脸更新成功 ", customerFaceOfflineInfo.customerUid)
            } else {
                AppLogger.getInstance().write("人脸更新失败：result = " + result + ",customerUid = " + customerFaceOfflineInfo.customerUid)
            }
        } else {
            // No row has this key yet, so a new one is added; insert returns the new row id, or -1
            // when it fails.
            val values = ContentValues()
            values.put("feature", customerFaceOfflineInfo.feature)
            values.put("customerUserId", customerFaceOfflineInfo.customerUserId)
            values.put("customerUid", customerFaceOfflineInfo.customerUid)
            values.put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
            values.put("userId", customerFaceOfflineInfo.userId)
            val result = database.insert(tableName, null, values)
            if (result > -1) {
                AppLog.logWithTag("dev---->人脸插入成功 ", customerFaceOfflineInfo.customerUid)
            } else {
                AppLogger.getInstance().write("人脸插入失败：result = " + result + ",customerUid = " + customerFaceOfflineInfo.customerUid)
            }
        }
    }

    /**
     * Deletes by the same (customerUid, userId) key, and the cached feature is dropped only when
     * customerUid is not null.
     */
    @Synchronized
    fun deleteFace(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        val result = database.delete(tableName, "customerUid=? AND userId=?", arrayOf<String?>(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString()))
        if (result > -1) {
            customerFaceOfflineInfo.customerUid
                ?.let { ValririoOfflineFaceApi.deleteFeature(it) }
            AppLog.logWithTag("dev---->删除人脸成功 ", customerFaceOfflineInfo.customerUid)
        } else {
            AppLogger.getInstance().write("删除人脸失败 result = " + result + ",customerUid = " + customerFaceOfflineInfo.customerUid)
        }
    }

    override fun clearAll() {
        // Cached features are cleared along with the rows, and the null where clause makes the
        // delete remove every row.
        ValririoOfflineFaceApi.clearFeature()
        database.delete(
            tableName, null, null
        )
        AppLogger.getInstance().write("清空本地人脸表")
    }

    /**
     * Counts every row, since no where clause or arguments are passed.
     */
    fun count(): Long = queryCount(null, null)

    /**
     * [searchKeywords] 查询条件
     * [values] 查询参数
     */
    fun queryFaces(searchKeywords: String?, values: Array<out String?>?): ArrayList<FeatureWithFaceID> =
        queryFacesWithOrder(searchKeywords, values, null, null)

    /**
     * All columns are selected, so the indexes follow the table's declaration order: index 1 is
     * feature and index 3 is customerUid, which becomes faceID. A null searchKeywords selects
     * every row, and orderBy and limit go straight to the query; for example, limit "10" returns
     * at most ten faces.
     */
    fun queryFacesWithOrder(searchKeywords: String?, values: Array<out String?>?, orderBy:String?, limit: String?): ArrayList<FeatureWithFaceID> {
        val list = ArrayList<FeatureWithFaceID>()
        val cursor: Cursor? =
            database.query(tableName, null, searchKeywords, values, null, null, orderBy, limit)

        if (cursor != null) {
            // With no matching rows the returned list stays empty.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val feature: String = cursor.getString(1)
                    val faceID: String = cursor.getString(3)

                    val featureWithFaceID = FeatureWithFaceID()
                    featureWithFaceID.faceID = faceID
                    // The feature column holds Base64 text, which is decoded here into the byte
                    // array that FeatureWithFaceID carries.
                    featureWithFaceID.feature = Base64.decode(feature, 2)
                    list.add(featureWithFaceID)

                    AppLog.log("查询 faceId：" + featureWithFaceID.faceID)
                    cursor.moveToNext()
                }
            }
            cursor?.close()
        }
        return list
    }

}
