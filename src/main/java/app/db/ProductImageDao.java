/*
 * Stores and reads product pictures in the productImage table, where a product may have several
 * rows and the one with the lowest id counts as its first. getImagePath and queryImages both sort
 * by id, so getProductImage and loadImage settle on the same earliest-stored row. loadImage turns
 * that row's path into a bitmap for a view and falls back to a default picture when there is no
 * row or no usable file.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductImage;

/** The pictures of each product (table productImage: productUid, path, uid, barcode, cover flag, name). */
public class ProductImageDao extends BaseDao {

    /**
     * Created on the first getInstance call and shared afterwards; getInstance is synchronized so
     * concurrent first calls still make one.
     */
    private static ProductImageDao instance;

    private ProductImageDao() {
        tableName = "productImage";
    }

    public static synchronized ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // IF NOT EXISTS makes repeated calls harmless; the table has no unique constraint, so the
        // same picture can be stored twice.
        database.execSQL("CREATE TABLE IF NOT EXISTS productImage (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER, path TEXT, uid INTEGER, barcode TEXT, isCover INTEGER DEFAULT 0, productName TEXT);");
        return true;
    }

    /** The product's picture path, or null when it has none. */
    public String getImagePath(long productUid) {
        String path = null;
        // Ordering by id picks the earliest-stored picture, e.g. rows with ids 3 and 7 for one
        // product give the path of row 3.
        Cursor c = database.query(tableName, new String[]{"path"}, "productUid=?", new String[]{String.valueOf(productUid)}, null, null, "id");
        if (c.moveToFirst()) {
            path = c.getString(0);
        }
        c.close();
        return path;
    }

    /** The product's first stored picture, or null when it has none. */
    public SdkProductImage getProductImage(cn.valririo.www.vo.SdkProduct product) {
        List<SdkProductImage> images = queryImages("productUid=?", new String[]{String.valueOf(product.getUid())});
        return images.isEmpty() ? null : images.get(0);
    }

    public void insertImage(SdkProductImage image) {
        ContentValues values = new ContentValues();
        values.put("productUid", image.getProductUid());
        values.put("path", image.getPath());
        values.put("uid", image.getUid());
        values.put("barcode", image.getBarcode());
        values.put("isCover", image.getIsCover());
        values.put("productName", image.getProductName());
        // Each call adds a row, even when a row with the same uid or productUid already exists.
        database.insert(tableName, null, values);
    }

    /** The pictures matching the selection, in the order they were stored. */
    public List<SdkProductImage> queryImages(String selection, String[] selectionArgs) {
        List<SdkProductImage> images = new ArrayList<>();
        Cursor c = database.query(tableName, new String[]{"uid", "path", "barcode", "isCover", "productName", "productUid"},
                selection, selectionArgs, null, null, "id");
        while (c.moveToNext()) {
            // A NULL uid column is kept as a null uid rather than read as a number.
            SdkProductImage image = new SdkProductImage(c.isNull(0) ? null : c.getLong(0));
            image.setPath(c.getString(1));
            image.setBarcode(c.getString(2));
            image.setIsCover(c.getInt(3));
            image.setProductName(c.getString(4));
            image.setProductUid(c.getLong(5));
            images.add(image);
        }
        c.close();
        return images;
    }

    public void deleteImage(Long uid) {
        // Removes every row carrying this uid, however many were inserted.
        database.delete(tableName, "uid=?", new String[]{String.valueOf(uid)});
    }

    /** Shows the product's stored picture in the view, the default picture when it has none. */
    public void loadImage(cn.valririo.www.vo.SdkProduct product, android.widget.ImageView view) {
        String path = getImagePath(product.getUid());
        // decodeFile gives null for a missing or unreadable file, which then shows the default
        // picture just like a missing row.
        android.graphics.Bitmap bitmap = path == null ? null : android.graphics.BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            view.setImageResource(resources.ImageOptions.getDefaultImageRes(false));
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
