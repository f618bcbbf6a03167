/*
 * Stores self-service orders in the selfServiceOrder table, one row per orderNo, and handles their
 * items, item attributes and pay infos through the matching DAOs. saveWithItems writes an order
 * with its items, attributes and pay infos in one transaction, committing only when the order has
 * items and every insert succeeds. queryOrders and queryOrdersLimited return orders newest
 * createTime first, mapped by readOrders. deleteByOrderNos removes, chunk by chunk, each item's
 * attributes, the items, the pay infos and finally the order rows. createTable also adds three
 * columns to tables built before they existed.
 */
package app.db;

import android.content.ContentValues;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.QuerySelfServiceOrderPagesResult;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;
import logger.AppLogger;

public class SelfServiceOrderDao {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SelfServiceOrderDao instance;
    private SQLiteDatabase database;

    private SelfServiceOrderDao() {
        this.database = DbHelper.getDatabase();
    }

    /**
     * Builds the "?" list for an IN clause: a count of 3 gives "?,?,?", and 0 gives an empty
     * string.
     */
    private String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    public static SelfServiceOrderDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderDao();
        }
        return instance;
    }

    /**
     * Maps rows by column index in CREATE TABLE order and closes the cursor; a null cursor gives
     * an empty list.
     */
    private ArrayList<SyncSelfServiceOrder> readOrders(Cursor cursor) {
        ArrayList<SyncSelfServiceOrder> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Column 0, the local autoincrement id, is not read.
                String orderNo = cursor.getString(1);
                String customerNumber = cursor.getString(2);
                String customerTel = cursor.getString(3);
                String customerName = cursor.getString(4);
                int peopleNum = cursor.getInt(5);
                String restaurantAreaName = cursor.getString(6);
                String restaurantTableName = cursor.getString(7);
                String comment = cursor.getString(8);
                String createTime = cursor.getString(9);
                long guiderUid = cursor.getLong(10);
                int status = cursor.getInt(11);
                // The fee columns hold decimal text, parsed into BigDecimal.
                BigDecimal seatingFee = DecimalUtil.parse(cursor.getString(12));
                BigDecimal serviceFee = DecimalUtil.parse(cursor.getString(13));
                // Column 14 is _id, the id carried by the order object, not the local
                // autoincrement key.
                long id = cursor.getLong(14);
                String mainOrderNo = cursor.getString(15);
                String extData = cursor.getString(16);
                int payStatus = cursor.getInt(17);
                BigDecimal payAmount = DecimalUtil.parse(cursor.getString(18));
                int payMethodCode = cursor.getInt(19);

                SyncSelfServiceOrder order = new SyncSelfServiceOrder();
                order.setOrderNo(orderNo);
                order.setCustomerNumber(customerNumber);
                order.setCustomerTel(customerTel);
                order.setCustomerName(customerName);
                order.setPeopleNum(peopleNum);
                order.setRestaurantAreaName(restaurantAreaName);
                order.setRestaurantTableName(restaurantTableName);
                order.setComment(comment);
                order.setCreateTime(createTime);
                order.setGuiderUid(guiderUid);
                order.setStatus(status);
                order.setSeatingFee(seatingFee);
                order.setServiceFee(serviceFee);
                order.setId(id);
                order.setMainOrderNo(mainOrderNo);
                order.setExtData(extData);
                order.setPayStatus(payStatus);
                order.setPayAmount(payAmount);
                order.setPayMethodCode(payMethodCode);

                result.add(order);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE(orderNo) makes a second insert with the same orderNo fail, which is why
        // saveWithItems checks for the order first.
        String sql = "CREATE TABLE IF NOT EXISTS selfServiceOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderNo TEXT,"
                + "customerNumber TEXT,"
                + "customerTel TEXT,"
                + "customerName TEXT,"
                + "peopleNum INTEGER,"
                + "restaurantAreaName TEXT,"
                + "restaurantTableName TEXT,"
                + "comment TEXT,"
                + "createTime TEXT,"
                + "guiderUid INTEGER,"
                + "status INT(2),"
                + "seatingFee decimal(10,5),"
                + "serviceFee decimal(10,5),"
                + "_id INTEGER DEFAULT NULL,"
                + "mainOrderNo VARCHAR(32) DEFAULT NULL,"
                + "extData TEXT,"
                + "payStatus INT(2) DEFAULT 0,"
                + "payAmount DECIMAL(10,5) NULL,"
                + "payMethodCode INTEGER NULL,"
                + "UNIQUE(orderNo));";

        database.execSQL(sql);

        //数据库版本升级
        DbHelper.addColumn("selfServiceOrder", "payStatus", "INT(2)", "0");
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so these calls add the
        // newer columns to it; payMethodCode gets default "0" here though the new table declares
        // it NULL.
        DbHelper.addColumn("selfServiceOrder", "payAmount", "DECIMAL(10,5)", "NULL");
        DbHelper.addColumn("selfServiceOrder", "payMethodCode", "INTEGER", "0");
        return true;
    }

    /**
     * A null or empty list returns at once; otherwise orderNos are split by
     * AiRegisterUploader.partition and each chunk is deleted in its own pass.
     */
    public void deleteByOrderNos(List<String> orderNo) {
        if (orderNo == null || orderNo.isEmpty()) {
            return;
        }

        int total = 0;
        for (List<String> chunk : AiRegisterUploader.partition(orderNo)) {
            // The same placeholder string and arguments serve both the item lookup and the final
            // order delete.
            String ph = placeholders(chunk.size());
            String[] args = chunk.toArray(new String[0]);

            List<SyncSelfServiceOrderItem> orderItems = SelfServiceOrderItemDao.getInstance()
                    .query("orderNo IN (" + ph + ")", args);
            for (SyncSelfServiceOrderItem item : orderItems) {
                // Attributes are deleted by item id, so they go before the item they belong to.
                SelfServiceOrderItemAttributeDao.getInstance().deleteByOrderItemId(item.getId());
                SelfServiceOrderItemDao.getInstance().delete(item);
            }
            SelfServiceOrderPayInfoDao.instance.deleteByOrderNos(chunk);

            // Sums the order rows removed across chunks for the log line below.
            total += database.delete("selfServiceOrder", "orderNo IN (" + ph + ")", args);
        }
        AppLog.debug("HostClient deleteByOrderNo res =", total);
    }

    /**
     * Removes only the order row; its items, attributes and pay infos stay.
     */
    public synchronized int deleteByOrderNo(SyncSelfServiceOrder order) {

        int res = this.database.delete("selfServiceOrder", "orderNo=?", new String[]{order.getOrderNo()});

        return res;
    }

    /**
     * Decimals are stored as text from DecimalUtil.format, and the order's id goes into _id; the
     * result is the new row id, or -1 on failure such as a duplicate orderNo.
     */
    public long insert(SyncSelfServiceOrder order) {
        ContentValues cv = new ContentValues();
        cv.put("orderNo", order.getOrderNo());
        cv.put("customerNumber", order.getCustomerNumber());
        cv.put("customerTel", order.getCustomerTel());
        cv.put("customerName", order.getCustomerName());
        cv.put("peopleNum", order.getPeopleNum());
        cv.put("restaurantAreaName", order.getRestaurantAreaName());
        cv.put("restaurantTableName", order.getRestaurantTableName());
        cv.put("comment", order.getComment());
        cv.put("createTime", order.getCreateTime());
        cv.put("guiderUid", order.getGuiderUid());
        cv.put("status", order.getStatus());
        cv.put("seatingFee", DecimalUtil.format(order.getSeatingFee()));
        cv.put("serviceFee", DecimalUtil.format(order.getServiceFee()));
        cv.put("mainOrderNo", order.getMainOrderNo());

        cv.put("_id", order.getId());
        cv.put("extData", order.getExtData());

        cv.put("payStatus", order.getPayStatus());
        cv.put("payAmount", DecimalUtil.format(order.getPayAmount()));
        cv.put("payMethodCode", order.getPayMethodCode());

        return database.insert("selfServiceOrder", null, cv);
    }

    /**
     * An order whose orderNo is already stored counts as saved and is not rewritten.
     */
    public boolean saveWithItems(QuerySelfServiceOrderPagesResult.SelfServiceOrder order) {
        ArrayList<SyncSelfServiceOrder> orders = queryOrders("orderNo=?", new String[]{order.getOrderNo()});
        if (orders.size() > 0) {
            return true;
        }


        long res = -1;
        // Starts at -2, any value but -1, so a failure is seen only when some insert actually
        // returns -1.
        long saveRes = -2;

        try {
            // endTransaction in finally rolls everything back unless setTransactionSuccessful was
            // reached, so each early return false also discards the inserted order row.
            database.beginTransaction();
            res = insert(order);

            // 无明细的自助单不提交事务
            if (res != -1 && ListUtil.isNotEmpty(order.getOrderItems())) {
                for (QuerySelfServiceOrderPagesResult.SelfServiceOrderItem orderItem : order.getOrderItems()) {
                    // Each item is tagged with the parent orderNo before it is inserted.
                    orderItem.setOrderNo(order.getOrderNo());
                    saveRes = SelfServiceOrderItemDao.getInstance().insert(orderItem);
                    if (saveRes != -1) {
                        //保存自助单明细属性
                        if (ListUtil.isNotEmpty(orderItem.getOrderItemAttributes())) {
                            for (SyncSelfServiceOrderItemAttribute attribute : orderItem.getOrderItemAttributes()) {
                                saveRes = SelfServiceOrderItemAttributeDao.getInstance().insert(attribute);
                                if (saveRes == -1) {
                                    break;
                                }
                            }
                            // A failed attribute insert leaves saveRes at -1, which ends the item
                            // loop as well.
                            if (saveRes == -1) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                // Any failed item or attribute insert ends here; the transaction is rolled back in
                // finally.
                if (saveRes == -1) {
                    return false;
                }

                // Pay infos are optional; when present, the first failed insert aborts the whole
                // save.
                if (ListUtil.isNotEmpty(order.getOrderPayInfos())) {
                    for (SyncSelfServiceOrderPayInfo orderPayInfo : order.getOrderPayInfos()) {
                        saveRes = SelfServiceOrderPayInfoDao.instance.insert(orderPayInfo);
                        if (saveRes == -1) {
                            break;
                        }
                    }
                    if (saveRes == -1) {
                        return false;
                    }
                }
                database.setTransactionSuccessful();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log("自助单插入失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }

        // Reached when the order insert failed or the order had no items; nothing is committed.
        return false;
    }

    public ArrayList<SyncSelfServiceOrder> queryOrders(String searchKeywords, String[] values) {
        // createTime is TEXT, so "desc" sorts by string comparison.
        Cursor cursor = database.query("selfServiceOrder", null, searchKeywords, values, null, null, "createTime desc");
        return readOrders(cursor);
    }

    public ArrayList<SyncSelfServiceOrder> queryOrdersLimited(String searchKeywords, String[] values, int limit) {
        // The limit is passed as a string; limit 20 becomes "20".
        Cursor cursor = database.query("selfServiceOrder", null, searchKeywords, values, null, null, "createTime desc", limit + "");
        return readOrders(cursor);
    }
}
