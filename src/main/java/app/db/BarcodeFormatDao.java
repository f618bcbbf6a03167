package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud scale-barcode formats. Two code types are fixed: getDefaultCodeType() the default type (0) and getAlternateCodeType() the
 * alternate type (1), which config 1303 picks with the value 1.
 */
public class BarcodeFormatDao extends BaseDao {

    public static final BarcodeFormatDao instance = new BarcodeFormatDao();

    private BarcodeFormatDao() {
        tableName = "barcodeDataFormat";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS barcodeDataFormat (id INTEGER PRIMARY KEY AUTOINCREMENT,codeType INT,codeFormat TEXT)");
        return true;
    }

    /** The default code type (a constant, as getAlternateCodeType() is the alternate one). */
    public int getDefaultCodeType() {
        return 0;
    }

    public int getAlternateCodeType() {
        return 1;
    }

    /** Every stored format. */
    public List<SyncBarcodeDataFormat> queryAll() {
        List<SyncBarcodeDataFormat> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"codeType", "codeFormat"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SyncBarcodeDataFormat format = new SyncBarcodeDataFormat();
                format.setCodeType(cursor.getInt(0));
                format.setCodeFormat(cursor.getString(1));
                result.add(format);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
