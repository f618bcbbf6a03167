/*
 * Stores takeout and web orders in a local SQLite table named takeoutorder, turns its rows back
 * into ProductOrderAndItems objects, and runs the counting and amount queries built on that table.
 * Writes go through toContentValues and reads go through fromCursor. fromCursor reads the first 68
 * columns by position and the later ones by name, so the column order in CREATE_TABLE_SQL and the
 * indices in fromCursor must stay in step. Items, takeaway sub-items, pay infos, packages and
 * allocation task items are kept by other DAOs; they are written alongside the order row or pulled
 * in while it is read. Callers use the lazily built singleton, createTables must have run before
 * any query, and each synchronized write method first looks the row up by id or order number.
 */
package app.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Pair;

import app.config.GlobalConfig;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.ProductorderExtraFee;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;
import logger.AppLogger;

/**
 * Singleton DAO over the takeoutorder table. The synchronized instance methods lock this one
 * object, so they run one at a time with each other. The query methods are not synchronized and
 * can run alongside them.
 */
public class TakeoutOrderDao {
    /**
     * Database handle taken in the constructor and replaced by createTables. queryWithCondition
     * and countByOrderState ignore this field and call DbHelper.getDatabase() on every call.
     */
    private SQLiteDatabase database;
    /**
     * Built lazily on the first getInstance call and never reset, so every caller shares one
     * handle and one lock.
     */
    private static TakeoutOrderDao instance = null;

    /**
     * Static synchronized locks the class, so two threads making the first call cannot both build
     * an instance; every later call returns the same object.
     */
    public static synchronized TakeoutOrderDao getInstance() {
        if (instance == null) {
            instance = new TakeoutOrderDao();
        }
        return instance;
    }

    /**
     * Private constructor, so getInstance is the only way in. It captures whatever handle DbHelper
     * returns at that moment.
     */
    private TakeoutOrderDao() {
        database = DbHelper.getDatabase();
    }

    /**
     * Maps an order to column values for both insert and update. Dates are stored as epoch
     * milliseconds with null stored as 0, which fromCursor turns back into null. Decimals go
     * through DecimalUtil.format, and list-valued fields are stored as Gson JSON text. The
     * orderItems column is never set here, so an inserted row keeps its '[]' default and the items
     * go to the item table instead.
     */
    private ContentValues toContentValues(ProductOrderAndItems data) {
        ContentValues values = new ContentValues();
        values.put("id", data.getId());
        // A null datetime is written as 0. deleteExpiredOrders compares datetime against a cutoff,
        // so such rows count as older than any cutoff.
        values.put("datetime", data.getDatetime() == null ? 0 : data.getDatetime().getTime());
        values.put("totalQuantity", DecimalUtil.format(data.getTotalQuantity()));
        // The time column is always written as empty text. fromCursor reads that column and
        // discards it.
        values.put("time", "");
        values.put("millisecond", data.getMillisecond());
        values.put("state", data.getState());
        values.put("storeId", data.getStoreId());
        values.put("customerAddress", data.getCustomerAddress());
        values.put("customerTel", data.getCustomerTel());
        values.put("customerName", data.getCustomerName());
        values.put("customerId", data.getCustomerId());
        values.put("customerNumber", data.getCustomerNumber());
        values.put("orderNo", data.getOrderNo());
        values.put("comment", data.getComment());
        values.put("paymentMethod", data.getPaymentMethod());
        values.put("isOnlinePaymentCompleted", data.getIsOnlinePaymentCompleted());
        values.put("deliveryType", data.getDeliveryType());
        values.put("totalAmount", DecimalUtil.format(data.getTotalAmount()));
        values.put("reservationTime", data.getReservationTime() == null ? 0 : data.getReservationTime().getTime());
        values.put("syncUid", data.getSyncUid());
        values.put("taxFee", DecimalUtil.format(data.getTaxFee()));
        values.put("serviceFee", DecimalUtil.format(data.getServiceFee()));
        values.put("shippingFee", DecimalUtil.format(data.getShippingFee()));
        values.put("orderSource", data.getOrderSource());
        values.put("orderSourceKey", data.getOrderSourceKey());
        values.put("orderSourceSn", data.getOrderSourceSn());
        values.put("originalPrice", DecimalUtil.format(data.getOriginalPrice()));
        values.put("refundStauts", data.getRefundStauts());
        values.put("hasInvoiced", data.getHasInvoiced());
        values.put("invoiceTitle", data.getInvoiceTitle());
        values.put("deliveryTime", data.getDeliveryTime() == null ? 0 : data.getDeliveryTime().getTime());
        values.put("payType", data.getPayType());
        values.put("updateTime", data.getUpdateTime() == null ? 0 : data.getUpdateTime().getTime());
        // packageFee falls back to the sum of the package totals only when the order has no fee of
        // its own and has at least one package. For example, packages of 1.50 and 2.00 with a null
        // fee store 3.50, while an explicit fee of 0 is kept as 0.
        BigDecimal packageTotal = data.getPackageFee();
        if (packageTotal == null && ListUtil.isNotEmpty(data.getOrderPackages())) {
            packageTotal = BigDecimal.ZERO;
            for (SdkProductOrderPackage productOrderPackage : data.getOrderPackages()) {
                packageTotal = packageTotal.add(productOrderPackage.getProductTotalAmount());
            }
        }
        values.put("packageFee", DecimalUtil.format(packageTotal));
        values.put("totalProfit", DecimalUtil.format(data.getTotalProfit()));
        values.put("discount", DecimalUtil.format(data.getDiscount()));
        values.put("customerMoneyAfterPayment", DecimalUtil.format(data.getCustomerMoneyAfterPayment()));
        values.put("usedPoint", DecimalUtil.format(data.getUsedPoint()));
        values.put("pointAfterUsed", DecimalUtil.format(data.getPointAfterUsed()));
        values.put("pointToMoney", DecimalUtil.format(data.getPointToMoney()));
        values.put("poiReceive", DecimalUtil.format(data.getPoiReceive()));
        values.put("guiderUid", data.getGuiderUid());
        values.put("daySeq", data.getDaySeq());
        // Stored as JSON and read back from column 44 with a List<ProductorderExtraFee> type
        // token, so the JSON shape must match that list type.
        values.put("extraFees", JsonUtil.getGson().toJson(data.getExtraFees()));
        values.put("cancelReason", data.getCancelReason());
        values.put("refundReason", data.getRefundReason());
        values.put("restaurantAreaName", data.getRestaurantAreaName());
        values.put("restaurantTableName", data.getRestaurantTableName());
        values.put("logisticsOrderUid", data.getLogisticsOrderUid());
        values.put("logisticsPlatform", data.getLogisticsPlatform());
        values.put("logisticsPlatformKey", data.getLogisticsPlatformKey());
        values.put("logisticsOrderType", data.getLogisticsOrderType());
        values.put("webOrderNo", data.getWebOrderNo());
        values.put("subscribeHangReceipt", data.getSubscribeHangReceipt());
        values.put("subscribeKdsPrint", data.getSubscribeKdsPrint());
        values.put("taxpayerId", data.getTaxpayerId());
        values.put("activityFeeShopPart", DecimalUtil.format(data.getActivityFeeShopPart()));
        values.put("activityFeePlatFormPart", DecimalUtil.format(data.getActivityFeePlatFormPart()));
        values.put("productOrderPayInfoRefundLogList", JsonUtil.getGson().toJson(data.getProductOrderPayInfoRefundLogList()));
        values.put("sourceType", data.getSourceType());
        values.put("businessType", data.getBusinessType());
        values.put("discountInfo", data.getDiscountInfo());
        values.put("downgraded", data.getDowngraded());
        // Put only when non-null. On an update, ContentValues touches only the keys present, so a
        // null rewardPoint leaves the stored value as it was instead of clearing it.
        if (data.getRewardPoint() != null) {
            values.put("rewardPoint", DecimalUtil.toStringValue(data.getRewardPoint()));
        }
        values.put("shippingtemplateUid", data.getShippingtemplateUid());
        values.put("sendWord", data.getSendWord());
        values.put("payMethodCode", data.getPayMethodCode());
        // Stores the pick-up notice flag. fromCursor reads it back by name and uses 0 when the
        // column is missing.
        values.put("isPickUpNotice", data.isPickUpNotice());
        values.put("productOrderPayInfoWeightRefundLogList", JsonUtil.getGson().toJson(data.getProductOrderPayInfoWeightRefundLogList()));
        values.put("productOrderWeightRefundRequestItemList", JsonUtil.getGson().toJson(data.getProductOrderWeightRefundRequestItemList()));
        // Like rewardPoint, weightRefundRequest and takeAwayInfo are written only when non-null,
        // so updateOrder cannot clear them. updateRefundInfo writes weightRefundRequest every
        // time, null included.
        if (data.getWeightRefundRequest() != null) {
            values.put("weightRefundRequest", JsonUtil.getGson().toJson(data.getWeightRefundRequest()));
        }
        values.put("selfTakelocationUid", data.getSelfTakelocationUid());
        if (data.getTakeAwayInfo() != null) {
            values.put("takeAwayInfo", JsonUtil.getGson().toJson(data.getTakeAwayInfo()));
        }
        values.put("platType", data.getPlatType());
        values.put("greetings", data.getGreetings());
        return values;
    }

    /**
     * Rebuilds an order from the current cursor row. Columns 0 to 67 are read by position, so the
     * cursor's first columns must be takeoutorder's in CREATE_TABLE_SQL order; takeoutorder.*,
     * too.* and SELECT * all meet that. Decimal columns go through new BigDecimal, which throws on
     * NULL, so they must hold numeric text. Besides reading the row, this runs more queries for
     * items, sub-items, pay infos and, for one source, downgrade history, so loading N orders
     * costs several queries per order.
     */
    private ProductOrderAndItems fromCursor(Cursor cursor) {
        ProductOrderAndItems data = new ProductOrderAndItems();
        Long id = cursor.getLong(0);
        Long datetime = cursor.getLong(1);
        BigDecimal totalQuantity = new BigDecimal(cursor.getString(2));
        // Column 3 is the time column. It is read only to keep the position count in line and is
        // never used.
        cursor.getLong(3);
        int millisecond = cursor.getInt(4);
        int state = cursor.getInt(5);
        int storeId = cursor.getInt(6);
        String customerAddress = cursor.getString(7);
        String customerTel = cursor.getString(8);
        String customerName = cursor.getString(9);
        long customerId = cursor.getLong(10);
        String customerNumber = cursor.getString(11);
        String orderNo = cursor.getString(12);
        String comment = cursor.getString(13);
        String paymentMethod = cursor.getString(14);
        int isOnlinePaymentCompleted = cursor.getInt(15);
        int deliveryType = cursor.getInt(16);
        BigDecimal totalAmount = new BigDecimal(cursor.getString(17));
        Long reservationTime = cursor.getLong(18);
        Long syncUid = cursor.getLong(19);
        BigDecimal taxFee = new BigDecimal(cursor.getString(20));
        BigDecimal serviceFee = new BigDecimal(cursor.getString(21));
        BigDecimal shippingFee = new BigDecimal(cursor.getString(22));
        String orderSource = cursor.getString(23);
        String orderSourceKey = cursor.getString(24);
        String orderSourceSn = cursor.getString(25);
        BigDecimal originalPrice = new BigDecimal(cursor.getString(26));
        // Boxed from a primitive int, so a loaded order never has a null refund status. saveOrder
        // relies on this when it calls equals on the stored value.
        Integer refundStauts = cursor.getInt(27);
        Integer hasInvoiced = cursor.getInt(28);
        String invoiceTitle = cursor.getString(29);
        Long delliveryTime = cursor.getLong(30);
        int payType = cursor.getInt(31);
        Long updateTime = cursor.getLong(32);
        BigDecimal packageFee = new BigDecimal(cursor.getString(33));
        BigDecimal totalProfit = new BigDecimal(cursor.getString(34));
        BigDecimal discount = new BigDecimal(cursor.getString(35));
        BigDecimal customerMoneyAfterPayment = new BigDecimal(cursor.getString(36));
        BigDecimal usedPoint = new BigDecimal(cursor.getString(37));
        BigDecimal pointAfterUsed = new BigDecimal(cursor.getString(38));
        BigDecimal pointToMoney = new BigDecimal(cursor.getString(39));
        BigDecimal poiReceive = new BigDecimal(cursor.getString(40));
        Long guiderUid = cursor.getLong(41);
        String daySeq = cursor.getString(42);
        // Column 43 holds items as JSON. It keeps its '[]' default unless updateRefundInfo wrote
        // to it.
        String orderItemsJson = cursor.getString(43);
        String extraFeesJson = cursor.getString(44);
        Type orderItemsType = new TypeToken<List<Item>>() {
        }.getType();
        List<Item> orderItems = JsonUtil.getGson().fromJson(orderItemsJson, orderItemsType);
        Type extraFeesType = new TypeToken<List<ProductorderExtraFee>>() {
        }.getType();
        List<ProductorderExtraFee> extraFees = JsonUtil.getGson().fromJson(extraFeesJson, extraFeesType);
        String cancelReason = cursor.getString(45);
        String refundReason = cursor.getString(46);
        String restaurantAreaName = cursor.getString(47);
        String restaurantTableName = cursor.getString(48);
        Long logisticsOrderUid = cursor.getLong(49);
        String logisticsPlatform = cursor.getString(50);
        int logisticsOrderType = cursor.getInt(51);
        String webOrderNo = cursor.getString(52);
        int subscribeHangReceipt = cursor.getInt(53);
        int subscribeKdsPrint = cursor.getInt(54);
        String taxpayerId = cursor.getString(55);
        BigDecimal activityFeeShopPart = new BigDecimal(cursor.getString(56));
        BigDecimal activityFeePlatFormPart = new BigDecimal(cursor.getString(57));
        String productOrderPayInfoRefundLogListJson = cursor.getString(58);
        List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList = JsonUtil.getGson().fromJson(productOrderPayInfoRefundLogListJson, new TypeToken<List<ProductOrderPayInfoRefundLog>>() {
        }.getType());
        int sourceType = cursor.getInt(59);
        int businessType = cursor.getInt(60);
        String discountInfo = cursor.getString(61);
        int downgraded = cursor.getInt(62);
        // Checks isNull before parsing, so a missing reward point stays null rather than becoming
        // zero.
        BigDecimal rewardPoint = cursor.isNull(63) ? null : DecimalUtil.parse(cursor.getString(63));
        int orderRemindCount = cursor.getInt(64);
        Long shippingtemplateUid = cursor.getLong(65);
        String sendWord = cursor.getString(66);
        // Also checks isNull, so the column's NULL default comes back as null rather than 0.
        Integer payMethodCode = cursor.isNull(67) ? null : cursor.getInt(67);

        // When the JSON column gave no items (empty array or null), items come from
        // TakeoutOrderItemDao by order id. Each item then gets its takeaway sub-items matched on
        // both order id and item id. A non-empty JSON column takes precedence, so items that
        // updateRefundInfo stored as JSON hide the item table rows.
        if (ListUtil.isEmpty(orderItems)) {
            orderItems = TakeoutOrderItemDao.INSTANCE.queryItems("orderId=?", new String[]{"" + id});
            for (Item item : orderItems) {
                List<ProductOrderItemTakeawaySubItem> takeawaySubItems = TakeawaySubItemDao.INSTANCE.queryList("productOrderId=? and productOrderItemId=?", new String[]{"" + item.getOrderId(), "" + item.getId()});
                item.setOrderItemTakeawaySubItems(takeawaySubItems);
            }
        }

        // These columns are looked up by name; getColumnIndex returns -1 when a column is absent.
        // That lets a cursor without them still load: the pick-up flag becomes 0 and the location
        // uid becomes null.
        int index = cursor.getColumnIndex("isPickUpNotice");
        int isPickUpNotice = index != -1 ? cursor.getInt(index) : 0;

        index = cursor.getColumnIndex("selfTakelocationUid");
        Long selfTakelocationUid = index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : null;

        int platType = CursorUtil.getInt(cursor, "platType");

        data.setId(id);
        // Stored 0 means no date, so it maps back to null. The same rule applies to
        // reservationTime, deliveryTime and updateTime below.
        data.setDatetime(datetime == 0 ? null : new Date(datetime));
        data.setTotalQuantity(totalQuantity);
        data.setMillisecond(millisecond);
        data.setState(state);
        data.setStoreId(storeId);
        data.setCustomerAddress(customerAddress);
        data.setCustomerTel(customerTel);
        data.setCustomerName(customerName);
        data.setCustomerId(customerId);
        data.setCustomerNumber(customerNumber);
        data.setOrderNo(orderNo);
        data.setComment(comment);
        data.setPaymentMethod(paymentMethod);
        data.setIsOnlinePaymentCompleted(isOnlinePaymentCompleted);
        data.setDeliveryType(deliveryType);
        data.setTotalAmount(totalAmount);
        data.setReservationTime(reservationTime == 0 ? null : new Date(reservationTime));
        data.setSyncUid(syncUid);
        data.setTaxFee(taxFee);
        data.setServiceFee(serviceFee);
        data.setShippingFee(shippingFee);
        data.setOrderSource(orderSource);
        data.setOrderSourceKey(orderSourceKey);
        data.setOrderSourceSn(orderSourceSn);
        data.setOriginalPrice(originalPrice);
        data.setRefundStauts(refundStauts);
        data.setHasInvoiced(hasInvoiced);
        data.setInvoiceTitle(invoiceTitle);
        data.setDeliveryType(deliveryType);
        data.setDeliveryTime(delliveryTime == 0 ? null : new Date(delliveryTime));
        data.setPayType(payType);
        data.setUpdateTime(updateTime == 0 ? null : new Date(updateTime));
        data.setPackageFee(packageFee);
        data.setTotalProfit(totalProfit);
        data.setDiscount(discount);
        data.setCustomerMoneyAfterPayment(customerMoneyAfterPayment);
        data.setUsedPoint(usedPoint);
        data.setPointAfterUsed(pointAfterUsed);
        data.setPointToMoney(pointToMoney);
        data.setPoiReceive(poiReceive);
        data.setGuiderUid(guiderUid);
        data.setDaySeq(daySeq);
        data.setOrderItems(orderItems);
        data.setExtraFees(extraFees);
        data.setCancelReason(cancelReason);
        data.setRefundReason(refundReason);
        data.setRestaurantAreaName(restaurantAreaName);
        data.setRestaurantTableName(restaurantTableName);
        data.setLogisticsOrderUid(logisticsOrderUid);
        data.setLogisticsPlatform(logisticsPlatform);
        data.setLogisticsOrderType(logisticsOrderType);
        data.setWebOrderNo(webOrderNo);
        data.setSubscribeHangReceipt(subscribeHangReceipt);
        data.setSubscribeKdsPrint(subscribeKdsPrint);
        data.setTaxpayerId(taxpayerId);
        data.setActivityFeeShopPart(activityFeeShopPart);
        data.setActivityFeePlatFormPart(activityFeePlatFormPart);
        // Pay infos are never read from this row. They always come from OrderPayInfoDao by
        // productOrderId, which adds one query per order.
        data.setOrderPayinfos(OrderPayInfoDao.getInstance().queryOrderPayInfos("productOrderId=?", new String[]{String.valueOf(data.getId())}));
        data.setProductOrderPayInfoRefundLogList(productOrderPayInfoRefundLogList);
        data.setSourceType(sourceType);
        data.setBusinessType(businessType);
        data.setDiscountInfo(discountInfo);
        data.setDowngraded(downgraded);
        data.setRewardPoint(rewardPoint);
        data.setOrderRemindCount(orderRemindCount);
        data.setShippingtemplateUid(shippingtemplateUid);
        data.setSendWord(sendWord);
        data.setPayMethodCode(payMethodCode);
        data.setPickUpNotice(isPickUpNotice);
        data.setPlatType(platType);
        // The remaining optional columns are read by name and their setters are skipped when a
        // column is missing, so those fields keep whatever the new object started with.
        index = cursor.getColumnIndex("logisticsPlatformKey");
        if (index != -1) {
            data.setLogisticsPlatformKey(cursor.getString(index));
        }
        index = cursor.getColumnIndex("productOrderPayInfoWeightRefundLogList");
        if (index != -1) {
            String value = cursor.getString(index);
            List<ProductOrderPayInfoWeightRefundLogList> orderPayInfoWeightRefundLogLists = JsonUtil.getGson().fromJson(value, new TypeToken<List<ProductOrderPayInfoWeightRefundLogList>>() {
            }.getType());
            data.setProductOrderPayInfoWeightRefundLogList(orderPayInfoWeightRefundLogLists);
        }
        index = cursor.getColumnIndex("productOrderWeightRefundRequestItemList");
        if (index != -1) {
            String value = cursor.getString(index);
            List<ProductOrderWeightRefundRequestItemList> orderWeightRefundRequestItemLists = JsonUtil.getGson().fromJson(value, new TypeToken<List<ProductOrderWeightRefundRequestItemList>>() {
            }.getType());
            data.setProductOrderWeightRefundRequestItemList(orderWeightRefundRequestItemLists);
        }
        index = cursor.getColumnIndex("weightRefundRequest");
        if (index != -1) {
            String value = cursor.getString(index);
            WeightRefundRequest weightRefundRequest = JsonUtil.getGson().fromJson(value, WeightRefundRequest.class);
            data.setWeightRefundRequest(weightRefundRequest);
        }

        data.setSelfTakelocationUid(selfTakelocationUid);

        index = cursor.getColumnIndex("takeAwayInfo");
        if (index != -1) {
            String value = cursor.getString(index);
            ProductOrderTakeAwayInfo takeAwayInfo = JsonUtil.getGson().fromJson(value, ProductOrderTakeAwayInfo.class);
            data.setTakeAwayInfo(takeAwayInfo);
        }

        index = cursor.getColumnIndex("greetings");
        if (index != -1) {
            data.setGreetings(cursor.getString(index));
        }

        // Only orders whose source equals this exact literal get a downgrade history, fetched from
        // DowngradeRecordStore by order number.
        if ("ELEME_WAIMAI".equals(orderSource)) {
            data.setDeliveryDowngradeHistory(DowngradeRecordStore.INSTANCE.getDowngradeRecord(orderNo));
        }

        return data;
    }

    /**
     * condition is raw SQL appended after the join, for example "where porr.state=2", so it must
     * be a full clause or empty. The INNER JOIN returns only orders that have a refund request,
     * one result per request, so an order with two matching requests appears twice. Request
     * columns carry a p prefix because too.* already has state and comment; the aliases let
     * getColumnIndex find the request's values while fromCursor reads the order's by position.
     */
    private List<ProductOrderAndItems> queryWithCondition(String condition) {
        ArrayList<ProductOrderAndItems> productOrderAndItemses = new ArrayList<ProductOrderAndItems>();
        String sql = "select too.*, porr.uid puid, porr.productOrderId pproductOrderId, porr.productOrderUserId pproductOrderUserId," +
                "porr.state pstate, porr.comment pcomment, porr.createDateTime pcreateDateTime, porr.updateDateTime pupdateDateTime" +
                " from takeoutorder too INNER JOIN productOrderRefundRequest porr ON too.id=porr.productOrderId " + condition +
                " order by too.id DESC";
        // Runs on a fresh DbHelper handle rather than the cached field. A null cursor returns an
        // empty list.
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            //Explicitly go to the first entry in the cursor
            if (cursor.moveToFirst()) {
                // moveToFirst guards the empty result, and the isAfterLast check ends the loop
                // after moveToNext steps past the last row.
                do {
                    //If the cursor has gone past its last entry, then we're done
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    ProductOrderAndItems productorder = fromCursor(cursor);
                    long puid = cursor.getLong(cursor.getColumnIndex("puid"));
                    long pproductOrderId = cursor.getLong(cursor.getColumnIndex("pproductOrderId"));
                    long pproductOrderUserId = cursor.getLong(cursor.getColumnIndex("pproductOrderUserId"));
                    int pstate = cursor.getInt(cursor.getColumnIndex("pstate"));
                    String pcomment = cursor.getString(cursor.getColumnIndex("pcomment"));
                    String pcreateDateTime = cursor.getString(cursor.getColumnIndex("pcreateDateTime"));
                    String pupdateDateTime = cursor.getString(cursor.getColumnIndex("pupdateDateTime"));
                    SyncProductOrderRefundRequest syncProductOrderRefundRequest = new SyncProductOrderRefundRequest();
                    syncProductOrderRefundRequest.setUid(puid);
                    syncProductOrderRefundRequest.setProductOrderId(pproductOrderId);
                    syncProductOrderRefundRequest.setProductOrderUserId(pproductOrderUserId);
                    syncProductOrderRefundRequest.setState(pstate);
                    syncProductOrderRefundRequest.setComment(pcomment);
                    syncProductOrderRefundRequest.setCreateDateTime(pcreateDateTime);
                    syncProductOrderRefundRequest.setUpdateDateTime(pupdateDateTime);
                    // Each order object is built separately for each joined row, so duplicates of
                    // the same order each carry their own request.
                    productorder.setProductOrderRefundRequest(syncProductOrderRefundRequest);

                    productOrderAndItemses.add(productorder);
                    cursor.moveToNext();
                } while (true);
            }
            cursor.close();
        }
        return productOrderAndItemses;
    }

    /**
     * Same as queryOrdersSorted with an empty sortBy, which keeps the built-in ordering rules.
     */
    public List<ProductOrderAndItems> queryOrders(String condition, String[] conditionArgs, int limit, boolean haveSub) {
        return queryOrdersSorted(condition, conditionArgs, limit, haveSub, "");
    }

    /**
     * Builds the table expression, column list and ORDER BY text, then maps every row with
     * fromCursor. The limit is added to the ORDER BY text: a limit of 20 gives "(takeoutorder.id)
     * DESC LIMIT 20". A limit of 0 or less gives a null order, so the rows are neither ordered nor
     * limited unless web order sorting or sortBy sets an order.
     */
    public List<ProductOrderAndItems> queryOrdersSorted(String condition, String[] conditionArgs, int limit, boolean haveSub, String sortBy) {
        List<ProductOrderAndItems> datas = new LinkedList<>();
        String tableName, orderName = limit > 0 ? "(takeoutorder.id) DESC LIMIT " + limit : null;
        String groupBy = "";
        // With haveSub, the item table is joined and grouped by order id, so each order still
        // yields one row. Only takeoutorder columns are selected, and fromCursor loads the items
        // on its own.
        if (haveSub) {
            tableName = "takeoutorder LEFT JOIN takeoutorderItem ON takeoutorder.id=takeoutorderItem.orderId";
            groupBy = "takeoutorder.id";
        } else {
            tableName = "takeoutorder";
        }
        String columns = "takeoutorder.*";
        // Web order sorting replaces the table expression with a join on allocation tasks by order
        // number, which drops the item join even when haveSub is set. It also orders by
        // deliveryTime ascending, with or without a limit. takeoutorder.* stays first, so
        // fromCursor's positional reads still line up.
        if (GlobalConfig.isWebOrderSorting()) {
            columns = "takeoutorder.*,productorderallocationtask.*";
            tableName = "takeoutorder LEFT JOIN productorderallocationtask ON takeoutorder.orderNo=productorderallocationtask.productOrderNo";
            orderName = limit > 0 ? "(takeoutorder.deliveryTime) ASC LIMIT " + limit : "(takeoutorder.deliveryTime) ASC ";
        }

        // 排序
        if (!TextUtils.isEmpty(sortBy)) {
            // A non-empty sortBy replaces any ordering chosen above, and "LIMIT n" is appended
            // directly after it. sortBy "deliveryTime ASC " with a limit of 10 becomes
            // "deliveryTime ASC LIMIT 10", so the caller's text has to end in a space.
            orderName = limit > 0 ? sortBy + "LIMIT " + limit : sortBy;
        }

        // groupBy is an empty string when haveSub is off and web sorting is off.
        Cursor cursor = database.query(tableName, new String[]{columns}, condition, conditionArgs, groupBy, null, orderName);
        if (cursor != null) {
            //Explicitly go to the first entry in the cursor
            if (cursor.moveToFirst()) {
                do {
                    //If the cursor has gone past its last entry, then we're done
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    ProductOrderAndItems productorder = fromCursor(cursor);
                    // The allocation task columns are read only in sorting mode, because only that
                    // query joins them.
                    if (GlobalConfig.isWebOrderSorting()) {
                        Long uid;
                        Short status;
                        String remarks;
                        // uid, status and remarks are read by name from the joined task. With the
                        // LEFT JOIN they are NULL when no task row matches the order number.
                        int index = cursor.getColumnIndex("uid");
                        if (!cursor.isNull(index)) {
                            uid = cursor.getLong(index);
                        } else {
                            uid = null;
                        }

                        index = cursor.getColumnIndex("status");
                        if (!cursor.isNull(index)) {
                            status = cursor.getShort(index);
                        } else {
                            status = null;
                        }

                        index = cursor.getColumnIndex("remarks");
                        remarks = !cursor.isNull(index) ? cursor.getString(index) : null;
                        // The task is attached only when a uid was found. status is read alongside
                        // it, so a task row is expected to have a status too.
                        if (uid != null) {
                            ProductorderAllocationTask task = new ProductorderAllocationTask();
                            task.setUid(uid);
                            task.setStatus(status.shortValue());
                            task.setRemarks(remarks);
                            productorder.setAllocationTask(task);
                        }
                        // For each item, the task items are looked up by task uid and item id, and
                        // only the first match is attached. This costs one query per item when the
                        // order has a task.
                        if (ListUtil.isNotEmpty(productorder.getOrderItems())) {
                            List<ProductorderAllocationTaskItem> taskItems;
                            for (Item item : productorder.getOrderItems()) {
                                if (uid != null) {
                                    taskItems = ProductorderAllocationTaskItemDao.INSTANCE.queryList(
                                            "productorderallocationtaskUid=? AND productOrderItemId=?",
                                            new String[]{uid.toString(), item.getId().toString()});
                                    if (ListUtil.isNotEmpty(taskItems)) {
                                        item.setTaskItem(taskItems.get(0));
                                    }
                                }
                            }
                        }
                    }
                    datas.add(productorder);
                    cursor.moveToNext();
                } while (true);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Limited fetch with no item join, in the default ordering; saveOrder uses it to load the
     * stored copy of an order.
     */
    public List<ProductOrderAndItems> queryLimited(String condition, String[] conditionArgs, int limit) {
        return queryOrders(condition, conditionArgs, limit, false);
    }

    /**
     * Counts matching rows by pulling their ids and asking the cursor for its count. Returns 0
     * without querying when the handle is closed.
     */
    public int countOrders(String condition, String[] conditionArgs) {
        int orderCount = 0;
        if (database.isOpen()) {
            AppLog.info("chl", "takeout search!!!!!!!!!!!!!! searchKeywords:" + condition);
            Cursor cursor = database.query("takeoutorder", new String[]{"id"}, condition, conditionArgs, null, null, null);
            if (cursor != null) {
                orderCount = cursor.getCount();
                cursor.close();
            }
        }
        return orderCount;
    }

    /**
     * Joins each order to its refund requests and counts the result rows. The state list becomes
     * an OR chain, so states [1, 2] give "where porr.state=1 or porr.state=2". A null orderState
     * counts every order that has a request. An order with two matching requests counts twice.
     */
    public int countByOrderState(OrderState orderState) {
        int count = 0;
        String whereClause = "";
        if (orderState != null) {
            List<Integer> state = orderState.getOrderState();
            int length = state.size();
            StringBuilder tempStrB = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    tempStrB.append("porr.state=");
                    tempStrB.append(state.get(i));
                } else {
                    tempStrB.append("porr.state=");
                    tempStrB.append(state.get(i));
                    tempStrB.append(" or ");
                }
            }
            whereClause = "where " + tempStrB;
        }

        String sql = "select too.id " +
                "from takeoutorder too INNER JOIN " +
                "productOrderRefundRequest porr ON too.id=porr.productOrderId " + whereClause +
                " order by too.id DESC";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Builds the same where clause as countByOrderState and hands it to queryWithCondition, so the
     * count and the list agree, duplicates included.
     */
    public List<ProductOrderAndItems> queryByOrderState(OrderState orderState) {
        String whereClause = "";
        if (orderState != null) {
            List<Integer> state = orderState.getOrderState();
            int length = state.size();
            StringBuilder tempStrB = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    tempStrB.append("porr.state=");
                    tempStrB.append(state.get(i));
                } else {
                    tempStrB.append("porr.state=");
                    tempStrB.append(state.get(i));
                    tempStrB.append(" or ");
                }
            }
            whereClause = "where " + tempStrB;
        }
        return queryWithCondition(whereClause);
    }

    /**
     * 如果startDate和endDate中任何一个为空 则只查询没有完成的单
     */
    public Pair<BigDecimal, Integer> getNoCompleteAmountAndCount(String startDate, String endDate) {
        // Sums totalAmount and counts rows whose state is neither 4 nor 3. COALESCE turns a NULL
        // state into -1, so rows with no state are included.
        BigDecimal allAmount = BigDecimal.ZERO;
        int orderCount = 0;

        Cursor cursor = null;
        String selection = "COALESCE(state, -1) <> 4 AND COALESCE(state, -1) <> 3";
        String[] selectionArgs = null;
        // The time filter is added only when both strings are non-empty and both parse to a
        // positive millisecond value; otherwise the totals cover all dates. The bounds are
        // compared with the datetime column, which holds epoch milliseconds, and both ends are
        // inclusive.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            long start = DateUtil.parseMillis(startDate);
            long end = DateUtil.parseMillis(endDate);
            if (start > 0 && end > 0) {
                selection += " AND datetime >= ? AND datetime <= ?";
                selectionArgs = new String[]{
                        String.valueOf(start),
                        String.valueOf(end)
                };
            }
        }

        // SQL SUM gives NULL when no row matches, while COUNT gives 0. The orderCount check below
        // keeps that NULL from being parsed.
        cursor = database.query("takeoutorder", new String[]{"SUM(totalAmount) as allAmount", "COUNT(*) as orderCount"}, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int orderCountColumnIndex = cursor.getColumnIndex("orderCount");
                    orderCount = orderCountColumnIndex > -1 ? cursor.getInt(orderCountColumnIndex) : 0;
                    // The amount is read only when at least one row matched, so an empty match
                    // returns the pair (0, 0).
                    if (orderCount > 0) {
                        int allAmountColumnIndex = cursor.getColumnIndex("allAmount");
                        if (allAmountColumnIndex > -1) {
                            String amountStr = cursor.getString(allAmountColumnIndex);
                            if (amountStr != null) {
                                allAmount = DecimalUtil.parse(amountStr);
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        AppLog.debug("lucky", " == searchNoCompleteOrderAmountAndCount,amount==" + allAmount + ",count=" + orderCount);
        return new Pair<>(allAmount, orderCount);
    }

    /**
     * Always returns a non-null order. When no row matches, its delivery type, source and day
     * sequence stay as the new object set them. When several rows share the number, only the first
     * is used.
     */
    public ProductOrderAndItems getDeliveryInfoByOrderNo(String orderNo) {
        ProductOrderAndItems order = new ProductOrderAndItems();
        Cursor cursor = database.query("takeoutorder", new String[]{"deliveryType", "orderSource", "daySeq"}, "orderNo=?", new String[]{orderNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int deliveryType = cursor.getInt(0);
                String orderSource = cursor.getString(1);
                String daySeq = cursor.getString(2);
                order.setDeliveryType(deliveryType);
                order.setOrderSource(orderSource);
                order.setDaySeq(daySeq);
            }

            cursor.close();
        }

        return order;
    }

    /**
     * Unlike getDeliveryInfoByOrderNo, this returns null for an empty order number or when no row
     * matches. A reservation time of 0 becomes null.
     */
    public ProductOrderAndItems getReservationInfoByOrderNo(String orderNo) {
        ProductOrderAndItems order = null;
        if (!TextUtils.isEmpty(orderNo)) {
            Cursor cursor = database.query("takeoutorder", new String[]{"deliveryType", "orderSource", "reservationTime"}, "orderNo=?", new String[]{orderNo}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    order = new ProductOrderAndItems();
                    int deliveryType = cursor.getInt(0);
                    String orderSource = cursor.getString(1);
                    long reservationTime = cursor.getLong(2);

                    order.setDeliveryType(deliveryType);
                    order.setOrderSource(orderSource);
                    order.setReservationTime(reservationTime == 0 ? null : new Date(reservationTime));
                }

                cursor.close();
            }
        }

        return order;
    }

    /**
     * Totals web orders from the ticket table, not from takeoutorder, joining takeoutorder by
     * order number only to match the source. Hang receipts, reversed tickets and queue-number
     * orders are left out. It returns the net amount and the number of non-refund tickets.
     */
    public Pair<BigDecimal, Integer> getTakeoutAmountAndCount(String orderSource, String startDateTime, String endDateTime) {
        AppLog.info("lucky", "searchTakeoutOrderAmountAndCount!!!!!!!!!!!!!! searchKeywords:" + orderSource);
        BigDecimal allAmount = BigDecimal.ZERO;
        int orderCount = 0;
        // An empty source becomes the LIKE wildcard "%", which matches every source string,
        // including the '' produced by COALESCE.
        String sourcePattern = orderSource;
        if (TextUtils.isEmpty(orderSource)) {
            sourcePattern = "%";
        }

        // The wider self-operated branch is taken only when the pattern contains this literal. "%"
        // does not, so an empty source always uses the plain LIKE branch.
        boolean isSelf = sourcePattern.contains("ZIYING");
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();

        sql.append("SELECT ");
        // Refund tickets subtract the absolute value of their amount whatever its sign. A sale of
        // 30 and a refund stored as either 20 or -20 give allAmount 10. The outer COALESCE turns
        // an all-NULL sum into 0.
        sql.append("COALESCE(SUM(CASE WHEN COALESCE(ticket.refund, 0) = 1 ");
        sql.append("THEN -ABS(ticket.totalAmount) ELSE ticket.totalAmount END), 0) AS allAmount, ");
        // Only non-refund tickets are counted, so the example above reports a count of 1.
        sql.append("SUM(CASE WHEN COALESCE(ticket.refund, 0) = 0 THEN 1 ELSE 0 END) AS orderCount ");
        sql.append("FROM ");
        sql.append("ticket");
        sql.append(" ticket ");
        sql.append("LEFT JOIN ");
        sql.append("takeoutorder");
        sql.append(" too ");
        // LEFT JOIN keeps tickets that have no takeout row. For them too.orderSource is NULL and
        // is matched as ''.
        sql.append("ON too.orderNo = ticket.webOrderNo ");
        sql.append("WHERE ");

        // Only tickets linked to a web order number are counted.
        sql.append("ticket.webOrderNo IS NOT NULL AND ticket.webOrderNo != '' ");

        // 不统计挂单
        sql.append("AND COALESCE(ticket.isHangReceipt, 0) = 0 ");

        // 不统计作废单据
        sql.append("AND COALESCE(ticket.reversed, 0) = 0 ");

        // Besides a LIKE match on either source column, the self-operated branch also accepts
        // tickets where either source is empty. Tickets without a recorded source are therefore
        // counted as self-operated.
        if (isSelf) {
            sql.append("AND ");
            sql.append("(");

            // 自营平台原始来源可能在 ticket.webOriginalOrderSource 或 too.orderSource
            sql.append("(");
            sql.append("COALESCE(ticket.webOriginalOrderSource, '') LIKE ? ");
            sql.append("OR COALESCE(too.orderSource, '') LIKE ?");
            sql.append(") ");

            sql.append("OR COALESCE(ticket.webOriginalOrderSource, '') = '' ");
            sql.append("OR COALESCE(too.orderSource, '') = '' ");

            sql.append(") ");
        } else {
            sql.append("AND ");
            sql.append("(");
            sql.append("COALESCE(ticket.webOriginalOrderSource, '') LIKE ? ");
            sql.append("OR COALESCE(too.orderSource, '') LIKE ?");
            sql.append(") ");
        }

        // 不统计排队取号业务
        sql.append("AND COALESCE(ticket.webOriginalOrderSource, '') != 'ZIYING_QUEUE' ");
        sql.append("AND COALESCE(too.orderSource, '') != 'ZIYING_QUEUE' ");

        // 这个参数对应 ticket.webOriginalOrderSource
        args.add(sourcePattern);

        // 这个参数对应 too.orderSource
        args.add(sourcePattern);

        // The date bounds go in after the two source arguments, matching the order of the
        // placeholders. They are compared with ticket.datetime exactly as the caller passes them,
        // both ends inclusive. When either bound is empty, no date filter is applied.
        if (!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endDateTime)) {
            sql.append("AND ticket.datetime >= ? AND ticket.datetime <= ? ");
            args.add(startDateTime);
            args.add(endDateTime);
        }

        // A closed handle skips the query and returns (0, 0).
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int orderCountColumnIndex = cursor.getColumnIndex("orderCount");
                        orderCount = orderCountColumnIndex > -1 ? cursor.getInt(orderCountColumnIndex) : 0;

                        // Same guard as in getNoCompleteAmountAndCount: when nothing is counted,
                        // the amount stays at zero.
                        if (orderCount > 0) {
                            int allAmountColumnIndex = cursor.getColumnIndex("allAmount");
                            if (allAmountColumnIndex > -1) {
                                String amountStr = cursor.getString(allAmountColumnIndex);
                                if (amountStr != null) {
                                    allAmount = DecimalUtil.parse(amountStr);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        AppLog.info("lucky",
                "searchTakeoutOrderAmountAndCount!!!!!!!!!!!!!! orderSource = " + orderSource
                        + ",amount=" + allAmount
                        + ",count=" + orderCount);

        return new Pair<>(allAmount, orderCount);
    }

    /**
     * Deletes order rows whose datetime is more than 15 days before now, using DateUtil's offset
     * in milliseconds. Rows stored with datetime 0 always fall before the cutoff and are deleted.
     * Rows in the item, sub-item and pay info tables are not touched here.
     */
    public void deleteExpiredOrders() {
        int maxHistoryDays = -15;
        long datetimeBeforeWeek = DateUtil.getMillisOffsetDays(maxHistoryDays);
        AppLog.debug("datetimeBeforeWeek===", datetimeBeforeWeek);
        database.delete("takeoutorder", "datetime<?", new String[]{"" + datetimeBeforeWeek});
    }

    /**
     * Column order here is what fromCursor indices 0 to 67 rely on: id is 0, orderItems is 43,
     * payMethodCode is 67. Columns after payMethodCode are read by name, so a new column must be
     * appended at the end and read by name. Decimal columns are declared decimal but are written
     * as text formatted by DecimalUtil.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS takeoutorder( id INTEGER NOT NULL PRIMARY KEY,datetime INTEGER,totalQuantity decimal(10,5),time INTEGER,millisecond INTEGER,state INTEGER,storeId INTEGER,customerAddress TEXT,customerTel TEXT,customerName TEXT,customerId INTEGER,customerNumber TEXT,orderNo TEXT,comment TEXT,paymentMethod TEXT,isOnlinePaymentCompleted INTEGER,deliveryType INTEGER,totalAmount decimal(10,5),reservationTime INTEGER,syncUid INT(19),taxFee decimal(10,5),serviceFee decimal(10,5),shippingFee decimal(10,5),orderSource TEXT,orderSourceKey TEXT,orderSourceSn TEXT,originalPrice decimal(10,5),refundStauts INTEGER,hasInvoiced INTEGER,invoiceTitle TEXT,deliveryTime INTEGER,payType INTEGER,updateTime INTEGER,packageFee decimal(10,5),totalProfit decimal(10,5),discount decimal(10,5),customerMoneyAfterPayment decimal(10,5),usedPoint decimal(10,5),pointAfterUsed decimal(10,5),pointToMoney decimal(10,5),poiReceive decimal(10,5),guiderUid INT(19),daySeq TEXT,orderItems TEXT DEFAULT '[]',extraFees TEXT DEFAULT '[]',cancelReason TEXT,refundReason TEXT,restaurantAreaName TEXT,restaurantTableName TEXT,logisticsOrderUid INTEGER,logisticsPlatform TEXT,logisticsOrderType INTEGER,webOrderNo TEXT,subscribeHangReceipt INT,subscribeKdsPrint INT,taxpayerId VARCHAR(64),activityFeeShopPart decimal(10,2),activityFeePlatFormPart decimal(10,2),productOrderPayInfoRefundLogList TEXT DEFAULT '[]',sourceType INT,businessType INT,discountInfo TEXT,downgraded SMALLINT(2) DEFAULT 0,rewardPoint decimal(10,5),orderRemindCount TINYINT(2),shippingtemplateUid INTEGER,sendWord TEXT,payMethodCode INTEGER DEFAULT NULL,isPickUpNotice INT(2),productOrderPayInfoWeightRefundLogList TEXT DEFAULT '[]',productOrderWeightRefundRequestItemList TEXT DEFAULT '[]',weightRefundRequest TEXT DEFAULT NULL,selfTakelocationUid BIGINT(19) NULL DEFAULT NULL,takeAwayInfo TEXT DEFAULT NULL,platType INTEGER,greetings TEXT,logisticsPlatformKey TEXT);";

    /**
     * Each index statement uses IF NOT EXISTS, so createTables can run at every start without
     * error.
     */
    private static final String CREATE_INDEX_SQL_ID = "CREATE INDEX IF NOT EXISTS `takeoutOrderIdIds` ON `takeoutorder` (`id`);";
    private static final String CREATE_INDEX_SQL_ORDERNO = "CREATE INDEX IF NOT EXISTS `takeoutOrderOrderNoIds` ON `takeoutorder` (`orderNo`);";
    private static final String CREATE_INDEX_SQL_DATETIME = "CREATE INDEX IF NOT EXISTS `takeoutOrderDatetimeIds` ON `takeoutorder` (`datetime`);";
    private static final String CREATE_INDEX_SQL_RESERVATIONTIME = "CREATE INDEX IF NOT EXISTS `takeoutOrderReservationTimeIds` ON `takeoutorder` (`reservationTime`);";
    private static final String CREATE_INDEX_SQL_STATE = "CREATE INDEX IF NOT EXISTS `takeoutOrderStateIds` ON `takeoutorder` (`state`);";
    private static final String CREATE_INDEX_SQL_ORDERSOURCE = "CREATE INDEX IF NOT EXISTS `takeoutOrderOrderSourceIds` ON `takeoutorder` (`orderSource`);";
    private static final String CREATE_INDEX_SQL_ORDERSOURCEKEY = "CREATE INDEX IF NOT EXISTS `takeoutOrderOrderSourceKeyIds` ON `takeoutorder` (`orderSourceKey`);";
    private static final String CREATE_INDEX_SQL_DELIVERYTYPE = "CREATE INDEX IF NOT EXISTS `takeoutOrderDeliveryTypeIds` ON `takeoutorder` (`deliveryType`);";
    private static final String CREATE_INDEX_SQL_CUSTOMERTEL = "CREATE INDEX IF NOT EXISTS `takeoutOrderCustomerTelIds` ON `takeoutorder` (`customerTel`);";
    private static final String CREATE_INDEX_SQL_SUBSCRIBEHANGRECEIPT = "CREATE INDEX IF NOT EXISTS `takeoutOrderSubscribeHangReceiptIds` ON `takeoutorder` (`subscribeHangReceipt`);";
    private static final String CREATE_INDEX_SQL_SELDTAKELOCATIONUID = "CREATE INDEX IF NOT EXISTS `takeoutOrderSelfTakelocationUidIds` ON `takeoutorder` (`selfTakelocationUid`);";

    /**
     * Refreshes the cached handle before creating the table and indexes, so later calls on this
     * singleton use the current database. It always returns true; a failing execSQL throws
     * instead.
     */
    public boolean createTables() {
        database = DbHelper.getDatabase();
        database.execSQL(CREATE_TABLE_SQL);
        database.execSQL(CREATE_INDEX_SQL_ID);
        database.execSQL(CREATE_INDEX_SQL_ORDERNO);
        database.execSQL(CREATE_INDEX_SQL_DATETIME);
        database.execSQL(CREATE_INDEX_SQL_RESERVATIONTIME);
        database.execSQL(CREATE_INDEX_SQL_STATE);
        database.execSQL(CREATE_INDEX_SQL_ORDERSOURCE);
        database.execSQL(CREATE_INDEX_SQL_ORDERSOURCEKEY);
        database.execSQL(CREATE_INDEX_SQL_DELIVERYTYPE);
        database.execSQL(CREATE_INDEX_SQL_CUSTOMERTEL);
        database.execSQL(CREATE_INDEX_SQL_SUBSCRIBEHANGRECEIPT);
        database.execSQL(CREATE_INDEX_SQL_SELDTAKELOCATIONUID);
        return true;
    }

    /**
     * Skips the delete when no row has the number, and otherwise deletes every row sharing that
     * order number.
     */
    public synchronized void deleteByOrderNo(String orderNo) {
        if (!existsByOrderNo(orderNo)) {
            return;
        }
        database.delete("takeoutorder", "orderNo=?", new String[]{orderNo});
    }

    /**
     * Changes only the state column. It returns false when the id is missing or no row changed.
     */
    public synchronized boolean updateState(long id, int state) {
        AppLog.info("chl", "QQQQQQQ TablePrinterImage editData = ");
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Every single-column updater below follows this pattern: an existence check, then an
        // update keyed on id, returning true only if at least one row changed.
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        AppLog.info("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    public synchronized boolean updateComment(long id, String comment) {
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("comment", comment);
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        AppLog.info("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Rewrites every column toContentValues produces. orderItems is not touched, and rewardPoint,
     * weightRefundRequest and takeAwayInfo keep their stored values when they are null on the
     * order.
     */
    public synchronized boolean updateOrder(ProductOrderAndItems data) {
        AppLog.info("chl", "QQQQQQQ TablePrinterImage editData = ");
        if (!existsById(data.getId())) {
            return false;
        }
        ContentValues values = toContentValues(data);
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + data.getId()});
        AppLog.info("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Unlike updateState, this matches by order number, so all rows sharing the number get the new
     * state.
     */
    public synchronized boolean updateStateByOrderNo(String orderNo, int state) {
        if (!existsByOrderNo(orderNo)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        int rowsNum = database.update("takeoutorder", values, "orderNo=?", new String[]{orderNo});
        return rowsNum > 0;
    }

    public synchronized boolean updateDaySeq(long id, String daySeq) {
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("daySeq", daySeq);
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        AppLog.info("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Updates only the delivery type and the customer's address, name and phone; every other
     * column keeps its stored value.
     */
    public synchronized boolean updateDeliveryInfo(ProductOrderAndItems data) {
        Long id = data.getId();
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("deliveryType", data.getDeliveryType());
        values.put("customerAddress", data.getCustomerAddress());
        values.put("customerName", data.getCustomerName());
        values.put("customerTel", data.getCustomerTel());
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        return rowsNum > 0;
    }

    /**
     * A null deliveryTime is stored as 0, which reads back as null and also drops the order out of
     * getOrdersDueForReminder's delivery check.
     */
    public synchronized boolean updateDeliveryTime(long id, Date deliveryTime) {
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("deliveryTime", deliveryTime == null ? 0 : deliveryTime.getTime());
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        AppLog.info("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    public synchronized boolean updatePickUpNotice(long id, int isPickUpNotice) {
        AppLog.info("chl", "QQQQQQQ TablePrinterImage editData = ");
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("isPickUpNotice", isPickUpNotice);
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        AppLog.info("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Sets state and refund status in one update, so neither can change without the other.
     */
    public synchronized boolean updateStateAndRefundStatus(long id, int state, int refundStauts) {
        if (!existsById(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("refundStauts", refundStauts);
        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        return rowsNum > 0;
    }

    /**
     * Inserts an order with its children. It refuses an id that already exists, so inserting the
     * same order again is a no-op that returns false. Pay infos, items, sub-items and packages are
     * written before the order row, through their own DAOs.
     */
    public synchronized boolean insertOrder(ProductOrderAndItems data) {
        if (existsById(data.getId())) {
            return false;
        }

        // A null item list rejects the whole order and is logged; an empty list is accepted and
        // inserts no items.
        if (data.getOrderItems() == null) {
            AppLogger.getLogger().log("网单插入失败：id: ", data.getId(), ", OrderItems是NULL");
            return false;
        }

        List<OrderPayInfo> infos = data.getOrderPayinfos();
        if (ListUtil.isNotEmpty(infos)) {
            for (OrderPayInfo info : infos) {
                // 负数金额不需要保存
                if (info.getPayAmount().compareTo(BigDecimal.ZERO) < 0) {
                    continue;
                }

                OrderPayInfoDao.getInstance().insert(info);
            }
        }

        // Each item is written to the item table, which fromCursor reads when the JSON column is
        // empty, followed by its takeaway sub-items.
        for (Item item : data.getOrderItems()) {
            TakeoutOrderItemDao.INSTANCE.insertItem(item);
            if (ListUtil.isNotEmpty(item.getOrderItemTakeawaySubItems())) {
                for (ProductOrderItemTakeawaySubItem takeawaySubItem : item.getOrderItemTakeawaySubItems()) {
                    List<ItemAttribute> attributes = takeawaySubItem.getAttributes();
                    if (ListUtil.isNotEmpty(attributes)) {
                        for (ItemAttribute itemAttribute : attributes) {
                            // Each attribute's uid is overwritten with its product attribute uid
                            // before the sub-item is stored.
                            itemAttribute.setUid(itemAttribute.getProductAttributeUid());
                        }
                    }
                    TakeawaySubItemDao.INSTANCE.insert(takeawaySubItem);
                }
            }
        }
        // Packages go to their own table. toContentValues separately sums them into packageFee
        // when the order has no fee.
        if (ListUtil.isNotEmpty(data.getOrderPackages())) {
            for (SdkProductOrderPackage orderPackage : data.getOrderPackages()) {
                ProductOrderPackageDao.INSTANCE.insertPackage(orderPackage);
            }
        }
        // The return value reflects only this insert. A -1 is logged, and the child rows written
        // above remain.
        long rowId = database.insert("takeoutorder", null, toContentValues(data));
        if (rowId == -1) {
            AppLogger.getLogger().log("网单插入数据库失败：id: ", data.getId());
        }
        return rowId != -1;
    }

    /**
     * @return 1：插入  0：更新成功  -1：未处理或失败
     */
    public synchronized int saveOrder(ProductOrderAndItems data) {
        // Returns 1 for an insert, 0 for a successful update and -1 when nothing was written. The
        // stored copy is loaded through queryLimited with a limit of 1; when there is none, the
        // order is inserted. Otherwise the new data is compared with the stored row, and a
        // state-transition gate decides which columns may change. Some state moves are refused
        // while other changes, such as the downgrade flag or platType, can still be saved.
        List<ProductOrderAndItems> datas = queryLimited("takeoutorder.id=?", new String[]{"" + data.getId()}, 1);
        if (datas.size() == 0) {
            if (insertOrder(data)) {
                return 1;
            }
        } else {
            ProductOrderAndItems oldData = datas.get(0);

            int platType = data.getPlatType();

            // An incoming platType of 0 does not overwrite a stored 8. With stored 8 and incoming
            // 0, the order keeps 8, and no platType change is seen.
            if (oldData.getPlatType() == 8 && platType == 0) {
                platType = oldData.getPlatType();
                data.setPlatType(platType);
            }

            Integer oldState = oldData.getState();
            Integer newState = data.getState();

            // Compared after that adjustment, so the 8-to-0 case above does not count as a change.
            boolean platTypeChanged = oldData.getPlatType() != platType;

            // Work is done only when the refund status, state, downgrade flag or platType differs.
            // The stored refund status is never null, so a null incoming value always counts as a
            // change. With nothing different, the method logs and returns -1.
            if (!oldData.getRefundStauts().equals(data.getRefundStauts())
                    || !oldState.equals(newState)
                    || oldData.getDowngraded() != data.getDowngraded()
                    || platTypeChanged) {
                // The gate blocks three cases: a stored state of 100, 101 or -1 moving to 8 or 5;
                // a stored state of 4 moving to anything but 3; and any stored state of 3. For
                // example, stored 4 and new 3 passes, stored 3 and new 2 is blocked, and stored
                // 100 and new 5 is blocked.
                if ((!(oldState.equals(100) || oldState.equals(101) || oldState.equals(-1))
                        || !(newState.equals(8) || newState.equals(5)))
                        && (!oldState.equals(4) || newState.equals(3))
                        && !oldState.equals(3)) {
                    // In the allowed path, a changed downgrade flag saves the non-negative pay
                    // infos and rewrites the full row through updateOrder.
                    if (oldData.getDowngraded() != data.getDowngraded()) {
                        List<OrderPayInfo> infos = data.getOrderPayinfos();
                        if (ListUtil.isNotEmpty(infos)) {
                            for (OrderPayInfo info : infos) {
                                // 负数金额不需要保存
                                if (info.getPayAmount().compareTo(BigDecimal.ZERO) < 0) {
                                    continue;
                                }

                                int sign = OrderPayInfoDao.getInstance().save(info);
                                AppLogger.getLogger().log("网单id: ", data.getId(), ",降级单更新orderPayInfos，操作：" + sign + ",金额：" + info.getPayAmount());
                            }
                        }

                        return updateOrder(data) ? 0 : -1;
                    } else {
                        // Without a downgrade change, only state, refund status, both reasons and
                        // platType are written, and every other column keeps its stored value.
                        ContentValues values = new ContentValues();
                        values.put("state", data.getState());
                        values.put("refundStauts", data.getRefundStauts());
                        values.put("cancelReason", data.getCancelReason());
                        values.put("refundReason", data.getRefundReason());
                        values.put("platType", platType);
                        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + data.getId()});
                        AppLog.info("chl", "rowsNum === " + rowsNum);
                        return rowsNum > 0 ? 0 : -1;
                    }
                } else {
                    // In the blocked path, a downgrade change still rewrites the row but drops
                    // state, refund status and both reasons, so the stored state survives.
                    if (oldData.getDowngraded() != data.getDowngraded()) {
                        ContentValues oldValues = toContentValues(data);
                        oldValues.remove("state");
                        oldValues.remove("refundStauts");
                        oldValues.remove("cancelReason");
                        oldValues.remove("refundReason");

                        int rowsNum = database.update("takeoutorder", oldValues, "takeoutorder.id=?", new String[]{"" + data.getId()});
                        return rowsNum > 0 ? 0 : -1;
                    } else {
                        // When the state move is blocked and the downgrade flag is unchanged, only
                        // a platType change is still written; with no platType change either, the
                        // method returns -1.
                        if (platTypeChanged) {
                            // 更新 PlatType
                            ContentValues values = new ContentValues();
                            values.put("platType", platType);
                            int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + data.getId()});
                            return rowsNum > 0 ? 0 : -1;
                        } else {
                            return -1;
                        }
                    }
                }

            } else {
                // Reached when none of the compared fields differ; nothing is written and -1 is
                // returned after the log line.
                AppLog.info("chl", "已经存在了");
            }
        }

        return -1;
    }

    /**
     * 是否已经存在该条订单数据
     */
    public boolean existsById(long id) {
        // The LIMIT 1 is passed as part of the where text to DbHelper.countRows; any count above
        // zero means the id exists.
        long rows = DbHelper.countRows("takeoutorder", "takeoutorder.id=? LIMIT 1", new String[]{String.valueOf(id)});
        return rows > 0;
    }

    public boolean existsByOrderNo(String orderNo) {
        long rows = DbHelper.countRows("takeoutorder", "orderNo=? LIMIT 1", new String[]{orderNo});
        return rows > 0;
    }

    /**
     * Writes the caller's in-memory count plus one rather than incrementing in SQL. An order
     * loaded with count 0 writes 1, and two callers holding the same stale object both write 1. It
     * is keyed by order number, has no existence check and is not synchronized.
     */
    public void increaseRemindCount(ProductOrderAndItems order) {
        ContentValues values = new ContentValues();
        values.put("orderRemindCount", order.getOrderRemindCount() + 1);
        database.update("takeoutorder", values, "orderNo=?", new String[]{order.getOrderNo()});
    }

    /**
     * Applies a partial refund. Item rows are updated first, then the refund logs, package fee and
     * weight-refund data are written to the order row. It returns false when the id is missing or
     * the order row did not change.
     */
    public synchronized boolean updateRefundInfo(long id, List<Item> orderItems, List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList, BigDecimal packageFee, WeightRefundRequest weightRefundRequest, List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemLists, List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogLists) {
        if (!existsById(id)) {
            return false;
        }

        // 先退数量
        boolean updateSuccess = false;
        // Every item is sent to updateItem even after one succeeds. A single success is enough to
        // skip the JSON fallback.
        for (Item item : orderItems) {
            if (TakeoutOrderItemDao.INSTANCE.updateItem(item)) {
                updateSuccess = true;
            }
        }

        ContentValues values = new ContentValues();
        // When no item row was updated, the items are stored as JSON in the orderItems column.
        // fromCursor prefers a non-empty JSON list, so these items then take precedence over the
        // item table on every later read.
        if (!updateSuccess) {
            values.put("orderItems", JsonUtil.getGson().toJson(orderItems));
        }

        values.put("productOrderPayInfoRefundLogList", JsonUtil.getGson().toJson(productOrderPayInfoRefundLogList));
        values.put("packageFee", DecimalUtil.format(packageFee));
        // Written even when null, unlike toContentValues, so this is the path that can clear a
        // stored weight refund request.
        values.put("weightRefundRequest", JsonUtil.getGson().toJson(weightRefundRequest));
        values.put("productOrderWeightRefundRequestItemList", JsonUtil.getGson().toJson(productOrderWeightRefundRequestItemLists));
        values.put("productOrderPayInfoWeightRefundLogList", JsonUtil.getGson().toJson(productOrderPayInfoWeightRefundLogLists));

        int rowsNum = database.update("takeoutorder", values, "takeoutorder.id=?", new String[]{"" + id});
        return rowsNum > 0;
    }

    /**
     * Copies every stored socket order, with its items, into this table through insertOrder. Ids
     * already present are skipped by insertOrder, so running it again adds nothing twice.
     */
    public void importSocketOrders() {
        SocketOrderDao dao = SocketOrderDao.getInstance();
        List<SocketOrder> socketOrders = null;
        try {
            // A SQLException leaves the list null, so nothing is imported and the stack trace is
            // printed.
            socketOrders = dao.querySocketOrders(null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (ListUtil.isNotEmpty(socketOrders)) {
            int state;
            // Socket order times are parsed with the pattern "yyyy-MM-dd HH:mm:ss" in the default
            // time zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (SocketOrder socketOrder : socketOrders) {
                SdkSocketOrder sdkSocketOrder = socketOrder.getSdkSocketOrder();

                ProductOrderAndItems oneTakeout = new ProductOrderAndItems();
                oneTakeout.setId(sdkSocketOrder.getId());
                // Both parses share one try, so a bad datetime also skips the reservation time,
                // and both then keep the values the new object started with.
                try {
                    if (!TextUtils.isEmpty(sdkSocketOrder.getDatetime())) {
                        oneTakeout.setDatetime(format.parse(sdkSocketOrder.getDatetime()));
                    }
                    if (!TextUtils.isEmpty(sdkSocketOrder.getReservationTime())) {
                        oneTakeout.setReservationTime(format.parse(sdkSocketOrder.getReservationTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                oneTakeout.setCustomerName(sdkSocketOrder.getCustomerName());
                oneTakeout.setCustomerNumber(sdkSocketOrder.getCustomerNumber());
                if (sdkSocketOrder.getCustomerUid() != null) {
                    oneTakeout.setCustomerId(sdkSocketOrder.getCustomerUid());
                }
                oneTakeout.setCustomerTel(sdkSocketOrder.getCustomerTel());
                oneTakeout.setCustomerAddress(sdkSocketOrder.getCustomerAddress());
                oneTakeout.setDiscount(DecimalUtil.parse(sdkSocketOrder.getDiscount()));
                oneTakeout.setTotalAmount(DecimalUtil.parse(sdkSocketOrder.getTotalAmount()));
                oneTakeout.setTotalProfit(DecimalUtil.parse(sdkSocketOrder.getTotalProfit()));
                oneTakeout.setTotalQuantity(DecimalUtil.parse(sdkSocketOrder.getTotalQuantity()));
                oneTakeout.setOrderNo(sdkSocketOrder.getOrderNo());
                oneTakeout.setPaymentMethod(sdkSocketOrder.getPaymentMethod());
                oneTakeout.setComment(sdkSocketOrder.getComment());
                oneTakeout.setDeliveryType(sdkSocketOrder.getDeliveryType());
                // 本地推送单的状态换成网单状态
                switch (socketOrder.getState()) {
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 2;
                        break;
                    case 3:
                        state = 4;
                        break;
                    case 4:
                        state = 2;
                        break;
                    default:
                        state = 3;
                }
                // Socket order states are mapped as follows: 0 becomes 1, 1 becomes 2, 3 becomes
                // 4, 4 becomes 2, and any other value becomes 3.
                oneTakeout.setState(state);
                // The source is set to the self-operated takeout literal only when the new order
                // has none yet.
                if (TextUtils.isEmpty(oneTakeout.getOrderSource())) {
                    oneTakeout.setOrderSource("ZIYING_WAIMAI");
                }
                // The exact string "Cash" maps to payType 1; any other method, null included, maps
                // to 2.
                if ("Cash".equals(sdkSocketOrder.getPaymentMethod())) {
                    oneTakeout.setPayType(1);
                } else {
                    oneTakeout.setPayType(2);
                }
                oneTakeout.setDaySeq(sdkSocketOrder.getDaySeq());
                oneTakeout.setPlatType(sdkSocketOrder.getPlatType());

                // Items are loaded by the socket order's id. With no items, the order's item list
                // stays as constructed, and insertOrder rejects the order when that list is null.
                List<SdkSocketOrderItem> socketOrderItems = SdkSocketOrderItemDao.getInstance().querySocketOrderItems("orderid=?", new String[]{"" + sdkSocketOrder.getId()});
                if (ListUtil.isNotEmpty(socketOrderItems)) {
                    List<Item> orderItems = new ArrayList<Item>();
                    for (SdkSocketOrderItem sdkSocketOrderItem : socketOrderItems) {
                        Item item = new Item();
                        item.setProductName(sdkSocketOrderItem.getProductName());
                        item.setProductBarcode(sdkSocketOrderItem.getProductBarcode());
                        item.setProductUid(sdkSocketOrderItem.getProductUid());
                        item.setProductPrice(DecimalUtil.parse(sdkSocketOrderItem.getProductPrice()));
                        // The sell price is copied from the product price, and the manual discount
                        // from the product discount, since the socket item carries only those
                        // values.
                        item.setProductSellPrice(DecimalUtil.parse(sdkSocketOrderItem.getProductPrice()));
                        item.setProductQuantity(DecimalUtil.parse(sdkSocketOrderItem.getProductQuantity()));
                        item.setProductDiscount(DecimalUtil.parse(sdkSocketOrderItem.getProductDiscount()));
                        item.setManualDiscount(DecimalUtil.parse(sdkSocketOrderItem.getProductDiscount()));
                        item.setProductTotalAmount(DecimalUtil.parse(sdkSocketOrderItem.getProductTotalAmount()));
                        item.setProductTotalProfit(DecimalUtil.parse(sdkSocketOrderItem.getProductTotalProfit()));
                        item.setIsCustomerDiscount(sdkSocketOrderItem.getIsCustomerDiscount());
                        item.setCustomerDiscount(sdkSocketOrderItem.getCustomerDiscount());
                        item.setCustomerPrice(sdkSocketOrderItem.getCustomerPrice());
                        item.setPromotionRuleUid(sdkSocketOrderItem.getPromotionRuleUid());
                        item.setCustomerPoint(sdkSocketOrderItem.getIsCustomerPoint());

                        List<SdkProductAttribute> sdkProductAttributes = sdkSocketOrderItem.getSdkProductAttributes();
                        // Non-empty attribute names are joined with commas, so ["Large", "",
                        // "Hot"] gives "Large,Hot". The comment is set only when the attribute
                        // list is non-empty.
                        StringBuilder commentsStrb = new StringBuilder();
                        if (ListUtil.isNotEmpty(sdkProductAttributes)) {
                            for (int i = 0; i < sdkProductAttributes.size(); i++) {
                                String comment = sdkProductAttributes.get(i).getAttributeName();
                                if (!TextUtils.isEmpty(comment)) {
                                    if (commentsStrb.length() > 0) {
                                        commentsStrb.append(",");
                                        commentsStrb.append(comment);
                                    } else {
                                        commentsStrb.append(comment);
                                    }
                                }
                            }

                            item.setComment(commentsStrb.toString());
                        }
                        item.setTotalAmount(sdkSocketOrderItem.getTotalAmount());
                        orderItems.add(item);
                    }

                    oneTakeout.setOrderItems(orderItems);
                }
                // The result is ignored, so a failed or skipped insert is not reported here.
                insertOrder(oneTakeout);
            }
        }
    }

    /**
     * 查询还多长时间就预订时间或者配送时间的订单
     */
    public List<ProductOrderAndItems> getOrdersDueForReminder(int offsetMinutes) {
        // Finds orders whose reservation or delivery time falls within offsetMinutes of now, or
        // has already passed, and which have not been reminded yet.
        List<ProductOrderAndItems> list = new ArrayList<>();
        // 单位：秒
        long offsetSeconds = offsetMinutes * 60;
        // Stored times are milliseconds, so they are divided by 1000 and compared with
        // strftime('%s','now') in seconds. With offset 30, the limit is 1800 s: an order due in 20
        // minutes (1200 s) is selected, and so is one already overdue, whose difference is
        // negative. Rows with time 0, a nonzero remind count, or state 3 or 4 are excluded, so
        // increaseRemindCount stops an order from coming back.
        String sql = "SELECT * FROM takeoutorder"
                + " WHERE ((reservationTime IS NOT NULL AND reservationTime!=0 AND reservationTime/1000 - strftime('%s', datetime('now')) < " + offsetSeconds + ")"
                + " OR (deliveryTime IS NOT NULL AND deliveryTime!=0 AND deliveryTime/1000 - strftime('%s', datetime('now')) <  " + offsetSeconds + "))"
                + " AND (orderRemindCount IS NULL OR orderRemindCount=0)"
                + " AND state!=3 AND state!=4";
        // SELECT * returns columns in table order, which fromCursor's positional reads require.
        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    ProductOrderAndItems order = fromCursor(cursor);
                    list.add(order);
                    cursor.moveToNext();
                } while (true);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no row has the id; the "1" limit stops after the first match.
     */
    public ProductOrderAndItems getById(long id) {
        ProductOrderAndItems itemOrder = null;
        Cursor cursor = database.query("takeoutorder", null, "takeoutorder.id=?", new String[]{"" + id}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                itemOrder = fromCursor(cursor);
            }
            cursor.close();
        }
        return itemOrder;
    }

    /**
     * Returns null for an empty order number or when nothing matches; when several rows share the
     * number, only the first returned is loaded.
     */
    public ProductOrderAndItems getByOrderNo(String orderNo) {
        ProductOrderAndItems itemOrder = null;
        if (TextUtils.isEmpty(orderNo)) {
            return itemOrder;
        }

        Cursor cursor = database.query("takeoutorder", null, "orderNo=?", new String[]{orderNo}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                itemOrder = fromCursor(cursor);
            }
            cursor.close();
        }
        return itemOrder;
    }
}
