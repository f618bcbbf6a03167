package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;

/**
 * The store's charge (recharge) rules, table chargerule: the columns the recharge screens select and sort on,
 * and the whole rule as JSON (data); chargerulecustomercategory names the member categories a rule is kept
 * to (none: the rule's own customerCategoryUid, 0 for every member). The screens build their own SELECT over
 * both and read the rows back with readRules.
 */
public class ChargeRuleSqlBuilder extends BaseDao {

    private static ChargeRuleSqlBuilder instance;

    private ChargeRuleSqlBuilder() {
        tableName = "chargerule";
    }

    public static synchronized ChargeRuleSqlBuilder getInstance() {
        if (instance == null) {
            instance = new ChargeRuleSqlBuilder();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS chargerule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "ruleType INT(2),"
                + "chargeType INT(2),"
                + "requireAmount decimal(10,2),"
                + "customerCategoryUid INTEGER,"
                + "enable INT(2),"
                + "startDate VARCHAR(19),"
                + "expiredDate VARCHAR(19),"
                + "sortOrder INTEGER,"
                + "data TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS chargerulecustomercategory (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUid INTEGER,"
                + "customerCategoryUid INTEGER);");
        return true;
    }

    /** Writes the rule over the row of its uid. */
    public void save(ChargeRule rule) {
        database.delete(tableName, "uid=?", new String[]{String.valueOf(rule.getUid())});
        ContentValues values = new ContentValues();
        values.put("uid", rule.getUid());
        values.put("ruleType", rule.getRuleType());
        values.put("chargeType", rule.getChargeType());
        values.put("requireAmount", rule.getRequireAmount() == null ? null : rule.getRequireAmount().toPlainString());
        values.put("customerCategoryUid", rule.getCustomerCategoryUid());
        values.put("enable", rule.getEnable());
        values.put("expiredDate", rule.getExpiredDate() == null ? null : DateUtil.formatDateTime(rule.getExpiredDate()));
        values.put("sortOrder", rule.getSortOrder());
        values.put("data", JsonUtil.getGson().toJson(rule));
        database.insert(tableName, null, values);
    }

    /** The rules of the cursor's rows (its data column), in row order; the cursor is closed. */
    public List<ChargeRule> readRules(Cursor cursor) {
        List<ChargeRule> rules = new ArrayList<>();
        int data = cursor.getColumnIndex("data");
        while (cursor.moveToNext()) {
            rules.add(JsonUtil.getGson().fromJson(cursor.getString(data), ChargeRule.class));
        }
        cursor.close();
        return rules;
    }

    /** The ORDER BY terms for the rule table under alias: the store's sort order, then the amount. */
    public static String getOrderClause(String alias) {
        return " " + alias + ".sortOrder ASC, " + alias + ".requireAmount ASC";
    }
}
