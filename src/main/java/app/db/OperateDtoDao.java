/*
 * Stores operation records for a hang order in an operateDto table and sends them to the server
 * through HangOrderApi. insert writes a record, with its collections serialized to JSON by the
 * shared Gson, and then starts uploadUnsynced for that order. That background task reads back the
 * order's rows whose uploadCount is below 5 and uploads each one. incrementUploadCount and delete
 * find a row by hangOrderUid plus updateDateTime, while resetUploadCount touches all rows. The
 * write methods are synchronized on the single instance; the queries are not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import api.HangOrderApi;

import cn.valririo.www.util.AsyncRunner;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.HangOrderItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.ReturnBackItemQuantityItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import logging.AppLog;

public class OperateDtoDao {
    private SQLiteDatabase db;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile OperateDtoDao instance;
    private Gson gson = JsonUtil.getGson();

    private OperateDtoDao() {
        db = DbHelper.getDatabase();
    }

    /**
     * The outer null check skips locking once the instance exists. The inner one, under the class
     * lock, stops two racing threads from both constructing it.
     */
    public static OperateDtoDao getInstance() {
        if (instance == null) {
            synchronized (OperateDtoDao.class) {
                if (instance == null) {
                    instance = new OperateDtoDao();
                }
            }
        }

        return instance;
    }

    public synchronized void deleteByHangOrderUid(long hangOrderUid) {
        // Removes every operation row of the order at once, whatever its uploadCount.
        db.delete("operateDto", "hangOrderUid=?", new String[]{hangOrderUid + ""});
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS operateDto ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"// 0, primary key
                + "hangOrderUid BIGINT(19),"// 1
                + "updateCashierUid BIGINT(19),"// 2
                + "updateDateTime CHAR(19),"// 3
                + "operateRemark VARCHAR(256),"// 4
                + "cancelItemUidSet VARCHAR(512),"// 5
                + "addItems VARCHAR(512),"// 6
                + "type INT(8),"// 7
                + "uploadCount INT DEFAULT 0,"// 8
                + "items VARCHAR(512)"// 9
                + ");";
        db.execSQL(sql);

        return true;
    }

    public synchronized void delete(OperateDtoRecord operateDtoRecord) {
        // hangOrderUid together with updateDateTime acts as the row key; every row sharing both
        // values is deleted.
        db.delete("operateDto", "hangOrderUid=? AND updateDateTime=?", new String[]{operateDtoRecord.getHangOrderUid() + "", operateDtoRecord.getUpdateDateTime()});
    }

    public synchronized void incrementUploadCount(OperateDtoRecord operateDtoRecord) {
        ContentValues cv = new ContentValues();
        // The new value comes from the caller's in-memory count, not the stored one. A record read
        // with uploadCount 2 writes 3, even if the stored row changed since it was read.
        cv.put("uploadCount", operateDtoRecord.getUploadCount() + 1);
        db.update("operateDto", cv, "hangOrderUid=? AND updateDateTime=?", new String[]{operateDtoRecord.getHangOrderUid() + "", operateDtoRecord.getUpdateDateTime()});
    }

    public synchronized void insert(OperateDtoRecord operateDtoRecord) {
        ContentValues cv = new ContentValues();
        cv.put("hangOrderUid", operateDtoRecord.getHangOrderUid());
        cv.put("updateCashierUid", operateDtoRecord.getUpdateCashierUid());
        cv.put("updateDateTime", operateDtoRecord.getUpdateDateTime());
        cv.put("operateRemark", operateDtoRecord.getOperateRemark());
        // Collections are stored as JSON text, and queryRecords parses them back with matching
        // TypeTokens, so the element types on both sides must stay in step.
        cv.put("cancelItemUidSet", gson.toJson(operateDtoRecord.getCancelItemUidSet()));
        cv.put("addItems", gson.toJson(operateDtoRecord.getAddItems()));
        cv.put("type", operateDtoRecord.getType());
        // A null or empty item list is stored as an empty JSON array rather than JSON null.
        cv.put("items", gson.toJson(ListUtil.isNotEmpty(operateDtoRecord.getItems()) ? operateDtoRecord.getItems() : new ArrayList<ReturnBackItemQuantityItem>()));

        db.insert("operateDto", null, cv);

        // The upload starts only after the row is written, so the background query finds this
        // record along with any earlier ones of the same order.
        uploadUnsynced(operateDtoRecord.getHangOrderUid());
    }

    public void resetUploadCount() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);

        // Applies to every row whose count is non-zero, which puts all of them under the upload
        // filter's limit of 5 again.
        db.update("operateDto", cv, "uploadCount<>0", null);
    }

    public ArrayList<OperateDtoRecord> queryRecords(String searchKeywords, String[] values, String limit) {
        ArrayList<OperateDtoRecord> records = new ArrayList<>();
        AppLog.info("GGG database = " + db + ", tbname = " + "operateDto" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // Rows come back ordered by type descending. limit is passed as the SQL LIMIT, and null
        // means no limit.
        Cursor c = db.query("operateDto", null, searchKeywords, values, null, null, "type DESC", limit);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Column 0, the id, is not read; the other indices follow the numbered columns
                    // in createTable.
                    long hangOrderUid = c.getLong(1);
                    long updateCashierUid = c.getLong(2);
                    String updateDateTime = c.getString(3);
                    String operateRemark = c.getString(4);
                    String cancelItemUidSet = c.getString(5);
                    String addItems = c.getString(6);
                    int type = c.getInt(7);
                    int uploadCount = c.getInt(8);
                    String items = c.getString(9);

                    OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
                    operateDtoRecord.setHangOrderUid(hangOrderUid);
                    operateDtoRecord.setUpdateCashierUid(updateCashierUid);
                    operateDtoRecord.setUpdateDateTime(updateDateTime);
                    operateDtoRecord.setOperateRemark(operateRemark);
                    // Empty text leaves the field unset, and stored JSON null parses back to null.
                    if (StringUtil.isNotEmpty(cancelItemUidSet)) {
                        Type type1 = new TypeToken<Set<Long>>() {
                        }.getType();
                        operateDtoRecord.setCancelItemUidSet(gson.fromJson(cancelItemUidSet, type1));
                    }
                    if (StringUtil.isNotEmpty(addItems)) {
                        Type type1 = new TypeToken<List<HangOrderItemRecord>>() {
                        }.getType();
                        operateDtoRecord.setAddItems(gson.fromJson(addItems, type1));
                    }

                    operateDtoRecord.setType(type);
                    operateDtoRecord.setUploadCount(uploadCount);

                    if (StringUtil.isNotEmpty(items)) {
                        Type type1 = new TypeToken<List<ReturnBackItemQuantityItem>>() {
                        }.getType();
                        operateDtoRecord.setItems(gson.fromJson(items, type1));
                    }

                    records.add(operateDtoRecord);
                    c.moveToNext();
                }
            }

            c.close();
        }

        return records;
    }

    public void uploadUnsynced(long hangOrderUid) {
        AsyncRunner.execute(new AsyncRunner.TaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Runs in AsyncRunner's doInBackground, not inline in the caller. Only rows with
                // uploadCount below 5 are picked, and this task itself changes no count.
                ArrayList<OperateDtoRecord> records = OperateDtoDao.getInstance().queryRecords("uploadCount<5 AND hangOrderUid=?", new String[]{String.valueOf(hangOrderUid)}, null);
                if (ListUtil.isNotEmpty(records)) {
                    for (OperateDtoRecord record : records) {
                        HangOrderApi.uploadOperateDto(record);
                    }
                }
                return true;
            }

            // The result is ignored.
            @Override
            public void onResult(Boolean result) {

            }
        });
    }
}
