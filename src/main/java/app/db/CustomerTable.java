package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;

/**
 * Stores customer records in the local "customer" table and converts them to and from
 * TicketCustomer objects; rows are matched by the sn column for deleting and updating.
 */
public class CustomerTable {
    /**
     * Database handle taken from DbHelper when the instance is built, and taken again by
     * createTable, so later calls use whatever handle was current at that point.
     */
    private SQLiteDatabase db;
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static CustomerTable customerTable;

    private CustomerTable() {
        db = DbHelper.getDatabase();
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; every
     * caller receives the same object and therefore the same db field.
     */
    public static synchronized CustomerTable getInstance() {
        if (customerTable == null) {
            customerTable = new CustomerTable();
        }
        return customerTable;
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();
        // Column order matters: queryCustomers reads columns by position, from id at index 0 to
        // address at index 24, so adding or moving a column here means shifting those indexes too.
        String sql = "CREATE TABLE IF NOT EXISTS customer ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "number TEXT,"
                + "name TEXT,"
                + "point TEXT,"
                + "discount TEXT,"
                + "money TEXT,"
                + "tel TEXT,"
                + "birthday TEXT,"
                + "qq TEXT,"
                + "email TEXT,"
                + "remarks TEXT,"
                + "createdDate TEXT,"
                + "credit INTEGER,"
                + "enable IINTEGER,"
                + "account TEXT,"
                + "password TEXT,"
                + "active INTEGER DEFAULT 0,"
                + "uid INTEGER,"
                + "customerCategoryUid INTEGER,"
                + "sn TEXT,"
                + "expiryDate TEXT DEFAULT '',"
                + "sdkCustomerCategory TEXT DEFAULT NULL,"
                + "subsidyBalance decimal(10,2) DEFAULT 0,"
                + "address TEXT);";


        db.execSQL(sql);
        // Index on sn, the column that deleteData and updateData use in their WHERE clauses.
        db.execSQL("CREATE INDEX IF NOT EXISTS `customerSnIdx` ON `customer` (`sn`);");

        // Always returns true; a failing execSQL throws rather than returning false.
        return true;
    }

    public synchronized void deleteData(TicketCustomer customer) {
        // Removes every row whose sn equals the customer's sn; appending "" turns a null sn into
        // the text "null".
        db.delete("customer", "sn=?", new String[]{customer.getSn() + ""});
    }

    public synchronized void updateData(TicketCustomer p) {
        AppLog.i("KKKKKK TableCustomer editData = " + p.getSn());

        // Discount choice: a category whose uid is not 0 wins over the customer's own discount,
        // for example a category with uid 5 and discount 90 stores 90 even if the customer's
        // discount is 100.
        SdkCustomer c = p.getSdkCustomer();
        BigDecimal cDiscount = new BigDecimal(100);

        SdkCustomerCategory sdkCustomerCategory = c.getSdkCustomerCategory();
        if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
            cDiscount = c.getDiscount();
        } else {
            cDiscount = sdkCustomerCategory.getDiscount();
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("number", c.getNumber());
        values.put("name", c.getName());
        values.put("point", cn.valririo.www.util.DecimalUtil.decimalToString((c.getPoint())));
        values.put("discount", cn.valririo.www.util.DecimalUtil.decimalToString(cDiscount));
        values.put("money", cn.valririo.www.util.DecimalUtil.decimalToString(c.getMoney()));
        values.put("tel", c.getTel());
        values.put("birthday", c.getBirthday());
        values.put("qq", c.getQq());
        values.put("email", c.getEmail());
        values.put("remarks", c.getRemarks());
        values.put("createdDate", c.getCreatedDate());
        values.put("credit", c.getCredit());
        values.put("enable", c.getEnable());
        values.put("account", c.getAccount());
        values.put("password", c.getPassword());
        values.put("active", (int) c.getActive());
        values.put("uid", c.getUid());
        // A missing category and a category with uid 0 both store 0.
        values.put("customerCategoryUid", sdkCustomerCategory == null ? 0 : sdkCustomerCategory.getUid());
        values.put("sn", p.getSn());
        values.put("expiryDate", c.getExpiryDate());
        // The whole category is stored as Gson JSON so that queryCustomers can rebuild it; with no
        // category the column is NULL.
        values.put("sdkCustomerCategory", sdkCustomerCategory != null ? cn.valririo.www.util.JsonUtil.getGson().toJson(sdkCustomerCategory) : null);
        values.put("subsidyBalance", cn.valririo.www.util.DecimalUtil.decimalToString(c.getSubsidyBalance()));
        values.put("address", c.getAddress());

        // Overwrites every column of each row with a matching sn; if no row matches, nothing is
        // written, and no row is inserted.
        db.update("customer", values, "sn=?", new String[]{p.getSn() + ""});
    }

    /**
     * Builds the same column values as updateData but adds a new row, so calling it twice for one
     * sn leaves two rows with that sn.
     */
    public synchronized void insertData(TicketCustomer ticketCustomer) {
        AppLog.i("KKKKKK TableCustomer insertData = " + ticketCustomer.getSn());

        SdkCustomer c = ticketCustomer.getSdkCustomer();
        BigDecimal cDiscount = new BigDecimal(100);

        if (c != null) {
            SdkCustomerCategory sdkCustomerCategory = c.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                cDiscount = c.getDiscount();
            } else {
                cDiscount = sdkCustomerCategory.getDiscount();
            }
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("number", c.getNumber());
        values.put("name", c.getName());
        values.put("point", cn.valririo.www.util.DecimalUtil.decimalToString(c.getPoint()));
        values.put("discount", cn.valririo.www.util.DecimalUtil.decimalToString(cDiscount));
        values.put("money", cn.valririo.www.util.DecimalUtil.decimalToString(c.getMoney()));
        values.put("tel", c.getTel());
        values.put("birthday", c.getBirthday());
        values.put("qq", c.getQq());
        values.put("email", c.getEmail());
        values.put("remarks", c.getRemarks());
        values.put("createdDate", c.getCreatedDate());
        values.put("credit", c.getCredit());
        values.put("enable", c.getEnable());
        values.put("account", c.getAccount());
        values.put("password", c.getPassword());
        values.put("active", (int) c.getActive());
        values.put("uid", c.getUid());
        // The category is read again here because the one used for the discount is scoped inside
        // the null check above.
        SdkCustomerCategory sdkCustomerCategory = c.getSdkCustomerCategory();
        values.put("customerCategoryUid", sdkCustomerCategory == null ? 0 : sdkCustomerCategory.getUid());
        values.put("sn", ticketCustomer.getSn());
        values.put("expiryDate", c.getExpiryDate());
        values.put("sdkCustomerCategory", sdkCustomerCategory != null ? cn.valririo.www.util.JsonUtil.getGson().toJson(sdkCustomerCategory) : null);
        values.put("subsidyBalance", cn.valririo.www.util.DecimalUtil.decimalToString(c.getSubsidyBalance()));
        values.put("address", c.getAddress());

        // The id column is left out of values, so AUTOINCREMENT assigns it.
        db.insert("customer", null, values);
    }

    /**
     * Runs a filtered query on the customer table; a null selection returns every row, and an
     * empty result gives an empty list, never null.
     */
    public List<TicketCustomer> queryCustomers(String selection, String[] selectionArgs) {
        AppLog.i("KKKKKK TableCustomer searchKeywords = " + selection);
        List<TicketCustomer> ticketCustomers = new LinkedList<>();

        // A null projection returns all columns in table order, which the positional reads below
        // depend on.
        Cursor cursor = db.query("customer", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            AppLog.i("KKKKK TableCustomer cursor != null");

            try {
            // moveToFirst returns false on an empty result, and the loop then ends once moveToNext
            // moves past the last row.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getLong(1);
                    String number = cursor.getString(2);
                    String name = cursor.getString(3);
                    // Point, discount and money must hold numeric text here; new BigDecimal throws
                    // on a null or non-numeric value.
                    BigDecimal point = new BigDecimal(cursor.getString(4));
                    BigDecimal discount = new BigDecimal(cursor.getString(5));
                    BigDecimal money = new BigDecimal(cursor.getString(6));
                    String tel = cursor.getString(7);
                    String birthday = cursor.getString(8);
                    String qq = cursor.getString(9);
                    String email = cursor.getString(10);
                    String remarks = cursor.getString(11);
                    String createdDate = cursor.getString(12);
                    int credit = cursor.getInt(13);
                    int enable = cursor.getInt(14);
                    String account = cursor.getString(15);
                    String password = cursor.getString(16);
                    int active = cursor.getInt(17);
                    long uid = cursor.getLong(18);
                    long customerCategoryUid = cursor.getLong(19);
                    String sn = cursor.getString(20);
                    String expiryDate = cursor.getString(21);
                    String sdkCustomerCategory = cursor.getString(22);
                    // subsidyBalance defaults to 0 in the schema, so rows that never had it set
                    // still parse.
                    BigDecimal subsidyBalance = new BigDecimal(cursor.getString(23));
                    String address = cursor.getString(24);

                    SdkCustomer sdkCustomer = new SdkCustomer(0L);
                    sdkCustomer.setNumber(number);
                    sdkCustomer.setName(name);
                    sdkCustomer.setPoint(point);
                    sdkCustomer.setDiscount(discount);
                    sdkCustomer.setMoney(money);
                    sdkCustomer.setTel(tel);
                    sdkCustomer.setBirthday(birthday);
                    sdkCustomer.setQq(qq);
                    sdkCustomer.setEmail(email);
                    sdkCustomer.setRemarks(remarks);
                    sdkCustomer.setCreatedDate(createdDate);
                    sdkCustomer.setCredit(credit);
                    sdkCustomer.setEnable(enable);
                    sdkCustomer.setAccount(account);
                    sdkCustomer.setPassword(password);
                    sdkCustomer.setActive((byte) active);
                    sdkCustomer.setUid(uid);
                    sdkCustomer.setCustomerCategoryUid(customerCategoryUid);
                    sdkCustomer.setExpiryDate(expiryDate);
                    sdkCustomer.setAddress(address);
                    // The category object is restored only when JSON was stored; otherwise the
                    // customer keeps no category, though customerCategoryUid is still set from its
                    // own column.
                    if (!cn.valririo.www.util.StringUtil.isNullOrEmpty(sdkCustomerCategory)) {
                        SdkCustomerCategory category = cn.valririo.www.util.JsonUtil.getGson().fromJson(sdkCustomerCategory, SdkCustomerCategory.class);
                        sdkCustomer.setSdkCustomerCategory(category);
                    }
                    sdkCustomer.setSubsidyBalance(subsidyBalance);

                    // The sn is kept on the TicketCustomer rather than on the SdkCustomer,
                    // mirroring how insertData and updateData take it from the TicketCustomer.
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, sn);
                    ticketCustomers.add(ticketCustomer);

                    cursor.moveToNext();
                }
            }
            } finally {
                // Closing in finally releases the cursor even when a BigDecimal or JSON parse
                // throws partway through the rows.
                cursor.close();
            }
        }
        AppLog.i("DDDDD TableCustomer getMembers.size = " + ticketCustomers.size());
        // The list keeps the row order the cursor returned, since no ORDER BY is passed.
        return ticketCustomers;
    }
}
