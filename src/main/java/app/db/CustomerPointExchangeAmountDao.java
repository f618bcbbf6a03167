/*
 * Reads customer point-exchange rules from the CustomerPointExchangeAmount table into
 * SyncCustomerPointExchangeAmount objects. createTable defines the schema, and query maps each row
 * by column position. No method here writes rows. The single instance shares one DbHelper database
 * handle, which createTable refreshes.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

/**
 * 客户积分抵扣
 */
public class CustomerPointExchangeAmountDao {

    private static CustomerPointExchangeAmountDao instance;
    private SQLiteDatabase database;

    private CustomerPointExchangeAmountDao() {
        database = DbHelper.getDatabase();
    }

    public synchronized static CustomerPointExchangeAmountDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeAmountDao();
        }
        return instance;
    }

    /**
     * 创建表.
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // query reads columns 1 to 6 by index, so this order after id must be kept; UNIQUE(uid)
        // allows one rule per uid, and both amounts are NOT NULL.
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeAmount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "uid INTEGER,"
                + "pointExchangeAmount DECIMAL(10,2) NOT NULL,"
                + "amountToExchange DECIMAL(10,2) NOT NULL,"
                + "amountExchangeMode TINYINT(2) DEFAULT 0,"
                + "maxPercentage DECIMAL(10,2) DEFAULT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }


    /**
     * 按条件查找.
     */
    public List<SyncCustomerPointExchangeAmount> query(String searchKeywords, String[] selectionArgs) {

        int userId;
        long uid;
        BigDecimal pointExchangeAmount;
        BigDecimal amountToExchange;
        Integer amountExchangeMode;
        String maxPercentage;
        SyncCustomerPointExchangeAmount syncCustomerPointExchangeAmount;
        List<SyncCustomerPointExchangeAmount> syncCustomerPointExchangeAmounts = new ArrayList<>();
        // Logs the handle and the where clause before each query.
        AppLog.info("GGG database = " + database + ", tbname = CustomerPointExchangeAmount"
                + ", searchKeywords = " + searchKeywords + ", values = " + selectionArgs);

        // No order is given, so rows come back in SQLite's own order.
        Cursor cursor = database.query("CustomerPointExchangeAmount", null, searchKeywords,
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    userId = cursor.getInt(1);
                    uid = cursor.getLong(2);
                    // Amounts are read as text and parsed through DecimalUtil into BigDecimal
                    // rather than read as floating-point numbers.
                    pointExchangeAmount = DecimalUtil.parseDecimal(cursor.getString(3));
                    amountToExchange = DecimalUtil.parseDecimal(cursor.getString(4));
                    // isNull is checked first so a NULL mode stays a null Integer instead of being
                    // read as an int.
                    amountExchangeMode = cursor.isNull(5) ? null : cursor.getInt(5);
                    // maxPercentage defaults to NULL in the schema, so null is kept here and
                    // handed to DecimalUtil.parseDecimal when the field is set below.
                    maxPercentage = cursor.isNull(6) ? null : cursor.getString(6);

                    syncCustomerPointExchangeAmount = new SyncCustomerPointExchangeAmount();
                    syncCustomerPointExchangeAmount.setUserId(userId);
                    syncCustomerPointExchangeAmount.setUid(uid);
                    syncCustomerPointExchangeAmount.setPointExchangeAmount(pointExchangeAmount);
                    syncCustomerPointExchangeAmount.setAmountToExchange(amountToExchange);
                    syncCustomerPointExchangeAmount.setAmountExchangeMode(amountExchangeMode);
                    syncCustomerPointExchangeAmount.setMaxPercentage(DecimalUtil.parseDecimal(maxPercentage));
                    syncCustomerPointExchangeAmounts.add(syncCustomerPointExchangeAmount);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return syncCustomerPointExchangeAmounts;
    }

}
