/*
 * Stores one AI fresh-detection log per uid in the aiFreshLogs table and reads the logs back as
 * AiFreshLog objects. A single shared instance holds the database handle, and createTable
 * refreshes that handle and must run before the table is used. insert stamps the current time and
 * a zero upload count, query rebuilds objects column by column, and incrementUploadCount and
 * delete find rows by uid. The detectResult list is stored as Gson JSON text and parsed back on
 * read.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ai.AiFreshLog;

import com.google.gson.reflect.TypeToken;
import com.pospalai.bean.AiFreshTwoResult;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AiFreshLogDao {
    private static AiFreshLogDao instance;
    private SQLiteDatabase database;

    private AiFreshLogDao() {
        database = DbHelper.getDatabase();
    }

    public static synchronized AiFreshLogDao getInstance() {
        if (null == instance) {
            instance = new AiFreshLogDao();
        }

        return instance;
    }

    /**
     * Re-reads the handle from DbHelper, so later calls use the current database; IF NOT EXISTS
     * leaves an existing table as it is, and UNIQUE(uid) allows one row per uid.
     */
    public boolean createTable() {

        database = DbHelper.getDatabase();

        //建表
        database.execSQL("CREATE TABLE IF NOT EXISTS aiFreshLogs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "detectResultClick INT(11)," +
                "selectResult TEXT," +
                "pictureId TEXT," +
                "detectResult TEXT," +
                "uploadCount INT(11)," +
                "dateTime TEXT," +
                "recommendResult TEXT," +
                "UNIQUE(uid));");

        return true;
    }

    public synchronized void delete(AiFreshLog aiFreshLog) {
        // A null log is ignored; otherwise the rows with that uid are removed, at most one because
        // of UNIQUE(uid).
        if (aiFreshLog != null) {
            database.delete("aiFreshLogs", "uid=?", new String[]{"" + aiFreshLog.getUid()});
        }
    }

    /**
     * A uid already in the table breaks the UNIQUE(uid) constraint, so no second row is added for
     * it.
     */
    public synchronized void insert(AiFreshLog aiFreshLog) {
        ContentValues values = new ContentValues();
        values.put("uid", aiFreshLog.getUid());
        values.put("detectResultClick", aiFreshLog.getDetectResultClick());
        values.put("selectResult", aiFreshLog.getSelectResult());
        values.put("pictureId", aiFreshLog.getPictureId());
        // Serialized as JSON text; query parses it back with a TypeToken for
        // List<AiFreshTwoResult>.
        values.put("detectResult", JsonUtil.getGson().toJson(aiFreshLog.getDetectResult()));
        // New rows start with zero uploads, whatever count the passed object holds.
        values.put("uploadCount", 0);
        values.put("dateTime", DateUtil.getDateTimeStr());
        values.put("recommendResult", aiFreshLog.getRecommendResult());
        database.insert("aiFreshLogs", null, values);
    }

    public synchronized ArrayList<AiFreshLog> query(String where, String[] args, String order) {

        // Null columns select every column, so the indexes below follow the column order in
        // createTable, skipping id at index 0.
        Cursor cursor = database.query("aiFreshLogs", null, where, args, null, null, null, order);
        // Returns null, not an empty list, when the cursor is null or has no rows, so callers must
        // check for null.
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                ArrayList<AiFreshLog> array = new ArrayList<>();

                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int detectResultClick = cursor.getInt(2);
                    String selectResult = cursor.getString(3);
                    String pictureId = cursor.getString(4);
                    String detectResult = cursor.getString(5);
                    int uploadCount = cursor.getInt(6);
                    String dateTime = cursor.getString(7);
                    String recommendResult = cursor.getString(8);

                    AiFreshLog aiFreshLog = new AiFreshLog();
                    aiFreshLog.setUid(uid);
                    aiFreshLog.setDetectResultClick(detectResultClick);
                    aiFreshLog.setSelectResult(selectResult);
                    aiFreshLog.setPictureId(pictureId);
                    Type collectionType = new TypeToken<List<AiFreshTwoResult>>() {
                    }.getType();
                    aiFreshLog.setDetectResult(JsonUtil.getGson().fromJson(detectResult, collectionType));
                    aiFreshLog.setUploadCount(uploadCount);
                    aiFreshLog.setDateTime(dateTime);
                    aiFreshLog.setRecommendResult(recommendResult);
                    array.add(aiFreshLog);

                    cursor.moveToNext();
                }

                cursor.close();
                return array;
            }

            cursor.close();
        }

        return null;
    }

    public synchronized void incrementUploadCount(long uid, int uploadCount) {
        ContentValues values = new ContentValues();
        // The new value is the passed count plus one, not the stored count plus one; e.g. passing
        // 2 writes 3 whatever the row held, so callers pass the count they last read.
        values.put("uploadCount", uploadCount + 1);
        database.update("aiFreshLogs", values, "uid=?", new String[]{"" + uid});
    }


}
