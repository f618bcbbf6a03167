/*
 * Keeps a record of locally stored AI image files in the aiImages table, one row per image id, and
 * presents them grouped by barcode. save inserts rows and derives each barcode from its image id.
 * deleteByImageId removes a row together with the matching file under AiServiceState.imageDir.
 * getPictures builds AiPictures objects from three steps: a query grouped by barcode, a product
 * lookup through ProductDao, and a detail query for each barcode. All access goes through the
 * single instance, which takes its database handle from DbHelper when it is constructed and again
 * in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import ai.sync.AiServiceState;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiPictures;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

/**
 * AI图片记录Dao.
 */
public class AiImageDao {
    /**
     * Created lazily by getInstance, which is synchronized on the class, so concurrent first calls
     * build only one instance.
     */
    private static AiImageDao instance;
    /**
     * Handle shared by every method; createTable replaces it with a fresh DbHelper.getDatabase()
     * result.
     */
    private SQLiteDatabase database;

    private AiImageDao() {
        database = DbHelper.getDatabase();
    }

    public synchronized static AiImageDao getInstance() {
        if (instance == null) {
            instance = new AiImageDao();
        }
        return instance;
    }

    /**
     * 创建表.
     *
     * @return 是否创建表成功
     */
    public boolean createTable() {
        // Re-reads the handle so the table is created on the database DbHelper currently returns.
        database = DbHelper.getDatabase();
        // query, queryDetails and findByBarcode read columns 1 to 3 by index, so the order id,
        // barcode, imageId, updateTime must stay as it is; UNIQUE(imageId) allows one row per
        // image file.
        String sql = "CREATE TABLE IF NOT EXISTS aiImages (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "barcode TEXT," +
                "imageId TEXT," +
                "updateTime TEXT,UNIQUE(imageId));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 删除图片.
     *
     * @param searchKeywords 删除条件
     * @param selectionArgs  参数
     */
    public synchronized void deleteByQuery(String searchKeywords, String[] selectionArgs) {
        // Passes the where clause and arguments straight to SQLite; a null clause deletes every
        // row, and no image files are touched here.
        database.delete("aiImages", searchKeywords, selectionArgs);
    }

    /**
     * 删除图片.
     *
     * @param imageId 图片ID，即名称
     */
    public synchronized void deleteByImageId(String imageId) {
        // Blank ids are ignored, so nothing is deleted and no file path is built from an empty
        // name.
        if (StringUtil.isNotBlank(imageId)) {
            database.delete("aiImages", "imageId=?", new String[]{imageId});

            // The row is removed first; the file is deleted only if it exists, so a missing file
            // does not keep the row.
            File imageFile = new File(AiServiceState.imageDir + File.separator + imageId);
            if (imageFile.exists()) {
                imageFile.delete();
                AppLog.info("xyz---->删除图片成功 " + imageId);
            }
        }
    }

    /**
     * 返回按条码分组后的数量.
     *
     * @return 条码数量
     */
    public int countBarcodes() {
        int count = 0;
        // Grouping by barcode yields one cursor row per distinct barcode, so the row count is the
        // number of barcodes; rows with barcodes A, A and B give 2.
        Cursor cursor = database.query("aiImages", new String[]{"id"}, null,
                null, "barcode", null, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * 返回图片数量.
     *
     * @return 图片数量
     */
    public int count() {
        int count = 0;
        Cursor cursor = database.query("aiImages", new String[]{"id"}, null,
                null, null, null, null);

        // Zero is returned when the query yields no cursor.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * 保存图片.
     *
     * @param imageId imageId
     */
    public synchronized void save(String imageId) {
        // An existing row for this imageId makes the call return quietly instead of running into
        // the UNIQUE constraint.
        List<AiImage> list = query("imageId=?", new String[]{imageId}, null);
        if (ListUtil.isEmpty(list)) {
            ContentValues values = new ContentValues();
            // The barcode is the part of the id before the first '&': "abc&1" gives "abc", and an
            // id without '&' is used whole.
            values.put("barcode", imageId.split("&")[0]);
            values.put("imageId", imageId);
            // The millisecond time goes into a TEXT column; the readers parse it back with
            // Long.parseLong and sort on it descending.
            values.put("updateTime", System.currentTimeMillis());
            database.insert("aiImages", null, values);
            AppLog.info("xyz----->数据库插入成功 : " + imageId);
        }
    }

    /**
     * 获取所有的条码图片.
     *
     * @return 图片列表
     */
    public List<AiPictures> getPictures(boolean isOnlyGetMismatchProductImages) {
        // Stays null when the table has no rows; otherwise a list is returned, empty if every
        // barcode is filtered out.
        List<AiPictures> pictures = null;
        // The group-by gives one AiImage per barcode, whose barcode and updateTime are used for
        // the AiPictures entry.
        List<AiImage> aiImages = AiImageDao.getInstance().query(null, null, "barcode");
        if (ListUtil.isNotEmpty(aiImages)) {
            pictures = new ArrayList<>(aiImages.size());

            String barcode;
            for (AiImage aiImage : aiImages) {
                barcode = aiImage.getBarcode();
                // One product lookup per barcode; the product, possibly null, is handed to
                // AiPictures for every barcode that is kept.
                SdkProduct product = ProductDao.getInstance().findByBarcode(barcode);
                //只获取匹配不到商品的
                if (isOnlyGetMismatchProductImages && product != null) {
                    continue;
                }

                // Loads every image of this barcode, newest first; a barcode with no details is
                // left out of the result.
                List<AiPictureDetail> images = AiImageDao.getInstance().queryDetails("barcode=?", new String[]{barcode});
                if (ListUtil.isNotEmpty(images)) {
                    AiPictures p = new AiPictures(barcode, images, product, aiImage.getUpdateTime());
                    pictures.add(p);
                }
            }
        }

        return pictures;
    }

    /**
     * 按条件查找.
     *
     * @param searchKeywords 查询条件
     * @param selectionArgs  值
     * @param groupBy        查询集合
     * @return 图片列表
     */
    public List<AiImage> query(String searchKeywords, String[] selectionArgs, String groupBy) {
        List<AiImage> images = new ArrayList<>();
        // Rows come newest first by updateTime; a null groupBy returns all rows, while "barcode"
        // returns one per barcode.
        Cursor cursor = database.query("aiImages", null, searchKeywords, selectionArgs, groupBy, null, "updateTime DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String barcode;
                String imageId;
                long updateTime;

                while (!cursor.isAfterLast()) {
                    barcode = cursor.getString(1);
                    imageId = cursor.getString(2);
                    // Throws NumberFormatException if the stored time is not a plain long.
                    updateTime = Long.parseLong(cursor.getString(3));

                    images.add(new AiImage(barcode, imageId, updateTime));

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return images;
    }

    /**
     * 根据条件查找图片详情.
     *
     * @param searchKeywords 查询条件
     * @param selectionArgs  值
     * @return 图片列表
     */
    public List<AiPictureDetail> queryDetails(String searchKeywords, String[] selectionArgs) {
        // Same ordering as query but without grouping, so every matching image is returned.
        Cursor cursor = database.query("aiImages", null, searchKeywords, selectionArgs, null, null, "updateTime DESC");
        List<AiPictureDetail> images = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getString(1);
                    String imageId = cursor.getString(2);
                    long updateTime = Long.parseLong(cursor.getString(3));
                    // The detail's path is imageDir joined with the imageId, the same path
                    // deleteByImageId removes.
                    images.add(new AiPictureDetail(AiServiceState.imageDir + File.separator + imageId, imageId, updateTime));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return images;
    }

    /**
     * 根据条码查找.
     *
     * @param barcode 条码
     * @return 找到的图片
     */
    public synchronized AiImage findByBarcode(String barcode) {
        AiImage aiImage = null;

        // A limit of 1 with updateTime DESC returns only the newest image of the barcode; the
        // method returns null when none exists.
        Cursor cursor = database.query("aiImages", null, "barcode=?", new String[]{barcode},
                null, null, "updateTime DESC", "1");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                aiImage = new AiImage(cursor.getString(1), cursor.getString(2), Long.parseLong(cursor.getString(3)));
            }
            cursor.close();
        }

        return aiImage;
    }
}
