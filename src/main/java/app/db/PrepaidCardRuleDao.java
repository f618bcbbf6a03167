/*
 * Keeps prepaid card rules in prepaidcardrule, one row per uid as the UNIQUE constraint requires.
 * insert writes a rule with REPLACE semantics, and queryRules reads matching rows back into
 * SdkPrepaidCardRule objects. Amounts are stored as decimal text through DecimalUtil.toStoreString
 * and parsed on read, and the discount flag is stored as 1 or 0.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrepaidCardRuleDao {

    private SQLiteDatabase database;

    private static PrepaidCardRuleDao instance;


    private PrepaidCardRuleDao() {
        // Both the constructor and createTable fetch the database from DbHelper.
        database = DbHelper.getDatabase();
    }

    public synchronized static PrepaidCardRuleDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS prepaidcardrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name TEXT," +
                "cardAmount decimal(10,5)," +
                "depositAmount decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "beginDateTime TEXT," +
                "endDateTime TEXT," +
                "enable INTEGER DEFAULT 1," +
                "datetime TEXT," +
                "enjoyCustomerDiscount TINYINT(1) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    /** Stores a rule the sign-in's sync brings, in place of the row of the same uid. */
    public void insert(SdkPrepaidCardRule rule) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("userId", rule.getUserId());
        values.put("uid", rule.getUid());
        values.put("name", rule.getName());
        // Amounts go through toStoreString here but are read back with DecimalUtil.parse.
        values.put("cardAmount", DecimalUtil.toStoreString(rule.getCardAmount()));
        values.put("depositAmount", DecimalUtil.toStoreString(rule.getDepositAmount()));
        values.put("sellPrice", DecimalUtil.toStoreString(rule.getSellPrice()));
        values.put("beginDateTime", rule.getBeginDateTime());
        values.put("endDateTime", rule.getEndDateTime());
        values.put("enable", rule.getEnable());
        values.put("datetime", rule.getDatetime());
        // The flag is stored as 1 or 0; queryRules turns only 1 back into true.
        values.put("enjoyCustomerDiscount", rule.getEnjoyCustomerDiscount() ? 1 : 0);
        // replace deletes a row with the same uid before inserting, so the row gets a fresh id and
        // any column not put here falls back to its default.
        database.replace("prepaidcardrule", null, values);
    }

    /**
     * Returns a new list on each call; with no matching rows or a null cursor it is empty.
     */
    public ArrayList<SdkPrepaidCardRule> queryRules(String selection, String[] selectionArgs) {
        ArrayList<SdkPrepaidCardRule> sdkPrepaidCardRules = new ArrayList<>();
        SdkPrepaidCardRule sdkPrepaidCardRule;
        Cursor cursor = database.query(
                "prepaidcardrule",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null) {

            // These locals are declared once and reassigned per row, while a new rule object is
            // still created for each row.
            int userId;
            int uid;
            String name;
            BigDecimal cardAmount;
            BigDecimal depositAmount;
            BigDecimal sellPrice;
            String beginDateTime;
            String endDateTime;
            int enable;
            String datetime;
            boolean enjoyCustomerDiscount;

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column indices follow the CREATE TABLE order, with id at 0 skipped; uid is
                    // read with getInt, so stored uids must fit in an int.
                    userId = cursor.getInt(1);
                    uid = cursor.getInt(2);
                    name = cursor.getString(3);
                    cardAmount = DecimalUtil.parse(cursor.getString(4));
                    depositAmount = DecimalUtil.parse(cursor.getString(5));
                    sellPrice = DecimalUtil.parse(cursor.getString(6));
                    beginDateTime = cursor.getString(7);
                    endDateTime = cursor.getString(8);
                    enable = cursor.getInt(9);
                    datetime = cursor.getString(10);
                    // Only a stored 1 gives true; any other integer gives false.
                    enjoyCustomerDiscount = cursor.getInt(11) == 1;

                    sdkPrepaidCardRule = new SdkPrepaidCardRule();
                    sdkPrepaidCardRule.setUserId(userId);
                    sdkPrepaidCardRule.setUid(uid);
                    sdkPrepaidCardRule.setName(name);
                    sdkPrepaidCardRule.setCardAmount(cardAmount);
                    sdkPrepaidCardRule.setDepositAmount(depositAmount);
                    sdkPrepaidCardRule.setSellPrice(sellPrice);
                    sdkPrepaidCardRule.setBeginDateTime(beginDateTime);
                    sdkPrepaidCardRule.setEndDateTime(endDateTime);
                    sdkPrepaidCardRule.setEnable(enable);
                    sdkPrepaidCardRule.setDatetime(datetime);
                    sdkPrepaidCardRule.setEnjoyCustomerDiscount(enjoyCustomerDiscount);


                    sdkPrepaidCardRules.add(sdkPrepaidCardRule);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPrepaidCardRules;
    }
}
