/*
 * Keeps cash income and expense entries in their own table, with each amount stored as text and
 * parsed back into a BigDecimal when read. Records are added one at a time, read back by column
 * position into CashIncomeExpenseRecord objects, removed per cashier, and totalled either overall
 * or per pay method through sumAmounts, which returns the sum together with the row count.
 * createTable must run before the other calls, and it also refreshes the database handle from
 * DbHelper.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;

public class CashIncomeExpenseDao {
    private static CashIncomeExpenseDao instance;
    private SQLiteDatabase db;

    private CashIncomeExpenseDao() {
        this.db = DbHelper.getDatabase();
    }

    /**
     * Pairs a summed amount with the number of rows it was taken from.
     */
    public static class AmountSummary {
        public final BigDecimal amount;
        public final int count;

        public AmountSummary(BigDecimal amount, int count) {
            this.amount = amount;
            this.count = count;
        }
    }

    /**
     * Reads only the amount column for matching rows and adds each value as a BigDecimal; a value
     * that does not parse is logged and skipped but still counted, since count is the cursor's row
     * total. No rows give ZERO and 0, while rows '10.00', 'x' and '-2.50' give 7.50 with a count
     * of 3.
     */
    private AmountSummary sumAmounts(String selection, String[] selectionArgs) {
        BigDecimal totalAmount = BigDecimal.ZERO;
        String[] projection = {"amount"};
        Cursor cursor = db.query("cashIncomeExpenseRecord", projection, selection, selectionArgs, null, null, null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String amount = cursor.getString(0);
                        try {
                            totalAmount = totalAmount.add(new BigDecimal(amount));
                        } catch (NumberFormatException e) {
                            AppLog.logTagged("TableCashIncomeExpensesRecord", "Invalid amount format: " + amount);
                        }
                    } while (cursor.moveToNext());
                }
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return new AmountSummary(totalAmount, count);
    }


    public static CashIncomeExpenseDao getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cashierUid INTEGER," +
                "amount TEXT," +
                "payMethodCode INTEGER," +
                "datetime TEXT," +
                "remark TEXT," +
                "typeUid INTEGER" +
                ");");
        return true;
    }

    /**
     * Loads the cashier's records first and returns without deleting when there are none;
     * otherwise removes every row with that cashierUid.
     */
    public synchronized void deleteByCashier(long cashierUid) {
        String where = "cashierUid=?";
        String[] conditions = {cashierUid + ""};
        List<CashIncomeExpenseRecord> cashIncomeExpenseList = this.queryRecords(where, conditions);
        if (cashIncomeExpenseList.size() == 0) {
            return;
        }
        db.delete("cashIncomeExpenseRecord", where, conditions);
    }

    /**
     * A null selection makes sumAmounts total every row in the table.
     */
    public synchronized AmountSummary sumAll() {
        return sumAmounts(null, null);
    }

    public synchronized AmountSummary sumByPayMethod(int payMethodCode) {
        String selection = "payMethodCode = ?";
        String[] selectionArgs = {String.valueOf(payMethodCode)};
        return sumAmounts(selection, selectionArgs);
    }

    /**
     * The amount goes in as the text from DecimalUtil.toAmountString, the same text queryRecords
     * and sumAmounts later parse with BigDecimal, so that format has to stay parseable.
     */
    public synchronized void insertRecord(CashIncomeExpenseRecord record) {
        ContentValues values = new ContentValues();
        values.put("cashierUid", record.getCashierUid());
        AppLog.logTagged("chl", ">>>>>" + DecimalUtil.toAmountString(record.getAmount()));
        values.put("amount", DecimalUtil.toAmountString(record.getAmount()));
        values.put("payMethodCode", record.getPayMethodCode());
        values.put("datetime", record.getDatetime());
        values.put("remark", record.getRemark());
        values.put("typeUid", record.getTypeUid());
        db.insert("cashIncomeExpenseRecord", null, values);
    }

    /**
     * Reads columns by position in CREATE TABLE order, skipping id at 0 and taking cashierUid at 1
     * through typeUid at 6. Unlike sumAmounts it does not catch a bad amount, so one unparsable
     * value throws out of the whole query; no rows give an empty list.
     */
    public List<CashIncomeExpenseRecord> queryRecords(String selection, String[] selectionArgs) {

        List<CashIncomeExpenseRecord> cashIncomeExpenseRecords = new LinkedList<>();
        Cursor cursor = db.query("cashIncomeExpenseRecord", null, selection, selectionArgs,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long cashierUid = cursor.getLong(1);
                    BigDecimal amount = new BigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String remark = cursor.getString(5);
                    long typeUid = cursor.getLong(6);


                    CashIncomeExpenseRecord cashIncomeExpenseRecord = new CashIncomeExpenseRecord(cashierUid, amount, payMethodCode, datetime, remark, typeUid);
                    cashIncomeExpenseRecords.add(cashIncomeExpenseRecord);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return cashIncomeExpenseRecords;
    }

}
