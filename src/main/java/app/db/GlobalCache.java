/*
 * Caches the cloud study images in table aiImageCloud, one row for each unique imageId. The row
 * holds the barcode, the whole object as Gson JSON, and the local time it was saved. The writes
 * are synchronized on the singleton and the reads are not. getLastQueryTime gives the newest save
 * time. queryAiImages lists barcode and id pairs, and queryAiImagesByIds rebuilds full objects
 * from the JSON.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;

import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The store's cloud study list (learning pictures and their features) as this device last synced it: one row an
 * image, with the time it was synced here, so the next sync asks the cloud only for what changed since.
 */
public class GlobalCache {
    private static GlobalCache instance;
    /**
     * The constructor fetches this handle and createTable fetches it again.
     */
    private SQLiteDatabase database;

    private GlobalCache() {
        database = DbHelper.getDatabase();
    }

    public synchronized static GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS aiImageCloud (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "imageId TEXT,barcode TEXT,image TEXT,updateTime TEXT,UNIQUE(imageId));");
        return true;
    }

    public synchronized void saveAiImage(AiImageCloud image) {
        ContentValues values = new ContentValues();
        values.put("imageId", image.getImageId());
        values.put("barcode", image.getBarcode());
        values.put("image", new Gson().toJson(image));
        // The fixed-width, zero-padded fields sort as text in time order, so MAX(updateTime) finds
        // the newest save. Locale.US keeps the digits in ASCII.
        values.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // UNIQUE(imageId) makes CONFLICT_REPLACE swap out an image saved before, and its
        // updateTime is renewed.
        database.insertWithOnConflict("aiImageCloud", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteAiImage(String imageId) {
        database.delete("aiImageCloud", "imageId=?", new String[]{imageId});
    }

    public synchronized void deleteAiImages(String where, String[] args) {
        database.delete("aiImageCloud", where, args);
    }

    public synchronized void clearAiImages() {
        // A null where clause deletes every row.
        deleteAiImages(null, null);
    }

    /** When this device last synced a picture of the list; null before the first sync. */
    public String getLastQueryTime() {
        try (Cursor cursor = database.rawQuery("SELECT MAX(updateTime) FROM aiImageCloud", null)) {
            // MAX over an empty table still returns one row holding NULL, so getString gives null
            // before the first save.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public List<AiImage> queryAiImages(String where, String[] args, String groupBy, String orderBy) {
        List<AiImage> images = new ArrayList<>();
        // Only barcode and imageId are read, and each AiImage gets a fixed 0 as its third
        // argument.
        try (Cursor cursor = database.query("aiImageCloud", new String[]{"barcode", "imageId"}, where, args, groupBy, null, orderBy)) {
            while (cursor.moveToNext()) {
                images.add(new AiImage(cursor.getString(0), cursor.getString(1), 0));
            }
        }
        return images;
    }

    public List<AiImageCloud> queryAiImagesByIds(List<String> imageIds) {
        List<AiImageCloud> images = new ArrayList<>();
        // This runs one query per id. Ids with no row are skipped, so the result can be shorter
        // than the input, and it follows the input order.
        for (String imageId : imageIds) {
            try (Cursor cursor = database.query("aiImageCloud", new String[]{"image"}, "imageId=?", new String[]{imageId}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    images.add(new Gson().fromJson(cursor.getString(0), AiImageCloud.class));
                }
            }
        }
        return images;
    }
}
