/*
 * Keeps product units from the data sync in the productUnit table, one row per uid, on top of
 * BaseDao, which holds the database field. insert replaces rows by uid. listEnabled, findByUid and
 * query return units ordered by orderIndex, while queryByUid fetches at most one row directly. The
 * singleton is created with double-checked locking.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.util.ListUtil;

import logging.AppLog;

import java.util.ArrayList;

/**
 * 商品单位表
 */
public class ProductUnitDao extends BaseDao {

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private volatile static ProductUnitDao instance;

    private ProductUnitDao() {
        // Sets BaseDao's table name; this constructor does not assign a database handle itself.
        super.tableName = "productUnit";
    }

    public static ProductUnitDao getInstance() {
        if (instance == null) {
            // Locks only while instance is still null, then checks again, so two racing callers
            // build only one instance.
            synchronized (ProductUnitDao.class) {
                if (instance == null) {
                    instance = new ProductUnitDao();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productUnit ("
                + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name VARCHAR(32),"
                + "enable INTEGER,"
                + "orderIndex INTEGER,"
                + "UNIQUE(uid)" +
                ");");

        return true;
    }

    /** Stores a unit of the store (the data sync's rows), replacing the row of the same uid. */
    public void insert(SyncProductUnit unit) {
        ContentValues values = new ContentValues();
        values.put("userId", unit.getUserId());
        values.put("uid", unit.getUid());
        values.put("name", unit.getName());
        values.put("enable", unit.getEnable());
        values.put("orderIndex", unit.getOrderIndex());
        // replace deletes any row that clashes on UNIQUE(uid) and inserts a new one, so the
        // replaced unit gets a new id.
        database.replace("productUnit", null, values);
    }

    public ArrayList<SyncProductUnit> listEnabled() {
        // enable is compared with "1", so units with any other value are left out.
        return query("enable=?", new String[]{"1"});
    }

    /**
     * Goes through query, so it reads every matching row sorted by orderIndex and keeps the first.
     * It returns null when nothing matches.
     */
    public SyncProductUnit findByUid(long uid) {
        ArrayList<SyncProductUnit> result = query("uid=?", new String[]{uid + ""});
        if (ListUtil.isNotEmpty(result)) {
            return result.get(0);
        }

        return null;
    }


    public SyncProductUnit queryByUid(long uid) {
        SyncProductUnit syncProductUnit = null;
        // The limit "1" stops after one row. Columns 1 to 5 are read by position, in CREATE TABLE
        // order.
        Cursor cursor = database.query("productUnit", null, "uid=?", new String[]{uid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int userId = cursor.getInt(1);
                long productUnitUid = cursor.getLong(2);
                String name = cursor.getString(3);
                Integer enable = cursor.getInt(4);
                Integer orderIndex = cursor.getInt(5);

                syncProductUnit = new SyncProductUnit();
                syncProductUnit.setUserId(userId);
                syncProductUnit.setUid(productUnitUid);
                syncProductUnit.setName(name);
                syncProductUnit.setEnable(enable);
                syncProductUnit.setOrderIndex(orderIndex);
            }

            cursor.close();
        }
        return syncProductUnit;
    }

    public ArrayList<SyncProductUnit> query(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnit> result = new ArrayList<>();

        AppLog.logForTest("GGG database = " + database + ", tbname = productUnit, searchKeywords = " + searchKeywords + ", values = " + values);
        // Sorted by orderIndex ascending; a null selection returns every unit.
        Cursor cursor = database.query("productUnit", null, searchKeywords, values, null, null, "orderIndex ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUnitUid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    // enable and orderIndex are looked up by name, while userId, uid and name use
                    // positions 1 to 3.
                    Integer enable = cursor.getInt(cursor.getColumnIndex("enable"));
                    Integer orderIndex = cursor.getInt(cursor.getColumnIndex("orderIndex"));

                    SyncProductUnit syncProductUnit = new SyncProductUnit();
                    syncProductUnit.setUserId(userId);
                    syncProductUnit.setUid(productUnitUid);
                    syncProductUnit.setName(name);
                    syncProductUnit.setEnable(enable);
                    syncProductUnit.setOrderIndex(orderIndex);

                    result.add(syncProductUnit);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return result;
    }

}
