/*
 * Stores Bluetooth LE label printers in table bleDevice, one row per device with its name, MAC
 * address, target printer uid and version-3 flag. insert writes a device's fields and query
 * rebuilds devices from the rows matching a where clause, in insertion order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.BleDeviceExt;

import java.util.ArrayList;

/**
 * The Bluetooth (BLE) label printers stored for a target printer.
 */
public class BleDeviceDao extends BaseDao {

    public static final BleDeviceDao instance = new BleDeviceDao();

    private BleDeviceDao() {
        tableName = "bleDevice";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // Neither macAddress nor targetUid is unique, so inserting the same device twice keeps
        // both rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS bleDevice (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,macAddress TEXT,targetUid INTEGER,isVersion3 INT(2))");
        return true;
    }

    public long insert(BleDeviceExt device) {
        ContentValues values = new ContentValues();
        values.put("name", device.getName());
        values.put("macAddress", device.getMacAddress());
        values.put("targetUid", device.getTargetUid());
        // The boolean is stored as the integer 1 or 0.
        values.put("isVersion3", device.isVersion3() ? 1 : 0);
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    public ArrayList<BleDeviceExt> query(String where, String[] args) {
        ArrayList<BleDeviceExt> result = new ArrayList<>();
        // A null where returns every row; ordering by the autoincrement id keeps the order the
        // devices were inserted in.
        Cursor cursor = database.query(tableName, new String[]{"name", "macAddress", "targetUid", "isVersion3"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                BleDeviceExt device = new BleDeviceExt();
                device.setName(cursor.getString(0));
                device.setMacAddress(cursor.getString(1));
                device.setTargetUid(cursor.getLong(2));
                // Only the stored value 1 reads back as true; 0 or any other number gives false.
                device.setVersion3(cursor.getInt(3) == 1);
                result.add(device);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
