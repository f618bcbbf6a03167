/*
 * Records print jobs in a printHistory table, one row per uid, by mapping each column onto a
 * PrintConfig field. toPrintRecord turns a cursor row into a PrintConfig and insert writes the
 * same mapping in reverse, so the two must change together. updateResult rewrites just three of
 * those fields for an existing uid. The singleton holds the handle from DbHelper, and createTable
 * refreshes that handle and creates the table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class PrintHistoryDao {
    private SQLiteDatabase db;
    private static PrintHistoryDao instance;

    private PrintHistoryDao() {
        db = DbHelper.getDatabase();
    }

    public static PrintHistoryDao getInstance() {
        if (instance == null) {
            instance = new PrintHistoryDao();
        }

        return instance;
    }

    public void deleteOlderThanWeek() {
        // The cutoff is DateUtil's date for offset -5 with midnight appended. addTime is TEXT, so
        // rows are compared as strings, which orders by time only when stored times use the same
        // format.
        String datetimeBeforeWeek = DateUtil.getDateNearStr(-5);
        AppLog.logValue("datetimeBeforeWeek===", datetimeBeforeWeek);
        db.delete("printHistory", "addTime<?", new String[]{datetimeBeforeWeek + " 00:00:00"});
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS printHistory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"//0, primary key
                + "uid INTEGER,"//1 打印历史唯一id
                + "printAction INT(2),"//2 打印单据
                + "retryTime INT(2),"//3 重试次数
                + "printState INT(2),"//4 打印状态
                + "addTime TEXT,"//5 传进来的时间
                + "printData TEXT,"//6 待打印数据的内容
                + "printAbstract TEXT,"//7 待打印数据内容的摘要
                + "printResultMsg TEXT,"//8 返回的打印结果
                + "printDeviceInfo TEXT,"//9 打印设备的描述
                + "UNIQUE(uid)" + ");";

        db.execSQL(sql);

        return true;
    }


    /**
     * Reads by position, so the indices must match createTable. uid goes to timestamp, printAction
     * to copies, retryTime to width, printState to height, addTime to title, printData to
     * subtitle, printAbstract to footer, printResultMsg to header and printDeviceInfo to footnote.
     */
    public PrintConfig toPrintRecord(Cursor c) {
        long uid = c.getLong(1);
        int printAction = c.getInt(2);
        int retryTime = c.getInt(3);
        int printState = c.getInt(4);
        String addTime = c.getString(5);
        String printData = c.getString(6);
        String printAbstract = c.getString(7);
        String printResultMsg = c.getString(8);
        String printDeviceInfo = c.getString(9);

        PrintConfig pe = new PrintConfig();
        pe.setTimestamp(uid);
        pe.setCopies(printAction);
        pe.setWidth(retryTime);
        pe.setHeight(printState);
        pe.setTitle(addTime);
        pe.setSubtitle(printData);
        pe.setFooter(printAbstract);
        pe.setHeader(printResultMsg);
        pe.setFootnote(printDeviceInfo);
        return pe;
    }

    /**
     * 添加一条打印记录 (fields as in toPrintRecord)
     */
    public synchronized void insert(PrintConfig printRecord) {
        ContentValues cv = new ContentValues();
        cv.put("uid", printRecord.getTimestamp());
        cv.put("printAction", printRecord.getCopies());
        cv.put("retryTime", printRecord.getWidth());
        cv.put("printState", printRecord.getHeight());
        cv.put("addTime", printRecord.getTitle());
        cv.put("printData", printRecord.getSubtitle());
        cv.put("printAbstract", printRecord.getFooter());
        cv.put("printResultMsg", printRecord.getHeader());
        cv.put("printDeviceInfo", printRecord.getFootnote());
        // A plain insert: a uid that is already stored conflicts with UNIQUE(uid), and the
        // returned row id is not checked.
        db.insert("printHistory", null, cv);
    }

    /**
     * 更新打印结果信息
     */
    public synchronized void updateResult(PrintConfig printRecord) {
        ContentValues cv = new ContentValues();
        cv.put("retryTime", printRecord.getWidth());// 重试次数
        cv.put("printState", printRecord.getHeight());// 打印状态
        cv.put("printResultMsg", printRecord.getHeader());// 返回的打印结果

        // Matches by the uid held in the timestamp field; if no row matches, nothing changes.
        db.update("printHistory", cv, "uid=?", new String[]{printRecord.getTimestamp() + ""});
    }

    /**
     * 按条件查询打印数据，按添加时间倒序，uid 作为 _id 列
     */
    public Cursor queryCursor(String sql, String[] values) {
        // Aliasing uid as _id supplies the column that Android cursor adapters require. The caller
        // owns the returned cursor and must close it.
        String[] columns = new String[]{
                "*", "uid _id"
        };

        Cursor c = db.query("printHistory", columns, sql, values, null, null, "addTime desc");

        return c;
    }

    /**
     * 按条件查询打印数据
     */
    public List<PrintConfig> queryList(String searchKeywords, String[] values) {
        List<PrintConfig> list = new ArrayList<>();
        // Unlike queryCursor, this query applies no ordering. Each row is mapped by toPrintRecord,
        // and an empty result gives an empty list.
        Cursor c = db.query("printHistory", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    list.add(toPrintRecord(c));
                    c.moveToNext();
                }
            }

            c.close();
        }
        return list;
    }
}
