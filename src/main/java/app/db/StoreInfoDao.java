/*
 * Reads store information from a local storeInfo table through a lazily created singleton.
 * createTable defines the table with no unique key besides id. query maps a row back into a
 * SyncStoreInfo and parses its two timestamps with DateUtil.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncStoreInfo;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import logging.AppLog;

public class StoreInfoDao {
    private static StoreInfoDao instance;
    private SQLiteDatabase database;

    private StoreInfoDao() {
        database = DbHelper.getDatabase();
    }


    /**
     * Synchronized on the class, so only one instance is created; the constructor takes the
     * database handle.
     */
    public synchronized static StoreInfoDao getInstance() {
        if (instance == null) {
            instance = new StoreInfoDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle to the current database before the table is created.
        database = DbHelper.getDatabase();
        // evaluateStars defaults to 5, and both timestamps are NOT NULL, so a row without them is
        // rejected.
        database.execSQL("CREATE TABLE IF NOT EXISTS storeInfo ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10),"
                + "`contacterName` varchar(64) DEFAULT NULL,"
                + "`contacterTel` varchar(32) DEFAULT NULL,"
                + "`number` varchar(64) DEFAULT NULL,"
                + "`storeOwnerPhotoUrl` varchar(256) DEFAULT NULL,"
                + "`businessScope` varchar(256) DEFAULT NULL,"
                + "`businessLicenseImageUrl` varchar(256) DEFAULT NULL,"
                + "`evaluateUrl` varchar(256) DEFAULT NULL,"
                + "`evaluateStars` int(5) DEFAULT '5',"
                + "`createDateTime` datetime NOT NULL,"
                + "`updateDateTime` datetime NOT NULL"
                + ");");

        return true;
    }

    public ArrayList<SyncStoreInfo> query(String searchKeywords, String[] values) {
        ArrayList<SyncStoreInfo> result = new ArrayList<>();

        AppLog.logForTest("GGG database = " + database + ", tbname = storeInfo, searchKeywords = " + searchKeywords + ", values = " + values);

        // The limit "1" means the list holds at most one store, even though the loop reads until
        // the cursor ends. With no ORDER BY, a null selection gets whichever row SQLite returns
        // first.
        Cursor cursor = database.query("storeInfo", null, searchKeywords, values, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns 1 to 11 are read by position, in CREATE TABLE order; the id at 0 is
                    // not read.
                    int userId = cursor.getInt(1);
                    String contacterName = cursor.getString(2);
                    String contacterTel = cursor.getString(3);
                    String number = cursor.getString(4);
                    String storeOwnerPhotoUrl = cursor.getString(5);
                    String businessScope = cursor.getString(6);
                    String businessLicenseImageUrl = cursor.getString(7);
                    String evaluateUrl = cursor.getString(8);
                    int evaluateStars = cursor.getInt(9);
                    String createDatetime = cursor.getString(10);
                    String updateDatetime = cursor.getString(11);

                    SyncStoreInfo syncStoreInfo = new SyncStoreInfo();
                    syncStoreInfo.setUserId(userId);
                    syncStoreInfo.setContacterName(contacterName);
                    syncStoreInfo.setContacterTel(contacterTel);

                    syncStoreInfo.setNumber(number);
                    syncStoreInfo.setStoreOwnerPhotoUrl(storeOwnerPhotoUrl);
                    syncStoreInfo.setBusinessScope(businessScope);
                    syncStoreInfo.setBusinessLicenseImageUrl(businessLicenseImageUrl);
                    syncStoreInfo.setEvaluateUrl(evaluateUrl);
                    syncStoreInfo.setEvaluateStars(evaluateStars);
                    // createDateTime and updateDateTime are stored as text and turned into dates
                    // by DateUtil.parseDateTime.
                    syncStoreInfo.setCreateDateTime(DateUtil.parseDateTime(createDatetime));
                    syncStoreInfo.setUpdateDateTime(DateUtil.parseDateTime(updateDatetime));

                    result.add(syncStoreInfo);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return result;
    }
}
