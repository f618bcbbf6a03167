package app.db;

import android.database.Cursor;

/**
 * The product uids that stock sync found missing here (table notExistProductUids), fetched from
 * the cloud in batches by StockTakingHelper.syncNextProductBatch.
 */
public class StockDbHelper {

    private static StockDbHelper instance;

    public static synchronized StockDbHelper getInstance() {
        if (instance == null) {
            instance = new StockDbHelper();
        }
        return instance;
    }

    public Cursor queryUids() {
        DbHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS notExistProductUids (uid INTEGER PRIMARY KEY);");
        return DbHelper.getDatabase().rawQuery("SELECT uid FROM notExistProductUids", null);
    }
}
