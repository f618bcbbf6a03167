/*
 * Keeps each cloud printer's uid, name, brand, serial number and key in their own columns, one row
 * per uid. query maps rows back to SdkCloudPrinter in id order, and delete removes a row by uid.
 * Nothing in this class writes rows.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.util.ArrayList;

/**
 * The cloud printers (feie / yly / cs / xp) the store set up, one row per printer uid.
 */
public class CloudPrinterDao extends BaseDao {

    private static CloudPrinterDao instance;

    public static synchronized CloudPrinterDao getInstance() {
        if (instance == null) {
            instance = new CloudPrinterDao();
        }
        return instance;
    }

    private CloudPrinterDao() {
        tableName = "cloudPrinter";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE(uid) makes a plain insert of an existing uid fail instead of adding a second row.
        database.execSQL("CREATE TABLE IF NOT EXISTS cloudPrinter (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,brand INT(2),sn TEXT,printerKey TEXT,UNIQUE(uid))");
        return true;
    }

    public ArrayList<SdkCloudPrinter> query(String where, String[] args) {
        ArrayList<SdkCloudPrinter> result = new ArrayList<>();
        // This array fixes the indexes 0 to 4 read below; the printerKey column ends up in setKey.
        Cursor cursor = database.query(tableName, new String[]{"uid", "name", "brand", "sn", "printerKey"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SdkCloudPrinter printer = new SdkCloudPrinter();
                printer.setUid(cursor.getLong(0));
                printer.setName(cursor.getString(1));
                printer.setBrand(cursor.getInt(2));
                printer.setSn(cursor.getString(3));
                printer.setKey(cursor.getString(4));
                result.add(printer);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Deletes by uid. */
    public void delete(SdkCloudPrinter printer) {
        // Only the uid is used; a printer with no stored row deletes nothing.
        database.delete(tableName, "uid=?", new String[]{String.valueOf(printer.getUid())});
    }
}
