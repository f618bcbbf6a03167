/*
 * Keeps one invoice-setting row per uid in a WCDB table and turns rows back into
 * SyncInvoiceUserSetting objects. A single lazily created instance holds the database handle taken
 * from DbHelper. createTable refreshes that handle and builds the table, so it must run before
 * queries can rely on the table existing. queryUserSettings reads columns by position, so it
 * depends on the column order declared in createTable.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class InvoiceUserSettingDao {
    private SQLiteDatabase db;
    private static InvoiceUserSettingDao instance;

    private InvoiceUserSettingDao() {
        db = DbHelper.getDatabase();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance; every later
     * call returns that same object.
     */
    public synchronized static InvoiceUserSettingDao getInstance() {
        if (instance == null) {
            instance = new InvoiceUserSettingDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle, so the singleton uses whatever database DbHelper returns now, even
        // if the instance was built earlier.
        db = DbHelper.getDatabase();
        // UNIQUE(uid) allows at most one row per uid. The trailing numbers are each column's
        // cursor index, which queryUserSettings reads by.
        String sql = "CREATE TABLE IF NOT EXISTS invoiceusersetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 0, primary key
                "userId INT(10)," +// 1
                "uid INTEGER," +// 2
                "taxpayerName VARCHAR(64)," +// 3
                "taxpayerNumber VARCHAR(128)," +// 4
                "companyAddress VARCHAR(256)," +// 5
                "depositBank VARCHAR(128)," +// 6
                "bankAccount VARCHAR(128)," +// 7
                "contactTel VARCHAR(32)," +// 8
                "invoicePlatform VARCHAR(64)," +// 9
                "authorizationCode VARCHAR(128)," +// 10
                "applyInvoiceLimitDay INT(10)," +// 11
                "KPY VARCHAR(128)," +// 12
                "FHR VARCHAR(128)," +// 13
                "SKY VARCHAR(128)," +// 14
                "invoiceEnable INT(10)," +// 15
                "miniAppInvoiceEnable INT(4)," +// 16
                "invoiceContentType VARCHAR(128)," +// 17
                "notAllowPaymethodCode VARCHAR(128)," +// 18
                "showTicketSn INT(10)," +// 19
                "placeOrderPrintType INT(4)," +// 20
                "thirdOrderInvoiceEnable INT(4)," + // 21
                "thirdOrderInoviceAmount INT(4)," + // 22
                "customerRechargeInvoiceSetting INT(4)," + // 23
                "clientCustomerRechargeInvoiceSetting INT(4)," + // 24
                "rechargePrintType INT(4)," +// 25
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        return true;
    }

    public ArrayList<SyncInvoiceUserSetting> queryUserSettings(String sql, String[] selectionArgs) {
        ArrayList<SyncInvoiceUserSetting> invoiceUserSettingList = new ArrayList<>();
        // sql and selectionArgs become the WHERE clause and its ? bindings, and a null clause
        // returns every row. All columns are selected in declaration order, so index N matches the
        // numbered column above.
        Cursor c = db.query("invoiceusersetting", null, sql, selectionArgs, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Only these ten columns are copied, and the model's other fields keep their
                    // defaults. There is no isNull check, so a NULL integer column comes back as 0
                    // and a NULL string as null.
                    Integer id = c.getInt(0);
                    Integer userId = c.getInt(1);
                    Long uid = c.getLong(2);
                    Integer invoiceEnable = c.getInt(15);
                    String notAllowPaymethodCode = c.getString(18);
                    Integer placeOrderPrintType = c.getInt(20);
                    Integer thirdOrderInvoiceEnable = c.getInt(21);
                    Integer thirdOrderInoviceAmount = c.getInt(22);
                    Integer clientCustomerRechargeInvoiceSetting = c.getInt(24);
                    Integer rechargePrintType = c.getInt(25);

                    SyncInvoiceUserSetting model = new SyncInvoiceUserSetting();
                    model.setId(id);
                    model.setUserId(userId);
                    model.setUid(uid);
                    model.setInvoiceEnable(invoiceEnable);
                    model.setNotAllowPaymethodCode(notAllowPaymethodCode);
                    model.setPlaceOrderPrintType(placeOrderPrintType);
                    model.setThirdOrderInvoiceEnable(thirdOrderInvoiceEnable);
                    model.setThirdOrderInoviceAmount(thirdOrderInoviceAmount);
                    model.setClientCustomerRechargeInvoiceSetting(clientCustomerRechargeInvoiceSetting);
                    model.setRechargePrintType(rechargePrintType);
                    invoiceUserSettingList.add(model);

                    c.moveToNext();
                }
            }

            // The cursor is closed whether or not it held rows; an empty table yields an empty
            // list, never null.
            c.close();
        }

        return invoiceUserSettingList;
    }
}
