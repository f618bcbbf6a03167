/*
 * Records the coupons used on each ticket and reports them either per ticket or summed over a date
 * range. insertAll and deleteByTicketUid write and clear rows for tickets, and queryUsedCoupons
 * reads raw rows. querySummaryByDate joins the ticket table to filter by ticket datetime. Both
 * readers share readUsedCoupon, so any column list they query must place uid through type at
 * positions 1 to 6.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UsedCouponDao {

    private static UsedCouponDao instance;
    private SQLiteDatabase database;
    private String tableName = "usedCoupon";

    public static synchronized UsedCouponDao getInstance() {
        if (instance == null) {
            instance = new UsedCouponDao();
        }

        return instance;
    }

    private UsedCouponDao() {
        this.database = DbHelper.getDatabase();
    }

    /**
     * Maps positions 1 to 6 onto the object and ignores position 0, the row id.
     */
    private TicketUsedCoupon readUsedCoupon(Cursor cursor) {
        TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
        usedCoupon.setUid(cursor.getLong(1));
        usedCoupon.setTicketUid(cursor.getLong(2));
        usedCoupon.setName(cursor.getString(3));
        usedCoupon.setCount(cursor.getInt(4));
        usedCoupon.setTotalDiscountPrice(DecimalUtil.toBigDecimal(cursor.getString(5)));
        usedCoupon.setType(cursor.getInt(6));

        return usedCoupon;
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE(uid, ticketUid, type) lets the same coupon appear on many tickets and with
        // different types, but rejects a repeat of the same triple.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "ticketUid BIGINT(19)," +
                "name TEXT," +
                "count INT," +
                "totalDiscountPrice DECIMAL(10,5)," +
                "type INT DEFAULT '0'," +
                "UNIQUE(uid, ticketUid, type)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public synchronized void deleteByTicketUid(long ticketUid) {
        // Removes every coupon row recorded for the given ticket and leaves other tickets
        // untouched.
        database.delete(tableName, "ticketUid=?", new String[]{ticketUid + ""});
    }

    public ArrayList<TicketUsedCoupon> querySummaryByDate(String start, String end) {
        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList<TicketUsedCoupon>();

        String tb = tableName + " uc JOIN ticket t ON uc.ticketUid=t.uid";
        // The column list keeps the positions readUsedCoupon expects: a NULL placeholder fills the
        // ticketUid slot, and the counts and discount prices are summed per coupon uid. E.g.
        // coupon 7 used once on one ticket and twice on another within the range gives one row
        // with count 3.
        String[] columns = new String[]{"uc.id", "uc.uid", "NULL AS ticketUid", "name",
                "SUM(count)", "SUM(totalDiscountPrice)", "type"};
        String groupBy = "uc.uid";
        // Both bounds are inclusive and are compared against the datetime of the joined ticket,
        // not of the coupon row.
        String selection = "t.datetime>=? AND t.datetime<=?";
        Cursor cursor = database.query(tb, columns, selection, new String[]{start, end}, groupBy, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    usedCoupons.add(readUsedCoupon(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return usedCoupons;
    }

    public synchronized void insertAll(List<TicketUsedCoupon> usedCoupons) {
        // Returns early, without touching the database, unless ListUtil.isNotEmpty accepts the
        // list.
        if (!ListUtil.isNotEmpty(usedCoupons)) {
            return;
        }

        // One ContentValues object is reused, but all six columns are put again for each coupon,
        // so no value carries over between rows.
        ContentValues values = new ContentValues();
        for (TicketUsedCoupon usedCoupon : usedCoupons) {
            values.put("uid", usedCoupon.getUid());
            values.put("ticketUid", usedCoupon.getTicketUid());
            values.put("name", usedCoupon.getName());
            values.put("count", usedCoupon.getCount());
            values.put("totalDiscountPrice", DecimalUtil.formatDecimal(usedCoupon.getTotalDiscountPrice()));
            values.put("type", usedCoupon.getType());
            // A coupon repeating an existing (uid, ticketUid, type) conflicts with the UNIQUE
            // constraint and is not added.
            database.insert(tableName, null, values);
        }
    }

    public ArrayList<TicketUsedCoupon> queryUsedCoupons(String searchKeywords, String[] values) {
        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList<TicketUsedCoupon>();
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    usedCoupons.add(readUsedCoupon(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return usedCoupons;
    }
}
