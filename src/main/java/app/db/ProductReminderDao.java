/*
 * Keeps synced product reminders in a local table, one row per uid, behind a lazily created
 * singleton. Both query and findByProductUid pass their cursor to readReminders, which turns each
 * row into a SyncProductReminder and closes the cursor. findByProductUid also finds reminders that
 * are linked to a product through the productreminderproduct table.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductReminder;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductReminderDao {
    private static ProductReminderDao instance;
    private SQLiteDatabase database;

    private ProductReminderDao() {
        database = DbHelper.getDatabase();
    }

    /**
     * Reads columns by position 0 to 11, in CREATE TABLE order, and closes the cursor after the
     * last row. A null cursor yields an empty list.
     */
    private List<SyncProductReminder> readReminders(Cursor cursor) {
        List<SyncProductReminder> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    int cycleDays = cursor.getInt(4);
                    int smsNotice = cursor.getInt(5);
                    String smsContent = cursor.getString(6);
                    int wxNotice = cursor.getInt(7);
                    String wxContent = cursor.getString(8);
                    String datetime = cursor.getString(9);
                    int enable = cursor.getInt(10);
                    // isNull keeps doubleCycleWithQuantity null when it is unset, instead of 0.
                    // The other integer columns are read with getInt and so always give a number.
                    Integer doubleCycleWithQuantity = cursor.isNull(11) ? null : cursor.getInt(11);

                    SyncProductReminder productReminder = new SyncProductReminder();
                    productReminder.setId(id);
                    productReminder.setUserId(userId);
                    productReminder.setUid(uid);
                    productReminder.setProductUid(productUid);
                    productReminder.setCycleDays(cycleDays);
                    productReminder.setSmsNotice(smsNotice);
                    productReminder.setSmsContent(smsContent);
                    productReminder.setWxNotice(wxNotice);
                    productReminder.setWxContent(wxContent);
                    productReminder.setDatetime(DateUtil.parseDateTime(datetime));
                    productReminder.setEnable(enable);
                    productReminder.setDoubleCycleWithQuantity(doubleCycleWithQuantity);

                    result.add(productReminder);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }


    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public synchronized static ProductReminderDao getInstance() {
        if (instance == null) {
            instance = new ProductReminderDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshes the database handle before creating the table, so later queries use the same
        // database.
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productreminder ("
                + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid BIGINT(19) NOT NULL,"
                + "productUid INTEGER,"
                + "cycleDays INTEGER,"
                + "smsNotice INTEGER default 0,"
                + "smsContent TEXT,"
                + "wxNotice INTEGER default 0,"
                + "wxContent TEXT,"
                + "datetime TEXT,"
                + "enable INTEGER,"
                + "doubleCycleWithQuantity TINYINT(2),"
                + "UNIQUE(uid)" +
                ");");

        return true;
    }

    /**
     * A null selection returns every reminder; there is no ORDER BY.
     */
    public List<SyncProductReminder> query(String searchKeywords, String[] values) {
        Cursor cursor = database.query("productreminder", null, searchKeywords, values, null, null, null);
        return readReminders(cursor);
    }

    public SyncProductReminder findByProductUid(long productUid) {
        // Matches a reminder whose own productUid is the product, or whose uid appears as
        // productReminderUid in a productreminderproduct row for that product.
        String sql = "SELECT * from productreminder WHERE `productUid`= " + productUid + " OR uid IN (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=" + productUid + ")";
        Cursor cursor = database.rawQuery(sql, null);
        List<SyncProductReminder> reminderList = readReminders(cursor);

        // Returns the first matching row, or null when none match. The query has no ORDER BY, so
        // with several matches the order SQLite returns decides which one that is.
        if (ListUtil.isNotEmpty(reminderList)) {
            return reminderList.get(0);
        }

        return null;
    }
}
