/*
 * Stores images attached to product SPUs and finds the cover image for a product. findCoverImage
 * filters through queryImages, matching the product's attribute4 value as the SPU and an isCover
 * flag of 1. It then rewrites the chosen image's path through BitmapUtils.convertImagePath. The
 * table name is set in the private constructor, and createTable fetches the inherited database
 * handle again.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSpuImage;

import java.util.LinkedList;
import java.util.List;

public class ProductSpuImageDao extends BaseDao {

    private static ProductSpuImageDao instance;

    public static synchronized ProductSpuImageDao getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageDao();
        }

        return instance;
    }

    private ProductSpuImageDao() {
        tableName = "productspuimage";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql;
        sql = "CREATE TABLE IF NOT EXISTS productspuimage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "spu TEXT," +
                "isCover INTEGER," +
                "path TEXT," +
                "orderIndex INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * 获取SPU封面图
     */
    public SdkProductSpuImage findCoverImage(SdkProduct sdkProduct) {
        SdkProductSpuImage coverImage = null;
        // The product's attribute4 supplies the SPU value to match, and only rows flagged with
        // isCover 1 are returned.
        List<SdkProductSpuImage> images = queryImages("spu=? AND isCover=?", new String[]{sdkProduct.getAttribute4(), "1"});
        if (images.size() > 0) {
            // When several cover rows match, each one with a non-empty path has its path
            // converted, and the last such row is the one returned. If no row has a path, the
            // result is null.
            for (SdkProductSpuImage productSpuImage : images) {
                if (productSpuImage.getPath() != null && !productSpuImage.getPath().equals("")) {
                    String tmpSpuImagePath = BitmapUtils.convertImagePath(productSpuImage.getPath());
                    productSpuImage.setPath(tmpSpuImagePath);
                    coverImage = productSpuImage;
                }
            }
        }
        return coverImage;
    }

    public List<SdkProductSpuImage> queryImages(String searchKeywords, String[] values) {
        List<SdkProductSpuImage> images = new LinkedList<>();
        // The table name is written out here and matches the value set in the constructor. Null
        // selection and values return all images.
        Cursor cur = database.query("productspuimage", null, searchKeywords, values, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    // Positions follow createTable, skipping id at 0. The constructor arguments
                    // below are passed in the same column order.
                    int userId = cur.getInt(1);
                    long uid = cur.getLong(2);
                    String spu = cur.getString(3);
                    int isCover = cur.getInt(4);
                    String path = cur.getString(5);
                    int orderIndex = cur.getInt(6);
                    String createdDatetime = cur.getString(7);
                    String updatedDatetime = cur.getString(8);

                    SdkProductSpuImage productSpuImage = new SdkProductSpuImage(userId, uid, spu,
                            isCover, path, orderIndex, createdDatetime, updatedDatetime);
                    images.add(productSpuImage);

                    cur.moveToNext();
                }
            }
            cur.close();
        }

        return images;
    }
}
