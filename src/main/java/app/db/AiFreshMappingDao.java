/*
 * Keeps a per-user table that links a detection result to the item the user clicked for it, with
 * click and hit counts and a running score, and sends the whole table out as a JSON file. Every
 * write method first looks up the row for the current user, detection result and click result
 * through queryMappings with a limit of one. It then updates that row or inserts a new one, and
 * this lookup key matches the table's unique constraint. createTable has to run before other calls
 * on a fresh database. Every method that changes rows, and queryMappings, is synchronized on the
 * single shared instance, so their read-then-write steps do not interleave with each other.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonWriter;

import ai.sync.AiServiceState;
import app.config.AppState;
import app.config.GlobalConfig;
import settings.StoragePaths;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ai.AiFreshMapping;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class AiFreshMappingDao {
    private static AiFreshMappingDao instance;
    /**
     * The constructor takes this handle once and createTable takes it again; every other method
     * uses whatever this field holds at the time of the call.
     */
    private SQLiteDatabase database;

    private AiFreshMappingDao() {
        this.database = DbHelper.getDatabase();
    }

    /**
     * Builds the single instance lazily; synchronized so that two threads calling it first at the
     * same moment still share one object and one database handle.
     */
    public static synchronized AiFreshMappingDao getInstance() {
        if (instance == null) {
            instance = new AiFreshMappingDao();
        }

        return instance;
    }

    /**
     * Creates the table and its two indexes if they are absent, and returns true whenever execSQL
     * does not throw. The unique key on userId, detectResult and clickResult is the same triple
     * that the save, update and hit methods look up by, so each triple has at most one row. IF NOT
     * EXISTS leaves an existing table as it is, so a column added to this statement does not reach
     * databases that already have the table.
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();

        String s = "CREATE TABLE IF NOT EXISTS aiFreshMapping ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "detectResult TEXT,"
                + "clickResultName TEXT,"
                + "clickResult TEXT,"
                + "clickCount INT(11),"
                + "hitCount INT(11),"
                + "updateTime TEXT,"
                + "score decimal(10,5),"

                + "UNIQUE(userId,detectResult,clickResult)" + ");";
        database.execSQL(s);

        // Serves lookups by user and detection result; the second index covers the same prefix
        // with score added.
        String indexSql = "CREATE INDEX IF NOT EXISTS `aiFreshMappingIdx` ON `aiFreshMapping` (`userId`,`detectResult`);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS `aiFreshMappingScoreIdx` ON `aiFreshMapping` (`userId`,`detectResult`,`score`);";
        database.execSQL(indexSql);

        return true;
    }

    /**
     * The filter has no userId, so this removes the pair for every user; deleting a pair that is
     * not stored changes nothing.
     */
    public synchronized void deleteMapping(String detectResult, String clickResult) {
        AppLog.info("dev---->" + "删除映射" + ":detectResult = " + detectResult + "  clickResult = " + clickResult);
        database.delete("aiFreshMapping", "detectResult=? and clickResult=?"
                , new String[]{detectResult, clickResult});
    }

    /**
     * A null where clause makes delete match every row, so this empties the table for all users.
     */
    public synchronized void clearMappings() {
        database.delete("aiFreshMapping", null, null);
    }

    /**
     * Records one click for the current user's detection/click pair. With filter mode 0, a score
     * below 0.1 is dropped without any write. An existing row gets clickCount plus one and its
     * score replaced by the running mean over all clicks. A new row starts at clickCount 1,
     * hitCount 0 and the given score.
     */
    public synchronized void saveMapping(AiFreshMapping mapping) {
        if (shouldDiscard(mapping.getScore())) {
            AppLog.info("dev---->" + "得分太低忽落掉" + mapping.getScore());
            return;
        }
        ContentValues cv = new ContentValues();
        // userId always comes from AppState.sdkUser and never from the mapping, so the row is
        // saved under whichever user is current.
        cv.put("userId", AppState.sdkUser.getUserId());
        cv.put("detectResult", mapping.getDetectResult());
        cv.put("clickResultName", mapping.getClickResultName());
        cv.put("clickResult", mapping.getClickResult());
        cv.put("updateTime", DateUtil.getDateTimeStr());

        String sqlWhere = "userId=? and detectResult=? and clickResult=?";
        String[] sqlArgs = {AppState.sdkUser.getUserId() + "", mapping.getDetectResult(), mapping.getClickResult()};
        // queryMappings returns null rather than an empty list when nothing matches, and this
        // check has to treat that as no row so that the insert branch runs.
        List<AiFreshMapping> mappings = queryMappings(sqlWhere, sqlArgs, "1");
        if (ListUtil.isNotEmpty(mappings)) {
            cv.put("clickCount", mappings.get(0).getClickCount() + 1);
            if (mappings.get(0).getScore() != null) {
                // Weights the stored mean by the old click count: a stored 0.5 over 3 clicks plus
                // a new 0.9 gives (0.5 * 3 + 0.9) / 4 = 0.6. When the stored score is null, the
                // score column is left as it was.
                float newScore = (mappings.get(0).getScore() * mappings.get(0).getClickCount() + mapping.getScore()) / (mappings.get(0).getClickCount() + 1);
                AppLog.info("dev----->" + "update newScore = " + newScore + "   oldSocre = " + mappings.get(0).getScore() + "   clickCount = " + mappings.get(0).getClickCount());
                cv.put("score", newScore);
            }
            database.update("aiFreshMapping", cv, sqlWhere, sqlArgs);
        } else {
            cv.put("score", mapping.getScore());
            cv.put("clickCount", 1);
            cv.put("hitCount", 0);
            AppLog.info("dev-----> insert score = " + mapping.getScore());
            database.insert("aiFreshMapping", null, cv);
        }
    }

    /**
     * Reads mappings ordered by clickCount, then hitCount, both descending, and passes limit to
     * the query as given. Columns are read by position in the order createTable declares them, so
     * that statement and this reader must change together. Returns null instead of an empty list
     * when the cursor is null or has no rows.
     */
    public synchronized ArrayList<AiFreshMapping> queryMappings(String sqlWhere, String[] selectionArgs,
                                                                String limit) {
        Cursor cursor = database.query("aiFreshMapping", null, sqlWhere, selectionArgs, null, null,
                "clickCount DESC,hitCount DESC", limit);
        if (cursor != null) {
            ArrayList<AiFreshMapping> mappings = null;
            if (cursor.moveToFirst()) {
                mappings = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    // Starts at 1 to skip id; userId is read but never copied onto the mapping.
                    int idx = 1;
                    int userId = cursor.getInt(idx++);
                    String detectResult = cursor.getString(idx++);
                    String clickResultName = cursor.getString(idx++);
                    String clickResult = cursor.getString(idx++);
                    int clickCount = cursor.getInt(idx++);
                    int hitCount = cursor.getInt(idx++);
                    String updateTime = cursor.getString(idx++);
                    // score is declared decimal but read as text, and it is parsed with
                    // Float.valueOf only when not blank; for a blank score setScore is never
                    // called.
                    String score = cursor.getString(idx++);

                    AiFreshMapping mapping = new AiFreshMapping();
                    mapping.setDetectResult(detectResult);
                    mapping.setClickResultName(clickResultName);
                    mapping.setClickResult(clickResult);
                    mapping.setClickCount(clickCount);
                    mapping.setHitCount(hitCount);
                    mapping.setUpdateTime(updateTime);
                    if (StringUtil.isNotBlank(score)) {
                        mapping.setScore(Float.valueOf(score));
                    }

                    mappings.add(mapping);

                    cursor.moveToNext();
                }
            }
            cursor.close();
            return mappings;
        }

        return null;
    }

    /**
     * Merges a supplied mapping into the current user's row, or inserts the values exactly as put
     * when no row exists. On a merge, clickCount and hitCount become the integer mean of the
     * stored and incoming values; for example, stored 3 and incoming 4 give 7 / 2 = 3. updateTime
     * becomes the current time. score becomes the mean of both only when both are non-null;
     * otherwise the incoming score put at the start is written as it is.
     */
    public synchronized void updateMapping(AiFreshMapping mapping) {
        // 保存映射数据覆盖
        ContentValues cv = new ContentValues();
        cv.put("userId", AppState.sdkUser.getUserId());
        cv.put("detectResult", mapping.getDetectResult());
        cv.put("clickResultName", mapping.getClickResultName());
        cv.put("clickResult", mapping.getClickResult());
        cv.put("clickCount", mapping.getClickCount());
        cv.put("hitCount", mapping.getHitCount());
        cv.put("updateTime", mapping.getUpdateTime());
        cv.put("score", mapping.getScore());

        String sqlWhere = "userId=? and detectResult=? and clickResult=?";
        String[] sqlArgs = {AppState.sdkUser.getUserId() + "", mapping.getDetectResult(), mapping.getClickResult()};
        List<AiFreshMapping> mappings = queryMappings(sqlWhere
                , sqlArgs, "1");
        if (ListUtil.isNotEmpty(mappings)) {
            cv.put("clickCount", (mappings.get(0).getClickCount() + mapping.getClickCount()) / 2);
            cv.put("hitCount", (mappings.get(0).getHitCount() + mapping.getHitCount()) / 2);
            cv.put("updateTime", DateUtil.getDateTimeStr());
            if (mapping.getScore() != null && mappings.get(0).getScore() != null) {
                cv.put("score", (mapping.getScore() + mappings.get(0).getScore()) / 2);
            }

            database.update("aiFreshMapping", cv, sqlWhere, sqlArgs);
        } else {
            database.insert("aiFreshMapping", null, cv);
        }
    }

    /**
     * Counts a hit for a pair that is already stored: hitCount and clickCount each go up by one,
     * and the score moves to the running mean, as in saveMapping. The same low-score filter
     * applies first, and nothing is inserted when the pair has no row.
     */
    public synchronized void recordHit(AiFreshMapping mapping) {
        if (shouldDiscard(mapping.getScore())) {
            AppLog.info("dev---->" + "得分太低忽落掉" + mapping.getScore());
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("updateTime", DateUtil.getDateTimeStr());

        String sqlWhere = "userId=? and detectResult=? and clickResult=?";
        String[] sqlArgs = {AppState.sdkUser.getUserId() + "", mapping.getDetectResult(), mapping.getClickResult()};
        List<AiFreshMapping> mappings = queryMappings(sqlWhere
                , sqlArgs, "1");
        if (ListUtil.isNotEmpty(mappings)) {
            cv.put("hitCount", mappings.get(0).getHitCount() + 1);
            cv.put("clickCount", mappings.get(0).getClickCount() + 1);
            if (mappings.get(0).getScore() != null) {
                float newScore = (mappings.get(0).getScore() * mappings.get(0).getClickCount() + mapping.getScore()) / (mappings.get(0).getClickCount() + 1);
                AppLog.info("dev----->newScore = " + newScore + "   oldSocre = " + mappings.get(0).getScore() + "   clickCount = " + mappings.get(0).getClickCount());
                cv.put("score", newScore);
            }
            database.update("aiFreshMapping", cv, sqlWhere, sqlArgs);
        }

    }

    /**
     * Writes every row of the table, for all users, as a JSON array into localMapping.txt under
     * the storage root, then passes that file to AiServiceState.uploadFile under a folder named
     * from the lowercased account. A non-null callback gets onComplete with the upload result,
     * with the text of a caught IOException, or with the no_mapping_list string when there are no
     * rows.
     */
    public void uploadMappings(int mode, String account, final AiServiceState.UploadCallback callback) {
        // 将映射数据写入本地文件，然后上传。
        AppLog.info("dev---->" + "uploadMappings 匹配算法1.0 account = " + account);
        Cursor cursor = database.query("aiFreshMapping", null, null, null, null, null,
                "clickCount DESC,hitCount DESC", "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    final String localPath = StoragePaths.rootPath + "localMapping.txt";
                    File file = new File(localPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    OutputStreamWriter ows = new OutputStreamWriter(fos, "utf-8");
                    JsonWriter jw = new JsonWriter(ows);

                    jw.beginArray();
                    while (!cursor.isAfterLast()) {
                        jw.beginObject();
                        // Starts at 2 to skip id and userId, so the JSON objects carry no user
                        // field; the positions have to follow the column order in createTable.
                        int idx = 2;
                        String detectResult = cursor.getString(idx++);
                        String clickResultName = cursor.getString(idx++);
                        String clickResult = cursor.getString(idx++);
                        int clickCount = cursor.getInt(idx++);
                        int hitCount = cursor.getInt(idx++);
                        String updateTime = cursor.getString(idx++);
                        String score = cursor.getString(idx++);

                        jw.name("detectResult").value(detectResult);
                        jw.name("clickResultName").value(clickResultName);
                        jw.name("clickResult").value(clickResult);
                        jw.name("clickCount").value(clickCount);
                        jw.name("hitCount").value(hitCount);
                        jw.name("updateTime").value(updateTime);
                        // score is written as the text the cursor returns, so it appears as a JSON
                        // string or null, not as a number.
                        jw.name("score").value(score);
                        jw.endObject();

                        cursor.moveToNext();
                    }
                    jw.endArray();
                    // The writer has to be closed, which flushes its buffered output into the
                    // file, before uploadFile reads the file.
                    jw.close();
                    ows.close();
                    fos.close();

                    cursor.close();

                    // Example: account "Shop01" with mode 0 gives /home/fresh_mapping/shop01, then
                    // a separator and ClickUtil.getSubDir(); any other mode uploads straight into
                    // /home/fresh_mapping/shop01.
                    String path = "/home/fresh_mapping/" + account.toLowerCase();
                    // Mode 0 adds a subfolder named by ClickUtil.getSubDir() under the
                    // lowercased account folder.
                    if (mode == 0) {
                        path += File.separator + ClickUtil.getSubDir();
                    }
                    AppLog.info("dev---->" + "savePath = " + path);
                    // onProgress is left empty; the wrapper passes only completion on to the
                    // caller's callback, and it removes the temporary file first.
                    AiServiceState.uploadFile(false, 60 * 3, "localMapping.txt"
                            , path, localPath, new AiServiceState.UploadCallback() {
                                @Override
                                public void onProgress(long progress) {

                                }

                                @Override
                                public void onComplete(boolean succeeded, String path) {
                                    // The local file is deleted whether or not the upload
                                    // succeeded.
                                    FileUtil.deleteFile(localPath);
                                    if (callback != null) {
                                        callback.onComplete(succeeded, path);
                                    }
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                    cursor.close();
                    if (callback != null) {
                        callback.onComplete(false, e.toString());
                    }
                }
            } else {
                // With no rows, no file is written; the cursor is closed and the callback gets the
                // localized no_mapping_list message.
                cursor.close();
                if (callback != null) {
                    callback.onComplete(false, ManagerApp.getInstance().getString(R.string.no_mapping_list));
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete(false, ManagerApp.getInstance().getString(R.string.no_mapping_list));
            }
        }
    }

    // 过滤模式为0时，丢弃得分低于0.1的结果
    private boolean shouldDiscard(float score) {
        // Any filter mode other than 0 keeps every score, including zero and negative ones.
        return GlobalConfig.aiScoreFilterMode == 0 && score < 0.1F;
    }
}
