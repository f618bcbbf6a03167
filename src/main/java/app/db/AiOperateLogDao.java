/*
 * Keeps one row per ticketUid recording AI barcode detection activity: counts of the redetect,
 * overlay, replace, delete, add and no-code clicks, detection totals and time, JSON-encoded
 * detection and replacement lists, and upload bookkeeping. A single lazily created instance holds
 * the database handle, and createTable must run before the other calls because it creates the
 * table and refreshes that handle from DbHelper. Rows are written by insertLog, read back by
 * column position in queryLogs, moved through upload by incrementUploadCount and
 * updateUploadState, and pruned by deleteOldData once uploaded and a week old. loadDailyStats
 * aggregates today's rows in a background task and reports totals, a repetition rate and the ten
 * most replaced barcodes through StatsCallback.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ai.AiOperateLog;
import cn.valririo.www.vo.ai.ReplaceDetail;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.executor.TaskExecutor;
import logging.AppLog;

public class AiOperateLogDao {

    /**
     * Created on the first getInstance call; that method is synchronized so concurrent first calls
     * still end up sharing one object.
     */
    private static AiOperateLogDao instance;
    /**
     * Taken from DbHelper when the instance is built and replaced on every createTable call; every
     * read and write in this class goes through it.
     */
    private SQLiteDatabase db;

    private AiOperateLogDao() {
        db = DbHelper.getDatabase();
    }

    public static synchronized AiOperateLogDao getInstance() {
        if (instance == null) {
            instance = new AiOperateLogDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls leave an existing table alone. The column order here
        // fixes the positions the key constants read in queryLogs (id at 0, ticketUid at 1,
        // through cashierUid at 19), and UNIQUE(ticketUid) rejects a second row for the same
        // ticket.
        db.execSQL("CREATE TABLE IF NOT EXISTS aiOperateLogs (id INTEGER PRIMARY KEY AUTOINCREMENT," + "ticketUid INTEGER," + "redetectClick INT(11)," +
                "overlayClick INT(11)," +
                "replaceClick INT(11)," +
                "deleteClick INT(11)," +
                "addClick INT(11)," +
                "noCodeClick INT(11)," +
                "totalDetectNum INT(11)," +
                "totalNum INT(11)," +
                "totalTime INT(11)," +
                "dateTime TEXT," +
                "detectResult TEXT," +
                "replaceDetail TEXT," +
                "uploadCount INT DEFAULT 0," +
                "pictureId TEXT"+","+
                "uploadState INT DEFAULT 0"+","+
                "resultJson TEXT"+","+
                "markJson TEXT"+","+
                "cashierUid INTEGER"+
                ","+"UNIQUE(ticketUid)"+");");
        return true;
    }

    /**
     * 删除超过7天且已上传的数据
     */
    public synchronized void deleteOldData() {
        // The subquery picks tickets whose dateTime text sorts before the date from
        // DateUtil.getDateNearStr(-7) followed by ' 00:00:00' and whose uploadState is 1, so rows
        // not yet marked uploaded are kept however old. The comparison is on text, so it only
        // works while dateTime is stored in that same date-then-time format.
        String s = " ticketUid IN (SELECT ticketUid FROM aiOperateLogs WHERE datetime<'" + DateUtil.getDateNearStr(-7) + " 00:00:00' AND (uploadState=1))";
        AppLog.i("jcs---->deleteOldData = "+s);
        db.delete("aiOperateLogs",s, null);
    }

    /**
     * The stored dateTime is the moment of insertion from DateUtil.getDateTimeStr, not a value
     * carried on the log, and uploadCount always starts at 0 whatever the object holds.
     */
    public synchronized void insertLog(AiOperateLog aiOperateLog) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ticketUid", aiOperateLog.getTicketUid());
        contentValues.put("redetectClick", aiOperateLog.getRedetectClick());
        contentValues.put("overlayClick", aiOperateLog.getOverlayClick());
        contentValues.put("replaceClick", aiOperateLog.getReplaceClick());
        contentValues.put("deleteClick", aiOperateLog.getDeleteClick());
        contentValues.put("addClick", aiOperateLog.getAddClick());
        contentValues.put("noCodeClick", aiOperateLog.getNoCodeClick());
        contentValues.put("totalDetectNum", aiOperateLog.getTotalDetectNum());
        contentValues.put("totalNum", aiOperateLog.getTotalNum());
        contentValues.put("totalTime", aiOperateLog.getTotalTime());
        contentValues.put("dateTime", DateUtil.getDateTimeStr());
        // Both lists are stored as Gson JSON text; queryLogs decodes them as List<String> and
        // List<ReplaceDetail>, so the element types written here must stay readable as those.
        contentValues.put("detectResult", JsonUtil.getGson().toJson(aiOperateLog.getDetectResult()));
        String replaceDetailJson = JsonUtil.getGson().toJson(aiOperateLog.getNewReplaceDetail());
        AppLog.i("jcs----->replaceDetailJson = "+replaceDetailJson);
        contentValues.put("replaceDetail", replaceDetailJson);
        contentValues.put("uploadCount", 0);
        contentValues.put("pictureId", aiOperateLog.getPictureId());
        contentValues.put("uploadState", aiOperateLog.getUploadState());
        contentValues.put("resultJson", aiOperateLog.getResultJson());
        contentValues.put("markJson", aiOperateLog.getMarkJson());
        contentValues.put("cashierUid", aiOperateLog.getCashierUid());
        // Because ticketUid is UNIQUE, inserting a ticket that already has a row adds nothing, so
        // later changes to an existing ticket have to go through the update methods.
        db.insert("aiOperateLogs", null, contentValues);
    }

    /**
     * Cursor column positions for a full-row query on aiOperateLogs, matching the CREATE TABLE
     * order with id at 0; adding or reordering columns there shifts every one of these.
     */
    private static final int keyTicketUid = 1;
    private static final int keyRedetectClick = 2;
    private static final int keyOverlayClick = 3;
    private static final int keyReplaceClick = 4;
    private static final int keyDeleteClick = 5;
    private static final int keyAddClick = 6;
    private static final int keyNoCodeClick = 7;
    private static final int keyTotalDetectNum = 8;
    private static final int keyTotalNum = 9;
    private static final int keyTotalTime = 10;
    private static final int keyDateTime = 11;
    private static final int keyDetectResult = 12;
    private static final int keyReplaceDetail = 13;
    private static final int keyUploadCount = 14;
    private static final int keyPictureId = 15;
    private static final int keyUploadState = 16;
    private static final int keyResultJson = 17;
    private static final int keyMarkJson = 18;
    private static final int keyCashierUid = 19;


    /**
     * Hands selection, its arguments and orderBy straight to the table query and turns each
     * returned row into an AiOperateLog. A null cursor or an empty result gives an empty list,
     * never null.
     */
    public synchronized ArrayList<AiOperateLog> queryLogs(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = db.query("aiOperateLogs", null, selection, selectionArgs, null,
                null, null, orderBy);
        ArrayList<AiOperateLog> aiOperateLogs = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long ticketUid = cursor.getLong(keyTicketUid);
                    int redetectClick = cursor.getInt(keyRedetectClick);
                    int overlayClick = cursor.getInt(keyOverlayClick);
                    int replaceClick = cursor.getInt(keyReplaceClick);
                    int deleteClick = cursor.getInt(keyDeleteClick);
                    int addClick = cursor.getInt(keyAddClick);
                    int noCodeClick = cursor.getInt(keyNoCodeClick);
                    int totalDetectNum = cursor.getInt(keyTotalDetectNum);
                    int totalNum = cursor.getInt(keyTotalNum);
                    int totalTime = cursor.getInt(keyTotalTime);
                    String dateTime = cursor.getString(keyDateTime);
                    String detectResult = cursor.getString(keyDetectResult);
                    String replaceDetail = cursor.getString(keyReplaceDetail);
                    int uploadCount = cursor.getInt(keyUploadCount);
                    String pictureId = cursor.getString(keyPictureId);
                    int uploadState = cursor.getInt(keyUploadState);
                    String resultJson = cursor.getString(keyResultJson);
                    String markJson = cursor.getString(keyMarkJson);
                    long cashierUid = cursor.getLong(keyCashierUid);
                    AiOperateLog aiOperateLog = new AiOperateLog();
                    aiOperateLog.setTicketUid(ticketUid);
                    aiOperateLog.setRedetectClick(redetectClick);
                    aiOperateLog.setOverlayClick(overlayClick);
                    aiOperateLog.setReplaceClick(replaceClick);
                    aiOperateLog.setDeleteClick(deleteClick);
                    aiOperateLog.setAddClick(addClick);
                    aiOperateLog.setNoCodeClick(noCodeClick);
                    aiOperateLog.setTotalDetectNum(totalDetectNum);
                    aiOperateLog.setTotalNum(totalNum);
                    aiOperateLog.setTotalTime(totalTime);
                    aiOperateLog.setDateTime(dateTime);
                    aiOperateLog.setUploadCount(uploadCount);
                    aiOperateLog.setPictureId(pictureId);
                    aiOperateLog.setUploadState(uploadState);
                    aiOperateLog.setResultJson(resultJson);
                    aiOperateLog.setMarkJson(markJson);
                    aiOperateLog.setCashierUid(cashierUid);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // A null or empty JSON column leaves that list unset on the object instead of
                    // setting an empty list.
                    if (StringUtil.isNotEmpty(detectResult)) {
                        aiOperateLog.setDetectResult(JsonUtil.getGson().fromJson(detectResult, type));
                    }
                    if (StringUtil.isNotEmpty(replaceDetail)) {
                        Type newType = new TypeToken<List<ReplaceDetail>>() {
                        }.getType();
                        aiOperateLog.setNewReplaceDetail(JsonUtil.getGson().fromJson(replaceDetail, newType));
                    }
                    aiOperateLogs.add(aiOperateLog);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiOperateLogs;
    }


    /**
     * Returns as soon as the task is handed to TaskExecutor; the query runs later inside that
     * task, outside this object's lock, and the callback is invoked from within the task rather
     * than on the caller's thread.
     */
    public synchronized void loadDailyStats(final StatsCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String date = DateUtil.getDateStr();
                // Today's rows are picked by comparing dateTime text: after 'date 00:00:00' and
                // before 'date 24:00:00', so any time of that date written as HH:mm:ss sorts
                // inside the range.
                Cursor cursor = db.rawQuery("SELECT * FROM aiOperateLogs WHERE dateTime>'" + date + " 00:00:00' AND dateTime<'" + date + " 24:00:00'", null);
                int totalDetectNum = 0;
                int totalReplaceNum = 0;
                // Values reported when today has no rows: zero totals, a rate of '100' and a null
                // orderedList.
                String repetitionRate = "100";
                int freightTicketNum = 0;
                List<Map.Entry<String, Integer>> orderedList = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Counts replacements per old barcode; the number of keys is the number of
                        // distinct barcodes that were replaced today.
                        Map<String, Integer> hashMap = new TreeMap<>();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        Type newType = new TypeToken<List<ReplaceDetail>>() {
                        }.getType();
                        while (!cursor.isAfterLast()) {
                            // Every row of today adds to totalDetectNum, including rows skipped
                            // just below for having no replace detail.
                            totalDetectNum += cursor.getInt(cursor.getColumnIndex("totalDetectNum"));
                            String replaceDetail = cursor.getString(cursor.getColumnIndex("replaceDetail"));
                            // The cursor has to be advanced before continue, otherwise the same
                            // row would be read again forever.
                            if (!StringUtil.isNotEmpty(replaceDetail)) {
                                cursor.moveToNext();
                                continue;
                            }
                            // 含 oldbarcode 或元素为对象的为 ReplaceDetail 列表，否则为 "旧条码&..." 格式的字符串列表
                            if (replaceDetail.contains("oldbarcode") || replaceDetail.matches("(?s)\\s*\\[\\s*\\{.*")) {
                                List<ReplaceDetail> replaceDetailList = JsonUtil.getGson().fromJson(replaceDetail, newType);
                                if (ListUtil.isNotEmpty(replaceDetailList)) {
                                    for (ReplaceDetail detail : replaceDetailList) {
                                        // An entry counts only when it has both a new and an old
                                        // barcode; it then adds one to totalReplaceNum and one to
                                        // that old barcode's tally.
                                        if (!TextUtils.isEmpty(detail.getNewbarcode())) {
                                            String oldBarcode = detail.getOldbarcode();
                                            if (!TextUtils.isEmpty(oldBarcode)) {
                                                totalReplaceNum++;
                                                if (hashMap.containsKey(oldBarcode))
                                                    hashMap.put(oldBarcode, ((int) hashMap.get(oldBarcode)) + 1);
                                                else
                                                    hashMap.put(oldBarcode, 1);
                                            }
                                        }
                                    }
                                }
                            } else {
                                List<String> replaceResultList = JsonUtil.getGson().fromJson(replaceDetail, type);
                                if (ListUtil.isNotEmpty(replaceResultList)) {
                                    for (String barcode : replaceResultList) {
                                        // Only entries containing '&' count, and the text before
                                        // the first '&' is the old barcode: 'A&B' adds one to the
                                        // tally for 'A', while 'A' alone is ignored.
                                        if (barcode.contains("&")) {
                                            totalReplaceNum++;
                                            String oldBarcode = barcode.substring(0, barcode.indexOf("&"));
                                            if (hashMap.containsKey(oldBarcode))
                                                hashMap.put(oldBarcode, ((int) hashMap.get(oldBarcode)) + 1);
                                            else
                                                hashMap.put(oldBarcode, 1);
                                        }
                                    }
                                }
                            }
                            cursor.moveToNext();
                        }
                        // repetitionRate is 100 × (1 − distinct replaced barcodes /
                        // totalDetectNum) with two decimals: 3 distinct barcodes over 20
                        // detections give 100 × 0.85 = '85.00'. String.format follows the default
                        // locale, so the decimal separator may not be a period.
                        if (totalDetectNum > 0)
                            repetitionRate = String.format("%.2f", 100.0f * (1 - (float) hashMap.size() / (float) totalDetectNum));
                        List<Map.Entry<String, Integer>> entryList = new ArrayList<>(hashMap.entrySet());
                        // Sorts by count, highest first; Collections.sort is stable, so equal
                        // counts keep the TreeMap's ascending barcode order.
                        Collections.sort(entryList, new Comparator<Map.Entry<String, Integer>>() {
                            @Override
                            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                                return o2.getValue().compareTo(o1.getValue());
                            }
                        });
                        // Keeps at most the top ten entries; subList returns a view backed by
                        // entryList, not a separate copy.
                        if (ListUtil.isNotEmpty(entryList) && entryList.size() > 10)
                            orderedList = entryList.subList(0, 10);
                        else
                            orderedList = entryList;
                        // 1.5 × totalDetectNum cut down to an int, e.g. 7 detections give 10.
                        freightTicketNum = (int) (totalDetectNum * 1.5);
                    }
                    cursor.close();
                }
                // Counts reach the callback as strings; orderedList is null when today has no rows
                // and empty when rows exist but none recorded a replacement.
                callback.onStatsLoaded(totalDetectNum + "", totalReplaceNum + "", repetitionRate, freightTicketNum + "", orderedList);
            }
        });
    }


    /**
     * Writes the passed count plus one instead of incrementing in SQL, so the caller must pass the
     * count it last read for that ticket: passing 2 stores 3 whatever the row holds.
     */
    public synchronized void incrementUploadCount(long ticketUid, int uploadCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uploadCount", uploadCount + 1);
        db.update("aiOperateLogs", contentValues, "ticketUid=?", new String[]{ticketUid + ""});
    }


    /**
     * Sets the state for the ticket's row; deleteOldData only removes rows whose state is 1.
     */
    public synchronized void updateUploadState(long ticketUid, int uploadState) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uploadState", uploadState);
        db.update("aiOperateLogs", contentValues, "ticketUid=?", new String[]{ticketUid + ""});
    }


    /**
     * Receives the results of loadDailyStats; see that method for when orderedList is null or
     * empty.
     */
    public interface StatsCallback {
        void onStatsLoaded(String totalDetectNum, String totalReplaceNum, String repetitionRate, String freightTicketNum, List<Map.Entry<String, Integer>> orderedList);
    }
}
