/*
 * Keeps the store's cashiers in the cashier table, one row per uid. save flattens a SdkCashier
 * into columns: the discount as given, the lowest price through DecimalUtil.toDbString, and the
 * authority list as one Gson JSON array. query rebuilds cashiers from those columns the other way
 * round. createTable assigns the database and db fields that save and query then use. queryByUid
 * and queryByCondition both go through query.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's cashiers (table cashier), with their authorities as JSON.
 */
public class CashierDao extends BaseDao {

    /**
     * Created on the first getInstance call; that method is synchronized so two threads cannot
     * each build a cashier DAO.
     */
    private static CashierDao instance;

    private CashierDao() {
        tableName = "cashier";
    }

    public static synchronized CashierDao getInstance() {
        if (instance == null) {
            instance = new CashierDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        // UNIQUE(uid) is what lets save's replace swap out a stored cashier: the old row with that
        // uid is deleted and a new one inserted under a new id.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashier (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER, userId INTEGER, jobNumber TEXT, name TEXT, password TEXT,"
                + "lowestDiscount DECIMAL(10,5), lowestPrice DECIMAL(10,5), sdkCashierAuths TEXT, UNIQUE(uid));");
        return true;
    }

    /** Stores the cashier, replacing the row with the same uid. */
    public void save(SdkCashier cashier) {
        ContentValues values = new ContentValues();
        values.put("uid", cashier.getUid());
        values.put("userId", cashier.getUserId());
        values.put("jobNumber", cashier.getJobNumber());
        values.put("name", cashier.getName());
        values.put("password", cashier.getPassword());
        // query reads this column back with getInt, and turns a NULL column into a null discount.
        values.put("lowestDiscount", cashier.getLowestDiscount());
        values.put("lowestPrice", DecimalUtil.toDbString(cashier.getLowestPrice()));
        // The whole authority list becomes one JSON text. Gson writes a null list as the text
        // null, and fromJson in query turns that back into a null list.
        values.put("sdkCashierAuths", JsonUtil.getGson().toJson(cashier.getSdkCashierAuths()));
        database.replace(tableName, null, values);
    }

    /** Every cashier. */
    public ArrayList<SdkCashier> query() {
        return query(null, null);
    }

    /** Cashiers matching selection (null = all); empty when none match. */
    public ArrayList<SdkCashier> query(String selection, String[] selectionArgs) {
        ArrayList<SdkCashier> cashiers = new ArrayList<>();
        // A null selection matches every row. With no ORDER BY, the rows come in whatever order
        // SQLite returns them.
        Cursor c = database.query(tableName, null, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            SdkCashier cashier = new SdkCashier();
            cashier.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
            cashier.setUserId(c.getLong(c.getColumnIndexOrThrow("userId")));
            cashier.setJobNumber(c.getString(c.getColumnIndexOrThrow("jobNumber")));
            cashier.setName(c.getString(c.getColumnIndexOrThrow("name")));
            cashier.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
            int discountIndex = c.getColumnIndexOrThrow("lowestDiscount");
            // The isNull check keeps a missing discount as null; getInt alone would give 0.
            cashier.setLowestDiscount(c.isNull(discountIndex) ? null : c.getInt(discountIndex));
            cashier.setLowestPrice(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("lowestPrice"))));
            // The TypeToken subclass hands Gson the generic List<SdkCashierAuth> type, so each
            // element is built as a SdkCashierAuth rather than a map.
            List<SdkCashierAuth> auths = JsonUtil.getGson().fromJson(c.getString(c.getColumnIndexOrThrow("sdkCashierAuths")),
                    new TypeToken<List<SdkCashierAuth>>() {
                    }.getType());
            cashier.setSdkCashierAuths(auths);
            cashiers.add(cashier);
        }
        c.close();
        return cashiers;
    }

    public List<SdkCashier> queryByCondition(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }

    /** The cashier with this uid, or null. */
    public SdkCashier queryByUid(long uid) {
        // uid is bound as a string parameter. UNIQUE(uid) allows at most one match, so get(0) is
        // that cashier.
        List<SdkCashier> cashiers = query("uid=?", new String[]{String.valueOf(uid)});
        return cashiers.isEmpty() ? null : cashiers.get(0);
    }
}
