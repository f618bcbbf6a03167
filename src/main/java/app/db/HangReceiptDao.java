/*
 * Stores held (pending) orders in the SQLite table "hangOrder" and rebuilds them as HangReceipt
 * objects. Writes flatten each receipt: its table list becomes a comma-joined uid string, nested
 * objects become Gson JSON, and decimals pass through DecimalUtil; queryReceipts reverses this and
 * also loads line items from HangOrderItemDao and the customer snapshot from CustomerTable.
 * loadAndGroup publishes the type-0 receipts to AppState along with two indexes (table uid to
 * sameIds, and sameId to receipts), then asks HangReceiptManager to refresh table states.
 * createTable sets the inherited db handle that every other method here uses.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.config.AppState;
import app.config.GlobalConfig;
import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import guider.SaleGuiderConverter;
import app.hang.HangReceiptManager;
import app.hang.PaymentRecordHelper;
import logging.AppLog;
import logger.AppLogger;
import app.checkout.surcharge.ExpectedPromotion;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 保存挂单的Dao
 */
public class HangReceiptDao extends BaseDao {

    /**
     * Lazily built singleton, created only inside the synchronized getInstance.
     */
    private static HangReceiptDao instance = null;

    /**
     * Holds per-receipt customer snapshots; rows are linked to a receipt by its uid as text, which
     * queryReceipts reads back through the "sn" column.
     */
    CustomerTable ticketCustomerManager = CustomerTable.getInstance();

    /**
     * insertReceipt writes a receipt's products through this DAO after inserting the header row.
     */
    HangOrderItemDao hangItemDao = HangOrderItemDao.getInstance();

    private HangReceiptDao() {
        // The inherited table name that every delete, update and query in this class targets.
        tableName = "hangOrder";
    }

    /**
     * Static synchronized, so concurrent first calls cannot create two instances.
     */
    public synchronized static HangReceiptDao getInstance() {
        if (instance == null) {
            instance = new HangReceiptDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DbHelper.getDatabase();
        // UNIQUE(uid) makes a second insert with the same uid fail. queryReceipts reads the first
        // 22 columns (id through showName) by position, so reordering them breaks reading; later
        // columns are read by name. discount defaults to 100 and type defaults to 0, which is the
        // type that initCache and loadAndGroup load.
        String sql = "CREATE TABLE IF NOT EXISTS hangOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,datetime TEXT,"
                + "markNO TEXT,customerUid INTEGER,tableUids TEXT default \'\',cnt INTEGER default 0,"
                + "amount decimal(10,5) default 0,sameId INTEGER default 0,flag TINYINT(2) default 0"
                + ",servingTime CHAR(19),cashierUid INTEGER DEFAULT 0,"
                + "remark VARCHAR(256),CID VARCHAR(64) DEFAULT NULL,edition VARCHAR(64) DEFAULT NULL"
                + ",expectedPromotionRuleMap TEXT DEFAULT NULL,sdkGuider TEXT,"
                + "taxFee decimal(10,5) default 0,serviceFee decimal(10,5) default 0,"
                + "expectedPromotions TEXT DEFAULT NULL,webOrderNo VARCHAR(64),showName TEXT,appointmentUid INTEGER,paymentInfo VARCHAR(256),payFlag INT DEFAULT 0,"
                + "customerPromotionInfo TEXT,discount decimal(10,5) default 100" +
                ",saleGuiderList TEXT DEFAULT NULL" +
                ",originalOrderUid INTEGER" +
                ",selfServiceOrderId INTEGER" +
                ",expectedRule TEXT" +
                ",type SMALLINT(2) DEFAULT 0,selfServiceOrderNo VARCHAR(64) DEFAULT NULL,UNIQUE(uid));";

        // IF NOT EXISTS leaves an existing table as it is, so this statement never adds columns to
        // a table that already exists.
        db.execSQL(sql);
        return true;
    }


    /**
     * 删除挂单
     */
    public synchronized void deleteByUid(HangReceipt hangReceipt) {
        // Removes only the header row; any rows in hangOrderItem for this uid are left in place.
        String[] args = {hangReceipt.getUid() + ""};
        db.delete(tableName, "uid=?", args);
    }

    /**
     * 删除挂单和商品
     */
    public void deleteWithItems(HangReceipt hangReceipt) {
        // Removes the header and then its line items, which are linked through hangReceiptUid to
        // the same uid.
        String[] args = {hangReceipt.getUid() + ""};
        db.delete(tableName, "uid=?", args);
        db.delete("hangOrderItem", "hangReceiptUid=?", args);

    }

    /**
     * 删除合并挂单
     */
    public synchronized void deleteBySameId(HangReceipt hangReceipt) {
        // Deletes every header that shares this receipt's sameId, i.e. the whole merged group, but
        // deletes line items only for this one receipt's uid.
        String[] args = {hangReceipt.getSameId() + ""};
        db.delete(tableName, "sameId=?", args);
        db.delete("hangOrderItem", "hangReceiptUid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * 更新挂单所有数据
     */
    public synchronized void updateReceipt(HangReceipt hangReceipt) {
        // The customer snapshot is updated first, keyed by the receipt uid as text; without a
        // customer, any stored snapshot is left unchanged.
        SdkCustomer customer = hangReceipt.getSdkCustomer();
        if (customer != null) {
            TicketCustomer ticketCustomer = new TicketCustomer(customer, hangReceipt.getUid() + "");
            ticketCustomerManager.updateData(ticketCustomer);
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", hangReceipt.getUid());
        cv.put("datetime", hangReceipt.getDatetime());
        cv.put("markNO", hangReceipt.getMarkNO());
        // 0 marks "no customer"; queryReceipts skips the customer lookup when it reads 0.
        cv.put("customerUid", customer == null ? 0 : customer.getUid());
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        // Joins the table uids with commas, e.g. tables 12 and 15 give "12,15" once the trailing
        // comma is removed. A null or empty list stores "", which queryReceipts treats as a
        // receipt without tables.
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                sb.append(table.getUid());
                sb.append(",");
            }

            sb.deleteCharAt(sb.length() - 1);
            cv.put("tableUids", sb.toString());
        } else {
            cv.put("tableUids", "");
        }
        cv.put("cnt", hangReceipt.getCnt());
        // queryReceipts reads this back with new BigDecimal(String), so the stored text has to be
        // a plain number.
        cv.put("amount", DecimalUtil.formatAmount(hangReceipt.getAmount()));
        cv.put("sameId", hangReceipt.getSameId());
        cv.put("flag", hangReceipt.getFlag());
        cv.put("servingTime", hangReceipt.getServingTime());
        cv.put("cashierUid", hangReceipt.getCashierUid());
        cv.put("remark", hangReceipt.getRemark());
        cv.put("CID", hangReceipt.getCID());
        cv.put("edition", hangReceipt.getEdition());
        // This column is always written as an empty string.
        cv.put("expectedPromotionRuleMap", "");
        // For a null object, Gson writes the text "null", and parsing "null" back gives null
        // again.
        cv.put("sdkGuider", JsonUtil.getGson().toJson(hangReceipt.getSdkGuider()));
        cv.put("taxFee", DecimalUtil.formatAmount(hangReceipt.getTaxFee()));
        cv.put("serviceFee", DecimalUtil.formatAmount(hangReceipt.getServiceFee()));
        cv.put("expectedPromotions", JsonUtil.getGson().toJson(hangReceipt.getExpectPromotions()));
        cv.put("webOrderNo", hangReceipt.getWebOrderNo());
        cv.put("showName", hangReceipt.getShowName());
        cv.put("appointmentUid", hangReceipt.getAppointmentUid());
        cv.put("paymentInfo", hangReceipt.getPaymentInfo());
        cv.put("payFlag", hangReceipt.getPayFlag());
        cv.put("customerPromotionInfo", JsonUtil.getGson().toJson(hangReceipt.getCustomerPromotionInfo()));
        // Read back with DecimalUtil.parseDecimal, which falls back to defaultDiscount.
        cv.put("discount", DecimalUtil.formatDiscount(hangReceipt.getDiscount()));
        cv.put("saleGuiderList", JsonUtil.getGson().toJson(hangReceipt.getSaleGuiderList()));
        cv.put("originalOrderUid", hangReceipt.getOriginalOrderUid());
        cv.put("selfServiceOrderId", hangReceipt.getSelfServiceOrderId());
        cv.put("expectedRule", JsonUtil.getGson().toJson(hangReceipt.getExpectedRule()));
        cv.put("type", hangReceipt.getType());
        cv.put("selfServiceOrderNo", hangReceipt.getSelfOrderNo());

        String[] args = {hangReceipt.getUid() + ""};
        // Updates only an existing row with this uid; if none matches, nothing is written and no
        // row is created.
        db.update(tableName, cv, "uid=?", args);
    }

    /**
     * 更新挂单消费的数量
     */
    public synchronized void updateCnt(HangReceipt hangReceipt) {
        // Only the count column changes; all other columns keep their stored values.
        ContentValues cv = new ContentValues();
        cv.put("cnt", hangReceipt.getCnt());

        String[] args = {hangReceipt.getUid() + ""};
        db.update(tableName, cv, "uid=?", args);
    }

    /**
     * 更新挂单flag
     */
    public synchronized void updateFlag(HangReceipt hangReceipt) {
        // Only the flag column is written.
        ContentValues cv = new ContentValues();
        cv.put("flag", hangReceipt.getFlag());

        String[] args = {hangReceipt.getUid() + ""};
        db.update(tableName, cv, "uid=?", args);
    }

    /**
     * 更新挂单支付信息
     */
    public synchronized int updatePayInfo(long uid, String paymentInfo, int payFlag) {
        // Returns the number of rows changed: 1 when the uid exists and 0 otherwise. The result is
        // also logged.
        ContentValues values = new ContentValues();
        values.put("payFlag", payFlag);
        values.put("paymentInfo", paymentInfo);
        String[] args = {uid + ""};
        int rs = db.update(tableName, values, "uid=?", args);
        AppLogger.getInstance().e("更新自助单线上支付,hangOrderUid：", uid, ", 更新结果：", rs);
        return rs;
    }

    /**
     * 更新挂单的桌台
     */
    public synchronized void updateTableUids(HangReceipt hangReceipt) {
        // Unlike updateReceipt, a null or empty table list returns without writing, so the stored
        // tableUids cannot be cleared through this method.
        ContentValues cv = new ContentValues();
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                sb.append(table.getUid());
                sb.append(",");
            }

            sb.deleteCharAt(sb.length() - 1);
            cv.put("tableUids", sb.toString());
        } else {
            return;
        }

        String[] args = {hangReceipt.getUid() + ""};
        db.update(tableName, cv, "uid=?", args);
    }

    // 加载挂单缓存，并清空分类
    public void initCache() {
        // Loads only type-0 receipts and resets both indexes to empty maps. It neither groups the
        // receipts nor checks restaurantMode.
        AppState.hangReceipts = getInstance().queryReceipts("type=?", new String[]{"0"});
        AppState.tableSameIds = new HashMap<>();
        AppState.sameIdReceipts = new LinkedHashMap<>();
    }


    /**
     * 加载挂单，并分类
     */
    public void loadAndGroup() {
        // LinkedHashMap keeps keys in first-seen order, so the grouping follows database row
        // order.
        Map<Long, List<Long>> tableSameIds = new LinkedHashMap<>();
        Map<Long, List<HangReceipt>> sameIdReceipts = new LinkedHashMap<>();
        List<HangReceipt> hangReceipts = new LinkedList<>();
        // Receipts are loaded and grouped only in restaurant mode 0; in any other mode AppState
        // receives empty collections.
        if (GlobalConfig.restaurantMode == 0) {
            hangReceipts = queryReceipts("type=?", new String[]{"0"});

            List<String> tableUidsStrs = new LinkedList<>();
            List<Long> sameIds = new LinkedList<>();
            // Distinct query over every row, of any type, giving one entry per distinct tableUids
            // string.
            Cursor cursor = db.query(true, tableName, new String[]{"tableUids"}, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String tableUidsStr = cursor.getString(0);
                        tableUidsStrs.add(tableUidsStr);

                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }

            for (String tableUidsStr : tableUidsStrs) {
                // Receipts without tables take no part in the table index.
                if (tableUidsStr == null || tableUidsStr.equals("")) {
                    continue;
                }

                String[] tableUidArray = tableUidsStr.split(",");
                for (String tableUid : tableUidArray) {
                    String[] selectArgs = {tableUid};
                    RestaurantTableDao.getInstance().queryTables("uid=?", selectArgs);
                }


                AppLog.i("tableUidsStr = " + tableUidsStr);

                // A receipt joins a table entry only when its stored string equals this one
                // exactly, so "3,5" matches "3,5" but not "5,3".
                for (HangReceipt hangReceipt : hangReceipts) {
                    String tableUids = hangReceipt.getTableUids();
                    if (tableUidsStr.equals(tableUids)) {
                        // Multi-table receipt: each of its tables records the receipt's sameId
                        // once. For example, sameId 900 stored on "3,5" gives {3:[900], 5:[900]}.
                        // A second receipt with sameId 900 adds nothing, and sameId 901 gives
                        // [900, 901].
                        if (tableUidsStr.contains(",")) {
                            String[] tableUidStrs = tableUidsStr.split(",");
                            for (String tableUid : tableUidStrs) {
                                // Long.parseLong throws NumberFormatException if a piece is not
                                // numeric.
                                Long table = Long.parseLong(tableUid);
                                List<Long> getSameIds = tableSameIds.get(table);
                                if (getSameIds == null) {
                                    getSameIds = new LinkedList<Long>();
                                    getSameIds.add(hangReceipt.getSameId());

                                    tableSameIds.put(table, getSameIds);
                                } else if (!getSameIds.contains(hangReceipt.getSameId())) {
                                    getSameIds.add(hangReceipt.getSameId());
                                }
                            }
                        } else {
                            // Single-table receipt: the whole string is the table uid, and
                            // duplicates are skipped the same way.
                            Long table = Long.parseLong(tableUidsStr);
                            List<Long> getSameIds = tableSameIds.get(table);
                            AppLog.i("getSameIds = " + getSameIds);

                            if (getSameIds == null) {
                                getSameIds = new LinkedList<Long>();
                                getSameIds.add(hangReceipt.getSameId());

                                tableSameIds.put(table, getSameIds);
                            } else if (!getSameIds.contains(hangReceipt.getSameId())) {
                                getSameIds.add(hangReceipt.getSameId());
                            }
                        }
                    }
                    // Runs for each loaded receipt in every pass over a distinct table string, and
                    // records receipts stored with no products under code 3001.
                    if (ListUtil.isEmpty(hangReceipt.getProducts())) {
                        PaymentRecordHelper.record("数据库挂单" + hangReceipt.toString() + "商品为空", "3001", null, "");
                    }
                }
            }

            // 加载所有sameId
            cursor = db.query(true, tableName, new String[]{"sameId"}, null, null, null, null, null, null);
            // Collects each distinct sameId from all rows; sameIds that belong only to non-type-0
            // rows match no loaded receipt and get no entry.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Long sameId = cursor.getLong(0);
                        sameIds.add(sameId);

                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }

            // Groups receipts by sameId in load order, e.g. receipts A and B with sameId 900 give
            // {900:[A, B]}.
            for (Long sameId : sameIds) {
                AppLog.i("OOXX sameId = " + sameId);
                for (HangReceipt hangReceipt : hangReceipts) {
                    if (sameId.equals(hangReceipt.getSameId())) {
                        AppLog.i("EQEQ sameId = " + sameId);

                        List<HangReceipt> getHangReceipts = sameIdReceipts.get(sameId);
                        AppLog.i("getHangReceipts = " + getHangReceipts);

                        if (getHangReceipts == null) {
                            getHangReceipts = new LinkedList<HangReceipt>();
                            getHangReceipts.add(hangReceipt);

                            sameIdReceipts.put(sameId, getHangReceipts);
                        } else {
                            getHangReceipts.add(hangReceipt);
                        }
                    }
                }
            }
        }
        // Replaces the three AppState collections with the newly built ones before the refresh
        // below, so the refresh sees the current grouping.
        AppState.hangReceipts = hangReceipts;
        AppState.tableSameIds = tableSameIds;
        AppState.sameIdReceipts = sameIdReceipts;
        HangReceiptManager.refreshTableStates();
    }

    /**
     * 判断这个uid的挂单是否存在
     */
    public boolean hasUid(long uid) {
        // Because uid is UNIQUE, the count is 0 or 1. A null cursor is reported as false.
        boolean result = false;
        String[] selectionArgs = {uid + ""};
        Cursor cursor = db.query(tableName, null, "uid=?", selectionArgs, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }

        return result;
    }

    /**
     * 保存挂单信息
     */
    public synchronized void insertReceipt(HangReceipt receipt) {
        // Builds the row the same way as updateReceipt, except that cashierUid is not put, so the
        // column default 0 is stored until updateReceipt writes it.
        ContentValues cv = new ContentValues();
        cv.put("uid", receipt.getUid());
        cv.put("datetime", receipt.getDatetime());
        cv.put("markNO", receipt.getMarkNO());
        SdkCustomer customer = receipt.getSdkCustomer();
        cv.put("customerUid", customer == null ? 0 : customer.getUid());
        List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                sb.append(table.getUid());
                sb.append(",");
            }

            sb.deleteCharAt(sb.length() - 1);
            cv.put("tableUids", sb.toString());
        } else {
            cv.put("tableUids", "");
        }
        cv.put("cnt", receipt.getCnt());
        cv.put("amount", DecimalUtil.formatAmount(receipt.getAmount()));
        cv.put("sameId", receipt.getSameId());
        cv.put("flag", receipt.getFlag());
        cv.put("servingTime", receipt.getServingTime());
        cv.put("remark", receipt.getRemark());
        cv.put("CID", receipt.getCID());
        cv.put("edition", receipt.getEdition());
        cv.put("expectedPromotionRuleMap", "");
        cv.put("sdkGuider", JsonUtil.getGson().toJson(receipt.getSdkGuider()));
        cv.put("taxFee", DecimalUtil.formatAmount(receipt.getTaxFee()));
        cv.put("serviceFee", DecimalUtil.formatAmount(receipt.getServiceFee()));
        cv.put("expectedPromotions", JsonUtil.getGson().toJson(receipt.getExpectPromotions()));
        cv.put("webOrderNo", receipt.getWebOrderNo());
        cv.put("showName", receipt.getShowName());
        cv.put("appointmentUid", receipt.getAppointmentUid());
        cv.put("paymentInfo", receipt.getPaymentInfo());
        cv.put("payFlag", receipt.getPayFlag());
        cv.put("customerPromotionInfo", JsonUtil.getGson().toJson(receipt.getCustomerPromotionInfo()));
        cv.put("discount", DecimalUtil.formatDiscount(receipt.getDiscount()));
        cv.put("saleGuiderList", JsonUtil.getGson().toJson(receipt.getSaleGuiderList()));
        cv.put("originalOrderUid", receipt.getOriginalOrderUid());
        cv.put("selfServiceOrderId", receipt.getSelfServiceOrderId());
        cv.put("expectedRule", JsonUtil.getGson().toJson(receipt.getExpectedRule()));
        cv.put("type", receipt.getType());
        cv.put("selfServiceOrderNo", receipt.getSelfOrderNo());

        // Throws SQLException when the uid already exists because of UNIQUE(uid); in that case
        // neither the items nor the customer below are written.
        db.insertOrThrow(tableName, null, cv);

        // Items are written after the header, then the customer snapshot keyed by the receipt uid
        // as text.
        hangItemDao.insertProducts(receipt);
        if (customer != null) {
            TicketCustomer ticketCustomer = new TicketCustomer(customer, receipt.getUid() + "");
            CustomerTable.getInstance().insertData(ticketCustomer);
        }
    }

    /**
     * 根据预约单uid查询挂单
     */
    public List<HangReceipt> findByAppointmentUid(long appointmentUid) {
        // Returns matching receipts of any type, built the same way as in queryReceipts.
        String selection = "appointmentUid=?";
        String[] selectionArgs = {appointmentUid + ""};
        return queryReceipts(selection, selectionArgs);
    }

    /**
     * 查询挂单
     */
    public List<HangReceipt> queryReceipts(String selection, String[] selectionArgs) {
        // Returns an empty list when nothing matches. Rows whose tables cannot be resolved are
        // left out, as described below.
        List<HangReceipt> hangReceipts = new LinkedList<HangReceipt>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        HangOrderItemDao hangItemDao = HangOrderItemDao.getInstance();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 is the autoincrement id; only the value that follows is used.
                    cursor.getLong(0);
                    // Positional reads from here to showName follow the column order in
                    // createTable.
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String markNO = cursor.getString(3);
                    long customerUid = cursor.getLong(4);
                    String tableUidsStr = cursor.getString(5);
                    AppLog.i("tableUidStrs = " + tableUidsStr);

                    int cnt = cursor.getInt(6);
                    BigDecimal amount = new BigDecimal(cursor.getString(7));
                    long sameId = cursor.getLong(8);
                    int flag = cursor.getInt(9);
                    String servingTime = cursor.getString(10);
                    long cashierUid = cursor.getLong(11);
                    String remark = cursor.getString(12);
                    String CID = cursor.getString(13);
                    String edition = cursor.getString(14);
                    String expectedPromotionRuleMap = cursor.getString(15);
                    String sdkGuiderStr = cursor.getString(16);
                    BigDecimal taxFee = new BigDecimal(cursor.getString(17));
                    BigDecimal serviceFee = new BigDecimal(cursor.getString(18));
                    String expectedPromotionsStr = cursor.getString(19);
                    String webOrderNo = cursor.getString(20);
                    String showName = cursor.getString(21);
                    // From here on, columns are looked up by name, so their position does not
                    // matter.
                    long appointmentUid = cursor.getLong(cursor.getColumnIndex("appointmentUid"));
                    String paymentInfo = cursor.getString(cursor.getColumnIndex("paymentInfo"));
                    int payFlag = cursor.getInt(cursor.getColumnIndex("payFlag"));
                    String customerPromotionInfoJson = cursor.getString(cursor.getColumnIndex("customerPromotionInfo"));
                    String discountStr = cursor.getString(cursor.getColumnIndex("discount"));
                    String saleGuiderListStr = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
                    long originalOrderUid = cursor.getLong(cursor.getColumnIndex("originalOrderUid"));
                    long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));
                    String expectedRuleJson = cursor.getString(cursor.getColumnIndex("expectedRule"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String selfServiceOrderNo = cursor.getString(cursor.getColumnIndex("selfServiceOrderNo"));

                    SdkGuider sdkGuider = null;
                    if (StringUtil.isNotEmpty(sdkGuiderStr)) {
                        Gson gson = JsonUtil.getGson();
                        sdkGuider = gson.fromJson(sdkGuiderStr, SdkGuider.class);
                    }

                    Gson gson = JsonUtil.getGson();
                    // Parses the stored JSON array into a list. A null or "null" value gives a
                    // null list.
                    List<ExpectedPromotion> expectedPromotions = gson.fromJson(expectedPromotionsStr, new TypeToken<List<ExpectedPromotion>>() {
                    }.getType());

                    String[] itemsSelectionArgs = {uid + ""};
                    // Runs one extra query per receipt row to load its products by hangReceiptUid.
                    List<Product> products = hangItemDao.queryProducts("hangReceiptUid=?", itemsSelectionArgs);

                    List<TicketCustomer> tc = null;
                    // The customer is looked up only when customerUid is not 0; only the first
                    // matching row is used below.
                    if (customerUid != 0) {
                        tc = ticketCustomerManager.queryCustomers("sn=?", new String[]{uid + ""});
                    }

                    RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
                    List<SdkRestaurantTable> tables = new LinkedList<>();
                    // Each table uid is resolved through RestaurantTableDao. The area is found
                    // once, from the first table's restaurantAreaUid, by scanning
                    // AppState.restaurantAreas (the last match wins). That area's name and
                    // seating-fee name are then copied onto every table.
                    if (!tableUidsStr.equals("")) {
                        AppLog.i("XXXXXXXX");
                        String[] tableUids = tableUidsStr.split(",");
                        SdkRestaurantArea selectArea = null;
                        for (String tableUid : tableUids) {
                            AppLog.i("tableUid = " + tableUid);
                            String selection2 = "uid = ?";
                            String[] selectArgs = {tableUid};
                            List<SdkRestaurantTable> sdkRestaurantTables = restaurantTableDao.queryTables(selection2, selectArgs);
                            int count = sdkRestaurantTables.size();
                            // One missing table drops the whole receipt: selectArea is reset to
                            // null, so the check after the loop skips this row.
                            if (count == 0) {
                                selectArea = null;
                                break;
                            }
                            // The area is resolved only from the first table, so tables further in
                            // the list get that same area's names.
                            if (selectArea == null) {
                                for (SdkRestaurantArea area : AppState.restaurantAreas) {
                                    if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                                        selectArea = area;
                                    }
                                }
                            }

                            AppLog.i("XXXXXX selectArea = " + selectArea);

                            if (selectArea == null) {
                                break;
                            }
                            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                                sdkRestaurantTable.setRestaurantAreaName(selectArea.getName());
                                sdkRestaurantTable.setAreaSeatingFeeName(selectArea.getSeatingFeeName());
                            }
                            if (sdkRestaurantTables.size() > 0) {
                                tables.addAll(sdkRestaurantTables);
                            }
                        }

                        // The cursor has to advance before continue; otherwise the loop would read
                        // the same row forever.
                        if (selectArea == null) {
                            cursor.moveToNext();
                            continue;
                        }
                    } else if (type == 0) {
                        List<SdkRestaurantArea> sdkRestaurantAreas = AppState.restaurantAreas;
                        if (sdkRestaurantAreas != null && !sdkRestaurantAreas.isEmpty()) {
                            cursor.moveToNext();
                            continue;
                        }
                    }

                    // A null customer-promotion column gives null. A null expectedRule column
                    // gives a new empty ExpectedMatchingRule, while stored "null" text parses to
                    // null.
                    CustomerPromotionInfo customerPromotionInfo = customerPromotionInfoJson != null ? gson.fromJson(customerPromotionInfoJson, CustomerPromotionInfo.class) : null;
                    ExpectedMatchingRule expectedMatchingRule = expectedRuleJson != null ? gson.fromJson(expectedRuleJson, ExpectedMatchingRule.class) : new ExpectedMatchingRule();

                    // The customer comes from the first snapshot row, or is null when there was no
                    // lookup or no row was found.
                    HangReceipt receipt = new HangReceipt(uid, datetime, markNO, products, tc == null || tc.size() == 0 ? null : tc.get(0).getSdkCustomer(), tables);
                    receipt.setCnt(cnt);
                    receipt.setAmount(amount);
                    receipt.setSameId(sameId);
                    // Keeps the raw comma-joined string, which loadAndGroup compares against the
                    // distinct tableUids values.
                    receipt.setTableUids(tableUidsStr);
                    receipt.setFlag(flag);
                    receipt.setServingTime(servingTime);
                    receipt.setCashierUid(cashierUid);
                    receipt.setRemark(remark);
                    receipt.setCID(CID);
                    receipt.setEdition(edition);
                    receipt.setExpectPromotions(expectedPromotions);
                    receipt.setSdkGuider(sdkGuider);
                    receipt.setTaxFee(taxFee);
                    receipt.setServiceFee(serviceFee);
                    receipt.setWebOrderNo(webOrderNo);
                    receipt.setShowName(showName);
                    receipt.setAppointmentUid(appointmentUid);
                    receipt.setPaymentInfo(paymentInfo);
                    receipt.setPayFlag(payFlag);
                    receipt.setCustomerPromotionInfo(customerPromotionInfo);
                    receipt.setDiscount(DecimalUtil.parseDecimal(discountStr, DecimalUtil.defaultDiscount));
                    // The guider list is set only when the stored text is non-empty; otherwise the
                    // receipt keeps whatever HangReceipt defaults to.
                    if (StringUtil.isNotEmpty(saleGuiderListStr)) {
                        Type listType = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        List<SdkSaleGuider> guiderList = gson.fromJson(saleGuiderListStr, listType);
                        receipt.setSaleGuiderList(guiderList);
                    }
                    receipt.setOriginalOrderUid(originalOrderUid);
                    receipt.setSelfServiceOrderId(selfServiceOrderId);
                    receipt.setExpectedRule(expectedMatchingRule);
                    receipt.setType(type);
                    receipt.setSelfOrderNo(selfServiceOrderNo);
                    // A non-empty self-service order number also seeds a new list containing just
                    // that one number.
                    if (!TextUtils.isEmpty(selfServiceOrderNo)) {
                        receipt.setSelfOrderNos(new ArrayList<>());
                        receipt.getSelfOrderNos().add(selfServiceOrderNo);
                    }
                    hangReceipts.add(receipt);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return hangReceipts;
    }

    /**
     * 数据迁移：将旧的单导购(sdkGuider)数据迁移到多导购(saleGuiderList)
     */
    public void migrateGuiderToSaleGuiders() {
        // Moves each stored single guider into the list column. Clearing sdkGuider to SQL NULL
        // means "IS NOT NULL" will not select that row again on a later run. Rows whose text
        // parses to null are selected each time but never updated.
        Cursor cursor = db.query(tableName, new String[]{"uid", "sdkGuider"},
                "sdkGuider IS NOT NULL", null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    String sdkGuiderStr = cursor.getString(1);

                    SdkGuider sdkGuider = null;
                    if (StringUtil.isNotEmpty(sdkGuiderStr)) {
                        sdkGuider = JsonUtil.getGson().fromJson(sdkGuiderStr, SdkGuider.class);
                    }

                    if (sdkGuider != null) {
                        ArrayList<SdkSaleGuider> saleGuiders = SaleGuiderConverter.convert(sdkGuider);

                        ContentValues values = new ContentValues();
                        // The cast picks the put(String, String) overload; a bare null would match
                        // several overloads and not compile.
                        values.put("sdkGuider", (String) null);
                        // Replaces any saleGuiderList already stored on that row with the
                        // converted list.
                        values.put("saleGuiderList", JsonUtil.getGson().toJson(saleGuiders));
                        db.update(tableName, values, "uid=?", new String[]{uid + ""});
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * 更新挂单总价
     */
    public void updateAmount(HangReceipt hangReceipt, BigDecimal amount) {
        ContentValues values = new ContentValues();
        // Writes only the amount column, formatted the same way as on insert so that queryReceipts
        // can parse it.
        values.put("amount", DecimalUtil.formatAmount(amount));

        // Matches the row by the receipt's uid; when no row matches, nothing changes.
        db.update(tableName, values, "uid=?", new String[]{hangReceipt.getUid() + ""});
    }

}
