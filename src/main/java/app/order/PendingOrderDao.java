/*
 * Stores and reads pending orders in the pendingOrder table and keeps the child rows of the item,
 * payment, refund-item and coupon-cost stores in step with them. toContentValues turns an order
 * into column values, and queryOrders rebuilds orders from rows, reading most columns by fixed
 * position, so the column order in createTable and those reads must stay aligned. Saves are an
 * update-then-insert keyed by uid. Multi-step operations run inside one transaction, so an early
 * return or exception undoes every step. queryUnsyncedUids compares rowVersion with
 * fullRowVersion, and each save path decides whether fullRowVersion is overwritten.
 */
package app.order;

import android.content.ContentValues;
import android.text.TextUtils;

import app.db.DbHelper;
import logger.AppLogger;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingOrderDao {

    /**
     * Lazily created singleton; every caller shares this instance and its database handle.
     */
    private static PendingOrderDao instance;

    /**
     * Synchronized so that two threads calling this at the same time cannot each create an
     * instance.
     */
    public static synchronized PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }

        return instance;
    }

    /**
     * Taken from DbHelper when the instance is built and taken again in createTable, so all
     * queries here use whichever handle was fetched last.
     */
    private SQLiteDatabase db;

    private PendingOrderDao() {
        db = DbHelper.getDatabase();
    }

    /**
     * Builds the column values for both insert and update. A column that is skipped here keeps its
     * stored value on update and gets its default on insert. When setFullRowVersion is false,
     * fullRowVersion is left out, so an update keeps the stored value.
     */
    private ContentValues toContentValues(PendingOrder pendingOrder, boolean setFullRowVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", pendingOrder.getUserId());
        contentValues.put("uid", pendingOrder.getUid());
        contentValues.put("wipeZero", DecimalUtil.toDbString(pendingOrder.getWipeZero()));
        contentValues.put("discount", DecimalUtil.toDiscountDbString(pendingOrder.getDiscount()));
        contentValues.put("promotionDiscount", DecimalUtil.toDiscountDbString(pendingOrder.getPromotionDiscount()));
        contentValues.put("manualDiscount", DecimalUtil.toDiscountDbString(pendingOrder.getManualDiscount()));
        contentValues.put("serviceFee", DecimalUtil.toDbString(pendingOrder.getServiceFee()));
        contentValues.put("totalProfit", DecimalUtil.toDbString(pendingOrder.getTotalProfit()));
        contentValues.put("totalAmount", DecimalUtil.toDbString(pendingOrder.getTotalAmount()));
        contentValues.put("unpaidAmount", DecimalUtil.toDbString(pendingOrder.getUnpaidAmount()));
        contentValues.put("taxAmount", DecimalUtil.toDbString(pendingOrder.getTaxAmount()));
        contentValues.put("originalTotalAmount", DecimalUtil.toDbString(pendingOrder.getOriginalTotalAmount()));
        contentValues.put("receivedAmount", DecimalUtil.toDbString(pendingOrder.getReceivedAmount()));
        contentValues.put("peopleCount", pendingOrder.getPeopleCount());
        contentValues.put("remark", pendingOrder.getRemark());
        contentValues.put("customerUid", pendingOrder.getCustomerUid());
        contentValues.put("cashierUid", pendingOrder.getCashierUid());
        contentValues.put("tableUid", pendingOrder.getTableUid());
        contentValues.put("regionUid", pendingOrder.getRegionUid());
        contentValues.put("guiders", pendingOrder.getGuiders());

        // Tag uids are stored as comma-separated text, for example [3, 7] becomes "3,7". When the
        // list is null or empty the column is skipped, so an update keeps the old text.
        if (ListUtil.isNotEmpty(pendingOrder.getOrderTagUids())) {
            StringBuilder builder = new StringBuilder();
            for (Long orderTagUid : pendingOrder.getOrderTagUids()) {
                builder.append(orderTagUid).append(",");
            }
            // Drops the trailing comma added after the last uid; queryOrders splits the text on
            // the same separator.
            String uidStr = builder.substring(0, builder.length() - 1);
            contentValues.put("orderTagUids", uidStr);
        }

        // Enums are stored as their integer codes. A null source type or state is left out rather
        // than written as NULL.
        if (pendingOrder.getSourceType() != null) {
            contentValues.put("sourceType", pendingOrder.getSourceType().getType());
        }
        contentValues.put("sourceUid", pendingOrder.getSourceUid());
        contentValues.put("sourceNumber", pendingOrder.getSourceNumber());

        if (pendingOrder.getState() != null) {
            contentValues.put("state", pendingOrder.getState().getState());
        }

        contentValues.put("createdDateTime", pendingOrder.getCreatedDateTime());
        contentValues.put("updatedDateTime", pendingOrder.getUpdatedDateTime());

        contentValues.put("tableStatusUid", pendingOrder.getTableStatusUid());
        contentValues.put("quantity", DecimalUtil.toDbString(pendingOrder.getQuantity()));
        contentValues.put("rowVersion", pendingOrder.getRowVersion());

        // A null deposit or reward point is skipped, so an update keeps the stored value.
        // entirePrice is different: below, a null entirePrice explicitly writes NULL and so clears
        // the stored value.
        if (pendingOrder.getDeposit() != null) {
            contentValues.put("deposit", DecimalUtil.toDbString(pendingOrder.getDeposit()));
        }

        // insertOrder always passes true, so a new row starts with the object's fullRowVersion;
        // updates overwrite it only when asked.
        if (setFullRowVersion) {
            contentValues.put("fullRowVersion", pendingOrder.getFullRowVersion());
        }
        contentValues.put("groupUid", pendingOrder.getGroupUid());

        // Serialized with Gson. A null list is written as the JSON text "null", which queryOrders
        // turns back into null.
        contentValues.put("serviceFeeInfos", JsonUtil.getGson().toJson(pendingOrder.getServiceFeeInfos()));

        contentValues.put("orderNo", pendingOrder.getOrderNo());

        contentValues.put("additionalInfo", JsonUtil.getGson().toJson(pendingOrder.getAdditionalInfo()));

        if (pendingOrder.getCustomerRewardPoint() != null) {
            contentValues.put("customerRewardPoint", DecimalUtil.toDbString(pendingOrder.getCustomerRewardPoint()));
        }

        // Booleans are stored as 1 or 0 and read back by comparing with 1.
        contentValues.put("isFreeDiscount", pendingOrder.isFreeDiscount() ? 1 : 0);

        if (pendingOrder.getEntirePrice() != null) {
            contentValues.put("entirePrice", DecimalUtil.toDbString(pendingOrder.getEntirePrice()));
        } else {
            contentValues.putNull("entirePrice");
        }

        contentValues.put("isHotpotBase", pendingOrder.getIsHotpotBase() ? 1 : 0);
        contentValues.put("hotpotType", pendingOrder.getHotpotType());
        contentValues.put("tipFee", DecimalUtil.toDbString(pendingOrder.getTipFee()));
        contentValues.put("busiCreateDateTime", pendingOrder.getBusiCreateDateTime());
        contentValues.put("paymentInfo", pendingOrder.getPaymentInfo());
        return contentValues;
    }

    /**
     * Returns the new row id, or -1 when the insert fails; saveOrder and saveSyncData test for
     * that value.
     */
    public long insertOrder(PendingOrder pendingOrder) {
        ContentValues contentValues = toContentValues(pendingOrder, true);
        return db.insert("pendingOrder", null, contentValues);
    }

    /**
     * Matches on uid rather than the autoincrement id. It returns the number of rows changed, and
     * 0 tells saveOrder that the row does not exist yet.
     */
    public int updateOrder(PendingOrder pendingOrder, boolean setFullRowVersion) {
        ContentValues contentValues = toContentValues(pendingOrder, setFullRowVersion);
        return db.update("pendingOrder", contentValues, "uid=?", new String[]{pendingOrder.getUid() + ""});
    }

    /**
     * Deletes only pendingOrder rows. Child tables are cleaned separately by deleteByUid,
     * deleteByUids or the table-level deletes.
     */
    public int deleteWhere(String where, String[] selectionArgs) {
        return db.delete("pendingOrder", where, selectionArgs);
    }

    public void deleteAll() {
        db.delete("pendingOrder", null, null);
    }

    /**
     * Reads all columns with a null projection, then walks the cursor from first to after-last. A
     * null where returns every row, and an empty table gives an empty list rather than null.
     */
    public ArrayList<PendingOrder> queryOrders(String where, String[] selectionArgs) {
        ArrayList<PendingOrder> result = new ArrayList<>();
        // The positional getX calls below depend on the column order declared in createTable, from
        // id at 0 to paymentInfo at 45.
        Cursor cursor = db.query("pendingOrder", null, where, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Position 28, lock, is read but never copied into the order.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    BigDecimal wipeZero = DecimalUtil.parseDecimal(cursor.getString(3));
                    BigDecimal discount = DecimalUtil.parseDecimal(cursor.getString(4));
                    BigDecimal promotionDiscount = DecimalUtil.parseDecimal(cursor.getString(5));
                    BigDecimal manualDiscount = DecimalUtil.parseDecimal(cursor.getString(6));
                    // The money columns from serviceFee to receivedAmount, plus deposit,
                    // entirePrice and tipFee, are read as doubles and converted. The discount
                    // columns, quantity and customerRewardPoint are read as text.
                    BigDecimal serviceFee = DecimalUtil.fromDouble(cursor.getDouble(7));
                    BigDecimal totalProfit = DecimalUtil.fromDouble(cursor.getDouble(8));
                    BigDecimal totalAmount = DecimalUtil.fromDouble(cursor.getDouble(9));
                    BigDecimal unpaidAmount = DecimalUtil.fromDouble(cursor.getDouble(10));
                    BigDecimal taxAmount = DecimalUtil.fromDouble(cursor.getDouble(11));
                    BigDecimal originalTotalAmount = DecimalUtil.fromDouble(cursor.getDouble(12));
                    BigDecimal receivedAmount = DecimalUtil.fromDouble(cursor.getDouble(13));
                    int peopleCount = cursor.getInt(14);
                    String remark = cursor.getString(15);
                    String guiders = cursor.getString(16);
                    long customerUid = cursor.getLong(17);
                    long cashierUid = cursor.getLong(18);
                    long tableUid = cursor.getLong(19);
                    long regionUid = cursor.getLong(20);
                    String orderTagUids = cursor.getString(21);
                    int sourceType = cursor.getInt(22);
                    long sourceUid = cursor.getLong(23);
                    String sourceNumber = cursor.getString(24);
                    int state = cursor.getInt(25);
                    String createdDateTime = cursor.getString(26);
                    String updatedDateTime = cursor.getString(27);
                    int lock = cursor.getInt(28);
                    long tableStatusUid = cursor.getLong(29);
                    BigDecimal quantity = DecimalUtil.parseDecimal(cursor.getString(30));
                    long rowVersion = cursor.getLong(31);
                    // Nullable decimals stay null when the column is NULL, which keeps the
                    // difference between "absent" and zero that toContentValues preserves on
                    // write.
                    BigDecimal deposit = null;
                    if (!cursor.isNull(32)) {
                        deposit = DecimalUtil.fromDouble(cursor.getDouble(32));
                    }
                    long fullRowVersion = cursor.getLong(33);
                    long groupUid = cursor.getLong(34);
                    String serviceFeeInfos = cursor.getString(35);
                    int orderNo = cursor.getInt(36);
                    String additionalInfo = cursor.getString(37);

                    BigDecimal customerRewardPoint = null;
                    if (!cursor.isNull(38)) {
                        customerRewardPoint = DecimalUtil.parseDecimal(cursor.getString(38));
                    }

                    int isFreeDiscount = cursor.getInt(39);

                    BigDecimal entirePrice = null;
                    if (!cursor.isNull(40)) {
                        entirePrice = DecimalUtil.fromDouble(cursor.getDouble(40));
                    }
                    // The order is created here, before the other values are set, so the optional
                    // hotpot setters below can run only when their column exists.
                    PendingOrder pendingOrder = new PendingOrder();
                    // hotpot columns are read by name, they may be missing
                    int isHotpotBaseIndex = cursor.getColumnIndex("isHotpotBase");
                    if (isHotpotBaseIndex != -1) {
                        boolean isHotpotBase = cursor.getInt(isHotpotBaseIndex) == 1;
                        pendingOrder.setIsHotpotBase(isHotpotBase);
                    }
                    int hotpotTypeIndex = cursor.getColumnIndex("hotpotType");
                    if (hotpotTypeIndex != -1) {
                        String hotpotType = cursor.getString(hotpotTypeIndex);
                        pendingOrder.setHotpotType(hotpotType);
                    }
                    // tipFee is read by fixed position 43, unlike the hotpot columns and
                    // paymentInfo, which are read by name.
                    BigDecimal tipFee = null;
                    if (!cursor.isNull(43)) {
                        tipFee = DecimalUtil.fromDouble(cursor.getDouble(43));
                    }
                    // Read by name through CursorUtil, so the position of this column does not
                    // matter.
                    String busiCreateDateTime = CursorUtil.getStringByName(cursor, "busiCreateDateTime");
                    int paymentInfoIndex = cursor.getColumnIndex("paymentInfo");
                    String paymentInfo = null;
                    if (paymentInfoIndex != -1) {
                        paymentInfo = cursor.getString(paymentInfoIndex);
                    }
                    pendingOrder.setId(id);
                    pendingOrder.setUid(uid);
                    pendingOrder.setUserId(userId);
                    pendingOrder.setWipeZero(wipeZero);
                    pendingOrder.setDiscount(discount);
                    pendingOrder.setPromotionDiscount(promotionDiscount);
                    pendingOrder.setManualDiscount(manualDiscount);
                    pendingOrder.setServiceFee(serviceFee);
                    pendingOrder.setTotalProfit(totalProfit);
                    pendingOrder.setTotalAmount(totalAmount);
                    pendingOrder.setUnpaidAmount(unpaidAmount);
                    pendingOrder.setTaxAmount(taxAmount);
                    pendingOrder.setOriginalTotalAmount(originalTotalAmount);
                    pendingOrder.setReceivedAmount(receivedAmount);
                    pendingOrder.setPeopleCount(peopleCount);
                    pendingOrder.setRemark(remark);
                    pendingOrder.setGuiders(guiders);
                    pendingOrder.setCustomerUid(customerUid);
                    pendingOrder.setCashierUid(cashierUid);
                    pendingOrder.setTableUid(tableUid);
                    pendingOrder.setRegionUid(regionUid);
                    // Reverses the comma join from toContentValues, for example "3,7" becomes [3,
                    // 7]. A NULL column leaves the order's tag list unset.
                    if (orderTagUids != null) {
                        String[] orderTagUidArr = orderTagUids.split(",");
                        ArrayList<Long> uids = new ArrayList<>(orderTagUidArr.length);
                        for (String orderTagUid : orderTagUidArr) {
                            uids.add(Long.parseLong(orderTagUid));
                        }
                        pendingOrder.setOrderTagUids(uids);
                    }
                    // Integer codes are mapped back to enums through the enum lookups.
                    pendingOrder.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(sourceType));
                    pendingOrder.setSourceUid(sourceUid);
                    pendingOrder.setSourceNumber(sourceNumber);
                    pendingOrder.setState(PendingOrderState.getPendingOrderState(state));
                    pendingOrder.setCreatedDateTime(createdDateTime);
                    pendingOrder.setUpdatedDateTime(updatedDateTime);
                    pendingOrder.setTableStatusUid(tableStatusUid);
                    pendingOrder.setQuantity(quantity);
                    pendingOrder.setRowVersion(rowVersion);
                    pendingOrder.setDeposit(deposit);
                    pendingOrder.setFullRowVersion(fullRowVersion);
                    pendingOrder.setGroupUid(groupUid);
                    // A TypeToken keeps the List<ServiceFeeInfo> element type for Gson. The cast
                    // to ArrayList works because Gson builds an ArrayList for a List target.
                    if (serviceFeeInfos != null) {
                        Type typeToken = new TypeToken<List<ServiceFeeInfo>>() {
                        }.getType();
                        pendingOrder.setServiceFeeInfos((ArrayList<ServiceFeeInfo>) JsonUtil.getGson().fromJson(serviceFeeInfos, typeToken));
                    }
                    pendingOrder.setOrderNo(orderNo);

                    // Parsed into PendingOrderAdditionalInfo only when the column is non-NULL. The
                    // text "null" parses to null.
                    if (additionalInfo != null) {
                        pendingOrder.setAdditionalInfo(JsonUtil.getGson().fromJson(additionalInfo, PendingOrderAdditionalInfo.class));
                    }

                    pendingOrder.setCustomerRewardPoint(customerRewardPoint);

                    pendingOrder.setFreeDiscount(isFreeDiscount == 1);

                    pendingOrder.setEntirePrice(entirePrice);
                    pendingOrder.setTipFee(tipFee);
                    pendingOrder.setBusiCreateDateTime(busiCreateDateTime);
                    pendingOrder.setPaymentInfo(paymentInfo);

                    result.add(pendingOrder);

                    // Advancing at the end of the body means a row is never skipped; the loop
                    // stops once the cursor passes the last row.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Returns the first match, or null when no row has this uid.
     */
    public PendingOrder getOrderByUid(long uid) {
        List<PendingOrder> pendingOrders = queryOrders("uid=?", new String[]{uid + ""});
        if (pendingOrders.size() > 0) {
            return pendingOrders.get(0);
        }

        return null;
    }

    /**
     * Reads only orderNo. It returns 0 both when the order is missing and when its orderNo is 0.
     */
    public int getOrderNo(long pendingOrderUid) {
        Cursor cursor = db.query("pendingOrder", new String[]{"orderNo"}, "uid=?", new String[]{pendingOrderUid + ""}, null, null, null);
        int orderNo = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orderNo = cursor.getInt(0);
            }

            cursor.close();
        }

        return orderNo;
    }

    /**
     * Collects every order uid on one table. The result is empty, never null, when there are none.
     */
    public List<Long> getUidsByTableUid(long tableUid) {
        List<Long> results = new ArrayList<>();

        Cursor cursor = db.query("pendingOrder", new String[]{"uid"}, "tableUid=?", new String[]{tableUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long result = cursor.getLong(0);
                    results.add(result);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return results;
    }

    /**
     * Limited to one row. It returns 0 when no row has this uid.
     */
    public long getRowVersion2(long uid) {
        Cursor cursor = db.query("pendingOrder", new String[]{"rowVersion"}, "uid=?", new String[]{uid + ""}, null, null, null, "1");
        long rowVersion = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowVersion = cursor.getLong(0);
            }

            cursor.close();
        }

        return rowVersion;
    }

    /**
     * Takes the first order on the table status whose state code is not 4, then loads its items
     * and payments by pendingOrderUid. With no match, the extend comes back with no order, items
     * or payments set.
     */
    public PendingOrderExtend getExtendByTableStatus(long tableStatusUid) {
        PendingOrderExtend pendingOrderExtend = new PendingOrderExtend();
        List<PendingOrder> pendingOrders = queryOrders("tableStatusUid=? AND state!=4", new String[]{tableStatusUid + ""});
        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});
            ArrayList<PendingOrderPayment> pendingOrderPayments = PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});

            pendingOrderExtend.setOrder(pendingOrder);
            pendingOrderExtend.setOrderItems(pendingOrderItems);
            pendingOrderExtend.setPayments(pendingOrderPayments);
        }

        return pendingOrderExtend;
    }

    /**
     * Like getExtendByTableStatus but keyed on uid, and it loads only items, not payments.
     */
    public PendingOrderExtend getExtendByUid(long uid) {
        PendingOrderExtend pendingOrderExtend = new PendingOrderExtend();
        List<PendingOrder> pendingOrders = queryOrders("uid=?", new String[]{uid + ""});
        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});

            pendingOrderExtend.setOrder(pendingOrder);
            pendingOrderExtend.setOrderItems(pendingOrderItems);
        }

        return pendingOrderExtend;
    }

    /**
     * Deletes items and payments before the orders, because the subqueries find children through
     * the pendingOrder rows. Deleting orders first would leave those children behind. The method
     * opens no transaction of its own, so replaceByTableUid runs it inside its transaction.
     */
    public void deleteByTableUid(long tableUid) {
        db.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid="
                + tableUid + ")");

        db.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid="
                + tableUid + ")");

        // The orders are removed last, after their child rows are gone.
        db.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
    }

    /**
     * Does the same three deletes as deleteByTableUid and also removes the tablestatus rows for
     * this table, all in one transaction. Any exception is logged, and the method returns false
     * after the rollback.
     */
    public boolean deleteAllByTableUid(long tableUid) {
        try {
            db.beginTransaction();

            db.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid="
                    + tableUid + ")");

            db.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid="
                    + tableUid + ")");

            db.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);

            db.execSQL("DELETE FROM tablestatus WHERE tableUid=" + tableUid);

            // Marks the deletes for commit. Without this call, endTransaction in finally would
            // undo all four deletes.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error("deletePendingOrderByTableUid失败!", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Chooses the status a table returns to after its order is deleted. Only the group's lead
     * status, whose uid equals groupUid, can become Ordered, and only when
     * TableStatusDao.hasOrderedGroup is true; every other case gives BookedUp.
     */
    private TableInStatus getTableInStatus(TableStatus tableStatus) {
        TableInStatus tableInStatus = TableInStatus.BookedUp;

        // Example: uid 12 with groupUid 12 is the lead and is checked; uid 13 with groupUid 12
        // stays BookedUp.
        if (tableStatus.getUid() == tableStatus.getGroupUid()) {
            if (TableStatusDao.getInstance().hasOrderedGroup(tableStatus.getGroupUid())) {
                tableInStatus = TableInStatus.Ordered;
            }
        }
        return tableInStatus;
    }

    /**
     * Deletes one order with its children and then resets its table status, all in one
     * transaction. Every early return skips setTransactionSuccessful, so the deletion is rolled
     * back. Failures are only logged, so the caller gets no result.
     */
    public void deleteOnTable(long pendingOrderUid, long tableStatusUid, long groupUid) {
        try {
            db.beginTransaction();

            // false means no order row had this uid. The method then returns without changing the
            // table status.
            boolean deleted = deleteByUid(pendingOrderUid);
            if (deleted) {
                List<TableStatus> tableStatuses = TableStatusDao.getInstance().queryTables("uid=?", new String[]{tableStatusUid + ""});
                if (ListUtil.isNotEmpty(tableStatuses)) {
                    TableStatus tableStatus = tableStatuses.get(0);

                    // Turns printPreOrderTicket off in the table's JSON additional info. The JSON
                    // is then written back through updateStatus.
                    if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                        TableStatus.TableStatusAdditionalInfo additionalInfo = JsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                        additionalInfo.setPrintPreOrderTicket(false);
                        tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(additionalInfo));
                    }

                    // getTableInStatus runs inside the same transaction, after the order row is
                    // deleted, so hasOrderedGroup sees the database without that order.
                    TableInStatus tableInStatus = getTableInStatus(tableStatus);
                    boolean updated = TableStatusDao.getInstance().updateStatus(tableStatusUid, tableInStatus, groupUid, tableStatus.getAdditionalInfo());
                    // A failed status update returns before the commit, so the order deletion
                    // above is undone as well.
                    if (!updated) {
                        return;
                    }
                }
            } else {
                return;
            }

            // Reached when the order was deleted and the status was updated, or when no table
            // status row matched tableStatusUid. In that case only the deletion is committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error("删除PendingOrder失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The batch form of deleteOnTable for joined tables. It deletes the given orders, then sets
     * each listed table status to BookedUp with its group uid from tableStatusAndGroupUids.
     * Everything is committed only if every update succeeds.
     */
    public void deleteByTableUids(List<Long> pendingOrderUids, List<Long> tableStatusUids, HashMap<Long, Long> tableStatusAndGroupUids) {
        try {
            db.beginTransaction();

            // true only when at least one pendingOrder row was removed. Items and payments are
            // deleted either way, but the transaction keeps those deletes only when this is true.
            boolean deleted = deleteByUids(pendingOrderUids);
            if (deleted) {
                if (ListUtil.isNotEmpty(tableStatusUids)) {
                    String tableUidsStr = DbHelper.joinIds(tableStatusUids);

                    List<TableStatus> tableStatuses = TableStatusDao.getInstance().queryTables("uid IN (" + tableUidsStr + ")", null);
                    for (TableStatus tableStatus : tableStatuses) {
                        if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                            TableStatus.TableStatusAdditionalInfo additionalInfo = JsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                            additionalInfo.setPrintPreOrderTicket(false);
                            tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(additionalInfo));
                        }

                        long statusUid = tableStatus.getUid();
                        // The group uid is looked up by the table status uid, which is the key
                        // tableStatusAndGroupUids must use.
                        Long groupUid = tableStatusAndGroupUids.get(statusUid);

                        // Unlike deleteOnTable, every table here goes to BookedUp without the
                        // Ordered check.
                        boolean updated = TableStatusDao.getInstance().updateStatus(statusUid, TableInStatus.BookedUp, groupUid, tableStatus.getAdditionalInfo());
                        if (!updated) {
                            return;
                        }
                    }
                }
            } else {
                return;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error("联台删除PendingOrder失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the order row first and deletes the four child stores only when that row existed. It
     * returns whether the order was found.
     */
    private boolean deleteByUid(long uid) {
        int affectRows = deleteWhere("uid=?", new String[]{uid + ""});

        // Child rows are matched on pendingOrderUid, the order's uid, not its row id.
        if (affectRows > 0) {
            PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderPaymentDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderRefundItemTable.INSTANCE.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            PendingOrderCouponCostTable.INSTANCE.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
            return true;
        }

        return false;
    }

    /**
     * Builds an IN list from the uids and deletes items, then payments, then orders. Refund items
     * and coupon costs are not touched here.
     */
    private boolean deleteByUids(List<Long> pendingOrderUids) {
        String pendingOrderUidsStr = DbHelper.joinIds(pendingOrderUids);

        PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid IN (" + pendingOrderUidsStr + ")", null);
        PendingOrderPaymentDao.getInstance().deleteWhere("pendingOrderUid IN (" + pendingOrderUidsStr + ")", null);

        // Succeeds when any order row matched; for example, 3 uids of which 1 exists still returns
        // true.
        boolean successful = deleteWhere("uid IN (" + pendingOrderUidsStr + ")", null) > 0;

        return successful;
    }

    /**
     * Appends to the caller's list the uid of every order on the given table statuses whose
     * fullRowVersion is NULL or differs from rowVersion. For example, rowVersion 5 with
     * fullRowVersion 3 is added, and 5 with 5 is not.
     */
    public boolean queryUnsyncedUids(List<Long> tableStatusUids, List<Long> result) {
        String sql = "SELECT p.uid FROM pendingOrder p WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion) AND p.tableStatusUid in ("
                + DbHelper.joinIds(tableStatusUids) + ")";
        Cursor cursor = db.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getLong(0));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Counts the whole list, so entries the caller had put in before the call also make this
        // return true.
        return result.size() > 0;
    }

    /**
     * Replaces every order on a table: the old orders and their items and payments are deleted,
     * then each extend is saved. All of it runs in one transaction, so a failed save or an
     * exception undoes the delete too. A null or empty list just clears the table.
     */
    public boolean replaceByTableUid(long tableUid, List<PendingOrderExtend> pendingOrderExtends) {
        try {
            db.beginTransaction();

            // Its raw deletes join this transaction, so they are undone if any later save fails.
            deleteByTableUid(tableUid);

            if (ListUtil.isNotEmpty(pendingOrderExtends)) {
                for (PendingOrderExtend pendingOrderExtend : pendingOrderExtends) {
                    PendingOrder pendingOrder = pendingOrderExtend.getOrder();
                    // Copying rowVersion into fullRowVersion before saving means these rows are
                    // not reported by queryUnsyncedUids afterwards.
                    pendingOrder.setFullRowVersion(pendingOrder.getRowVersion());
                    boolean hasFailed = !saveExtend(pendingOrderExtend);
                    if (hasFailed) {
                        // Returning here skips setTransactionSuccessful, so endTransaction rolls
                        // back the deletes and every earlier save.
                        return false;
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            String message = "保存PendingOrder列表失败!";
            AppLogger.getInstance().warn(message, e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Saves several extends in one transaction with all-or-nothing behaviour, marking each as
     * fully synced first. The list must not be null, because the loop reads it directly.
     */
    public boolean saveExtends(List<PendingOrderExtend> pendingOrderExtends) {
        try {
            db.beginTransaction();

            for (PendingOrderExtend pendingOrderExtend : pendingOrderExtends) {
                PendingOrder pendingOrder = pendingOrderExtend.getOrder();
                // Same version copy as in replaceByTableUid; saveExtend then writes fullRowVersion
                // because it passes true to saveOrder.
                pendingOrder.setFullRowVersion(pendingOrder.getRowVersion());
                boolean hasFailed = !saveExtend(pendingOrderExtend);
                if (hasFailed) {
                    return false;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            String message = "保存PendingOrder列表失败!";
            AppLogger.getInstance().warn(message, e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Full sync clears all tables and inserts the given data; otherwise removes the given uids and saves the rest.
     */
    public boolean saveSyncData(boolean isFullSync, List<PendingOrder> pendingOrders, List<Long> deletedOrderUids,
                                List<PendingOrderItem> orderItems, List<Long> deletedItemUids,
                                List<PendingOrderPayment> payments, List<Long> deletedPaymentUids) {
        // Grouping happens before the transaction, so each order's children can be found by uid in
        // one map lookup.
        Map<Long, List<PendingOrderItem>> itemsByOrderUid = groupItemsByOrderUid(orderItems);
        Map<Long, List<PendingOrderPayment>> paymentsByOrderUid = groupPaymentsByOrderUid(payments);
        try {
            db.beginTransaction();

            // A full sync clears the order, item, payment and refund-item stores, then inserts the
            // given orders. Items and payments are written only through their order, so those
            // whose pendingOrderUid matches none of the given orders are not saved.
            if (isFullSync) {
                // getInstance() returns this same singleton, so this clears this DAO's table.
                getInstance().deleteAll();
                PendingOrderItemDao.getInstance().deleteAll();
                PendingOrderPaymentDao.getInstance().deleteAll();
                PendingOrderRefundItemTable.INSTANCE.clearAll();

                if (ListUtil.isNotEmpty(pendingOrders)) {
                    for (PendingOrder pendingOrder : pendingOrders) {
                        // A plain insert is used because the tables were just emptied. Insert
                        // always writes fullRowVersion from the object.
                        if (insertOrder(pendingOrder) <= -1) {
                            return false;
                        }
                        // Items and payments are inserted right after their order, so a failure at
                        // any point rolls back the whole sync.
                        List<PendingOrderItem> items = itemsByOrderUid.get(pendingOrder.getUid());
                        if (items != null && !PendingOrderItemDao.getInstance().insertAll(items)) {
                            return false;
                        }
                        List<PendingOrderPayment> orderPayments = paymentsByOrderUid.get(pendingOrder.getUid());
                        if (orderPayments != null && !PendingOrderPaymentDao.getInstance().insertPayments(orderPayments)) {
                            return false;
                        }
                    }
                }
            } else {
                // On an incremental sync the deletes run before the saves. A uid that is both
                // deleted and supplied therefore ends up saved.
                if (ListUtil.isNotEmpty(deletedOrderUids)) {
                    deleteByUids(deletedOrderUids);
                }
                if (ListUtil.isNotEmpty(deletedItemUids)) {
                    String itemUidsStr = DbHelper.joinIds(deletedItemUids);
                    PendingOrderItemDao.getInstance().deleteWhere("uid IN (" + itemUidsStr + ")", null);
                }
                if (ListUtil.isNotEmpty(deletedPaymentUids)) {
                    String paymentUidsStr = DbHelper.joinIds(deletedPaymentUids);
                    PendingOrderPaymentDao.getInstance().deleteWhere("uid IN (" + paymentUidsStr + ")", null);
                }

                // The saves below keep the stored fullRowVersion on update. An order that does not
                // exist yet is inserted, which writes the object's fullRowVersion.
                if (ListUtil.isNotEmpty(pendingOrders)) {
                    for (PendingOrder pendingOrder : pendingOrders) {
                        // Update-or-insert by uid. Items and payments use their own save methods,
                        // which are expected to upsert in the same way.
                        if (!saveOrderKeepFullVersion(pendingOrder)) {
                            return false;
                        }
                        List<PendingOrderItem> items = itemsByOrderUid.get(pendingOrder.getUid());
                        if (items != null && !PendingOrderItemDao.getInstance().saveAll(items)) {
                            return false;
                        }
                        List<PendingOrderPayment> orderPayments = paymentsByOrderUid.get(pendingOrder.getUid());
                        if (orderPayments != null && !PendingOrderPaymentDao.getInstance().savePayments(orderPayments)) {
                            return false;
                        }
                    }
                }
            }

            // Commits only after every order and its children were written; each earlier return
            // false rolls everything back.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error("更新PendingOrder失败!", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Buckets items by pendingOrderUid and keeps their input order; for example, items for orders
     * 10, 10 and 20 give {10: [a, b], 20: [c]}. A null or empty list gives an empty map.
     */
    public Map<Long, List<PendingOrderItem>> groupItemsByOrderUid(List<PendingOrderItem> orderItems) {
        Map<Long, List<PendingOrderItem>> result = new HashMap<>();
        if (orderItems != null && !orderItems.isEmpty()) {
            for (PendingOrderItem orderItem : orderItems) {
                long pendingOrderUid = orderItem.getPendingOrderUid();
                List<PendingOrderItem> items = result.get(pendingOrderUid);
                if (items == null) {
                    items = new ArrayList<>();
                    result.put(pendingOrderUid, items);
                }
                items.add(orderItem);
            }
        }
        return result;
    }

    /**
     * Groups payments the same way as groupItemsByOrderUid, with the same empty-map result for
     * null or empty input.
     */
    public Map<Long, List<PendingOrderPayment>> groupPaymentsByOrderUid(List<PendingOrderPayment> payments) {
        Map<Long, List<PendingOrderPayment>> result = new HashMap<>();
        if (payments != null && !payments.isEmpty()) {
            for (PendingOrderPayment payment : payments) {
                long pendingOrderUid = payment.getPendingOrderUid();
                List<PendingOrderPayment> orderPayments = result.get(pendingOrderUid);
                if (orderPayments == null) {
                    orderPayments = new ArrayList<>();
                    result.put(pendingOrderUid, orderPayments);
                }
                orderPayments.add(payment);
            }
        }
        return result;
    }

    /**
     * Upserts without touching the stored fullRowVersion when the row exists, so a row whose
     * rowVersion changes stays reported by queryUnsyncedUids.
     */
    public boolean saveOrderKeepFullVersion(PendingOrder pendingOrder) {
        return saveOrder(pendingOrder, false);
    }

    /**
     * Tries an update by uid first and inserts only when no row changed. A repeated save of the
     * same uid therefore never creates a duplicate row.
     */
    public boolean saveOrder(PendingOrder pendingOrder, boolean setFullRowVersion) {
        int affectRows = updateOrder(pendingOrder, setFullRowVersion);
        if (affectRows > 0) {
            return true;
        }

        // Reached only when no row has this uid. The row id is returned, and -1 means the insert
        // failed.
        long uid = insertOrder(pendingOrder);

        return uid > -1;
    }

    /**
     * Saves the order with its fullRowVersion, then replaces items, payments and refund items for
     * that order uid. A null or empty child list is skipped, so the stored rows of that kind are
     * left as they are rather than cleared.
     */
    public boolean saveExtend(PendingOrderExtend pendingOrderExtend) {
        if (!saveOrder(pendingOrderExtend.getOrder(), true)) {
            return false;
        }

        List<PendingOrderItem> orderItems = pendingOrderExtend.getOrderItems();
        // Replacement is keyed by the order's uid, which saveOrder has just written.
        if (ListUtil.isNotEmpty(orderItems)) {
            if (!PendingOrderItemDao.getInstance().replaceByPendingOrderUid(pendingOrderExtend.getOrder().getUid(), orderItems)) {
                return false;
            }
        }

        List<PendingOrderPayment> payments = pendingOrderExtend.getPayments();
        if (ListUtil.isNotEmpty(payments)) {
            if (!PendingOrderPaymentDao.getInstance().replaceByPendingOrderUid(pendingOrderExtend.getOrder().getUid(), payments)) {
                return false;
            }
        }

        if (ListUtil.isNotEmpty(pendingOrderExtend.getRefundItems())) {
            if (!PendingOrderRefundItemTable.INSTANCE.replaceItemsForOrder(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getRefundItems())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates the table and its indexes if they are missing and always returns true. It must run
     * before any other method here uses the table.
     */
    public boolean createTable() {
        // Takes the database handle again, so later calls use the connection current at table
        // creation.
        db = DbHelper.getDatabase();
        String sql =
                "CREATE TABLE IF NOT EXISTS pendingOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT NOT NULL,uid INTEGER NOT NULL,wipeZero DECIMAL(10,4),discount DECIMAL(10,4),promotionDiscount DECIMAL(10,4),manualDiscount DECIMAL(10,4),serviceFee DECIMAL,totalProfit DECIMAL,totalAmount DECIMAL,unpaidAmount DECIMAL,taxAmount DECIMAL,originalTotalAmount DECIMAL,receivedAmount DECIMAL,peopleCount INT,remark VARCHAR(250) DEFAULT NULL,guiders TEXT,customerUid INTEGER DEFAULT NULL,cashierUid INTEGER,tableUid INTEGER DEFAULT NULL,regionUid INTEGER DEFAULT NULL,orderTagUids TEXT,sourceType SMALLINT(6),sourceUid INTEGER,sourceNumber VARCHAR(50),state SMALLINT(6),createdDateTime DATETIME,updatedDateTime DATETIME,lock TINYINT(1),tableStatusUid INTEGER,quantity INTEGER,rowVersion INTEGER,deposit DECIMAL,fullRowVersion INTEGER,groupUid INTEGER DEFAULT 0,serviceFeeInfos VARCHAR DEFAULT NULL,orderNo INT(10),additionalInfo VARCHAR DEFAULT NULL,customerRewardPoint DECIMAL(10,4),isFreeDiscount TINYINT(1),entirePrice DECIMAL,isHotpotBase INTEGER,hotpotType TEXT,tipFee DECIMAL,busiCreateDateTime TEXT,paymentInfo TEXT DEFAULT NULL);";
        db.execSQL(sql);
        // The CREATE statement already includes busiCreateDateTime, so this call matters only for
        // a table that was created without that column.
        DbHelper.addColumn("pendingOrder", "busiCreateDateTime", "TEXT", "NULL");

        // The uid index serves the lookups, updates and deletes keyed by uid; the second index
        // serves the tableStatusUid queries.
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrder_UidIdx` ON `pendingOrder` (`uid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrder_TableStatusUidIdx` ON `pendingOrder` (`tableStatusUid`);");
        return true;
    }
}
