/*
 * Stores product request headers in flow_request and keeps their line items through
 * FlowRequestItemDao, linked by requestUid. insertRequest writes the items and then the header.
 * updateRequest deletes the stored items, re-inserts the request's current items, then updates the
 * header. deleteRequest removes the header and then each item in the request's list. queryRequests
 * returns headers newest first, each with its items attached. The table name and database handle
 * are fields inherited from BaseDao.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class SdkProductRequestDao extends BaseDao {

    private static SdkProductRequestDao instance;

    private SdkProductRequestDao() {
        // Sets the inherited table name that every query and write in this class uses.
        this.tableName = "flow_request";
    }

    public synchronized static SdkProductRequestDao getInstance() {
        if (instance == null) {
            instance = new SdkProductRequestDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // The handle is taken from DbHelper here, so createTable must run before the other methods
        // use the database.
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "datetime TEXT,"
                + "remarks TEXT,"
                + "isSent INTEGER DEFAULT 1,"
                + "userId INTEGER,"
                + "specifiedDeliveryTime TEXT,"
                + "specifiedArriveTime TEXT,"
                + "productRequestId INTEGER DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }

    public synchronized void deleteRequest(SdkProductRequest request) {
        // The header row goes first. Only the items in the request's in-memory list are then
        // deleted, one by one.
        database.delete(tableName, "uid=?", new String[]{String.valueOf(request.getUid())});

        FlowRequestItemDao itemDao = FlowRequestItemDao.getInstance();
        List<SdkProductRequestItem> items = request.getSdkProductRequestItems();

        for (SdkProductRequestItem pi : items) {
            itemDao.deleteItem(request, pi);
        }

    }

    public synchronized void updateRequest(SdkProductRequest request) {
        FlowRequestItemDao itemDao = FlowRequestItemDao.getInstance();

        // Stored items are looked up by requestUid and deleted one at a time. This means items no
        // longer in the request's list disappear when the list is re-inserted below.
        List<SdkProductRequestItem> existsPi = itemDao.queryItems("requestUid = ?", new String[]{String.valueOf(request.getUid())});
        for (SdkProductRequestItem pi : existsPi) {
            itemDao.deleteItem(request, pi);
        }

        List<SdkProductRequestItem> items = request.getSdkProductRequestItems();

        for (SdkProductRequestItem pi : items) {
            itemDao.insertItem(request, pi);
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", request.getUid());
        cv.put("datetime", request.getDatetime());
        cv.put("remarks", request.getRemarks());
        cv.put("isSent", request.getIsSent());
        cv.put("userId", request.getUserId());
        cv.put("specifiedDeliveryTime", request.getSpecifiedDeliveryTime());
        cv.put("specifiedArriveTime", request.getSpecifiedArriveTime());
        // The header is matched by uid. productRequestId is not written, so it keeps its stored
        // value.
        database.update(tableName, cv, "uid=?", new String[]{String.valueOf(request.getUid())});
    }

    public synchronized void insertRequest(SdkProductRequest request) {
        FlowRequestItemDao itemDao = FlowRequestItemDao.getInstance();
        List<SdkProductRequestItem> sdkProductRequestItems = request.getSdkProductRequestItems();
        AppLog.i("sdkProductRequestItems = " + sdkProductRequestItems);
        // When the item list is empty, the method returns before anything is written, so no header
        // row is stored either.
        if (!ListUtil.isNotEmpty(sdkProductRequestItems)) {
            return;
        }

        for (SdkProductRequestItem pi : sdkProductRequestItems) {
            // Items are written before the header row.
            itemDao.insertItem(request, pi);
        }


        ContentValues cv = new ContentValues();
        cv.put("uid", request.getUid());
        cv.put("datetime", request.getDatetime());
        cv.put("remarks", request.getRemarks());
        cv.put("isSent", request.getIsSent());
        cv.put("userId", request.getUserId());
        cv.put("specifiedDeliveryTime", request.getSpecifiedDeliveryTime());
        cv.put("specifiedArriveTime", request.getSpecifiedArriveTime());
        database.insert(tableName, null, cv);
    }

    public ArrayList<SdkProductRequest> queryRequests(String where, String[] whereArgs) {
        ArrayList<SdkProductRequest> r = new ArrayList<>();
        // Sorting by datetime descending compares the text, so the newest value comes first only
        // if all datetimes share one sortable format.
        Cursor c = database.query(tableName, null, where, whereArgs, null, null, "datetime DESC");

        if (c != null) {
            if (c.moveToFirst()) {
                FlowRequestItemDao itemDao = FlowRequestItemDao.getInstance();

                while (!c.isAfterLast()) {
                    // Indexes 1 to 7 follow the column order in createTable. Index 0 is the
                    // autoincrement id, which is not read.
                    long uid = c.getLong(1);
                    String datetime = c.getString(2);
                    String remarks = c.getString(3);
                    int isSent = c.getInt(4);
                    long userId = c.getLong(5);
                    String specifiedDeliveryTime = c.getString(6);
                    String specifiedArriveTime = c.getString(7);
                    // Looked up by name. If the table has no such column, getColumnIndex returns
                    // -1 and the value stays 0.
                    int index = c.getColumnIndex("productRequestId");
                    long productRequestId = 0;
                    if (index != -1) {
                        productRequestId = c.getLong(index);
                    }

                    // Built with no items. The items are attached below once they are loaded.
                    SdkProductRequest request = new SdkProductRequest(uid, datetime, remarks, null, isSent);
                    List<SdkProductRequestItem> items = null;

                    // A productRequestId of 0 loads items by the request's own uid. A value of 42
                    // instead loads the items whose requestUid is 42.
                    if (productRequestId == 0) {
                        items = itemDao.queryItems("requestUid = ?", new String[]{String.valueOf(uid)});
                    } else {
                        items = itemDao.queryItems("requestUid = ?", new String[]{String.valueOf(productRequestId)});
                    }

                    request.setSdkProductRequestItems(items);
                    request.setUserId(userId);
                    request.setSpecifiedDeliveryTime(specifiedDeliveryTime);
                    request.setSpecifiedArriveTime(specifiedArriveTime);
                    request.setProductRequestId(productRequestId);
                    r.add(request);

                    c.moveToNext();
                }
            }

            c.close();
        }

        // An empty list, not null, is returned when no rows match.
        return r;
    }
}
