/*
 * Keeps membership settings rows in the customermanagement table and reads them back as
 * SyncCustomerManagement objects. createTable defines the columns, and queryCustomers runs a
 * caller-supplied WHERE clause, copying each row field by field into a new object by column
 * position. One database handle is shared through a lazily created singleton.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerManagement;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import logging.AppLog;

/**
 * 会员设置表
 */

public class CustomerManagementDao {

    /**
     * Created on first getInstance call; the synchronized getter keeps two threads from building
     * separate instances.
     */
    private static CustomerManagementDao customerManagementDao;

    private SQLiteDatabase database;

    private CustomerManagementDao() {
        this.database = DbHelper.getDatabase();
    }

    public static synchronized CustomerManagementDao getInstance() {
        if (customerManagementDao == null) {
            customerManagementDao = new CustomerManagementDao();
        }

        return customerManagementDao;
    }

    public boolean createTable() {
        // Refreshes the handle from DbHelper so the table is created on the current database.
        database = DbHelper.getDatabase();

        String tbname = "customermanagement";

        // Column order matters: queryCustomers reads by index from 1 to 13, so a column added
        // anywhere but the end shifts every later read.
        String sql = "CREATE TABLE IF NOT EXISTS " + tbname + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "membershipCardImagePath VARCHAR(255) DEFAULT NULL," +
                "promotionCouponUidForFresher INTEGER DEFAULT NULL," +
                "promotionCouponUidForTicketComment INTEGER DEFAULT NULL," +
                "rewardPointForFresher INT(10) DEFAULT NULL," +
                "defaultCategoryUidForFresher INTEGER DEFAULT NULL," +
                "rewardPointForReferrer INT(10) DEFAULT NULL," +
                "rewardCouponUidForReferrer INTEGER DEFAULT NULL," +
                "customerDayType INT DEFAULT NULL," +
                "customerDay INT(2) DEFAULT NULL," +
                "customerDayPointMultiple DECIMAL(10,2) DEFAULT NULL," +
                "defaultCategoryUidForClient INTEGER DEFAULT NULL," +
                "customerDays VARCHAR(255) DEFAULT NULL" +
                ");";


        database.execSQL(sql);
        return true;
    }

    /**
     * 查询会员设置
     */
    public ArrayList<SyncCustomerManagement> queryCustomers(String searchKeywords, String[] values) {
        ArrayList<SyncCustomerManagement> customers = new ArrayList<SyncCustomerManagement>();
        String tbname = "customermanagement";

        // Logs the handle, filter and arguments; a Java array prints as an object reference, so
        // the bound values themselves do not appear in the log.
        AppLog.info("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords + ", values = " + values);

        // A null searchKeywords matches all rows; each "?" in it is bound in turn to an entry of
        // values.
        Cursor cursor = this.database.query(tbname, null, searchKeywords, values, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0, the local autoincrement id, is skipped; reading starts at userId.
                    int userid = cursor.getInt(1);
                    String membershipCardImagePath = cursor.getString(2);
                    long promotionCouponUidForFresher = cursor.getLong(3);
                    long promotionCouponUidForTicketComment = cursor.getLong(4);
                    int rewardPointForFresher = cursor.getInt(5);
                    long defaultCategoryUidForFresher = cursor.getLong(6);
                    int rewardPointForReferrer = cursor.getInt(7);
                    long rewardCouponUidForReferrer = cursor.getLong(8);
                    int customerDayType = cursor.getInt(9);
                    // Column 10 is the customerDay column and goes to setCustomerDay, while column
                    // 13, customerDays, is the text read into customerDaysStr.
                    int customerDays = cursor.getInt(10);
                    // The DECIMAL column is read as text and turned into a BigDecimal by
                    // DecimalUtil.parse.
                    BigDecimal customerDayPointMultiple = DecimalUtil.parse(cursor.getString(11));
                    long defaultCategoryUidForClient = cursor.getLong(12);
                    String customerDaysStr = cursor.getString(13);

                    SyncCustomerManagement customerManagement = new SyncCustomerManagement();
                    customerManagement.setUserId(userid);
                    customerManagement.setMembershipCardImagePath(membershipCardImagePath);
                    customerManagement.setPromotionCouponUidForFresher(promotionCouponUidForFresher);
                    customerManagement.setPromotionCouponUidForTicketComment(promotionCouponUidForTicketComment);
                    customerManagement.setRewardPointForFresher(rewardPointForFresher);
                    customerManagement.setDefaultCategoryUidForFresher(defaultCategoryUidForFresher);
                    customerManagement.setRewardPointForReferrer(rewardPointForReferrer);
                    customerManagement.setRewardCouponUidForReferrer(rewardCouponUidForReferrer);
                    customerManagement.setCustomerDay(customerDays);
                    customerManagement.setCustomerDayPointMultiple(customerDayPointMultiple);
                    customerManagement.setDefaultCategoryUidForClient(defaultCategoryUidForClient);
                    customerManagement.setCustomerDayType(customerDayType);
                    customerManagement.setCustomerDays(customerDaysStr);

                    customers.add(customerManagement);

                    cursor.moveToNext();
                }

            }
            // The cursor is closed whether or not any row matched.
            cursor.close();
        }

        return customers;
    }
}
