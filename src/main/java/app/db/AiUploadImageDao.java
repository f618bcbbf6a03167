/*
 * Keeps one row per image in aiUploadImages, keyed by a unique uid, and tracks how many times each
 * image has been uploaded. createImage inserts a row with a count of 0. queryImages returns rows
 * with the lowest counts first, and incrementUploadCount raises a row's count. The single instance
 * and its instance methods synchronize on that instance, so reads and writes through it do not
 * interleave. The database handle comes from DbHelper in the constructor and is fetched again by
 * createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.ai.AiUploadImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import app.config.AppState;

public class AiUploadImageDao {
    private SQLiteDatabase database;

    /**
     * Created lazily by getInstance, which locks on the class so only one instance is ever built.
     */
    private static AiUploadImageDao instance = null;

    private AiUploadImageDao() {
        this.database = DbHelper.getDatabase();
    }

    public static synchronized AiUploadImageDao getInstance() {
        if (instance == null) {
            instance = new AiUploadImageDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again, so the table is created on whatever database DbHelper returns
        // at this moment.
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + "aiUploadImages" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "fileName TEXT,"
                + "savePath TEXT,"
                + "uploadCount INT(11),"
                + "dateTime TEXT,"
                + "updateDateTime TEXT,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }


    public synchronized void deleteImage(AiUploadImage aiUploadImage) {
        if (aiUploadImage != null) {
            // Rows are matched by uid, and a null argument does nothing.
            database.delete("aiUploadImages", "uid=?",new String[] {String.valueOf(aiUploadImage.getUid())});
        }
    }

    /**
     * AppState.sdkUser must be set. The row's dateTime comes from a second clock read, so it
     * can differ from the returned object's. updateDateTime uses the timestamp format.
     */
    public synchronized AiUploadImage createImage(String filename, String savePath) {
        // Every new image starts with an uploadCount of 0 and a fresh uid from DecimalUtil.
        AiUploadImage uploadImage = new AiUploadImage(DecimalUtil.generateUid(), AppState.sdkUser.getUserId(), filename, savePath, 0, DateUtil.getDateTimeStr());
        ContentValues cv = new ContentValues();

        cv.put("uid", uploadImage.getUid());
        cv.put("userId", uploadImage.getUserId());
        cv.put("fileName", uploadImage.getFileName());
        cv.put("savePath", uploadImage.getSavePath());
        cv.put("uploadCount", uploadImage.getUploadCount());
        cv.put("dateTime", DateUtil.getDateTimeStr());
        cv.put("updateDateTime", DateUtil.getNowTimestamp());

        database.insert("aiUploadImages", null, cv);

        return uploadImage;
    }

    public synchronized ArrayList<AiUploadImage> queryImages(String where, String[] whereArgs, String limit) {
        // Sorting by uploadCount ascending puts the least-uploaded images first. With a limit of
        // "1", only the image with the lowest count is returned.
        Cursor c = database.query("aiUploadImages", null, where, whereArgs, null, null, "uploadCount ASC", limit);

        if (c != null) {
            if (c.moveToFirst()) {
                ArrayList<AiUploadImage> aiUploadImages = new ArrayList<>();
                while (!c.isAfterLast()) {
                    // The indexes follow the column order in createTable. Index 0 is the
                    // autoincrement id, which is not read.
                    long uid = c.getLong(1);

                    long userId = c.getLong(2);

                    String fileName = c.getString(3);

                    String savePath = c.getString(4);

                    int uploadCount = c.getInt(5);

                    String dateTime = c.getString(6);

                    String updateDateTime = c.getString(7);

                    AiUploadImage aiUploadImage = new AiUploadImage(uid, userId, fileName, savePath, uploadCount, dateTime);

                    aiUploadImages.add(aiUploadImage);

                    c.moveToNext();
                }

                c.close();
                return aiUploadImages;
            }

            c.close();
        }

        // Returns null rather than an empty list when nothing matches or the cursor is null, so
        // callers must check for null.
        return null;
    }

    public synchronized void incrementUploadCount(AiUploadImage aiUploadImage) {
        ContentValues cv = new ContentValues();

        // The new count is the object's own count plus one, and the object is not changed. Passing
        // an object that holds 2 writes 3, and passing the same object again writes 3 again.
        cv.put("uploadCount", aiUploadImage.getUploadCount() + 1);
        cv.put("updateDateTime", DateUtil.getNowTimestamp());

        database.update("aiUploadImages", cv, "uid=?",  new String[] {String.valueOf(aiUploadImage.getUid())});
    }
}
