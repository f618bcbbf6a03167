/*
 * Persists USB printer descriptions (SdkUsbInfo) in the printer table of the database DbHelper
 * returns, through one shared instance. createTable must run first, because every read and write
 * targets that table and createTable also refreshes the database handle. saveOrUpdate looks a
 * device up and then calls insert or update, while findByDevice and query map rows back to objects
 * by column position. migrateFromPrinte moves rows from an older printe table into this one and
 * then drops the old table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.mo.SdkUsbInfo;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.util.ListUtil;
import logging.AppLog;

public class PrinterDao {
    /**
     * Read when the singleton is built; createTable replaces it with whatever DbHelper returns at
     * that point.
     */
    private SQLiteDatabase db = DbHelper.getDatabase();
    /**
     * volatile so that a thread which skips the lock in getInstance still sees a fully built
     * object.
     */
    private volatile static PrinterDao instance;

    private PrinterDao() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops a thread
     * that also saw null from building a second instance.
     */
    public static PrinterDao getInstance() {
        if (instance == null) {
            synchronized (PrinterDao.class) {
                if (instance == null) {
                    instance = new PrinterDao();
                }
            }
        }

        return instance;
    }

    /**
     * query and migrateFromPrinte read by index, so this column order is fixed: id is 0, vendorId
     * 1 through serialNumber 9, and new columns belong at the end. The UNIQUE key spans six
     * columns, so rows may share vendor and product ids when protocol, names or serial number
     * differ.
     */
    public boolean createTable() {
        db = DbHelper.getDatabase();
        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append("printer").append(" (")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("vendorId INTEGER,")
                .append("productId INTEGER,")
                .append("deviceName TEXT,")
                .append("protocolType TEXT,")
                .append("type TEXT,")
                .append("extraType INTEGER,")
                .append("vendorName TEXT,")
                .append("productName TEXT,")
                .append("serialNumber TEXT,")
                .append("UNIQUE(vendorId, productId, protocolType, vendorName, productName,serialNumber));");

        db.execSQL(createTableSql.toString());
        return true;
    }

    /**
     * Removes every row with these ids and this protocol type, whatever its names or serial
     * number. The ids are bound as text; SQLite applies numeric affinity when comparing them with
     * an INTEGER column, so "1234" matches 1234.
     */
    public synchronized void deleteByProtocol(SdkUsbInfo sdkUsbInfo) {
        int res = db.delete("printer", "vendorId=? AND productId=? AND protocolType=?",
                new String[]{"" + sdkUsbInfo.getVendorId(), sdkUsbInfo.getProductId() + "", sdkUsbInfo.getProtocolType() + ""});
        AppLog.logValue("jdoe usbPrinter del res ===", res);
    }

    public synchronized void deleteByVendorName(SdkUsbInfo sdkUsbInfo) {
        db.delete("printer", "vendorId=? AND productId=? AND vendorName=? AND productName=?",
                new String[]{"" + sdkUsbInfo.getVendorId(), sdkUsbInfo.getProductId() + "", sdkUsbInfo.getVendorName(), sdkUsbInfo.getProductName()});
    }

    /**
     * Rewrites all nine data columns, key columns included, of every row sharing these four
     * values; rows that differ only in protocol type or serial number all receive the same values.
     */
    public synchronized void update(SdkUsbInfo sdkUsbInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vendorId", sdkUsbInfo.getVendorId());
        contentValues.put("productId", sdkUsbInfo.getProductId());
        contentValues.put("deviceName", sdkUsbInfo.getDeviceName());
        contentValues.put("protocolType", sdkUsbInfo.getProtocolType());
        contentValues.put("type", sdkUsbInfo.getType());
        contentValues.put("extraType", sdkUsbInfo.getExtraType());
        contentValues.put("vendorName", sdkUsbInfo.getVendorName());
        contentValues.put("productName", sdkUsbInfo.getProductName());
        contentValues.put("serialNumber", sdkUsbInfo.getSerialNumber());

        db.update("printer", contentValues, "vendorId=? AND productId=? AND vendorName=? AND productName=?",
                new String[]{"" + sdkUsbInfo.getVendorId(), sdkUsbInfo.getProductId() + "", sdkUsbInfo.getVendorName(), sdkUsbInfo.getProductName()});
    }

    public synchronized void insert(SdkUsbInfo sdkUsbInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vendorId", sdkUsbInfo.getVendorId());
        contentValues.put("productId", sdkUsbInfo.getProductId());
        contentValues.put("deviceName", sdkUsbInfo.getDeviceName());
        contentValues.put("protocolType", sdkUsbInfo.getProtocolType());
        contentValues.put("type", sdkUsbInfo.getType());
        contentValues.put("extraType", sdkUsbInfo.getExtraType());
        contentValues.put("vendorName", sdkUsbInfo.getVendorName());
        contentValues.put("productName", sdkUsbInfo.getProductName());
        contentValues.put("serialNumber", sdkUsbInfo.getSerialNumber());

        db.insert("printer", null, contentValues);
    }

    /**
     * The lookup compares serialNumber too, but update does not. Example: with a row stored for
     * serial A, saving the same printer with serial B finds nothing and inserts a second row,
     * which the UNIQUE key allows.
     */
    public void saveOrUpdate(SdkUsbInfo sdkUsbInfo) {
        ArrayList<SdkUsbInfo> list = query("vendorId=? AND productId=? AND vendorName=? AND productName=? AND serialNumber=?", new String[]{"" + sdkUsbInfo.getVendorId(), sdkUsbInfo.getProductId() + "", sdkUsbInfo.getVendorName(), sdkUsbInfo.getProductName(), sdkUsbInfo.getSerialNumber()});
        if (list.size() == 0) insert(sdkUsbInfo);
        else update(sdkUsbInfo);
    }

    /**
     * Returns the first row matching the device's four values, or null. String concatenation turns
     * a null manufacturer or product name into the text "null", so such a device only matches rows
     * that hold that text.
     */
    public SdkUsbInfo findByDevice(UsbDevice device) {
        ArrayList<SdkUsbInfo> list = query("vendorId=? AND productId=? AND vendorName=? AND productName=?",
                new String[]{"" + device.getVendorId(), "" + device.getProductId(),
                        "" + device.getManufacturerName(), "" + device.getProductName()});

        if (ListUtil.isNotEmpty(list)) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * searchKeywords is a WHERE clause whose ? marks are bound from values in order; a null clause
     * returns every row. The result is never null: no cursor or no rows gives an empty list.
     */
    public ArrayList<SdkUsbInfo> query(String searchKeywords, String[] values) {
        ArrayList<SdkUsbInfo> list = new ArrayList<>();
        Cursor cursor = db.query("printer", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int vendorId = cursor.getInt(1);
                    int productId = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    // protocolType sits in a TEXT column but is read as an int, so stored numeric
                    // text such as "2" reads back as 2.
                    int protocolType = cursor.getInt(4);
                    int type = cursor.getInt(5);
                    int extraType = cursor.getInt(6);
                    String vendorName = cursor.getString(7);
                    String produceName = cursor.getString(8);
                    String serialNumber = cursor.getString(9);

                    SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
                    sdkUsbInfo.setVendorId(vendorId);
                    sdkUsbInfo.setProductId(productId);
                    sdkUsbInfo.setDeviceName(deviceName);
                    sdkUsbInfo.setProtocolType(protocolType);
                    sdkUsbInfo.setType(type);
                    sdkUsbInfo.setExtraType(extraType);
                    sdkUsbInfo.setVendorName(vendorName);
                    sdkUsbInfo.setProductName(produceName);
                    sdkUsbInfo.setSerialNumber(serialNumber);

                    list.add(sdkUsbInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }


        return list;
    }

    /**
     * Copies only the first six data columns of each printe row, leaving names and serial number
     * unset. A row is skipped when printer already has its vendor id, product id and protocol
     * type, so a repeated run adds no duplicates.
     */
    public void migrateFromPrinte() {
        if (DbHelper.tableExists("printe")) {
            Cursor cursor = db.query("printe", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int vendorId = cursor.getInt(1);
                        int productId = cursor.getInt(2);
                        String deviceName = cursor.getString(3);
                        int protocolType = cursor.getInt(4);
                        int type = cursor.getInt(5);
                        int extraType = cursor.getInt(6);

                        SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
                        sdkUsbInfo.setVendorId(vendorId);
                        sdkUsbInfo.setProductId(productId);
                        sdkUsbInfo.setDeviceName(deviceName);
                        sdkUsbInfo.setProtocolType(protocolType);
                        sdkUsbInfo.setType(type);
                        sdkUsbInfo.setExtraType(extraType);

                        ArrayList<SdkUsbInfo> list = query("vendorId=? AND productId=? AND protocolType=?", new String[]{"" + vendorId, productId + "", protocolType + ""});
                        if (ListUtil.isEmpty(list)) {
                            insert(sdkUsbInfo);
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            // Dropped whether or not anything was copied, so later calls find no printe table and
            // do nothing.
            DbHelper.dropTable("printe");
        }
    }
}
