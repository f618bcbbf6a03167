/*
 * Stores kitchen orders in the kitchenOrder table and rebuilds them as KitchenOrderMo objects
 * together with their product items, which KitchenProductItemDao keeps in a separate table linked
 * by the order's uniqueUid. Every lookup goes through query, which reads columns by position,
 * attaches items and deletes any order row that has no items, so even existence checks can remove
 * rows. Writes map fields through fillValues; insert stores the items before the order row, and
 * update can push each item and, when sync is enabled, hand the order to SyncManager. The single
 * instance keeps the database and item DAO in static fields filled by the first getInstance call,
 * so DbHelper must already provide a database at that point.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderEditState;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import logging.AppLog;
import sync.SyncManager;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通机位订单数据中心
 */
public class KitchenOrderDao {

    private static KitchenOrderDao instance;
    /**
     * Set once by the constructor and used by every method here, so it stays the database DbHelper
     * returned when the singleton was first built.
     */
    private static SQLiteDatabase database;
    /**
     * Item DAO used to load, insert and delete the product items that belong to an order.
     */
    private static KitchenProductItemDao productItemDao;

    /**
     * Private so that instances come only from getInstance; it captures the shared database and
     * item DAO into the static fields.
     */
    private KitchenOrderDao() {
        database = DbHelper.getDatabase();
        productItemDao = KitchenProductItemDao.getInstance();
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first callers still
     * share one object.
     */
    public static synchronized KitchenOrderDao getInstance() {
        if (instance == null) {
            instance = new KitchenOrderDao();
        }

        return instance;
    }

    /**
     * query reads this table by column position, from 0 for id through 55 for tableUid, so a new
     * column must go at the end and be read at the next index, or every later read shifts.
     * UNIQUE(uniqueUid) stops a second row with the same uniqueUid. An existing table is left as
     * is, and the method returns true whenever execSQL does not throw.
     */
    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS kitchenOrder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uniqueUid INTEGER,"
                + "cashierName TEXT,"
                + "uid INTEGER,"
                + "numberName TEXT,"
                + "orderType TEXT,"
                + "mealnoticeId INTEGER,"
                + "datetime TEXT,"
                + "orderState INTEGER,"
                + "markNo INTEGER,"   // 机位订单号
                + "finishTime TEXT,"  // 出餐时间
                + "CID TEXT,"         // 全局id
                + "edition TEXT,"     // 版本号
                + "remarks TEXT,"     // 备注
                + "warnMessage TEXT,"
                + "isCalled BOOLEAN," // 催单状态

                + "uniqueAppId TEXT,"  // 多机型区分
                + "kdsLocalName TEXT," // 当前出餐显示终端（用于区分本机出餐和远程区分）
                + "orderId INTEGER,"

                + "reservationTime TEXT,"       // 预约时间
                + "orderNo TEXT,"               // 订单号
                + "daySeq TEXT,"                // 顺序号

                + "orderSource TEXT,"           // 订单来源
                + "orderSn TEXT,"               // 订单号
                + "webOrderNo TEXT,"            // 线上订单号

                + "startTime TEXT,"             // 开始做餐
                + "account TEXT,"               // 留存店员账号，记录接单人

                + "queuingNumberUid INTEGER,"
                + "crossStorePrintInfoUid INTEGER,"
                + "crossStoreFromUserId INTEGER,"
                + "StoreName TEXT,"
                + "pickupStoreName TEXT,"       // 取货门店
                + "pickerTel TEXT,"
                + "reservationTel TEXT,"        // 预约电话
                + "AppointmentUid INTEGER,"
                + "pickerName TEXT,"            // 取货人名
                + "operatingStatus INTEGER,"
                + "AppointmentOrderNO TEXT,"
                + "TakeType INTEGER,"
                + "TakeMsg TEXT,"
                + "TotalAmount decimal(10,5)," // 订单总价
                + "DiscountAmount decimal(10,5)," // 优惠金额
                + "RealAmount decimal(10,5)," // 实际支付金额
                + "StoreTel TEXT,"
                + "StoreAddress TEXT,"
                + "isEditReservationOrder INTEGER,"
                + "kitchenOrderEditState TEXT,"
                + "sysAppointmentNo TEXT,"
                + "IsDine INTEGER,"
                + "v2_state INTEGER,"
                + "deliveryType INTEGER,"
                + "receiptPrintCount INTEGER,"              // 厨打已打印小票数量
                + "prepareTvMarkNoStayTime INTEGER,"
                + "waitGetTvMarkNoStayTime INTEGER,"
                + "deliveryTime TEXT,"      // 外卖配送时间
                + "tableUid INTEGER,"

                + "UNIQUE(uniqueUid)"
                + ");";

        database.execSQL(sql);

        return true;
    }


    /**
     * Plain read that leaves each parent item unexpanded and keeps items as stored.
     */
    public ArrayList<KitchenOrderMo> query(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs, false, false);
    }


    /**
     * Returns matching orders sorted by id, each with its items attached. With withItems set, each
     * stored item is followed by its children, so a parent with two children yields parent, child,
     * child. Without it, the stored items are used as they are, unless the prepare view is in
     * display mode 3.
     */
    public ArrayList<KitchenOrderMo> query(String selection, String[] selectionArgs, boolean withItems, boolean queryingPrepare) {
        ArrayList<KitchenOrderMo> orders = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.query("kitchenOrder",
                    null, selection, selectionArgs,
                    null, null, "id");

            // A null or empty cursor yields an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions follow the CREATE TABLE order. id is stored as INTEGER but
                    // narrowed to int here.
                    int id = (int) cursor.getLong(0);
                    long uniqueUid = cursor.getLong(1);
                    String cashierName = cursor.getString(2);
                    long uid = cursor.getLong(3);
                    String numberName = cursor.getString(4);
                    String orderType = cursor.getString(5);
                    int mealnoticeId = cursor.getInt(6);
                    String datetime = cursor.getString(7);
                    int state = cursor.getInt(8);
                    long markNo = cursor.getLong(9);
                    String finishTime = cursor.getString(10);
                    String CID = cursor.getString(11);
                    String edition = cursor.getString(12);
                    String remarks = cursor.getString(13);
                    String warnMessage = cursor.getString(14);
                    // Stored as an integer; any value above zero reads as true.
                    boolean isCalled = cursor.getInt(15) > 0;
                    String uniqueAppId = cursor.getString(16);
                    String kdsLocalName = cursor.getString(17);
                    int orderId = cursor.getInt(18);
                    String reservationTime = cursor.getString(19);
                    String orderNo = cursor.getString(20);
                    String daySeq = cursor.getString(21);
                    String orderSource = cursor.getString(22);
                    String orderSn = cursor.getString(23);
                    String webOrderNo = cursor.getString(24);
                    String startTime = cursor.getString(25);
                    String account = cursor.getString(26);
                    long queuingNumberUid = cursor.getLong(27);
                    long crossStorePrintInfoUid = cursor.getLong(28);
                    long crossStoreFromUserId = cursor.getLong(29);
                    String StoreName = cursor.getString(30);
                    String pickupStoreName = cursor.getString(31);
                    String pickerTel = cursor.getString(32);
                    String reservationTel = cursor.getString(33);
                    long AppointmentUid = cursor.getLong(34);
                    String pickerName = cursor.getString(35);
                    int operatingStatus = cursor.getInt(36);
                    String AppointmentOrderNO = cursor.getString(37);
                    int TakeType = cursor.getInt(38);
                    String TakeMsg = cursor.getString(39);
                    // Amounts are kept as decimal text written by decimalToString in fillValues
                    // and are turned back into BigDecimal here.
                    BigDecimal TotalAmount = DecimalUtil.stringToDecimal(cursor.getString(40));
                    BigDecimal DiscountAmount = DecimalUtil.stringToDecimal(cursor.getString(41));
                    BigDecimal RealAmount = DecimalUtil.stringToDecimal(cursor.getString(42));
                    String StoreTel = cursor.getString(43);
                    String StoreAddress = cursor.getString(44);
                    int isEditReservationOrder = cursor.getInt(45);
                    String kitchenOrderEditState = cursor.getString(46);
                    String sysAppointmentNo = cursor.getString(47);
                    int isDine = cursor.getInt(48);
                    int v2State = cursor.getInt(49);
                    int deliveryType = cursor.getInt(50);
                    int receiptPrintCount = cursor.getInt(51);
                    int prepareTvMarkNoStayTime = cursor.getInt(52);
                    int waitGetTvMarkNoStayTime = cursor.getInt(53);
                    String deliveryTime = cursor.getString(54);
                    long tableUid = cursor.getLong(55);

                    ArrayList<KitchenProductItem> productItems = new ArrayList<>();

                    if (withItems) {
                        // Items linked directly to this order; children are found separately
                        // through parentProductUniqueUid.
                        List<KitchenProductItem> productItemList = productItemDao.queryItems("orderUniqueUid=?", new String[]{uniqueUid + ""});

                        for (KitchenProductItem item : productItemList) {
                            productItems.add(item);
                            // A parent keeps its own place in the list and adds its children right
                            // after it.
                            if (item.getIsParent() == 1) {
                                List<KitchenProductItem> childItems = productItemDao.queryItems("parentProductUniqueUid=?", new String[]{item.getUniqueUid() + ""});
                                productItems.addAll(childItems);
                            }
                        }
                    } else {
                        List<KitchenProductItem> tempItems = productItemDao.queryItems("orderUniqueUid=?", new String[]{uniqueUid + ""});
                        // In this mode a parent shows only through its children, so a parent with
                        // no children adds nothing. A plain item is kept as is.
                        if (queryingPrepare && GlobalConfig.displayMode == 3 ) {
                            for (KitchenProductItem queryItem : tempItems) {
                                if (queryItem.getIsParent() == 1) {
                                    productItems.addAll(productItemDao.queryItems("parentProductUniqueUid=?",
                                            new String[]{queryItem.getUniqueUid() + ""}));
                                } else {
                                    productItems.add(queryItem);
                                }
                            }
                        }else {
                            productItems.addAll(tempItems);
                        }
                    }


                    // Fields the constructor does not take are set through the setters below.
                    KitchenOrderMo mo = new KitchenOrderMo(id, uniqueUid, cashierName, uid,
                            numberName, orderType, mealnoticeId, datetime, state, markNo,
                            startTime, finishTime, productItems, CID, edition, remarks,
                            warnMessage, isCalled, uniqueAppId, kdsLocalName, orderId,
                            reservationTime, orderNo, daySeq, orderSource,
                            orderSn, webOrderNo, account, queuingNumberUid, crossStorePrintInfoUid,
                            crossStoreFromUserId, StoreName, pickupStoreName, pickerTel, reservationTel,
                            AppointmentUid, pickerName, operatingStatus, AppointmentOrderNO, TakeType,
                            TakeMsg, TotalAmount, DiscountAmount, RealAmount, StoreTel, StoreAddress, isEditReservationOrder);

                    // The edit state is JSON text written by fillValues. Gson parses it back, and
                    // a null column gives a null edit state.
                    mo.setKitchenOrderEditState(JsonUtil.getGson().fromJson(kitchenOrderEditState, KitchenOrderEditState.class));
                    mo.setSysAppointmentNo(sysAppointmentNo);
                    mo.setIsDine(isDine);
                    mo.setV2_state(v2State);
                    mo.setDeliveryType(deliveryType);
                    mo.setReceiptPrintCount(receiptPrintCount);
                    mo.setPrepareTvMarkNoStayTime(prepareTvMarkNoStayTime);
                    mo.setWaitGetTvMarkNoStayTime(waitGetTvMarkNoStayTime);
                    mo.setDeliveryTime(deliveryTime);
                    mo.setTableUid(tableUid);

                    // Because of this, any read, including exists, hasMatchingOrder and
                    // getByUniqueUid, can remove an order and its items, and such an order never
                    // appears in the result.
                    if (ListUtil.isNotEmpty(productItems)) { //自动删除没有品项的订单
                        orders.add(mo);
                    } else {
                        delete(mo);
                    }

                    // Advancing must happen on every path, or the loop would never end.
                    cursor.moveToNext();
                }
            }
        } finally {
            // Runs even when mapping or item loading throws, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }

        return orders;
    }



    /**
     * Every stored order in id order, with parent items left unexpanded.
     */
    public ArrayList<KitchenOrderMo> listAll() {
        return query(null, null);
    }


    /**
     * Matches within the same uniqueAppId and prefers markNo. uid is used only when markNo is 0,
     * and with both 0 the answer is false without a query. For example, markNo 0 and uid 42
     * searches uid=42 for that device id.
     */
    public boolean hasMatchingOrder(KitchenOrderMo mo) {
        String selection = "";
        String uniqueAppId = mo.getUniqueAppId();

        ArrayList<KitchenOrderMo> orders = new ArrayList<>();

        if (mo.getMarkNo() != 0) {
            selection = "markNo=? and uniqueAppId=?";
            orders = query(selection, new String[]{mo.getMarkNo() + "", uniqueAppId});
        } else if (mo.getUid() != 0) {
            selection = "uid=? and uniqueAppId=?";
            orders = query(selection, new String[]{mo.getUid() + "", uniqueAppId});
        } else {
            return false;
        }

        return orders.size() > 0;
    }


    /**
     * The status value is bound as a string argument to the equality filter.
     */
    public ArrayList<KitchenOrderMo> listByOperatingStatus(int operatingStatus) {
        return query("operatingStatus=?", new String[]{operatingStatus + ""});
    }

    /**
     * Returns false without querying when the order has no AppointmentUid or its orderState is -1.
     * Otherwise returns true if any stored order with the same AppointmentUid remains after query
     * drops item-less rows, whatever its uniqueAppId.
     */
    public boolean existsAppointment(KitchenOrderMo mo) {
        if (mo.getAppointmentUid() == 0) {
            return false;
        }

        if (mo.getOrderState() == -1) {
            return false;
        }

        String selection = "AppointmentUid=?";

        ArrayList<KitchenOrderMo> orders = query(selection, new String[]{mo.getAppointmentUid() + ""});

        return ListUtil.isNotEmpty(orders);
    }


    /**
     * Unlike hasMatchingOrder, this ignores uniqueAppId, so an order from any device with the same
     * uid counts. A uid of 0 never matches.
     */
    public boolean existsByUid(KitchenOrderMo mo) {
        long uid = mo.getUid();

        if (uid == 0) {
            return false;
        }

        String selection = "uid=?";

        ArrayList<KitchenOrderMo> orders = query(selection, new String[]{mo.getUid() + ""});

        return orders.size() > 0;
    }


    /**
     * Identity check used by insert and update, keyed on the uniqueUid column that the table holds
     * unique.
     */
    private boolean exists(KitchenOrderMo mo) {
        String selection = "uniqueUid=?";

        ArrayList<KitchenOrderMo> orders = query(selection, new String[]{mo.getUniqueUid() + ""});

        return orders.size() > 0;
    }


    /**
     * markNo wins when it is non-zero, and uid is tried only when markNo is 0. Rows are then
     * filtered in memory by uniqueAppId, and the first match in id order is returned. Returns null
     * when nothing matches or both keys are 0.
     */
    public KitchenOrderMo findByMarkOrUid(long markNo, long uid, String uniqueAppId) {
        String selection = "";
        ArrayList<KitchenOrderMo> orders = new ArrayList<>();
        if (markNo != 0) {
            selection = "markNo=?";
            orders = query(selection, new String[]{markNo + "" });
            if (ListUtil.isNotEmpty(orders)) {
                for (KitchenOrderMo kitchenOrderMo : orders) {
                    if (kitchenOrderMo.getUniqueAppId().equals(uniqueAppId)) {
                        return kitchenOrderMo;
                    }
                }
            }
        } else if (uid != 0) {
            selection = "uid=?";
            orders = query(selection, new String[]{uid + ""});
            if (ListUtil.isNotEmpty(orders)) {
                for (KitchenOrderMo kitchenOrderMo : orders) {
                    if (kitchenOrderMo.getUniqueAppId().equals(uniqueAppId)) {
                        return kitchenOrderMo;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Writes every column except id by name, so the order of puts does not matter. uniqueUid is
     * passed in separately so that insert can supply a generated one. Amounts become decimal
     * strings and the edit state becomes JSON, matching how query reads them back.
     */
    private void fillValues(ContentValues values, KitchenOrderMo mo, long uniqueUid) {
        values.put("uniqueUid", uniqueUid);
        values.put("cashierName", mo.getCashierName());
        values.put("uid", mo.getUid());
        values.put("numberName", mo.getNumberName());
        values.put("orderType", mo.getOrderType());
        values.put("mealnoticeId", mo.getMealnoticeId());
        values.put("datetime", mo.getDatetime());
        values.put("orderState", mo.getOrderState());
        values.put("markNo", mo.getMarkNo());
        values.put("startTime", mo.getStartTime());
        values.put("finishTime", mo.getFinishTime());
        values.put("CID", mo.getCID());
        values.put("edition", mo.getEdition());
        values.put("remarks", mo.getRemarks());
        values.put("warnMessage", mo.getWarnMessage());
        values.put("isCalled", mo.getIsCalled());
        values.put("uniqueAppId", mo.getUniqueAppId());
        values.put("kdsLocalName", mo.getKdsLocalName());
        values.put("orderId", mo.getOrderId());
        values.put("reservationTime", mo.getReservationTime());
        values.put("orderNo", mo.getOrderNo());
        values.put("daySeq", mo.getDaySeq());
        values.put("orderSource", mo.getOrderSource());
        values.put("orderSn", mo.getOrderSn());
        values.put("webOrderNo", mo.getWebOrderNo());
        values.put("account", mo.getAccount());
        values.put("queuingNumberUid", mo.getQueuingNumberUid());
        values.put("crossStorePrintInfoUid", mo.getCrossStorePrintInfoUid());
        values.put("crossStoreFromUserId", mo.getCrossStoreFromUserId());
        values.put("StoreName", mo.getStoreName());
        values.put("pickupStoreName", mo.getPickupStoreName());
        values.put("pickerTel", mo.getPickerTel());
        values.put("reservationTel", mo.getReservationTel());
        values.put("AppointmentUid", mo.getAppointmentUid());
        values.put("pickerName", mo.getPickerName());
        values.put("operatingStatus", mo.getOperatingStatus());
        values.put("AppointmentOrderNO", mo.getAppointmentOrderNO());
        values.put("TakeType", mo.getTakeType());
        values.put("TakeMsg", mo.getTakeMsg());
        values.put("TotalAmount", DecimalUtil.decimalToString(mo.getTotalAmount()));
        values.put("DiscountAmount", DecimalUtil.decimalToString(mo.getDiscountAmount()));
        values.put("RealAmount", DecimalUtil.decimalToString(mo.getRealAmount()));
        values.put("StoreTel", mo.getStoreTel());
        values.put("StoreAddress", mo.getStoreAddress());
        values.put("isEditReservationOrder", mo.getIsEditReservationOrder());
        values.put("kitchenOrderEditState", JsonUtil.getGson().toJson(mo.getKitchenOrderEditState(), KitchenOrderEditState.class));
        values.put("sysAppointmentNo", mo.getSysAppointmentNo());
        values.put("IsDine", mo.getIsDine());
        values.put("v2_state", mo.getV2_state());
        values.put("deliveryType", mo.getDeliveryType());
        values.put("receiptPrintCount", mo.getReceiptPrintCount());
        values.put("prepareTvMarkNoStayTime", mo.getPrepareTvMarkNoStayTime());
        values.put("waitGetTvMarkNoStayTime", mo.getWaitGetTvMarkNoStayTime());
        values.put("deliveryTime", mo.getDeliveryTime());
        values.put("tableUid", mo.getTableUid());
    }

    /**
     * Rewrites only the order row; its items are left untouched.
     */
    public synchronized void updateOrderInfo(KitchenOrderMo mo) {
        updateOrderWithItems(mo,false);
    }

    /**
     * Does nothing for an order that is not stored yet, and never inserts. Otherwise every column
     * is overwritten from mo, so null fields clear the stored values.
     */
    public synchronized void updateOrderWithItems(KitchenOrderMo mo,boolean withItems) {
        if (!exists(mo)) {
            return;
        }

        ContentValues values = new ContentValues();
        long uniqueUid = mo.getUniqueUid();

        fillValues(values, mo, uniqueUid);

        // Keyed on uniqueUid, the same column exists checked.
        database.update("kitchenOrder", values, "uniqueUid=?", new String[]{mo.getUniqueUid() + ""});
        if (withItems) {
            List<KitchenProductItem> productItems = mo.getProductItems();
            for (KitchenProductItem item : productItems) {
                // Each item carried by mo is passed to the item DAO's update with false as the
                // second argument.
                KitchenProductItemDao.getInstance().update(item,false);
            }
        }
        // Sync runs only after the local write, and is skipped when the order did not exist.
        if (GlobalConfig.syncEnabled){
            SyncManager.syncOrder(mo);
        }
    }

    /**
     * Returns 0 when an order with this uniqueUid is already stored. Otherwise returns the
     * uniqueUid used, taken from mo or generated by DecimalUtil.generateUid when mo carries 0.
     */
    public long insert(KitchenOrderMo mo) {
        if (exists(mo)) { // 无论mo 是来自哪本机, 只要不重复我们这边都接受新增
            return 0;
        }


        long uniqueUid = 0L;

        if (mo.getUniqueUid() != 0) {
            uniqueUid = mo.getUniqueUid();
        } else {
            uniqueUid = DecimalUtil.generateUid();
        }


        ContentValues values = new ContentValues();

        fillValues(values, mo, uniqueUid);

        List<KitchenProductItem> productItems = mo.getProductItems();

        // Each item is stamped with the order's uniqueAppId, this device's KDS local name and the
        // order's uniqueUid, and is stored before the order row itself.
        for (KitchenProductItem item : productItems) {
            item.setUniqueAppId(mo.getUniqueAppId());
            item.setKdsLocalName(DeviceSettings.getKdsLocalName());
            // Any item with a quantity above one becomes a parent. For example, qty 2 sets
            // isParent to 1, while qty 1 keeps whatever flag it already had.
            if (item.getQty().compareTo(BigDecimal.ONE) > 0) {
                item.setIsParent(1);
            }
            // This link is what query's orderUniqueUid lookup and delete use to find the order's
            // items.
            item.setOrderUniqueUid(uniqueUid);
            productItemDao.insert(item);
        }

        // The generated id column is left to AUTOINCREMENT.
        database.insert("kitchenOrder", null, values);

        // Gson 实例与类型均被获取，但结果未被使用
        JsonUtil.getGson();
        new TypeToken<KitchenOrderMo>() {}.getType();

        return uniqueUid;
    }


    /**
     * Logs the order's uid, then removes the order row by uniqueUid. Items linked by
     * orderUniqueUid are removed only when at least one row was actually deleted.
     */
    public synchronized void delete(KitchenOrderMo mo) {
        AppLog.logWithTag("kds", "delete order:" + mo.getUid());
        String selection = "uniqueUid=?";

        int rows = database.delete("kitchenOrder", selection, new String[]{mo.getUniqueUid() + ""});

        if (rows > 0) {
            List<KitchenProductItem> productItems = KitchenProductItemDao.getInstance().queryItems("orderUniqueUid=?", new String[]{mo.getUniqueUid() + ""});

            for (KitchenProductItem item : productItems) {
                KitchenProductItemDao.getInstance().delete(item);
            }
        }
    }


    /**
     * Returns the first order with this uniqueUid, with parent items unexpanded, or null. query
     * may also delete the order here if it has no items.
     */
    public KitchenOrderMo getByUniqueUid(long orderUniqueUid) {
        String selection = "uniqueUid=?";
        String[] selectionArgs = new String[]{String.valueOf(orderUniqueUid)};
        List<KitchenOrderMo> orderList = query(selection, selectionArgs);
        if (ListUtil.isNotEmpty(orderList)) {
            return orderList.get(0);
        } else {
            return null;
        }
    }
}
