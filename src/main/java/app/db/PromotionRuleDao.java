/*
 * Holds promotion rules in a promotionrule table with a unique rule uid, builds SdkPromotionRule
 * objects from its rows, and can change the type of a stored rule. The class is a lazily created
 * singleton; the constructor takes the database handle, and createTable takes it again and has to
 * run before queries on a fresh database. queryRules reads each column at the position fixed by
 * the CREATE TABLE statement, so the two have to change together.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.util.DecimalUtil;
import logging.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PromotionRuleDao {
    private static PromotionRuleDao instance;
    private SQLiteDatabase database;

    private PromotionRuleDao() {
        this.database = DbHelper.getDatabase();
    }

    /**
     * Builds the single instance lazily; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }

        return instance;
    }

    /**
     * Creates the table and three indexes if they are absent, and returns true unless execSQL
     * throws. The first index leads with type and enable, followed by the start and end datetimes;
     * the other two serve lookups by coupon uid and by shopping card rule uid. An existing table
     * keeps its old columns, so a column appended here, which queryRules reads by position, exists
     * only in databases created after the change.
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS promotionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"             // 用户ID
                + "type TEXT,"                  // 规则类型
                + "enable INTEGER DEFAULT 1,"   // 规则是否启用
                + "name TEXT,"                  // 规则名称
                + "startDatetime TEXT,"         // 开始时间
                + "endDatetime TEXT,"           // 结束时间
                + "uid INTEGER,"                // 规则ID
                + "promotionCouponUid INTEGER DEFAULT null," // 优惠券uid
                + "forRShop INTEGER DEFAULT 0,"
                + "forEShop INTEGER DEFAULT 0,"
                + "forCustomer INTEGER default 0,"
                + "cronExpression VARCHAR(200) DEFAULT NULL,"//时间表达式
                + "excludeDatetime VARCHAR(500) DEFAULT NULL,"//排除时间表达式
                + "enjoyCustomerDiscount TINYINT(1) DEFAULT NULL,"//买单价格基础上可叠加会员折扣
                + "maxDiscountableQuantity DECIMAL(10,5) DEFAULT NULL,"//单笔交易最高可折扣优惠使用的商品数量
                + "discountHighPriceProductFirst TINYINT(1) DEFAULT NULL,"//优先折扣优惠价格最高的商品
                + "shoppingCardRuleUserId INT(10) DEFAULT NULL,"//充值送规则用户id
                + "shoppingCardRuleUid BIGINT(19) DEFAULT NULL,"//充值送规则uid
                + "promotionImageUrl VARCHAR(255) DEFAULT NULL,"//活动图片url。
                + "useType INT(2) DEFAULT 0,"//优惠使用方式
                + "sortValue INTEGER DEFAULT NULL,"//优惠使用优先级。
                + "paymethods VARCHAR(255) DEFAULT NULL,"// 支付方式
                + "modes VARCHAR(255) DEFAULT NULL," //券类型
                + "customerLimitTimes INT(10) DEFAULT NULL," //会员使用次数限制
                + "newCustomerLimitable INT(4) DEFAULT NULL," //是否限制新客
                + "usageLimitType INT(4) DEFAULT NULL," //使用限制类型
                + "usageLimitTimes INT(10) DEFAULT NULL,"
                + "ruleScope INT(4) DEFAULT 0," //使用范围
                + "usageLimitTicketsNum INT(10) DEFAULT NULL,"
                + "cronTimeRanges VARCHAR(200) DEFAULT NULL,"//时间段表达式

                + "UNIQUE(uid)" + ");";

        database.execSQL(sql);

        String indexSql = "CREATE INDEX IF NOT EXISTS typeEnableStartEndTimeIndex ON promotionrule (type, enable, startDatetime, endDatetime);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS promotionCouponUidIndex ON promotionrule (promotionCouponUid);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS promotionShoppingCardRuleUidIndex ON promotionrule (shoppingCardRuleUid);";
        database.execSQL(indexSql);

        return true;
    }

    /**
     * Loads the matching rules without an ORDER BY, so callers get them in whatever order SQLite
     * returns. Each row is read at positions 0 to 30 in CREATE TABLE order, and the list is empty,
     * never null, when nothing matches.
     */
    public ArrayList<SdkPromotionRule> queryRules(String sqlWhere, String[] selectionArgs) {
        // 查询活动(优惠)规则。
        ArrayList<SdkPromotionRule> rules = new ArrayList<>();
        Cursor ordersCursor = database.query("promotionrule", null, sqlWhere, selectionArgs,
                null, null, null);

        if (ordersCursor != null) {
            if (ordersCursor.moveToFirst()) {
                while (!ordersCursor.isAfterLast()) {
                    int idx = 0;
                    long id = ordersCursor.getLong(idx++);
                    idx++; // 跳过 userId
                    String type = ordersCursor.getString(idx++);
                    int enable = ordersCursor.getInt(idx++);
                    String name = ordersCursor.getString(idx++);
                    String startDatetime = ordersCursor.getString(idx++);
                    String endDatetime = ordersCursor.getString(idx++);
                    long uid = ordersCursor.getLong(idx++);

                    // The columns from promotionCouponUid to promotionImageUrl follow uid one
                    // after another in table order; any new column has to be read at its matching
                    // position.
                    long promotionCouponUid = ordersCursor.getLong(idx++);
                    int forRshop = ordersCursor.getInt(idx++);
                    int forEshop = ordersCursor.getInt(idx++);
                    int forCustomer = ordersCursor.getInt(idx++);
                    String cronExpression = ordersCursor.getString(idx++);
                    String excludeDatetime = ordersCursor.getString(idx++);
                    int enjoyCustomerDiscount = ordersCursor.getInt(idx++);
                    String maxDiscountableQuantity = ordersCursor.getString(idx++);
                    int discountHighPriceProductFirst = ordersCursor.getInt(idx++);
                    int shoppingCardRuleUserId = ordersCursor.getInt(idx++);
                    long shoppingCardRuleUid = ordersCursor.getLong(idx++);
                    String promotionImageUrl = ordersCursor.getString(idx++);
                    AppLog.info("cronExpression = " + cronExpression);
                    AppLog.info("excludeDatetime = " + excludeDatetime);
                    int useType = ordersCursor.getInt(idx++);
                    // sortValue, usageLimitType, usageLimitTimes and usageLimitTicketsNum are the
                    // only columns checked with isNull, so they reach the rule as null when unset.
                    // idx is advanced on its own line because the ternary reads the same position
                    // twice.
                    Integer sortValue = ordersCursor.isNull(idx) ? null : ordersCursor.getInt(idx);
                    idx++;
                    String paymethods = ordersCursor.getString(idx++);
                    String modes = ordersCursor.getString(idx++);
                    int customerLimitTimes = ordersCursor.getInt(idx++);
                    int newCustomerLimitable = ordersCursor.getInt(idx++);
                    Integer usageLimitType = ordersCursor.isNull(idx) ? null : ordersCursor.getInt(idx);
                    idx++;
                    Integer usageLimitTimes = ordersCursor.isNull(idx) ? null : ordersCursor.getInt(idx);
                    idx++;
                    int ruleScope = ordersCursor.getInt(idx++);
                    Integer usageLimitTicketsNum = ordersCursor.isNull(idx) ? null : ordersCursor.getInt(idx);
                    idx++;
                    String cronTimeRanges = ordersCursor.getString(idx++);

                    // The constructor takes uid, name, type, enable and the two datetimes, then
                    // nine nulls, then promotionCouponUid. Every other value read above is applied
                    // through setters, and forRShop goes to setForShop.
                    SdkPromotionRule rule = new SdkPromotionRule(uid, name, type, enable, startDatetime, endDatetime,
                            null, null, null, null, null, null,
                            null, null, null, promotionCouponUid);
                    rule.setId(id);
                    rule.setForCustomer(forCustomer);
                    rule.setCronExpression(cronExpression);
                    rule.setExcludeDateTime(excludeDatetime);
                    rule.setEnjoyCustomerDiscount(enjoyCustomerDiscount);
                    // maxDiscountableQuantity is read as text and converted with
                    // DecimalUtil.toDecimal.
                    rule.setMaxDiscountableQuantity(DecimalUtil.toDecimal(maxDiscountableQuantity));
                    rule.setDiscountHighPriceProductFirst(discountHighPriceProductFirst);
                    rule.setForShop(forRshop);
                    rule.setForEShop(forEshop);
                    rule.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    rule.setShoppingCardRuleUid(shoppingCardRuleUid);
                    rule.setPromotionImageUrl(promotionImageUrl);
                    rule.setUseType(useType);
                    rule.setSortValue(sortValue);
                    rule.setPaymethods(paymethods);
                    rule.setModes(modes);
                    rule.setCustomerLimitTimes(customerLimitTimes);
                    rule.setNewCustomerLimitable(newCustomerLimitable);
                    rule.setUsageLimitType(usageLimitType);
                    rule.setUsageLimitTimes(usageLimitTimes);
                    rule.setRuleScope(ruleScope);
                    rule.setUsageLimitTicketsNum(usageLimitTicketsNum);
                    rule.setCronTimeRanges(cronTimeRanges);
                    rules.add(rule);
                    ordersCursor.moveToNext();
                }
            }
            ordersCursor.close();
        }

        return rules;
    }

    /**
     * Overwrites the type of the rule with this uid; uid is also put into the values, but it is
     * set to the value it already holds. When no row has this uid, nothing changes and nothing is
     * inserted.
     */
    public void updateRuleType(long uid, String type) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("type", type);

        database.update("promotionrule", cv, "uid=?", new String[]{uid + ""});
    }
}
