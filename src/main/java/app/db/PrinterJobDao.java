/*
 * Keeps print jobs in the printerJob table so they can be inserted, read back in datetime order at
 * most 50 at a time, deleted by uid or cleared. Each job's list of lines is stored as JSON text
 * and rebuilt into a List<String> on read. The table name comes from the constructor, and this
 * class sets the inherited database handle only in createTable.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.SdkPrinterJob;

import cn.valririo.www.util.JsonUtil;
import logging.AppLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * Printer Job Dao.
 *
 */
public class PrinterJobDao extends BaseDao {

    /**
     * Shared Gson taken from JsonUtil and used both to write the job lines and to parse them back.
     */
    private final Gson gson;
    private static PrinterJobDao instance;

    /**
     * Private so that instances come only from getInstance. It names the table for BaseDao.
     */
    private PrinterJobDao() {
        tableName = "printerJob";
        gson = JsonUtil.getGson();
    }

    public static synchronized PrinterJobDao getInstance() {
        if (instance == null) {
            instance = new PrinterJobDao();
        }

        return instance;
    }

    /**
     * Assigns the database handle before running the DDL. UNIQUE(uid) allows at most one row per
     * job uid, and printerIndex and status default to 0.
     */
    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS printerJob ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "datetime CHAR(19),"
                + "job TEXT,"
                + "printerName TEXT,"
                + "clazz TEXT,"
                + "printerIndex INTEGER DEFAULT 0,"
                + "status INTEGER DEFAULT 0,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * Removes every row whose uid equals the job's uid; with the unique constraint that is at most
     * one.
     */
    public synchronized void delete(SdkPrinterJob sdkPrinterJob) {
        String sql = "uid=?";

        database.delete("printerJob", sql, new String[]{sdkPrinterJob.getUid() + ""});
    }

    public synchronized void insert(SdkPrinterJob sdkPrinterJob) {
        AppLog.info("DDDDD data = " + sdkPrinterJob);
        ContentValues values = new ContentValues();
        values.put("uid", sdkPrinterJob.getUid());
        values.put("datetime", sdkPrinterJob.getDatetime());

        // The job's line list is stored as a JSON array, which query parses back as List<String>.
        values.put("job", gson.toJson(sdkPrinterJob.getJob()));

        values.put("printerName", sdkPrinterJob.getPrinterName());
        values.put("clazz", sdkPrinterJob.getClazz());
        values.put("printerIndex", sdkPrinterJob.getIndex());
        values.put("status", sdkPrinterJob.getStatus());

        database.insert("printerJob", null, values);
    }

    public List<SdkPrinterJob> query(String selection, String[] selectionArgs) {
        List<SdkPrinterJob> jobs = new LinkedList<>();
        // Sorted by the datetime text and capped at 50 rows, passed as the string "50", so larger
        // queues come back in batches.
        Cursor cursor = database.query("printerJob",
                null, selection, selectionArgs, null, null, "datetime",
                50 + "");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 (id) is skipped; the positions follow the CREATE TABLE order.
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String job = cursor.getString(3);
                    String printerName = cursor.getString(4);
                    String clazz = cursor.getString(5);
                    int index = cursor.getInt(6);
                    int status = cursor.getInt(7);

                    SdkPrinterJob sdkPrinterJob = new SdkPrinterJob();
                    sdkPrinterJob.setUid(uid);
                    sdkPrinterJob.setDatetime(datetime);

                    // The TypeToken keeps the List<String> element type, so Gson builds a list of
                    // strings from the JSON array.
                    Type formType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> jobs2 = gson.fromJson(job, formType);
                    sdkPrinterJob.setJob(jobs2);

                    sdkPrinterJob.setPrinterName(printerName);
                    sdkPrinterJob.setClazz(clazz);
                    sdkPrinterJob.setIndex(index);
                    sdkPrinterJob.setStatus(status);

                    jobs.add(sdkPrinterJob);

                    cursor.moveToNext();
                }
            }

            // Closed only once all rows are mapped.
            cursor.close();
        }

        return jobs;
    }

    /**
     * Empties the whole table in one delete with no filter.
     */
    @Override
    public void clearAll() {
        database.delete("printerJob", null, null);
    }
}
