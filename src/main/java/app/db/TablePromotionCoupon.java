/*
 * Keeps promotion coupons in a local SQLite table with one row per coupon uid, and converts
 * between SdkPromotionCoupon objects and those rows. A single lazily created instance is shared,
 * and createTable assigns the db handle that every other method here reads or writes through, so
 * it has to run before them on that instance. insertOrUpdateData picks between the insert and
 * update paths by checking whether the uid already exists. Every read, whether by uid, by a list
 * of codes or by a free where clause, goes through queryCoupons, which reads cursor columns by
 * position. Money amounts are stored as decimal text through DecimalUtil and parsed back to
 * BigDecimal when rows are read.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;

public class TablePromotionCoupon extends BaseDao {
    /**
     * Holds the single shared instance, created on the first getInstance call and never replaced
     * after that.
     */
    private static TablePromotionCoupon table;

    private TablePromotionCoupon() {
        // Sets the table name that every SQL call in this class uses.
        tableName = "promotionCoupon";
    }

    /**
     * The method is synchronized, so two threads that call it at the same time can't create two
     * instances.
     */
    public static synchronized TablePromotionCoupon getInstance() {
        if (table == null) {
            table = new TablePromotionCoupon();
        }

        return table;
    }

    @Override
    public boolean createTable() {
        // Stores the database handle in the inherited db field. The query, insert and update
        // methods all use this field, so they depend on this assignment having happened.
        db = DbHelper.getDatabase();

        // id为INTEGER PRIMARY KEY，即作为rowId
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "codeLength INTEGER,"//会员优惠券码的长度
                + "name TEXT,"//名称
                + "startDate TEXT,"//会员优惠券卡可使用的开始日期
                + "endDate TEXT,"//会员优惠券卡可使用的结束日期
                + "avaliableBeginTime TEXT,"//可以使用优惠券的开始时间
                + "avaliableEndTime TEXT,"//可以使用优惠券的结束时间
                + "description TEXT," //描述
                + "avaliableQuantity INTEGER," //可用次数
                + "couponTemplate TEXT," //优惠券模板
                + "printingRequireCustomer INTEGER," //是否强制对应客户
                + "printingRequireAmount INTEGER," //是否强制最低消费
                + "requiredAmount DECIMAL(10,5)," //最低消费
                + "enable INTEGER DEFAULT 1," //是否启用
                + "canUseJustInTime INT(2) DEFAULT 0," // 是否点击使用
                + "printable INT(2) DEFAULT 1," //是否打印
                + "usageLimitAmountType INT(2) DEFAULT 0," //消费金额使用限制类型
                + "usageLimitAmount DECIMAL(10,5)," //优惠券使用金额或范围
                + "sellingPrice DECIMAL(10,5)," //售价
                + "clientSalable INT(2) DEFAULT 0," //前台是否能售卖
                + "countAmountInUse INT(2) DEFAULT 0," //核销时优惠券金额是否算入已使用额度
                + "couponIncomeValue DECIMAL(10,5)," //可充值的金额
                +"couponType INT(2),"  //券类型
                +"couponIncomeCustomPaymethod VARCHAR(128) DEFAULT NULL,"//自定义的支付方式
                + "makeStartDate TEXT,"         //待生成会员优惠券卡可使用的开始日期
                + "makeEndDate TEXT,"           //待生成会员优惠券卡可使用的结束日期

                + "printingProductSelectionRuleUid INTEGER," //打印商品选择规则uid
                + "customCodeCategoryUid INTEGER," //码段uid
                + "customCodeCategoryUserId INTEGER," //码段userId
                + "customCodeCategoryOrderIndex INTEGER," //码段orderIndex
                + "isWechatMerchantCode INT(2)," //是否是微信卡券
                + "wechatMerchantCouponBatchId VARCHAR," //微信卡券批次id
                + "payMethodLimit VARCHAR," //使用券时限制的支付方式
                + "usageLimitType INT(2)," //优惠券使用限制类型
                + "usageLimitTimes INTEGER," //优惠券使用次数
                + "giftAble INT(2)," //优惠券赠送方式
                + "beginDays INTEGER," //生效日
                + "enableCustomCode INT(2)," //是否自定义券码
                + "customCode VARCHAR(32)," //自定义券码
                + "assignCashier INTEGER," //指定收银员
                + "couponIncomeType SMALLINT(4) DEFAULT NULL," // 核销时是否换现金

                + "UNIQUE(uid));";

        db.execSQL(sql);

        // Returns true without any condition. A failure in execSQL is thrown as an exception
        // rather than reported through this value.
        return true;
    }

    /**
     * Overwrites every stored column of the row whose uid matches coupon's uid, uid itself
     * included. If no row has that uid, nothing is written and no error is raised.
     */
    public void updateCoupon(SdkPromotionCoupon coupon) {
        ContentValues values = new ContentValues();
        values.put("uid", coupon.getUid());
        values.put("codeLength", coupon.getCodeLength());
        values.put("name", coupon.getName());
        values.put("startDate", coupon.getStartDate());
        values.put("endDate", coupon.getEndDate());
        values.put("avaliableBeginTime", coupon.getAvaliableBeginTime());
        values.put("avaliableEndTime", coupon.getAvaliableEndTime());
        values.put("description", coupon.getDescription());
        values.put("avaliableQuantity", coupon.getAvaliableQuantity());
        values.put("couponTemplate", coupon.getCouponTemplate());
        values.put("printingRequireCustomer", coupon.getPrintingRequireCustomer());
        values.put("printingRequireAmount", coupon.getPrintingRequireAmount());
        // A null requiredAmount is stored as "0", so a row read back later has zero instead of
        // null. usageLimitAmount below is handled the same way.
        BigDecimal requiredAmount=coupon.getRequiredAmount();
        values.put("requiredAmount", requiredAmount==null ? "0" : DecimalUtil.decimalToString(requiredAmount));
        values.put("enable", coupon.getEnable());

        values.put("canUseJustInTime", coupon.getCanUseJustInTime());

        values.put("printable", coupon.getPrintable());
        values.put("usageLimitAmountType", coupon.getUsageLimitAmountType());
        values.put("usageLimitAmount", coupon.getUsageLimitAmount() != null ? DecimalUtil.decimalToString(coupon.getUsageLimitAmount()) : "0");
        // sellingPrice and couponIncomeValue go to DecimalUtil without a null check, unlike
        // requiredAmount and usageLimitAmount, so what gets stored for a null depends on
        // DecimalUtil.
        values.put("sellingPrice", DecimalUtil.decimalToString(coupon.getSellingPrice()));
        values.put("clientSalable", coupon.getClientSalable());
        values.put("countAmountInUse", coupon.getCountAmountInUse());
        values.put("couponIncomeValue", DecimalUtil.decimalToString(coupon.getCouponIncomeValue()));
        values.put("couponType", coupon.getCouponType());
        values.put("couponIncomeCustomPaymethod", coupon.getCouponIncomeCustomPaymethod());


        values.put("makeStartDate", coupon.getMakeStartDate());
        values.put("makeEndDate", coupon.getMakeEndDate());

        values.put("printingProductSelectionRuleUid", coupon.getPrintingProductSelectionRuleUid());
        values.put("customCodeCategoryUid", coupon.getCustomCodeCategoryUid());
        values.put("customCodeCategoryUserId", coupon.getCustomCodeCategoryUserId());
        values.put("customCodeCategoryOrderIndex", coupon.getCustomCodeCategoryOrderIndex());
        values.put("isWechatMerchantCode", coupon.getIsWechatMerchantCode());
        values.put("wechatMerchantCouponBatchId", coupon.getWechatMerchantCouponBatchId());
        values.put("payMethodLimit", coupon.getPayMethodLimit());
        values.put("usageLimitType", coupon.getUsageLimitType());
        values.put("usageLimitTimes", coupon.getUsageLimitTimes());
        values.put("giftAble", coupon.getGiftAble());
        values.put("beginDays", coupon.getBeginDays());
        values.put("enableCustomCode", coupon.getEnableCustomCode());
        values.put("customCode", coupon.getCustomCode());
        values.put("assignCashier", coupon.getAssignCashier());
        values.put("couponIncomeType", coupon.getCouponIncomeType());

        // The uid is bound as a string argument, for example uid 1001 becomes "1001" in the
        // "uid=?" clause.
        db.update(tableName, values, "uid=?", new String[]{coupon.getUid() + ""});
    }


    /**
     * 获取充值在线券的自定义支付方式
     */
    public List<Integer> getIncomeCustomPaymethodIds(){
        // Gathers the custom payment-method ids of enabled coupons that count toward used amount
        // and have a top-up value. Duplicate ids are kept, and coupons are scanned in the order
        // the query returns them.
        List<Integer> list = new ArrayList<>();
        String where = "countAmountInUse=1 AND couponIncomeValue IS NOT NULL AND enable=1"; //查询在线券
        // Goes through the shared instance, which is this same object, and passes no arguments
        // because the where clause has no placeholders.
        List<SdkPromotionCoupon> coupons=TablePromotionCoupon.getInstance().queryCouponsWhere(where,null);
        for (SdkPromotionCoupon coupon : coupons) {
            // Coupons with a null or empty payment-method string are skipped. Any other value must
            // parse as an int, otherwise parseInt throws NumberFormatException and the whole call
            // fails.
            if (!TextUtils.isEmpty(coupon.getCouponIncomeCustomPaymethod())) {
                list.add(Integer.parseInt(coupon.getCouponIncomeCustomPaymethod()));   //获取充值在线券的自定义支付方式
            }
        }

        return list;
    }



    /**
     * 根据uid查询
     */
    public SdkPromotionCoupon getByUid(long uid) {
        // Limits the query to one row. Because uid is UNIQUE, at most one row can match anyway.
        List<SdkPromotionCoupon> coupons = queryCoupons("uid=?", new String[]{uid + ""}, "1");
        if (ListUtil.isNotEmpty(coupons)) {
            return coupons.get(0);
        }

        // Returns null when no coupon has this uid, so callers have to check for null.
        return null;
    }

    /**
     * 查询会员优惠券的SQL
     *
     * @param selection     查询语句where
     * @param selectionArgs 查询语句的参数
     * @param limit         查询的个数
     * @return 查询结果List
     */
    public List<SdkPromotionCoupon> queryCoupons(String selection, String[] selectionArgs, String limit) {
        // Builds a fresh list on each call. The list is empty if the cursor is null or has no
        // rows, and the method never returns null.
        List<SdkPromotionCoupon> coupons = new LinkedList<>();
        SdkPromotionCoupon coupon;

        long uid;
        int codeLength;
        String name;
        String startDate;
        String endDate;
        String avaliableBeginTime;
        String avaliableEndTime;
        String description;
        int avaliableQuantity;
        String couponTemplate;
        int printingRequireCustomer;
        int printingRequireAmount;
        String requiredAmount;
        int enable;
        int canUseJustInTime;
        int printable;
        int usageLimitAmountType;
        String usageLimitAmount;
        String sellingPrice;
        int clientSalable;
        int countAmountInUse;
        String couponIncomeValue;
        Integer couponType;
        String couponIncomeCustomPaymethod;


        String makeStartDate;
        String makeEndDate;


        Long printingProductSelectionRuleUid;
        Long customCodeCategoryUid;
        Long customCodeCategoryUserId;
        Integer customCodeCategoryOrderIndex;
        Integer isWechatMerchantCode;
        String wechatMerchantCouponBatchId;
        String payMethodLimit; //使用券时限制的支付方式
        Integer usageLimitType; //优惠券使用限制类型
        Integer usageLimitTimes; //优惠券使用次数
        Integer giftAble; //优惠券赠送方式
        Integer beginDays; //生效日
        Integer enableCustomCode;//是否自定义券码
        String customCode;//自定义券码
        Integer assignCashier;//指定收银员
        int couponIncomeType; // 核销时是否换现金

        // Passing null as the column list selects all columns in the table's declared order, which
        // is what the index-based reads below depend on. A null limit means no limit.
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Index 0 is the autoincrement id, which is skipped, so uid starts at 1. Each
                    // later index must match the position of its column in createTable: for
                    // example, index 13 is requiredAmount and index 41 is couponIncomeType.
                    uid = cursor.getLong(1);
                    codeLength = cursor.getInt(2);
                    name = cursor.getString(3);
                    startDate = cursor.getString(4);
                    endDate = cursor.getString(5);
                    avaliableBeginTime = cursor.getString(6);
                    avaliableEndTime = cursor.getString(7);
                    description = cursor.getString(8);
                    avaliableQuantity = cursor.getInt(9);
                    couponTemplate = cursor.getString(10);
                    printingRequireCustomer = cursor.getInt(11);
                    printingRequireAmount = cursor.getInt(12);
                    requiredAmount = cursor.getString(13);
                    enable = cursor.getInt(14);
                    canUseJustInTime = cursor.getInt(15);
                    printable = cursor.getInt(16);
                    usageLimitAmountType = cursor.getInt(17);
                    usageLimitAmount = cursor.getString(18);
                    sellingPrice = cursor.getString(19);
                    clientSalable = cursor.getInt(20);
                    countAmountInUse = cursor.getInt(21);
                    couponIncomeValue = cursor.getString(22);
                    // couponType is the only column checked with isNull, so a SQL NULL stays null.
                    // The other nullable numeric columns go through getInt or getLong, so a NULL
                    // there comes back as whatever the cursor returns for a null instead of null.
                    couponType = cursor.isNull(23) ? null : cursor.getInt(23);
                    couponIncomeCustomPaymethod = cursor.getString(24);



                    makeStartDate = cursor.getString(25);
                    makeEndDate = cursor.getString(26);

                    printingProductSelectionRuleUid = cursor.getLong(27);
                    customCodeCategoryUid = cursor.getLong(28);
                    customCodeCategoryUserId = cursor.getLong(29);
                    customCodeCategoryOrderIndex = cursor.getInt(30);
                    isWechatMerchantCode = cursor.getInt(31);
                    wechatMerchantCouponBatchId = cursor.getString(32);
                    payMethodLimit = cursor.getString(33);
                    usageLimitType = cursor.getInt(34);
                    usageLimitTimes = cursor.getInt(35);
                    giftAble = cursor.getInt(36);
                    beginDays = cursor.getInt(37);
                    enableCustomCode = cursor.getInt(38);
                    customCode = cursor.getString(39);
                    assignCashier = cursor.getInt(40);
                    couponIncomeType = cursor.getInt(41);

                    coupon = new SdkPromotionCoupon();
                    coupon.setUid(uid);
                    coupon.setCodeLength(codeLength);
                    coupon.setName(name);
                    coupon.setStartDate(startDate);
                    coupon.setEndDate(endDate);
                    // The two time-window setters run only for non-null values, so a NULL column
                    // leaves whatever default SdkPromotionCoupon gives these fields.
                    if (avaliableBeginTime != null) {
                        coupon.setAvaliableBeginTime(avaliableBeginTime);
                    }
                    if (avaliableEndTime != null) {
                        coupon.setAvaliableEndTime(avaliableEndTime);
                    }
                    coupon.setDescription(description);
                    coupon.setAvaliableQuantity(avaliableQuantity);
                    coupon.setCouponTemplate(couponTemplate);
                    coupon.setPrintingRequireCustomer(printingRequireCustomer);
                    coupon.setPrintingRequireAmount(printingRequireAmount);
                    // Amounts come back from text columns and are turned into BigDecimal by
                    // DecimalUtil. A "0" written for a null requiredAmount therefore comes back as
                    // zero, not null.
                    coupon.setRequiredAmount(DecimalUtil.stringToDecimal(requiredAmount));
                    coupon.setEnable(enable);
                    coupon.setCanUseJustInTime(canUseJustInTime);
                    coupon.setPrintable(printable);
                    coupon.setUsageLimitAmountType(usageLimitAmountType);
                    coupon.setUsageLimitAmount(DecimalUtil.stringToDecimal(usageLimitAmount));
                    coupon.setSellingPrice(DecimalUtil.stringToDecimal(sellingPrice));
                    coupon.setClientSalable(clientSalable);
                    coupon.setCountAmountInUse(countAmountInUse);
                    coupon.setCouponIncomeValue(DecimalUtil.stringToDecimal(couponIncomeValue));
                    coupon.setCouponType(couponType);
                    coupon.setCouponIncomeCustomPaymethod(couponIncomeCustomPaymethod);
                    coupon.setMakeStartDate(makeStartDate);
                    coupon.setMakeEndDate(makeEndDate);

                    coupon.setPrintingProductSelectionRuleUid(printingProductSelectionRuleUid);
                    coupon.setCustomCodeCategoryUid(customCodeCategoryUid);
                    coupon.setCustomCodeCategoryUserId(customCodeCategoryUserId);
                    coupon.setCustomCodeCategoryOrderIndex(customCodeCategoryOrderIndex);
                    coupon.setIsWechatMerchantCode(isWechatMerchantCode);
                    coupon.setWechatMerchantCouponBatchId(wechatMerchantCouponBatchId);
                    coupon.setPayMethodLimit(payMethodLimit);
                    coupon.setUsageLimitType(usageLimitType);
                    coupon.setUsageLimitTimes(usageLimitTimes);
                    coupon.setGiftAble(giftAble);
                    coupon.setBeginDays(beginDays);
                    coupon.setEnableCustomCode(enableCustomCode);
                    coupon.setCustomCode(customCode);
                    coupon.setAssignCashier(assignCashier);
                    coupon.setCouponIncomeType(couponIncomeType);

                    coupons.add(coupon);
                } while (cursor.moveToNext());
            }

            // The cursor is closed only when the loop finishes. An exception thrown while mapping
            // a row would skip this close.
            cursor.close();
        }

        return coupons;
    }

    /**
     * 根据code获取优惠券（取code中"_"之后的部分作为uid）
     */
    public List<SdkPromotionCoupon> getCouponsByCodes(String[] codes) {
        // Builds one "?" placeholder per usable code. For example, the codes ["A_1001", "B_1002",
        // "X"] give "?,?," with the arguments ["1001", "1002"], and "X" is left out because it has
        // no underscore.
        StringBuilder codeSelectItem = new StringBuilder(64);
        List<String> args = new ArrayList<>();
        for (String code : codes) {
            // Only the text after the first underscore becomes the uid argument. "a_b_5" would
            // therefore yield "b_5", which matches no numeric uid. The codes array and each
            // element in it must be non-null, or this loop throws NullPointerException.
            int pos = code.indexOf("_");
            if (pos != -1) {
                code = code.substring(pos + 1);
                codeSelectItem.append("?,");
                args.add(code);
            }
        }
        if (codeSelectItem.length() > 0) {
            // Removes the trailing comma, so "?,?," becomes "?,?" before it goes inside IN ( ).
            codeSelectItem.deleteCharAt(codeSelectItem.length() - 1);
        }
        // When no code had an underscore, the builder is still empty. The method then skips the
        // query and returns an empty list, because "uid IN ()" would not be valid SQL.
        if (codeSelectItem.length() > 0) {
            // The enable argument is added last so that it lines up with the final placeholder.
            // The string "1" restricts the result to enabled coupons.
            args.add(1 + "");
            return queryCouponsWhere("uid IN (" + codeSelectItem + ") AND enable=?", args.toArray(new String[0]));
        }

        return new ArrayList<>();
    }

    /**
     * 传sql语句(? 位置)的条件，查询优惠券
     *
     * @param selection     查询语句
     * @param selectionArgs 查询的参数
     * @return 查询结果List
     */
    public List<SdkPromotionCoupon> queryCouponsWhere(String selection, String[] selectionArgs) {
        // Same as queryCoupons with no row limit, so every matching row is returned.
        return queryCoupons(selection, selectionArgs, null);
    }

    /**
     * 插入
     */
    public void insertCoupon(SdkPromotionCoupon coupon) {
        // Writes the same column set and the same null rules as updateCoupon. A change to one of
        // these two mappings usually has to be repeated in the other.
        ContentValues values = new ContentValues();
        values.put("uid", coupon.getUid());
        values.put("codeLength", coupon.getCodeLength());
        values.put("name", coupon.getName());
        values.put("startDate", coupon.getStartDate());
        values.put("endDate", coupon.getEndDate());
        values.put("avaliableBeginTime", coupon.getAvaliableBeginTime());
        values.put("avaliableEndTime", coupon.getAvaliableEndTime());
        values.put("description", coupon.getDescription());
        values.put("avaliableQuantity", coupon.getAvaliableQuantity());
        values.put("couponTemplate", coupon.getCouponTemplate());
        values.put("printingRequireCustomer", coupon.getPrintingRequireCustomer());
        values.put("printingRequireAmount", coupon.getPrintingRequireAmount());
        // A null requiredAmount is stored as "0" here too, so an inserted row and an updated row
        // store nulls the same way.
        BigDecimal requiredAmount=coupon.getRequiredAmount();
        values.put("requiredAmount", requiredAmount==null ? "0" : DecimalUtil.decimalToString(requiredAmount));
        values.put("enable", coupon.getEnable());

        values.put("canUseJustInTime", coupon.getCanUseJustInTime());

        values.put("printable", coupon.getPrintable());
        values.put("usageLimitAmountType", coupon.getUsageLimitAmountType());
        values.put("usageLimitAmount", coupon.getUsageLimitAmount() != null ? DecimalUtil.decimalToString(coupon.getUsageLimitAmount()) : "0");
        values.put("sellingPrice", DecimalUtil.decimalToString(coupon.getSellingPrice()));
        values.put("clientSalable", coupon.getClientSalable());
        values.put("countAmountInUse", coupon.getCountAmountInUse());
        values.put("couponIncomeValue", DecimalUtil.decimalToString(coupon.getCouponIncomeValue()));
        values.put("couponType", coupon.getCouponType());
        values.put("couponIncomeCustomPaymethod", coupon.getCouponIncomeCustomPaymethod());

        values.put("makeStartDate", coupon.getMakeStartDate());
        values.put("makeEndDate", coupon.getMakeEndDate());

        values.put("printingProductSelectionRuleUid", coupon.getPrintingProductSelectionRuleUid());
        values.put("customCodeCategoryUid", coupon.getCustomCodeCategoryUid());
        values.put("customCodeCategoryUserId", coupon.getCustomCodeCategoryUserId());
        values.put("customCodeCategoryOrderIndex", coupon.getCustomCodeCategoryOrderIndex());
        values.put("isWechatMerchantCode", coupon.getIsWechatMerchantCode());
        values.put("wechatMerchantCouponBatchId", coupon.getWechatMerchantCouponBatchId());
        values.put("payMethodLimit", coupon.getPayMethodLimit());
        values.put("usageLimitType", coupon.getUsageLimitType());
        values.put("usageLimitTimes", coupon.getUsageLimitTimes());
        values.put("giftAble", coupon.getGiftAble());
        values.put("beginDays", coupon.getBeginDays());
        values.put("enableCustomCode", coupon.getEnableCustomCode());
        values.put("customCode", coupon.getCustomCode());
        values.put("assignCashier", coupon.getAssignCashier());
        values.put("couponIncomeType", coupon.getCouponIncomeType());

        // Because uid is UNIQUE, inserting a uid that is already present violates the constraint.
        // SQLiteDatabase.insert then returns -1, and that return value is ignored here.
        db.insert(tableName, null, values);
    }


    /**
     * uid已存在则更新，否则插入
     */
    public synchronized void insertOrUpdateData(SdkPromotionCoupon coupon) {
        // The method is synchronized on the shared instance, so two calls can't both find a uid
        // missing and both insert it. Other methods here do not take this lock.
        String where = "uid=?";
        String[] whereArgs = new String[]{coupon.getUid() + ""};
        // A missing uid leads to an insert and a present uid to a full update. Either way, the
        // stored row ends up holding every field of coupon.
        if (!exists(where, whereArgs)) {
            AppLog.i("GGGGG TablePromotionCoupon insertOrUpdateData insert");
            insertCoupon(coupon);
        } else {
            AppLog.i("GGGGG TablePromotionCoupon insertOrUpdateData edit");
            updateCoupon(coupon);
        }
    }
}
