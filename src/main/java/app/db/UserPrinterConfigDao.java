/*
 * Stores local settings for each printer, namely IP, device type and the kitchenUseReceiptPrinter,
 * kdsShowMaterial and bakeKds values, keyed by the printer's uid. saveConfig is the entry point
 * for writes: it looks up existing rows for that uid and then either inserts or updates. The class
 * is package-private and reached through a lazily created singleton, and createTable must run
 * first because it creates the table and refreshes the database handle from DbHelper.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.vo.SdkUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import logger.AppLogger;

class UserPrinterConfigDao {
    private SQLiteDatabase db;

    private static UserPrinterConfigDao instance;

    private UserPrinterConfigDao() {
        db = DbHelper.getDatabase();
    }

    public static synchronized UserPrinterConfigDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterConfigDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();
        // userPrinterUid carries no UNIQUE constraint, so one row per printer holds only while
        // writes go through the lookup in saveConfig. The column order here is the order
        // queryConfigs reads by position.
        db.execSQL("CREATE TABLE IF NOT EXISTS userprinterconfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userPrinterUid INTEGER," +
                "ip VARCHAR(15) DEFAULT ''," +
                "deviceType INT(2)," +
                "kitchenUseReceiptPrinter SMALLINT(1)," +
                "kdsShowMaterial SMALLINT(1)," +
                "bakeKds VARCHAR" +
                ");");
        return true;
    }

    /**
     * Updates every row whose userPrinterUid equals the printer's uid, leaving userPrinterUid
     * itself unchanged; getUserPrinter() must not be null here, and only saveConfig checks that.
     */
    public void updateConfig(LocalUserPrinter localUserPrinter) {
        ContentValues values = new ContentValues();
        values.put("ip", localUserPrinter.getIp());
        values.put("deviceType", localUserPrinter.getDeviceType());
        values.put("kitchenUseReceiptPrinter", localUserPrinter.getKitchenUseReceiptPrinter());
        values.put("kdsShowMaterial", localUserPrinter.getKdsShowMaterial());
        values.put("bakeKds", localUserPrinter.getBakeKds());


        String where = "userPrinterUid=?";
        String[] conditions = {localUserPrinter.getUserPrinter().getUid() + ""};
        db.update("userprinterconfig", values, where, conditions);
    }

    /**
     * Adds a new row including userPrinterUid; calling it directly for a uid that already has a
     * row leaves two rows, since the table does not prevent that.
     */
    public void insertConfig(LocalUserPrinter localUserPrinter) {
        ContentValues values = new ContentValues();
        values.put("userPrinterUid", localUserPrinter.getUserPrinter().getUid());
        values.put("ip", localUserPrinter.getIp());
        values.put("deviceType", localUserPrinter.getDeviceType());
        values.put("kitchenUseReceiptPrinter", localUserPrinter.getKitchenUseReceiptPrinter());
        values.put("kdsShowMaterial", localUserPrinter.getKdsShowMaterial());
        values.put("bakeKds", localUserPrinter.getBakeKds());



        db.insert("userprinterconfig", null, values);
    }

    /**
     * Logs and returns without writing when the printer object is missing; otherwise queries by
     * its uid, inserts when nothing matches and updates when one or more rows match.
     */
    public void saveConfig(LocalUserPrinter localUserPrinter) {
        SdkUserPrinter sdkUserPrinter = localUserPrinter.getUserPrinter();
        if (sdkUserPrinter == null) {
            AppLogger.getInstance().log("userprinterconfig insertOrUpdateData userPrinter == null");
            return;
        }

        String where = "userPrinterUid=?";
        String[] conditions = {sdkUserPrinter.getUid() + ""};
        ArrayList<LocalUserPrinter> userPrinterConfig = queryConfigs(where, conditions);
        if (userPrinterConfig.size() == 0) {
            insertConfig(localUserPrinter);
        } else {
            updateConfig(localUserPrinter);
        }
    }

    /**
     * Builds one LocalUserPrinter per row from columns 2 to 6 by position; saveConfig relies only
     * on the size of this list. A null cursor or no rows give an empty list.
     */
    public ArrayList<LocalUserPrinter> queryConfigs(String selection, String[] selectionArgs) {
        ArrayList<LocalUserPrinter> printerConfigList = new ArrayList<>();
        Cursor cursor = db.query("userprinterconfig", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    cursor.getLong(1);
                    String ip = cursor.getString(2);
                    int deviceType = cursor.getInt(3);
                    int kitchenUseReceiptPrinter = cursor.getInt(4);
                    int kdsShowMaterial = cursor.getInt(5);
                    String bakeKds = cursor.getString(6);

                    LocalUserPrinter printerConfig = new LocalUserPrinter();
                    printerConfig.setIp(ip);
                    printerConfig.setDeviceType(deviceType);
                    printerConfig.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                    printerConfig.setKdsShowMaterial(kdsShowMaterial);
                    printerConfig.setBakeKds(bakeKds);



                    printerConfigList.add(printerConfig);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return printerConfigList;
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteAll() {
        db.delete("userprinterconfig", null, null);
    }
}
