/*
 * Keeps a local table of customer categories. createTable defines the schema. replaceAll
 * overwrites the whole table with a fresh array of SDK objects, and queryCustomerCategories reads
 * filtered rows back as sync entities. The single shared instance holds a database handle taken
 * from DbHelper, and createTable fetches it again each time it runs. Decimal amounts are written
 * as strings through DecimalUtil.decimalToString and parsed back with DecimalUtil.toBigDecimal.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerCategoryDao {

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls build only
     * one instance.
     */
    private static CustomerCategoryDao instance;
    private SQLiteDatabase database;

    public static synchronized CustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDao();
        }

        return instance;
    }

    private CustomerCategoryDao() {
        this.database = DbHelper.getDatabase();
    }

    /**
     * Fetches the handle from DbHelper again before creating the table, so later calls use the
     * current database. IF NOT EXISTS makes repeated calls harmless. The column order here fixes
     * the cursor indexes used in queryCustomerCategories.
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS customercategory " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "discount VARCHAR(16) DEFAULT NULL," +
                "uid BIGINT(19)," +
                "enable INT(2)," +
                "isPoint INT(2)," +
                "defaultImagePath VARCHAR(255)," +
                "payUpgrade SMALLINT(2) DEFAULT NULL," +
                "purchaseAmount DECIMAL(10,2)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public void replaceAll(SdkCustomerCategory[] customerCategories) {
        // 全删全插
        database.delete("customercategory", null, null);
        // Each category becomes a new row with an autoincrement id. userId is never put, so it
        // stays NULL. An empty array leaves the table empty after the delete.
        for (SdkCustomerCategory customerCategory : customerCategories) {
            ContentValues cvCustomerCatrgory = new ContentValues();
            cvCustomerCatrgory.put("name", customerCategory.getName());
            // Discount and purchase amount are stored as text, which queryCustomerCategories turns
            // back into BigDecimal.
            cvCustomerCatrgory.put("discount", DecimalUtil.decimalToString(customerCategory.getDiscount()));
            cvCustomerCatrgory.put("uid", customerCategory.getUid());
            cvCustomerCatrgory.put("enable", customerCategory.getEnable());
            cvCustomerCatrgory.put("isPoint", customerCategory.getIsPoint());
            cvCustomerCatrgory.put("defaultImagePath", customerCategory.getDefaultImagePath());
            cvCustomerCatrgory.put("payUpgrade", customerCategory.getPayUpgrade());
            cvCustomerCatrgory.put("purchaseAmount", DecimalUtil.decimalToString(customerCategory.getPurchaseAmount()));

            database.insert("customercategory", null, cvCustomerCatrgory);
        }
    }

    public ArrayList<SyncCustomercategory> queryCustomerCategories(String searchKeywords, String[] values) {
        ArrayList<SyncCustomercategory> customerCatrgorys = new ArrayList<SyncCustomercategory>();
        // searchKeywords is a WHERE clause whose ? placeholders are filled from values in order,
        // e.g. "uid=?" with {"12"}. Passing null for both returns every row.
        Cursor cur = database.query("customercategory", null, searchKeywords, values, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    // Indexes follow the CREATE TABLE order. Column 0, the id, is skipped, so
                    // reading runs from userId at 1 to purchaseAmount at 9.
                    int userId = cur.getInt(1);
                    String name = cur.getString(2);
                    String discountStr = cur.getString(3);
                    BigDecimal discount = DecimalUtil.toBigDecimal(discountStr);
                    long uid = cur.getLong(4);
                    int enable = cur.getInt(5);
                    int isPoint = cur.getInt(6);
                    String defaultImagePath = cur.getString(7);
                    int payUpgrade = cur.getInt(8);
                    BigDecimal purchaseAmount = DecimalUtil.toBigDecimal(cur.getString(9));

                    SyncCustomercategory category = new SyncCustomercategory();
                    category.setUserId(userId);
                    category.setName(name);
                    category.setDiscount(discount);
                    category.setUid(uid);
                    category.setEnable(enable);
                    category.setIsPoint(isPoint);
                    category.setDefaultImagePath(defaultImagePath);
                    category.setPayUpgrade(payUpgrade);
                    category.setPurchaseAmount(purchaseAmount);

                    customerCatrgorys.add(category);
                    cur.moveToNext();
                }
            }
            // The cursor is closed once the loop ends. An empty result returns an empty list, not
            // null.
            cur.close();
        }
        return customerCatrgorys;
    }
}
