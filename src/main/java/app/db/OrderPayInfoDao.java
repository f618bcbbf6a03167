/*
 * Persists the payment records of orders in the orderPayInfos table, keyed by an id the caller
 * supplies rather than one the database generates. save is the entry point: it looks the id up
 * through queryOrderPayInfos, then chooses update or insert. update and insert each repeat that
 * lookup, so either can also be called on its own. toContentValues and queryOrderPayInfos mirror
 * each other: the first writes money fields as formatted decimal strings and the subsidy list as
 * Gson JSON, and the second reads columns by position and parses both back.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SubsidyAmount;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderPayInfoDao {

    private static OrderPayInfoDao instance;
    /**
     * Handle taken from DbHelper at construction and replaced whenever createTable runs.
     */
    private SQLiteDatabase database;

    public static synchronized OrderPayInfoDao getInstance() {
        if (instance == null) {
            instance = new OrderPayInfoDao();
        }

        return instance;
    }

    private OrderPayInfoDao() {
        this.database = DbHelper.getDatabase();
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, and toContentValues always writes it,
        // so rows keep the caller's id. subsidys defaults to an empty JSON array for rows written
        // without it. The column order defines the indexes read in queryOrderPayInfos.
        String sql = "CREATE TABLE IF NOT EXISTS orderPayInfos " +
                "(id INTEGER PRIMARY KEY," +
                "userId INT(19) DEFAULT 0," +
                "productOrderId INTEGER," +
                "orderNo TEXT," +
                "datetime TEXT," +
                "payMethodCode INTEGER," +
                "payMethodName TEXT," +
                "payAmount decimal(10,5)," +
                "afterPayBalance decimal(10,5)," +
                "state INTEGER," +
                "couponFee DECIMAL(10,5)," +
                "shoppingCardUserId INT(19)," +
                "shoppingCardUid INTEGER," +
                "customerPassProductUserId INT(19)," +
                "customerPassProductUid INTEGER," +
                "useCustomerPassProductTimes INT(19)," +
                "prePayCardUserId INT(19)," +
                "prePayCardUid INTEGER," +
                "extendOrderNo VARCHAR(128)," +
                "comment VARCHAR(200)," +
                "cashCouponCodeTotalCashAmount DECIMAL(13,5)," +
                "paymentNo VARCHAR(50)," +
                "usedGiftMoney DECIMAL(10,2)," +
                "afterUsedGiftMoney DECIMAL(10,2)," +
                "subsidys TEXT DEFAULT '[]'," +
                "surchargeAmount DECIMAL(10,5)," +
                "UNIQUE(id)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 更新订单支付信息
     */
    public synchronized boolean update(OrderPayInfo orderPayInfo) {
        // Returns false without writing when no row has this id, so update never creates a record.
        List<OrderPayInfo> orderPayInfos = queryOrderPayInfos("id=?", new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() == 0) {
            return false;
        }

        ContentValues cvPayInfo = toContentValues(orderPayInfo);
        // Overwrites the whole row, id included, from the object. Returns true only if at least
        // one row changed.
        int ret = database.update("orderPayInfos", cvPayInfo, "id=?", new String[]{orderPayInfo.getId() + ""});
        return ret > 0;
    }

    /**
     * 插入订单支付信息
     */
    public void insert(OrderPayInfo orderPayInfo) {
        // If a row with the same id already exists, this returns without writing and leaves the
        // stored record untouched.
        List<OrderPayInfo> orderPayInfos = queryOrderPayInfos("id=?", new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() > 0) {
            return;
        }
        ContentValues contentValues = toContentValues(orderPayInfo);
        database.insert("orderPayInfos", null, contentValues);
    }

    /**
     * 保存订单支付信息，0更新，1创建
     */
    public synchronized int save(OrderPayInfo orderPayInfo) {
        // E.g. for an object with id 42: if row 42 exists it is updated and 0 is returned;
        // otherwise it is inserted and 1 is returned. The boolean from update is not passed on.
        List<OrderPayInfo> orderPayInfos = queryOrderPayInfos("id=?", new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() > 0) {
            update(orderPayInfo);
            return 0;
        }

        insert(orderPayInfo);
        return 1;
    }

    /**
     * Builds the full column set shared by insert and update. Decimal amounts go through
     * DecimalUtil.formatDecimal and are stored as text, and getSubsidys is serialized to a JSON
     * string with the shared Gson.
     */
    private ContentValues toContentValues(OrderPayInfo orderPayInfo) {
        ContentValues cv = new ContentValues();
        cv.put("id", orderPayInfo.getId());
        cv.put("userId", orderPayInfo.getUserId());
        cv.put("productOrderId", orderPayInfo.getProductOrderId());
        cv.put("orderNo", orderPayInfo.getOrderNo());
        cv.put("datetime", orderPayInfo.getDatetime());
        cv.put("payMethodCode", orderPayInfo.getPayMethodCode());
        cv.put("payMethodName", orderPayInfo.getPayMethodName());
        cv.put("payAmount", DecimalUtil.formatDecimal(orderPayInfo.getPayAmount()));
        cv.put("afterPayBalance", DecimalUtil.formatDecimal(orderPayInfo.getAfterPayBalance()));
        cv.put("state", orderPayInfo.getState());
        cv.put("couponFee", DecimalUtil.formatDecimal(orderPayInfo.getCouponFee()));
        cv.put("shoppingCardUserId", orderPayInfo.getShoppingCardUserId());
        cv.put("shoppingCardUid", orderPayInfo.getShoppingCardUid());
        cv.put("customerPassProductUserId", orderPayInfo.getCustomerPassProductUserId());
        cv.put("customerPassProductUid", orderPayInfo.getCustomerPassProductUid());
        cv.put("useCustomerPassProductTimes", orderPayInfo.getUseCustomerPassProductTimes());
        cv.put("prePayCardUserId", orderPayInfo.getPrePayCardUserId());
        cv.put("prePayCardUid", orderPayInfo.getPrePayCardUid());
        cv.put("extendOrderNo", orderPayInfo.getExtendOrderNo());
        cv.put("comment", orderPayInfo.getComment());
        cv.put("cashCouponCodeTotalCashAmount", DecimalUtil.formatDecimal(orderPayInfo.getCashCouponCodeTotalCashAmount()));
        cv.put("paymentNo", orderPayInfo.getPaymentNo());
        cv.put("usedGiftMoney", DecimalUtil.formatDecimal(orderPayInfo.getUsedGiftMoney()));
        cv.put("afterUsedGiftMoney", DecimalUtil.formatDecimal(orderPayInfo.getAfterUsedGiftMoney()));
        cv.put("subsidys", JsonUtil.getGson().toJson(orderPayInfo.getSubsidys()));
        cv.put("surchargeAmount", DecimalUtil.formatDecimal(orderPayInfo.getSurchargeAmount()));
        return cv;
    }

    public List<OrderPayInfo> queryOrderPayInfos(String searchKeywords, String[] values) {
        List<OrderPayInfo> orderPayInfos = new ArrayList<OrderPayInfo>();
        // The trailing null is the LIMIT argument. Null selection and values select every row.
        Cursor cur = database.query("orderPayInfos", null, searchKeywords, values, null, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    // Indexes follow the column order of createTable, starting from id at 0.
                    int id = cur.getInt(0);
                    int userId = cur.getInt(1);
                    int productOrderId = cur.getInt(2);
                    String orderNo = cur.getString(3);
                    String dateTime = cur.getString(4);
                    int payMethodCode = cur.getInt(5);
                    String payMethodName = cur.getString(6);
                    String payAmount = cur.getString(7);
                    String afterPayBalanceStr = cur.getString(8);
                    int state = cur.getInt(9);
                    BigDecimal couponFee = DecimalUtil.toBigDecimal(cur.getString(10));
                    // Column 11 is shoppingCardUserId; this value is passed to
                    // setShoppingCardUserId below.
                    int prepayShoppingcardOrderId = cur.getInt(11);
                    long shoppingCardUid = cur.getLong(12);
                    int customerPassProductUserId = cur.getInt(13);
                    long customerPassProductUid = cur.getLong(14);
                    int useCustomerPassProductTimes = cur.getInt(15);
                    int prePayCardUserId = cur.getInt(16);
                    long prePayCardUid = cur.getLong(17);
                    String extendOrderNo = cur.getString(18);
                    String comment = cur.getString(19);
                    BigDecimal cashCouponCodeTotalCashAmount = DecimalUtil.toBigDecimal(cur.getString(20));
                    String paymentNo = cur.getString(21);
                    BigDecimal usedGiftMoney = DecimalUtil.toBigDecimal(cur.getString(22));
                    BigDecimal afterUsedGiftMoney = DecimalUtil.toBigDecimal(cur.getString(23));
                    String subsidysStr = cur.getString(24);
                    // A NULL surchargeAmount column leaves the field null on the object instead of
                    // being passed to DecimalUtil.toBigDecimal.
                    BigDecimal surchargeAmount = null;
                    if (!cur.isNull(25)) {
                        surchargeAmount = DecimalUtil.toBigDecimal(cur.getString(25));
                    }

                    OrderPayInfo orderPayInfo = new OrderPayInfo();
                    orderPayInfo.setId(id);
                    orderPayInfo.setUserId(userId);
                    orderPayInfo.setProductOrderId(productOrderId);
                    orderPayInfo.setOrderNo(orderNo);
                    orderPayInfo.setDatetime(dateTime);
                    orderPayInfo.setPayMethodCode(payMethodCode);
                    orderPayInfo.setPayMethodName(payMethodName);
                    orderPayInfo.setPayAmount(DecimalUtil.toBigDecimal(payAmount));
                    orderPayInfo.setAfterPayBalance(DecimalUtil.toBigDecimal(afterPayBalanceStr));
                    orderPayInfo.setState(state);
                    orderPayInfo.setCouponFee(couponFee);
                    orderPayInfo.setShoppingCardUserId(prepayShoppingcardOrderId);
                    orderPayInfo.setShoppingCardUid(shoppingCardUid);
                    orderPayInfo.setCustomerPassProductUserId(customerPassProductUserId);
                    orderPayInfo.setCustomerPassProductUid(customerPassProductUid);
                    orderPayInfo.setUseCustomerPassProductTimes(useCustomerPassProductTimes);
                    orderPayInfo.setPrePayCardUserId(prePayCardUserId);
                    orderPayInfo.setPrePayCardUid(prePayCardUid);
                    orderPayInfo.setExtendOrderNo(extendOrderNo);
                    orderPayInfo.setComment(comment);
                    orderPayInfo.setCashCouponCodeTotalCashAmount(cashCouponCodeTotalCashAmount);
                    orderPayInfo.setPaymentNo(paymentNo);
                    orderPayInfo.setUsedGiftMoney(usedGiftMoney);
                    orderPayInfo.setAfterUsedGiftMoney(afterUsedGiftMoney);
                    orderPayInfo.setSurchargeAmount(surchargeAmount);

                    // The TypeToken captures the generic List<SubsidyAmount> type so Gson can
                    // rebuild the list elements from the stored JSON. A row holding the default
                    // '[]' yields an empty list.
                    Type type = new TypeToken<List<SubsidyAmount>>() {
                    }.getType();
                    List<SubsidyAmount> subsidys = JsonUtil.getGson().fromJson(subsidysStr, type);
                    orderPayInfo.setSubsidys(subsidys);

                    orderPayInfos.add(orderPayInfo);
                    cur.moveToNext();
                }
            }
            cur.close();
        }
        return orderPayInfos;
    }
}
