/*
 * Stores pushed notification records in notifyRecord, keyed by an id the record already carries
 * rather than one SQLite generates. createTable must run first because it is the only place
 * database is assigned. insertRecord adds a record and reports whether it ends up present, and
 * markFetched flags a record as fetched or unfetched. loadUnfetched and queryRecords read records
 * back through readRecords, and deleteOldRecords prunes by insertDate.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.NotifyRecords;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;
import logger.AppLogger;

public class NotifyRecordDao {
    private static NotifyRecordDao instance;

    private SQLiteDatabase database;

    private NotifyRecordDao() {
    }

    public static NotifyRecordDao getInstance() {
        if (instance == null) {
            instance = new NotifyRecordDao();
        }
        return instance;
    }

    /**
     * 删除15天前的消息
     */
    public void deleteOldRecords() {
        // Cutoff is midnight of the day DateUtil.getDatetimeByDayOffset(-15) returns; older records are
        // removed.
        String datetimeBeforeWeek = DateUtil.getDatetimeByDayOffset(-15);
        AppLog.debug("datetimeBeforeWeek===", datetimeBeforeWeek);

        // insertDate is TEXT, so the < comparison is done on strings; it orders by time only when
        // stored values use the same date-then-time layout as the cutoff string.
        database.delete("notifyRecord", "insertDate<?", new String[]{datetimeBeforeWeek + " 00:00:00"});

    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS notifyRecord (" +
                "id BIGINT PRIMARY KEY NOT NULL," +
                "messageType INT NOT NULL," +
                "fromUserId BIGINT," +
                "toUserId BIGINT," +
                "fetched INT(2)," +
                "fetchDate TEXT," +
                "insertDate TEXT," +
                "messageContent TEXT," +
                "hasSubTable INT(2)," +
                "clientType BIGINT," +
                "isNotify INT(2)," +
                "deviceUid VARCHAR(64)," +
                "UNIQUE(id)" +
                ");";
        database.execSQL(sql);

        // The index covers the fetched and hasSubTable pair that loadUnfetched filters on.
        String index = "CREATE INDEX IF NOT EXISTS `notifyRecordIdx` ON `notifyRecord` (`fetched`,`hasSubTable`);";
        database.execSQL(index);

        return true;
    }

    /**
     * 读取成装好的NotifyRecords集合
     *
     * @param cursor cursor
     * @return records
     */
    public List<NotifyRecords> readRecords(Cursor cursor) {
        // Returns an empty list for a null or empty cursor. It also closes the cursor it is given,
        // so callers must not reuse it.
        List<NotifyRecords> result = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indices follow the CREATE TABLE order, id at 0 through deviceUid at 11,
                    // because queryRecords selects all columns.
                    long id = cursor.getLong(0);
                    int messageType = cursor.getInt(1);
                    long fromUserId = cursor.getLong(2);
                    long toUserId = cursor.getLong(3);
                    int fetched = cursor.getInt(4);
                    String fetchDate = cursor.getString(5);
                    String insertDate = cursor.getString(6);
                    String messageContent = cursor.getString(7);
                    int hasSubTable = cursor.getInt(8);
                    long clientType = cursor.getLong(9);
                    int isNotify = cursor.getInt(10);
                    String deviceUid = cursor.getString(11);

                    NotifyRecords notifyRecords = new NotifyRecords();
                    notifyRecords.setId(id);
                    notifyRecords.setMessageType(messageType);
                    notifyRecords.setFromUserId(fromUserId);
                    notifyRecords.setToUserId(toUserId);
                    notifyRecords.setFetched(fetched);
                    notifyRecords.setFetchDate(fetchDate);
                    notifyRecords.setInsertDate(insertDate);
                    notifyRecords.setMessageContent(messageContent);
                    notifyRecords.setHasSubTable(hasSubTable);
                    notifyRecords.setClientType(clientType);
                    notifyRecords.setIsNotify(isNotify);
                    notifyRecords.setDeviceUid(deviceUid);

                    result.add(notifyRecords);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    public synchronized boolean insertRecord(NotifyRecords notifyRecords) {
        ContentValues values = new ContentValues();

        values.put("id", notifyRecords.getId());
        values.put("messageType", notifyRecords.getMessageType());
        values.put("fromUserId", notifyRecords.getFromUserId());
        values.put("toUserId", notifyRecords.getToUserId());
        values.put("fetched", notifyRecords.getFetched());
        values.put("fetchDate", notifyRecords.getFetchDate());
        values.put("insertDate", notifyRecords.getInsertDate());
        values.put("messageContent", notifyRecords.getMessageContent());
        values.put("hasSubTable", notifyRecords.getHasSubTable());
        values.put("clientType", notifyRecords.getClientType());
        values.put("isNotify", notifyRecords.getIsNotify());
        values.put("deviceUid", notifyRecords.getDeviceUid());

        // insert returns -1 when the row is not written, for example when the id already exists.
        long result = database.insert("notifyRecord", null, values);
        if (result != -1) {
            return true;
        }

        AppLogger.getLogger().warn("NotifyRecord插入失败", "id=" + notifyRecords.getId() + ", messageType=" + notifyRecords.getMessageType());

        // On failure the id is looked up to tell a duplicate apart from a write that did not
        // happen.
        Cursor cursor = database.rawQuery("select id from notifyRecord where id=? limit 1", new String[]{String.valueOf(notifyRecords.getId())});
        if (cursor == null) {
            AppLogger.getLogger().warn("NotifyRecord查询失败", "id=" + notifyRecords.getId() + ", messageType=" + notifyRecords.getMessageType());
            return false;
        }
        try {
            boolean contains = cursor.moveToFirst();
            if (contains)
                AppLogger.getLogger().error("NotifyRecord重复消息", "id=" + notifyRecords.getId() + ", messageType=" + notifyRecords.getMessageType());
            else
                AppLogger.getLogger().warn("NotifyRecord未落库", "id=" + notifyRecords.getId() + ", messageType=" + notifyRecords.getMessageType());
            // True means a row with this id is in the table: a duplicate counts as present and is
            // logged as an error, while a missing row returns false.
            return contains;
        } finally {
            // The finally block closes the cursor on both return paths.
            cursor.close();
        }
    }

    public List<NotifyRecords> loadUnfetched() {
        // Returns records not yet fetched whose hasSubTable flag is 1; with no matches the list is
        // empty.
        return queryRecords("fetched=0 and hasSubTable=1", null);
    }

    public List<NotifyRecords> queryRecords(String selection, String[] selectionArgs) {
        // Selection and args go straight to SQLite; a null selection returns every record.
        Cursor cursor = database.query("notifyRecord", null, selection, selectionArgs, null, null, null);

        return readRecords(cursor);
    }

    public synchronized void markFetched(long id, boolean have, String fetchDatetime) {
        ContentValues values = new ContentValues();
        // have maps to 1 or 0, so the same call can also mark a record unfetched again; id is put
        // with its own value, which leaves it unchanged.
        values.put("fetched", have ? 1 : 0);
        values.put("id", id);
        values.put("fetchDate", fetchDatetime);
        // Only the row with this id changes; an unknown id updates nothing.
        database.update("notifyRecord", values, "id=?", new String[]{id + ""});
    }
}
