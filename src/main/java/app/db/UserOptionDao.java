/*
 * Holds the store's user options as a single row in the UserOption table and converts that row to
 * and from SyncUserOption. save replaces the table content with one row built from the sync object
 * and writes the decimal fields as text through DecimalUtil. query reads rows back by fixed column
 * positions and parses those fields again. Reading is positional, so the column order in
 * createTable, the values put in save and the indexes in query must change together. The
 * singleton's database handle comes from DbHelper and is refreshed by createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 信息Dao类.
 */
public class UserOptionDao {
    /**
     * Created lazily by getInstance, which is synchronized on the class.
     */
    private static UserOptionDao instance;
    /**
     * Shared handle for all methods; clear and save are synchronized on the instance, query is
     * not.
     */
    private SQLiteDatabase database;

    private UserOptionDao() {
        database = DbHelper.getDatabase();
    }

    public static synchronized UserOptionDao getInstance() {
        if (instance == null) {
            instance = new UserOptionDao();
        }
        return instance;
    }

    /**
     * 创建表.
     */
    public boolean createTable() {
        // Re-reads DbHelper's database before creating the table.
        database = DbHelper.getDatabase();
        // Positions run from 0 for id to 32 for balanceWipeMode and are the indexes used by query;
        // the column defaults apply only when an insert leaves a column out, and save puts every
        // column, so a null value is stored as NULL.
        String sql = "CREATE TABLE IF NOT EXISTS UserOption (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "amountExchangePoint decimal(10,2),"
                + "pointExchangeAmount decimal(10,2),"
                + "populateFromStore INTEGER DEFAULT '0',"
                + "weeklySalesTarget DECIMAL(10,2),"
                + "ticketPrinterTemplate VARCHAR(2048),"
                + "ticketPrinterTemplate80 VARCHAR(2048),"
                + "selectedTicketPrinterTemplate INTEGER,"
                + "barcodeProductPoint INTEGER DEFAULT '1',"
                + "stockBelowZero INTEGER DEFAULT '0',"
                + "balanceKeepWindow INTEGER DEFAULT '0',"
                + "balanceWipeZeroJiao INTEGER DEFAULT '0',"
                + "balanceWipeZeroFen INTEGER DEFAULT '0',"
                + "balanceRoundingYuan INTEGER DEFAULT '0',"
                + "balanceRoundingJiao INTEGER DEFAULT '0',"
                + "balanceRoundingFen INTEGER,"
                + "ticketReceiptMessage  VARCHAR(300),"
                + "webOrderRewarning INTEGER DEFAULT '1',"
                + "customerPayAuth INTEGER,"
                + "customerPaidSendSms INTEGER,"
                + "labelMessage VARCHAR(300),"
                + "shareCustomer INTEGER  DEFAULT '1',"
                + "customerRechargeToHeadquarter INTEGER  DEFAULT '0',"
                + "taxFeeRate DECIMAL(10,5),"
                + "serviceFeeRate DECIMAL(10,5),"
                + "kitchenPrinterTemplate58 VARCHAR(1024),"
                + "kitchenPrinterTemplate80 VARCHAR(1024),"
                + "chitPrinterTemplate58 VARCHAR(2048),"
                + "chitPrinterTemplate80 VARCHAR(2048),"
                + "ticketPrinterTemplate110 VARCHAR(2048),"
                + "balanceWipeLimitPayMethods VARCHAR(32),"
                + "balanceWipeMode VARCHAR(32),"
                + "UNIQUE(id));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 清除所有信息.
     */
    public synchronized void clear(SyncUserOption syncUserOption) {
        // A null where clause removes every row, which keeps the table at one row when save
        // follows.
        database.delete("UserOption", null, null);
    }

    /**
     * 保存到数据库，保存前清除原有信息.
     */
    public synchronized void save(SyncUserOption syncUserOption) {
        // Clearing first means the insert below leaves at most one row; both steps run under this
        // instance's lock, so another synchronized save or clear cannot run between them.
        clear(null);

        ContentValues values = new ContentValues();
        values.put("userId", syncUserOption.getUserId());
        // Decimals are written as text from DecimalUtil.toDecimalString and come back through
        // DecimalUtil.parseDecimal in query.
        values.put("amountExchangePoint", DecimalUtil.toDecimalString(syncUserOption.getAmountExchangePoint()));
        values.put("pointExchangeAmount", DecimalUtil.toDecimalString(syncUserOption.getPointExchangeAmount()));
        values.put("populateFromStore", syncUserOption.getPopulateFromStore());
        values.put("weeklySalesTarget", DecimalUtil.toDecimalString(syncUserOption.getWeeklySalesTarget()));
        values.put("ticketPrinterTemplate", syncUserOption.getTicketPrinterTemplate());
        values.put("ticketPrinterTemplate80", syncUserOption.getTicketPrinterTemplate80());
        values.put("selectedTicketPrinterTemplate", syncUserOption.getSelectedTicketPrinterTemplate());
        values.put("barcodeProductPoint", syncUserOption.getBarcodeProductPoint());
        values.put("stockBelowZero", syncUserOption.getStockBelowZero());
        values.put("balanceKeepWindow", syncUserOption.getBalanceKeepWindow());
        values.put("balanceWipeZeroJiao", syncUserOption.getBalanceWipeZeroJiao());
        values.put("balanceWipeZeroFen", syncUserOption.getBalanceWipeZeroFen());
        values.put("balanceRoundingYuan", syncUserOption.getBalanceRoundingYuan());
        values.put("balanceRoundingJiao", syncUserOption.getBalanceRoundingJiao());
        values.put("balanceRoundingFen", syncUserOption.getBalanceRoundingFen());
        values.put("ticketReceiptMessage", syncUserOption.getTicketReceiptMessage());
        values.put("webOrderRewarning", syncUserOption.getWebOrderRewarning());
        values.put("customerPayAuth", syncUserOption.getCustomerPayAuth());
        values.put("customerPaidSendSms", syncUserOption.getCustomerPaidSendSms());
        values.put("labelMessage", syncUserOption.getLabelMessage());
        values.put("shareCustomer", syncUserOption.getShareCustomer());
        values.put("customerRechargeToHeadquarter", syncUserOption.getCustomerRechargeToHeadquarter());
        values.put("taxFeeRate", DecimalUtil.toDecimalString(syncUserOption.getTaxFeeRate()));
        values.put("serviceFeeRate", DecimalUtil.toDecimalString(syncUserOption.getServiceFeeRate()));
        // The 58 columns take the values of the getters without a size suffix.
        values.put("kitchenPrinterTemplate58", syncUserOption.getKitchenPrinterTemplate());
        values.put("kitchenPrinterTemplate80", syncUserOption.getKitchenPrinterTemplate80());
        values.put("chitPrinterTemplate58", syncUserOption.getChitPrinterTemplate());
        values.put("chitPrinterTemplate80", syncUserOption.getChitPrinterTemplate80());
        values.put("ticketPrinterTemplate110", syncUserOption.getTicketPrinterTemplate110());
        values.put("balanceWipeLimitPayMethods", syncUserOption.getBalanceWipeLimitPayMethods());
        // balanceWipeMode is written as text with String.valueOf and read back with
        // Integer.parseInt.
        values.put("balanceWipeMode", String.valueOf(syncUserOption.getBalanceWipeMode()));
        database.insert("UserOption", null, values);
    }

    /**
     * 按条件查找.
     */
    public List<SyncUserOption> query(String searchKeywords, String[] selectionArgs) {
        // An empty list means no row matched.
        final List<SyncUserOption> userOptionList = new LinkedList<>();
        // All columns are selected in table order, so the cursor indexes below equal the
        // createTable positions; no ordering is given.
        Cursor cursor = database.query("UserOption", null, searchKeywords, selectionArgs,
                null, null, null);
        SyncUserOption userOption;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 is the row id, which SyncUserOption does not receive.
                    cursor.getInt(0); //id
                    int userId = cursor.getInt(1);
                    BigDecimal amountExchangePoint = DecimalUtil.parseDecimal(cursor.getString(2));
                    BigDecimal pointExchangeAmount = DecimalUtil.parseDecimal(cursor.getString(3));
                    int populateFromStore = cursor.getInt(4);
                    BigDecimal weeklySalesTarget = DecimalUtil.parseDecimal(cursor.getString(5));
                    String ticketPrinterTemplate = cursor.getString(6);
                    String ticketPrinterTemplate80 = cursor.getString(7);
                    int selectedTicketPrinterTemplate = cursor.getInt(8);
                    int barcodeProductPoint = cursor.getInt(9);
                    int stockBelowZero = cursor.getInt(10);
                    int balanceKeepWindow = cursor.getInt(11);
                    int balanceWipeZeroJiao = cursor.getInt(12);
                    int balanceWipeZeroFen = cursor.getInt(13);
                    int balanceRoundingYuan = cursor.getInt(14);
                    int balanceRoundingJiao = cursor.getInt(15);
                    int balanceRoundingFen = cursor.getInt(16);
                    String ticketReceiptMessage = cursor.getString(17);
                    int webOrderRewarning = cursor.getInt(18);
                    int customerPayAuth = cursor.getInt(19);
                    int customerPaidSendSms = cursor.getInt(20);
                    String labelMessage = cursor.getString(21);
                    int shareCustomer = cursor.getInt(22);
                    int customerRechargeToHeadquarter = cursor.getInt(23);
                    BigDecimal taxFeeRate = DecimalUtil.parseDecimal(cursor.getString(24));
                    BigDecimal serviceFeeRate = DecimalUtil.parseDecimal(cursor.getString(25));
                    String kitchenPrinterTemplate58 = cursor.getString(26);
                    String kitchenPrinterTemplate80 = cursor.getString(27);
                    String chitPrinterTemplate58 = cursor.getString(28);
                    String chitPrinterTemplate80 = cursor.getString(29);
                    String ticketPrinterTemplate110 = null;
                    // getColumnIndex returns -1 when the cursor has no ticketPrinterTemplate110
                    // column, and then the value stays null.
                    int ticketPrinterTemplate110Idx = cursor.getColumnIndex("ticketPrinterTemplate110");
                    if (ticketPrinterTemplate110Idx != -1) {
                        ticketPrinterTemplate110 = cursor.getString(30);
                    }
                    // Columns 31 and 32 follow ticketPrinterTemplate110 in createTable and are
                    // read by fixed index.
                    String balanceWipeLimitPayMethods = cursor.getString(31);
                    String balanceWipeModeStr = cursor.getString(32);

                    // Each value is set by name, so the order of these setter calls need not
                    // follow the column order.
                    userOption = new SyncUserOption();
                    userOption.setAmountExchangePoint(amountExchangePoint);
                    userOption.setBalanceKeepWindow(balanceKeepWindow);
                    userOption.setBalanceRoundingFen(balanceRoundingFen);
                    userOption.setBalanceRoundingJiao(balanceRoundingJiao);
                    userOption.setBalanceRoundingYuan(balanceRoundingYuan);
                    userOption.setBalanceWipeZeroFen(balanceWipeZeroFen);
                    userOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao);
                    userOption.setBarcodeProductPoint(barcodeProductPoint);
                    userOption.setCustomerPaidSendSms(customerPaidSendSms);
                    userOption.setCustomerPayAuth(customerPayAuth);
                    userOption.setLabelMessage(labelMessage);
                    userOption.setPointExchangeAmount(pointExchangeAmount);
                    // The int is cast to byte, so only its low eight bits survive: 1 stays 1,
                    // while 257 would become 1.
                    userOption.setPopulateFromStore((byte) populateFromStore);
                    userOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate);
                    userOption.setShareCustomer(shareCustomer);
                    userOption.setStockBelowZero(stockBelowZero);
                    userOption.setTicketPrinterTemplate(ticketPrinterTemplate);
                    userOption.setTicketPrinterTemplate80(ticketPrinterTemplate80);
                    userOption.setTicketReceiptMessage(ticketReceiptMessage);
                    userOption.setUserId(userId);
                    userOption.setWebOrderRewarning(webOrderRewarning);
                    userOption.setWeeklySalesTarget(weeklySalesTarget);
                    userOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter);
                    userOption.setTaxFeeRate(taxFeeRate);
                    userOption.setServiceFeeRate(serviceFeeRate);
                    // Maps the 58 columns back to the setters without a size suffix, as save does
                    // in reverse.
                    userOption.setKitchenPrinterTemplate(kitchenPrinterTemplate58);
                    userOption.setKitchenPrinterTemplate80(kitchenPrinterTemplate80);
                    userOption.setChitPrinterTemplate(chitPrinterTemplate58);
                    userOption.setChitPrinterTemplate80(chitPrinterTemplate80);
                    userOption.setTicketPrinterTemplate110(ticketPrinterTemplate110);
                    userOption.setBalanceWipeLimitPayMethods(balanceWipeLimitPayMethods);

                    // An empty or NULL mode string leaves the object's own value in place; any
                    // other text must be an integer, or parseInt throws NumberFormatException.
                    if (!TextUtils.isEmpty(balanceWipeModeStr)) {
                        userOption.setBalanceWipeMode(Integer.parseInt(balanceWipeModeStr));
                    }

                    userOptionList.add(userOption);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed after all rows are read, including when the result was empty.
            cursor.close();
        }

        return userOptionList;
    }
}
