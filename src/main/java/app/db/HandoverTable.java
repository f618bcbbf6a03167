/*
 * Stores cashier shift handovers in one SQLite table through a single shared instance. createTable
 * defines the schema, insertHandover or insertHandoverForCashier opens a row and returns its id,
 * updateCashierData writes the shift totals onto that id, and updateStatus sets its status. Every
 * read goes through readHandovers, which rebuilds SdkHandover objects and, for rows whose cashier
 * CashierDao still finds, a full CashierData. Amounts are written with DecimalUtil.format and
 * lists as Gson JSON, so each write must stay in step with its matching read. The login cashier,
 * handover number, login time, revolving amount and pay-method names come from the shared
 * AppState.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import crypto.EncryptUtil;

import app.config.AppState;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;

/**
 * Lazily built singleton; the write methods lock on this one instance, while createTable and the
 * query methods take no lock.
 */
public class HandoverTable {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HandoverTable instance;
    /**
     * Handle from DbHelper, taken when the instance is built and taken again in createTable; every
     * query and write uses whichever handle was fetched last.
     */
    private SQLiteDatabase db;

    /**
     * Private so that getInstance is the only way to build the table object.
     */
    private HandoverTable() {
        db = DbHelper.getDatabase();
    }

    /**
     * Synchronized on the class, so two threads making the first call still end up sharing one
     * instance.
     */
    public static synchronized HandoverTable getInstance() {
        if (instance == null) {
            instance = new HandoverTable();
        }
        return instance;
    }

    /**
     * IF NOT EXISTS turns later calls into a no-op, so a column added to this statement never
     * reaches a table that already exists; readHandovers guards several columns with a
     * getColumnIndex -1 check for that case. Column order matters: readHandovers reads id through
     * rechargePayments by position, so new columns belong after them. Returns true unless execSQL
     * throws.
     */
    public boolean createTable() {
        // Refetches the handle so the table is created on the database DbHelper currently gives
        // out, and later calls use that same handle.
        db = DbHelper.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS handover (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("cashierUid INT(19),");
        sb.append("jobNumber VARCHAR(100),");
        sb.append("password VARCHAR(100),");
        sb.append("startDatetime CHAR(19),");
        sb.append("endDatetime CHAR(19),");
        // SQLite gives DECIMAL columns numeric affinity, so a formatted string such as "12.50" is
        // stored as the number 12.5 and getString later returns "12.5"; DecimalUtil.parse sees
        // that text, not the written one.
        sb.append("revolvingAmount DECIMAL(10,4),");
        // 0 marks a shift-start row with an empty endDatetime; the last-handover queries match
        // only rows whose action is 1.
        sb.append("action TINYINT(1),");
        sb.append("oddNum INTEGER DEFAULT 0,");
        sb.append("saleAmount DECIMAL(10,4),");
        sb.append("cashAmount DECIMAL(10,4),");
        sb.append("uniomAmount DECIMAL(10,4),");
        sb.append("customerAmount DECIMAL(10,4),");
        sb.append("chargeAmount DECIMAL(10,4),");
        sb.append("chargeCashAmount DECIMAL(10,4),");
        sb.append("chargeUnionAmount DECIMAL(10,4),");
        sb.append("chargeAlipayAmount DECIMAL(10,4),");
        sb.append("onlinePayAmount DECIMAL(10,4),");
        // The '[]' defaults let a row created by insertHandover and never updated still parse to
        // empty payment lists in readHandovers.
        sb.append("customerPayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("giftAmount DECIMAL(10,4),");
        sb.append("backAmount DECIMAL(10,4),");
        sb.append("passProductAmount DECIMAL(10,4),");
        sb.append("buyPassProductCashAmount DECIMAL(10,4),");
        sb.append("buyPassProductUnionAmount DECIMAL(10,4),");
        sb.append("creditAmount DECIMAL(10,4),");
        sb.append("koolpayAmount DECIMAL(10,4),");
        // Starts at 0 for every inserted row; only updateStatus changes it.
        sb.append("status INT(2) DEFAULT '0',");
        sb.append("promotionSummaries VARCHAR(2048) DEFAULT '[]',");
        sb.append("backOddNum INTEGER DEFAULT 0,");
        sb.append("netOddNum INTEGER DEFAULT 0,");
        sb.append("chargeWxPayAmount DECIMAL(10,4),");
        sb.append("rechargePayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("buyPassProductPayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("taxAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("serviceAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("takeOutOrderAmount DECIMAL(10,4),");
        sb.append("realAmount DECIMAL(10,4),");     //realAmount字段代表的是交班实收
        // Holds 1 or 0, mapped from and back to the boolean in CashierData.
        sb.append("isBlindHandover INTEGER(1) DEFAULT 0,");
        sb.append("incomeExpenseAmount TEXT,");
        sb.append("promotionPassProductData TEXT,");    //折扣通票
        sb.append("prepayPayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("prepayTotalAmount TEXT,");
        sb.append("customerReturnAmount DECIMAL(10,4),");
        sb.append("prepaidCardPayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("buyGiftPackagePayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("delOddNum INTEGER DEFAULT 0,");
        sb.append("delSaleAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("customerUpgradePayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("buyCouponPayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("receivableAmount DECIMAL(10,4) DEFAULT '0', ");
        sb.append("surchargeAmount DECIMAL(10,4) DEFAULT '0',");
        // Filled from AppState when the row is inserted, then overwritten from cashierData by
        // updateCashierData.
        sb.append("handoverNumber TEXT,");
        sb.append("incomeExpenseNum INTEGER DEFAULT 0,");
        sb.append("changeSaveAmount DECIMAL(10,4) DEFAULT '0',");

        sb.append("changeSaveNum INTEGER DEFAULT 0,");
        sb.append("invalidChargeAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("invalidGiftAmount INTEGER DEFAULT 0,");
        sb.append("giftNum INTEGER DEFAULT 0,");
        sb.append("invalidChargeNum INTEGER DEFAULT 0,");
        sb.append("invalidGiftNum INTEGER DEFAULT 0,");
        sb.append("creditNum INTEGER DEFAULT 0,");
        sb.append("chargeDebtMoney DECIMAL(10,4) DEFAULT '0',");
        sb.append("chargeDebtNum INTEGER DEFAULT 0,");
        sb.append("customerReturnNum INTEGER DEFAULT 0,");
        sb.append("customerReturnCardPayments VARCHAR(1024) DEFAULT '[]',");
        sb.append("customerReturnGiftAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("customerReturnGiftNum INTEGER DEFAULT 0,");

        sb.append("invalidCustomerReturnAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("invalidCustomerReturnGiftAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("invalidCustomerReturnNum INTEGER DEFAULT 0,");
        sb.append("invalidCustomerReturnGiftNum INTEGER DEFAULT 0,");
        sb.append("invalidChangeSaveAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("invalidChangeSaveNum INTEGER DEFAULT 0,");
        sb.append("grossChargeAmount DECIMAL(10,4) DEFAULT '0',");
        sb.append("grossChargeNum INTEGER DEFAULT 0,");
        // The last column has no trailing comma; a column appended after it needs a comma added
        // here.
        sb.append("grossGiftAmount DECIMAL(10,4) DEFAULT '0'");

        sb.append(");");
        db.execSQL(sb.toString());

        return true;
    }

    /**
     * Overwrites the totals columns of row id from cashierData and leaves cashierUid, jobNumber,
     * password, the datetimes, action and status as insert and updateStatus set them. Amounts go
     * through DecimalUtil.format and lists through Gson, matching the DecimalUtil.parse and
     * parsePayments calls in readHandovers. If no row has this id, the update changes nothing and
     * raises no error.
     */
    public synchronized void updateCashierData(long id, CashierData cashierData) {
        AppLog.info("editCashierData id = " + id);
        ContentValues values = new ContentValues();
        values.put("revolvingAmount", DecimalUtil.format(cashierData.getRevolvingAmount()));
        values.put("oddNum", cashierData.getOddNum());
        values.put("saleAmount", DecimalUtil.format(cashierData.getSaleAmount()));
        values.put("chargeAmount", DecimalUtil.format(cashierData.getChargeAmount()));

        // The gross columns are written every time, but readHandovers reads them back only when
        // the table has them.
        values.put("grossChargeAmount", DecimalUtil.format(cashierData.getGrossChargeAmount()));
        values.put("grossChargeNum", cashierData.getGrossChargeNum());
        values.put("grossGiftAmount", DecimalUtil.format(cashierData.getGrossGiftAmount()));

        values.put("chargeCashAmount", DecimalUtil.format(cashierData.getChargeCashAmount()));
        values.put("chargeUnionAmount", DecimalUtil.format(cashierData.getChargeUnionAmount()));
        values.put("chargeAlipayAmount", DecimalUtil.format(cashierData.getChargeAlipayAmount()));
        values.put("onlinePayAmount", DecimalUtil.format(cashierData.getOnlinePayAmount()));
        // The customerPayments column holds getCashierTicketPayments; readHandovers puts it back
        // with setCashierTicketPayments.
        values.put("customerPayments", JsonUtil.gson().toJson(cashierData.getCashierTicketPayments()));
        values.put("giftAmount", DecimalUtil.format(cashierData.getGiftAmount()));
        values.put("backAmount", DecimalUtil.format(cashierData.getBackAmount()));
        values.put("buyPassProductCashAmount", DecimalUtil.format(cashierData.getBuyPassProductCashAmount()));
        values.put("creditAmount", DecimalUtil.format(cashierData.getCreditAmount()));
        // The koolpayAmount column stores getThirdPartyPaymentAmount and is read back into
        // setThirdPartyPaymentAmount.
        values.put("koolpayAmount", DecimalUtil.format(cashierData.getThirdPartyPaymentAmount()));
        values.put("promotionSummaries", JsonUtil.gson().toJson(cashierData.getPromotionSummaries()));
        values.put("backOddNum", cashierData.getBackOddNum());
        values.put("netOddNum", cashierData.getNetOddNum());
        values.put("chargeWxPayAmount", DecimalUtil.format(cashierData.getChargeWxPayAmount()));
        values.put("rechargePayments", JsonUtil.gson().toJson(cashierData.getRechargePayments()));
        values.put("buyPassProductPayments", JsonUtil.gson().toJson(cashierData.getBuyPassProductPayments()));
        values.put("taxAmount", DecimalUtil.format(cashierData.getTaxAmount()));
        values.put("serviceAmount", DecimalUtil.format(cashierData.getServiceAmount()));
        values.put("takeOutOrderAmount", DecimalUtil.format(cashierData.getTakeOutOrderAmount()));
        // The realAmount column pairs with the RealCash getter and setter of CashierData.
        values.put("realAmount", DecimalUtil.format(cashierData.getRealCash()));
        // Stored as 1 or 0; readHandovers treats only 1 as true.
        values.put("isBlindHandover", cashierData.isBlindHandover() ? 1 : 0);
        values.put("incomeExpenseAmount", DecimalUtil.format(cashierData.getIncomeExpenseAmount()));
        // A single JSON object rather than a list, so it is read back with plain Gson, not
        // parsePayments.
        values.put("promotionPassProductData", JsonUtil.gson().toJson(cashierData.getPromotionPassProductData()));
        values.put("prepayPayments", JsonUtil.gson().toJson(cashierData.getPrepayPayments()));
        values.put("prepayTotalAmount", DecimalUtil.format(cashierData.getPrepayTotalAmount()));
        values.put("customerReturnAmount", DecimalUtil.format(cashierData.getCustomerReturnAmount()));
        values.put("prepaidCardPayments", JsonUtil.gson().toJson(cashierData.getPrepaidCardPayments()));
        values.put("buyGiftPackagePayments", JsonUtil.gson().toJson(cashierData.getBuyGiftPackagePayments()));
        values.put("delOddNum", cashierData.getDelOddNum());
        values.put("delSaleAmount", DecimalUtil.format(cashierData.getDelSaleAmount()));
        values.put("customerUpgradePayments", JsonUtil.gson().toJson(cashierData.getCustomerUpgradePayments()));
        values.put("buyCouponPayments", JsonUtil.gson().toJson(cashierData.getBuyCouponPayments()));
        values.put("receivableAmount", DecimalUtil.format(cashierData.getReceivableAmount()));
        values.put("surchargeAmount", DecimalUtil.format(cashierData.getSurchargeAmount()));

        values.put("handoverNumber", cashierData.getHandoverNumber());
        values.put("incomeExpenseNum", cashierData.getIncomeExpenseNum());
        values.put("changeSaveAmount", DecimalUtil.format(cashierData.getChangeSaveAmount()));
        values.put("changeSaveNum", cashierData.getChangeSaveNum());
        values.put("invalidChangeSaveAmount", DecimalUtil.format(cashierData.getInvalidChangeSaveAmount()));
        values.put("invalidChangeSaveNum", cashierData.getInvalidChangeSaveNum());
        values.put("invalidChargeAmount", DecimalUtil.format(cashierData.getInvalidChargeAmount()));
        values.put("invalidGiftAmount", DecimalUtil.format(cashierData.getInvalidGiftAmount()));
        values.put("giftNum", cashierData.getGiftNum());
        values.put("invalidChargeNum", cashierData.getInvalidChargeNum());
        values.put("invalidGiftNum", cashierData.getInvalidGiftNum());
        values.put("creditNum", cashierData.getCreditNum());
        values.put("chargeDebtMoney", DecimalUtil.format(cashierData.getChargeDebtMoney()));
        values.put("chargeDebtNum", cashierData.getChargeDebtNum());
        values.put("customerReturnNum", cashierData.getCustomerReturnNum());
        values.put("customerReturnGiftAmount", DecimalUtil.format(cashierData.getCustomerReturnGiftAmount()));
        values.put("customerReturnGiftNum", cashierData.getCustomerReturnGiftNum());
        values.put("invalidCustomerReturnAmount", DecimalUtil.format(cashierData.getInvalidCustomerReturnAmount()));
        values.put("invalidCustomerReturnGiftAmount", DecimalUtil.format(cashierData.getInvalidCustomerReturnGiftAmount()));
        values.put("invalidCustomerReturnNum", cashierData.getInvalidCustomerReturnNum());
        values.put("invalidCustomerReturnGiftNum", cashierData.getInvalidCustomerReturnGiftNum());

        values.put("customerReturnCardPayments", JsonUtil.gson().toJson(cashierData.getCustomerReturnCardPayments()));
        // The id goes in as a string selection argument, so id 42 becomes "42" in "id=?".
        db.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * Changes only the status column; a missing id matches no row and is silently ignored.
     */
    public synchronized void updateStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * Returns endDatetime of the newest row (largest id) whose action is 1, or null when there is
     * none. Rows inserted with action 0 store an empty endDatetime and are never matched.
     */
    public String getLastHandoverEnd() {
        Cursor cursor = db.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");
        String endDatetime = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                endDatetime = cursor.getString(0);
            }
            cursor.close();
        }

        return endDatetime;
    }

    /**
     * Runs the same query as getLastHandoverEnd and returns the same value.
     */
    public String getLastHandoverEndDatetime() {
        Cursor cursor = db.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");

        String endDatetime = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                endDatetime = cursor.getString(0);
            }
            cursor.close();
        }

        return endDatetime;
    }

    /**
     * Returns the newest row of this cashier whatever its action, or null when the cashier has
     * none; its CashierData is set only if CashierDao still finds the cashier.
     */
    public SdkHandover getLatestByCashier(long cashierUid) {
        // The limit "1" means at most one row reaches readHandovers.
        Cursor cursor = db.query("handover", null, "cashierUid=?", new String[]{cashierUid + ""}, null, null, "id DESC", "1");
        List<SdkHandover> sdkHandovers = readHandovers(cursor);
        if (sdkHandovers.size() > 0) {
            return sdkHandovers.get(0);
        }

        return null;
    }

    /**
     * Uses the login cashier from AppState.cashierData, which must already be set.
     */
    public synchronized long insertHandover(int action, String datetime) {
        return insertHandoverForCashier(action, datetime, AppState.cashierData.getLoginCashier());
    }

    /**
     * Opens a handover row and returns the id from db.insert, which callers pass to
     * updateCashierData and updateStatus. Action 0 starts a shift, with datetime as startDatetime
     * and an empty endDatetime. Any other action closes one: the start comes from the login time
     * in AppState and datetime becomes the end. The handover number and revolving amount come from
     * AppState.cashierData even when cashier is not the login cashier.
     */
    public synchronized long insertHandoverForCashier(int action, String datetime, SdkCashier cashier) {
        AppLog.info("KKKK TableHandover insertData action = " + action);
        ContentValues values = new ContentValues();
        values.put("handoverNumber", AppState.cashierData.getHandoverNumber());
        values.put("cashierUid", cashier.getUid());
        values.put("jobNumber", cashier.getJobNumber());
        // The password is stored encrypted with EncryptUtil; readHandovers decrypts it when it
        // reads the row back.
        try {
            values.put("password", EncryptUtil.encrypt(cashier.getPassword()));
        } catch (Exception e) {
            AppLog.error(e);
            values.put("password", cashier.getPassword());
        }
        if (action == 0) {
            values.put("startDatetime", datetime);
            values.put("endDatetime", "");
        } else {
            values.put("startDatetime", AppState.cashierData.getLoginDatetime());
            values.put("endDatetime", datetime);
        }
        // Only revolvingAmount is set among the amounts; the other totals stay at their defaults
        // or NULL until updateCashierData runs.
        values.put("revolvingAmount", DecimalUtil.format(AppState.cashierData.getRevolvingAmount()));
        values.put("action", action);
        // Status is not set, so it takes its default of 0.
        long id = db.insert("handover", null, values);

        return id;
    }

    /**
     * This parses a JSON array of payments and refreshes each payment's display name id and show
     * name from AppState.customerPayMethods, matched by code. The first match wins. A payment whose code
     * is not in the current list keeps the names it was stored with. The text must be a JSON
     * array, and the list columns default to '[]', and every payment must carry a pay method.
     */
    private List<CashierTicketPayment> parsePayments(String text, Type type) {
        List<CashierTicketPayment> ticketPayments = (List<CashierTicketPayment>) JsonUtil.gson().fromJson(text, type);
        // Each payment is changed in place, so the list returned holds the refreshed names, and
        // AppState.customerPayMethods is read as it stands at each call.
        for (CashierTicketPayment payment : ticketPayments) {
            SdkCustomerPayMethod sdkCustomerPayMethod = payment.getSdkCustomerPayMethod();

            for (SdkCustomerPayMethod customerPayMethod : AppState.customerPayMethods) {
                if (sdkCustomerPayMethod.getCode().equals(customerPayMethod.getCode())) {
                    sdkCustomerPayMethod.setDisplayNameId(customerPayMethod.getDisplayNameId());
                    sdkCustomerPayMethod.setShowName(customerPayMethod.getShowName());
                    break;
                }
            }
        }

        return ticketPayments;
    }

    /**
     * Passes selection and selectionArgs straight to the query; a null selection returns every
     * row. Results come newest first, e.g. selection "cashierUid=? AND action=?" with {"7", "1"}
     * gives cashier 7's closing rows by descending id.
     */
    public List<SdkHandover> queryHandovers(String selection, String[] selectionArgs) {
        Cursor cursor = db.query("handover", null, selection, selectionArgs, null, null, "id DESC");
        return readHandovers(cursor);
    }

    /**
     * Turns each row of cursor into an SdkHandover in cursor order and closes the cursor in
     * finally, even when a read throws. The cursor must cover every column in table order, because
     * id through rechargePayments are read by position. A row whose cashier uid is not found by
     * CashierDao gets no CashierData; only its id, cashier, password, times, revolving amount,
     * action and status are set. A null cursor yields an empty list.
     */
    private List<SdkHandover> readHandovers(Cursor cursor) {
        List<SdkHandover> sdkHandovers = new LinkedList<>();
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                // moveToFirst positions on row one, and the loop then advances until the cursor is
                // past the last row.
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Positions follow the createTable order: 0 id, 1 cashierUid, 2 jobNumber, 3
                    // password, 4 startDatetime, 5 endDatetime, 6 revolvingAmount, 7 action.
                    long id = cursor.getLong(0);
                    AppLog.info("id = " + id);
                    long cashierUid = cursor.getLong(1);
                    String jobNumber = cursor.getString(2);
                    String password = cursor.getString(3);
                    // If decryption throws, the text read from the column is kept as the password.
                    try {
                        //password存的是加密值，应该解密
                        password = EncryptUtil.decrypt(password);
                    } catch (IOException e) {
                        AppLog.error(e);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                    String startDatetime = cursor.getString(4);
                    String endDatetime = cursor.getString(5);
                    // Parsed before the cashier lookup because both the SdkHandover and the
                    // CashierData use it.
                    BigDecimal revolvingAmount = DecimalUtil.parse(cursor.getString(6));
                    int action = cursor.getInt(7);

                    SdkHandover sdkHandover = new SdkHandover();
                    sdkHandover.setId(id);
                    sdkHandover.setCashierUid(cashierUid);
                    sdkHandover.setJobNumber(jobNumber);
                    sdkHandover.setPassword(password);
                    sdkHandover.setStartDatetime(startDatetime);
                    sdkHandover.setEndDatetime(endDatetime);
                    sdkHandover.setRevolvingAmount(revolvingAmount);
                    sdkHandover.setAction(action);

                    // One CashierDao query per row; when it finds no cashier, the whole totals
                    // block below is skipped.
                    List<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
                    if (sdkCashiers.size() > 0) {
                        // These positions also follow createTable order, e.g. 13 is chargeAmount,
                        // 25 koolpayAmount, 27 promotionSummaries and 31 rechargePayments.
                        int oddNum = cursor.getInt(8);
                        String saleAmount = cursor.getString(9);
                        String chargeAmount = cursor.getString(13);
                        String chargeCashAmount = cursor.getString(14);
                        String chargeUnionAmount = cursor.getString(15);
                        String chargeAlipayAmount = cursor.getString(16);
                        String onlinePayAmount = cursor.getString(17);
                        String cashierTicketPay = cursor.getString(18);
                        String giftAmount = cursor.getString(19);
                        String backAmount = cursor.getString(20);
                        String buyPassProductCashAmount = cursor.getString(22);
                        String buyPassProductUnionAmount = cursor.getString(23);
                        String creditAmount = cursor.getString(24);
                        String koolPayAmount = cursor.getString(25);
                        String promotionSummaries = cursor.getString(27);
                        int backOddNum = cursor.getInt(28);
                        int netOddNum = cursor.getInt(29);
                        String chargeWxPayAmount = cursor.getString(30);
                        String rechargePayments = cursor.getString(31);
                        // From here columns are looked up by name; these unguarded names must
                        // exist in the table, unlike the ones later checked against -1.
                        String buyPassProductPayments = cursor.getString(cursor.getColumnIndex("buyPassProductPayments"));
                        String taxAmount = cursor.getString(cursor.getColumnIndex("taxAmount"));
                        String serviceAmount = cursor.getString(cursor.getColumnIndex("serviceAmount"));
                        String takeOutOrderAmount = cursor.getString(cursor.getColumnIndex("takeOutOrderAmount"));
                        String realAmount = cursor.getString(cursor.getColumnIndex("realAmount"));
                        int isBlindHandoverInt = cursor.getInt(cursor.getColumnIndex("isBlindHandover"));
                        String incomeExpenseAmount = cursor.getString(cursor.getColumnIndex("incomeExpenseAmount"));
                        String promotionPassProductDataString = cursor.getString(cursor.getColumnIndex("promotionPassProductData"));
                        String prepayPaymentsString = cursor.getString(cursor.getColumnIndex("prepayPayments"));
                        String prepayTotalAmountString = cursor.getString(cursor.getColumnIndex("prepayTotalAmount"));
                        String customerReturnAmountString = cursor.getString(cursor.getColumnIndex("customerReturnAmount"));
                        String prepaidCardPaymentsString = cursor.getString(cursor.getColumnIndex("prepaidCardPayments"));
                        String buyGiftPackagePaymentsString = cursor.getString(cursor.getColumnIndex("buyGiftPackagePayments"));
                        int delOddNum = cursor.getInt(cursor.getColumnIndex("delOddNum"));
                        String delSaleAmount = cursor.getString(cursor.getColumnIndex("delSaleAmount"));
                        String customerUpgradePaymentsString = cursor.getString(cursor.getColumnIndex("customerUpgradePayments"));
                        String buyCouponPaymentsString = cursor.getString(cursor.getColumnIndex("buyCouponPayments"));
                        String surchargeAmountString = cursor.getString(cursor.getColumnIndex("surchargeAmount"));
                        String handoverNumber = cursor.getString(cursor.getColumnIndex("handoverNumber"));

                        int incomeExpenseNum = cursor.getInt(cursor.getColumnIndex("incomeExpenseNum"));
                        BigDecimal changeSaveAmount = DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("changeSaveAmount")));
                        int changeSaveNum = cursor.getInt(cursor.getColumnIndex("changeSaveNum"));
                        // Only the index is kept here. getColumnIndex returns -1 when the table
                        // lacks the column, and the value is then never read, leaving the
                        // CashierData field as its constructor set it.
                        int COLUMN_INVALID_CHANGE_SAVE_AMOUNT_index = cursor.getColumnIndex("invalidChangeSaveAmount");
                        int COLUMN_INVALID_CHANGE_SAVE_NUM_index = cursor.getColumnIndex("invalidChangeSaveNum");

                        BigDecimal invalidChargeAmount = DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("invalidChargeAmount")));
                        BigDecimal invalidGiftAmount = DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("invalidGiftAmount")));
                        int giftNum = cursor.getInt(cursor.getColumnIndex("giftNum"));
                        int invalidChargeNum = cursor.getInt(cursor.getColumnIndex("invalidChargeNum"));
                        int invalidGiftNum = cursor.getInt(cursor.getColumnIndex("invalidGiftNum"));
                        int creditNum = cursor.getInt(cursor.getColumnIndex("creditNum"));
                        BigDecimal chargeDebtMoney = DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("chargeDebtMoney")));
                        int chargeDebtNum = cursor.getInt(cursor.getColumnIndex("chargeDebtNum"));
                        int customerReturnNum = cursor.getInt(cursor.getColumnIndex("customerReturnNum"));
                        String customerReturnCardPaymentsString = cursor.getString(cursor.getColumnIndex("customerReturnCardPayments"));
                        int COLUMN_CUSTOMER_RETURN_GIFT_AMOUNT_index = cursor.getColumnIndex("customerReturnGiftAmount");
                        int COLUMN_CUSTOMER_RETURN_GIFT_NUM_index = cursor.getColumnIndex("customerReturnGiftNum");
                        int COLUMN_INVALID_CUSTOMER_RETURN_AMOUNT_index = cursor.getColumnIndex("invalidCustomerReturnAmount");
                        int COLUMN_INVALID_CUSTOMER_RETURN_GIFT_AMOUNT_index = cursor.getColumnIndex("invalidCustomerReturnGiftAmount");
                        int COLUMN_INVALID_CUSTOMER_RETURN_NUM_index = cursor.getColumnIndex("invalidCustomerReturnNum");
                        int COLUMN_INVALID_CUSTOMER_RETURN_GIFT_NUM_index = cursor.getColumnIndex("invalidCustomerReturnGiftNum");

                        int COLUMN_GROSS_CHARGE_AMOUNT_index = cursor.getColumnIndex("grossChargeAmount");
                        int COLUMN_GROSS_CHARGE_NUM_index = cursor.getColumnIndex("grossChargeNum");
                        int COLUMN_GROSS_GIFT_AMOUNT_index = cursor.getColumnIndex("grossGiftAmount");

                        // Built from the first cashier CashierDao returned for this uid.
                        CashierData cashierData = new CashierData(sdkCashiers.get(0));
                        cashierData.setOddNum(oddNum);
                        cashierData.setSaleAmount(DecimalUtil.parse(saleAmount));
                        cashierData.setChargeAmount(DecimalUtil.parse(chargeAmount));

                        // Each gross column is applied only when the table has it.
                        if (COLUMN_GROSS_CHARGE_AMOUNT_index != -1) {
                            cashierData.setGrossChargeAmount(DecimalUtil.parse(cursor.getString(COLUMN_GROSS_CHARGE_AMOUNT_index)));//总充值金额
                        }
                        if (COLUMN_GROSS_CHARGE_NUM_index != -1) {
                            cashierData.setGrossChargeNum(cursor.getInt(COLUMN_GROSS_CHARGE_NUM_index));//总充值数目
                        }
                        if (COLUMN_GROSS_GIFT_AMOUNT_index != -1) {
                            cashierData.setGrossGiftAmount(DecimalUtil.parse(cursor.getString(COLUMN_GROSS_GIFT_AMOUNT_index)));//总赠送金额
                        } else {
                            cashierData.setGrossGiftAmount(DecimalUtil.parse(giftAmount).subtract(invalidGiftAmount));
                        }

                        cashierData.setChargeCashAmount(DecimalUtil.parse(chargeCashAmount));
                        cashierData.setChargeUnionAmount(DecimalUtil.parse(chargeUnionAmount));
                        cashierData.setChargeAlipayAmount(DecimalUtil.parse(chargeAlipayAmount));
                        cashierData.setOnlinePayAmount(DecimalUtil.parse(onlinePayAmount));
                        // The TypeToken keeps the List<CashierTicketPayment> element type so Gson
                        // builds typed payments; the same type is reused for every payment-list
                        // column.
                        Type cashierTicketPayType = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setCashierTicketPayments(parsePayments(cashierTicketPay, cashierTicketPayType));
                        cashierData.setRechargePayments(parsePayments(rechargePayments, cashierTicketPayType));
                        cashierData.setBuyPassProductPayments(parsePayments(buyPassProductPayments, cashierTicketPayType));
                        cashierData.setGiftAmount(DecimalUtil.parse(giftAmount));
                        cashierData.setBackAmount(DecimalUtil.parse(backAmount));
                        cashierData.setBuyPassProductCashAmount(DecimalUtil.parse(buyPassProductCashAmount));
                        cashierData.setCreditAmount(DecimalUtil.parse(creditAmount));
                        cashierData.setThirdPartyPaymentAmount(DecimalUtil.parse(koolPayAmount));
                        // The start and end of the row become the login and logout times; a
                        // shift-start row gives an empty logout time.
                        cashierData.setLoginDatetime(startDatetime);
                        cashierData.setLogoutDatetime(endDatetime);
                        Type promotionSummaryType = new TypeToken<List<PromotionSummary>>() {
                        }.getType();
                        // Parsed directly rather than through parsePayments, since summaries carry
                        // no pay method to refresh.
                        cashierData.setPromotionSummaries((List<PromotionSummary>) JsonUtil.gson().fromJson(promotionSummaries, promotionSummaryType));
                        cashierData.setRevolvingAmount(revolvingAmount);

                        cashierData.setBackOddNum(backOddNum);
                        cashierData.setNetOddNum(netOddNum);
                        cashierData.setChargeWxPayAmount(DecimalUtil.parse(chargeWxPayAmount));
                        cashierData.setTaxAmount(DecimalUtil.parse(taxAmount));
                        cashierData.setServiceAmount(DecimalUtil.parse(serviceAmount));
                        cashierData.setTakeOutOrderAmount(DecimalUtil.parse(takeOutOrderAmount));
                        cashierData.setRealCash(DecimalUtil.parse(realAmount));
                        // Only 1 counts as blind; 0 and a NULL column, which getInt reads as 0,
                        // both give false.
                        cashierData.setBlindHandover(isBlindHandoverInt == 1 ? true : false);

                        cashierData.setIncomeExpenseAmount(DecimalUtil.parse(incomeExpenseAmount));
                        // This TEXT column has no default, so a row that was only inserted holds
                        // NULL; Gson returns null for that, and an empty object replaces it.
                        PromotionPassProductData promotionPassProductData = JsonUtil.gson().fromJson(promotionPassProductDataString, PromotionPassProductData.class);
                        if (promotionPassProductData == null) {
                            promotionPassProductData = new PromotionPassProductData();
                        }
                        cashierData.setPromotionPassProductData(promotionPassProductData);

                        // Same list type as the payments above, held under another name.
                        Type prepayPaymentsType = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setPrepayPayments(parsePayments(prepayPaymentsString, prepayPaymentsType));
                        cashierData.setPrepayTotalAmount(DecimalUtil.parse(prepayTotalAmountString));
                        cashierData.setCustomerReturnAmount(DecimalUtil.parse(customerReturnAmountString));

                        // Reused for the prepaid card, gift package, upgrade, coupon and
                        // return-card payment columns.
                        Type prepaidCardPaymentsType = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setPrepaidCardPayments(parsePayments(prepaidCardPaymentsString, prepaidCardPaymentsType));
                        cashierData.setBuyGiftPackagePayments(parsePayments(buyGiftPackagePaymentsString, prepaidCardPaymentsType));
                        cashierData.setDelOddNum(delOddNum);
                        cashierData.setDelSaleAmount(DecimalUtil.parse(delSaleAmount));
                        cashierData.setCustomerUpgradePayments(parsePayments(customerUpgradePaymentsString, prepaidCardPaymentsType));
                        cashierData.setBuyCouponPayments(parsePayments(buyCouponPaymentsString, prepaidCardPaymentsType));
                        // Looked up inline, so receivableAmount is set only when the table has
                        // that column.
                        int index = cursor.getColumnIndex("receivableAmount");
                        if (index != -1) {
                            cashierData.setReceivableAmount(DecimalUtil.parse(cursor.getString(index)));
                        }
                        cashierData.setSurchargeAmount(DecimalUtil.parse(surchargeAmountString));
                        cashierData.setHandoverNumber(handoverNumber);

                        cashierData.setIncomeExpenseNum(incomeExpenseNum);
                        cashierData.setChangeSaveAmount(changeSaveAmount);
                        cashierData.setChangeSaveNum(changeSaveNum);

                        // The invalid change-save pair is read only when each column is present.
                        if (COLUMN_INVALID_CHANGE_SAVE_AMOUNT_index != -1) {
                            cashierData.setInvalidChangeSaveAmount(DecimalUtil.parse(cursor.getString(COLUMN_INVALID_CHANGE_SAVE_AMOUNT_index)));//体系外储值回收金额
                        }
                        if (COLUMN_INVALID_CHANGE_SAVE_NUM_index != -1) {
                            cashierData.setInvalidChangeSaveNum(cursor.getInt(COLUMN_INVALID_CHANGE_SAVE_NUM_index));//体系外储值回收数目
                        }

                        cashierData.setInvalidChargeAmount(invalidChargeAmount);
                        cashierData.setInvalidGiftAmount(invalidGiftAmount);

                        cashierData.setGiftNum(giftNum);
                        cashierData.setInvalidChargeNum(invalidChargeNum);
                        cashierData.setInvalidGiftNum(invalidGiftNum);
                        cashierData.setCreditNum(creditNum);
                        cashierData.setChargeDebtMoney(chargeDebtMoney);
                        cashierData.setChargeDebtNum(chargeDebtNum);
                        cashierData.setCustomerReturnNum(customerReturnNum);
                        // The customer-return gift and invalid-return columns below follow the
                        // same present-only rule.
                        if (COLUMN_CUSTOMER_RETURN_GIFT_AMOUNT_index != -1) {
                            cashierData.setCustomerReturnGiftAmount(DecimalUtil.parse(cursor.getString(COLUMN_CUSTOMER_RETURN_GIFT_AMOUNT_index)));
                        }

                        if (COLUMN_CUSTOMER_RETURN_GIFT_NUM_index != -1) {
                            cashierData.setCustomerReturnGiftNum(cursor.getInt(COLUMN_CUSTOMER_RETURN_GIFT_NUM_index));
                        }

                        if (COLUMN_INVALID_CUSTOMER_RETURN_AMOUNT_index != -1) {
                            cashierData.setInvalidCustomerReturnAmount(DecimalUtil.parse(cursor.getString(COLUMN_INVALID_CUSTOMER_RETURN_AMOUNT_index)));//体系外退货退款金额
                        }
                        if (COLUMN_INVALID_CUSTOMER_RETURN_GIFT_AMOUNT_index != -1) {
                            cashierData.setInvalidCustomerReturnGiftAmount(DecimalUtil.parse(cursor.getString(COLUMN_INVALID_CUSTOMER_RETURN_GIFT_AMOUNT_index)));//体系外退货退赠金额
                        }
                        if (COLUMN_INVALID_CUSTOMER_RETURN_NUM_index != -1) {
                            cashierData.setInvalidCustomerReturnNum(cursor.getInt(COLUMN_INVALID_CUSTOMER_RETURN_NUM_index));//体系外退货退款数目
                        }
                        if (COLUMN_INVALID_CUSTOMER_RETURN_GIFT_NUM_index != -1) {
                            cashierData.setInvalidCustomerReturnGiftNum(cursor.getInt(COLUMN_INVALID_CUSTOMER_RETURN_GIFT_NUM_index));//体系外退货退赠数目
                        }

                        // Goes through parsePayments like the other payment lists, so its
                        // pay-method names are refreshed from AppState.
                        List<CashierTicketPayment> customerReturnCardPayments = parsePayments(customerReturnCardPaymentsString, prepaidCardPaymentsType);
                        cashierData.setCustomerReturnCardPayments(customerReturnCardPayments);

                        // Attached only inside this branch, so a row without a known cashier
                        // leaves its CashierData unset.
                        sdkHandover.setCashierData(cashierData);
                    }

                    // Read for every row, whether or not a cashier was found; status sits at
                    // position 26.
                    int status = cursor.getInt(26);
                    sdkHandover.setStatus(status);

                    // The list keeps cursor order, which for every query in this class is
                    // descending id.
                    sdkHandovers.add(sdkHandover);
                }
            }
            } finally {
            cursor.close();
            }
        }

        // Empty when the cursor is null or has no rows.
        return sdkHandovers;
    }
}
