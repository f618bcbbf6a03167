/*
 * Keeps one row per userId holding two last-modified time strings, one for the rknn model and one
 * for code, and turns the current user's row into display text. getCodeTag, getModelTag and
 * getModelTime look up the row for AppState.sdkUser through queryRods and read only its first
 * entry. save decides between insert and update by first querying for the userId. All reads and
 * writes go through the database handle set by the constructor and refreshed by createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ai.AiCalculateRods;

import ai.sync.AiServiceState;
import app.config.AppState;
import app.hang.DeviceSettings;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * AI模型版本Dao
 */

public class AiCalculateRodsDao {
    /**
     * Created on first getInstance call and reused afterwards.
     */
    private static AiCalculateRodsDao aiCalculateRodsDao;
    private SQLiteDatabase database;


    private AiCalculateRodsDao() {
        this.database = DbHelper.getDatabase();
    }

    public synchronized static AiCalculateRodsDao getInstance() {
        if (aiCalculateRodsDao == null) {
            aiCalculateRodsDao = new AiCalculateRodsDao();
        }

        return aiCalculateRodsDao;
    }


    public boolean createTable() {
        // Re-reads the handle from DbHelper, so this call and all later queries use the current
        // database.
        database = DbHelper.getDatabase();
        // UNIQUE(userId) allows at most one row per user, which is why the getters look only at
        // list.get(0).
        String sql = "CREATE TABLE IF NOT EXISTS tableAiCalculateRods (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "rknnLastModifiedTime TEXT," +
                "codeLastModifiedTime TEXT," +
                "UNIQUE(userId));";

        database.execSQL(sql);
        return true;
    }

    public String getCodeTag() {
        // Yields "(code@t1)" when the stored code time is "t1"; with no row or a null time it
        // returns a single space rather than an empty string.
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{AppState.sdkUser.getUserId()+""});
        if (ListUtil.isNotEmpty(list) && list.get(0).getCodeLastModifiedTime() != null) {
            return "(code@" + list.get(0).getCodeLastModifiedTime() + ")";
        }
        return " ";
    }

    public String getModelTag() {
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{AppState.sdkUser.getUserId()+""});
        if (ListUtil.isNotEmpty(list) && list.get(0).getRknnLastModifiedTime() != null) {
            // A stored model time "t1" gives "(model@t1)", followed by " V" and
            // DeviceSettings.getModelVersion() only when AiServiceState.isEnabled() is true.
            return "(model@" + list.get(0).getRknnLastModifiedTime() + ")" + (AiServiceState.isEnabled() ? " V" + DeviceSettings.getModelVersion() : "");
        }
        return " ";
    }

    public String getModelTime() {
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{AppState.sdkUser.getUserId()+""});
        if (ListUtil.isNotEmpty(list) && list.get(0).getRknnLastModifiedTime() != null) {
            return list.get(0).getRknnLastModifiedTime() ;
        }
        // Returns an empty string when there is nothing, unlike the two tag methods, which return
        // a space.
        return "";
    }

    /**
     * Synchronized so that the existence check and the following insert or update run as one step
     * for callers using this instance.
     */
    public synchronized void save(AiCalculateRods rods) {
        boolean hasData = false;
        List<AiCalculateRods> list = queryRods("userId=?", new String[]{rods.getUserId()+""});
        if (ListUtil.isNotEmpty(list)) {
            hasData = true;
        }

        if (hasData) {
            ContentValues cv = new ContentValues();
            // Null or empty times are skipped, so an update never clears a stored value; if both
            // are empty, no update runs at all.
            if (StringUtil.isNotEmpty(rods.getRknnLastModifiedTime())) {
                cv.put("rknnLastModifiedTime", rods.getRknnLastModifiedTime() + "");
            }
            if (StringUtil.isNotEmpty(rods.getCodeLastModifiedTime())) {
                cv.put("codeLastModifiedTime", rods.getCodeLastModifiedTime() + "");
            }
            if (cv.size() > 0) {
                this.database.update("tableAiCalculateRods", cv, "userId=?", new String[]{rods.getUserId()+""});
            }

        } else {
            // New user: all three values are written as given, so a null time is stored as NULL.
            ContentValues cv = new ContentValues();
            cv.put("userId", rods.getUserId());
            cv.put("rknnLastModifiedTime", rods.getRknnLastModifiedTime());
            cv.put("codeLastModifiedTime", rods.getCodeLastModifiedTime());
            this.database.insert("tableAiCalculateRods", null, cv);

        }
    }

    public List<AiCalculateRods> queryRods(String searchKeywords, String[] values) {
        List<AiCalculateRods> rors = new ArrayList<>();

        // A null column list returns every column in table order (id, userId,
        // rknnLastModifiedTime, codeLastModifiedTime); the indexes 1 to 3 below depend on that
        // order.
        Cursor cursor = this.database.query("tableAiCalculateRods", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userid = cursor.getInt(1);
                    String rknnLastModifiedTime = cursor.getString(2);
                    String codeLastModifiedTime = cursor.getString(3);

                    AiCalculateRods rods = new AiCalculateRods();
                    rods.setUserId(userid);
                    rods.setRknnLastModifiedTime(rknnLastModifiedTime);
                    rods.setCodeLastModifiedTime(codeLastModifiedTime);

                    rors.add(rods);

                    cursor.moveToNext();
                }

            }
            // With no matching rows the loop never runs and an empty list is returned.
            cursor.close();
        }

        return rors;
    }


}
