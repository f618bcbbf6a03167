/*
 * Stores product brands in productBrand and returns them as SdkProductBrand lists. Every query
 * method passes its cursor to readBrands, which maps columns 0 to 4 by position and closes the
 * cursor. Brands can be looked up by a where clause, by a list of uids, or through a join from
 * productcommonattribute's productUid to the brand uid.
 */
package app.db;

import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * ProductBrandDao.
 */
public class ProductBrandDao {
    private static ProductBrandDao instance;
    private SQLiteDatabase database;

    private ProductBrandDao() {
        database = DbHelper.getDatabase();
    }

    /**
     * 读取品牌.
     *
     * @param cursor 查询结果
     * @return 品牌列表
     */
    private ArrayList<SdkProductBrand> readBrands(Cursor cursor) {
        // Returns an empty list for a null or empty cursor; the cursor is closed here, so callers
        // must not use it afterwards.
        ArrayList<SdkProductBrand> brands = new ArrayList<SdkProductBrand>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id;
                int userId;
                long uid;
                String name;
                String createdDateTime;
                SdkProductBrand brand;

                while (!cursor.isAfterLast()) {
                    // Reads by position, so every cursor must start with productBrand's columns in
                    // createTable order.
                    id = cursor.getInt(0);
                    userId = cursor.getInt(1);
                    uid = cursor.getLong(2);
                    name = cursor.getString(3);
                    createdDateTime = cursor.getString(4);

                    brand = new SdkProductBrand();
                    brand.setId(id);
                    brand.setUserId(userId);
                    brand.setUid(uid);
                    brand.setName(name);
                    brand.setCreatedDateTime(createdDateTime);

                    brands.add(brand);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return brands;
    }

    public static ProductBrandDao getInstance() {
        if (instance == null) {
            instance = new ProductBrandDao();
        }
        return instance;
    }

    /**
     * 创建表.
     *
     * @return true
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE(uid) allows one row per brand uid.
        String sql = "CREATE TABLE IF NOT EXISTS productBrand (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19)," +
                "name TEXT," +
                "createdDateTime TEXT,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 通过uids查询品牌.
     *
     * @param uids 品牌UIDs
     * @return 品牌列表
     */
    public List<SdkProductBrand> queryByUids(List<Long> uids) {
        // Builds a comma list from the uids, so [3, 7] becomes "3,7"; the values are longs, so
        // only digits and minus signs reach the SQL text.
        StringBuilder sb = new StringBuilder(64);
        for (Long uid : uids) {
            sb.append(uid.longValue());
            sb.append(",");
        }

        if (sb.length() > 0) {
            // Drops the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() - 1);
        }

        String rawSql = "select * from productBrand where uid in (" + sb.toString() + ")";

        Cursor cursor = database.rawQuery(rawSql, null);

        return readBrands(cursor);
    }

    /**
     * 查询.
     *
     * @param searchKeywords 搜索关键
     * @param selectionArgs  参数
     * @return 品牌列表
     */
    public ArrayList<SdkProductBrand> query(String searchKeywords, String[] selectionArgs) {
        // Newest brands come first by createdDateTime.
        Cursor cursor = database.query("productBrand", null, searchKeywords, selectionArgs, null, null,
                "createdDateTime desc");

        return readBrands(cursor);

    }

    /**
     * 查找商品品牌.
     *
     * @param productUid productUid
     * @return 品牌信息
     */
    public SdkProductBrand findByProductUid(long productUid) {
        // productBrand is named first in the join, so with all columns selected its five columns
        // come first and readBrands still reads them at positions 0 to 4.
        String tableName = "productBrand inner join productcommonattribute on productBrand.uid=productcommonattribute.brandUid";
        String searchKeywords = "productcommonattribute.productUid=?";
        String[] selectionArgs = new String[]{productUid + ""};
        Cursor cursor = database.query(tableName, null, searchKeywords, selectionArgs, null, null,
                "createdDateTime desc");

        if (cursor != null) {
            List<SdkProductBrand> brands = readBrands(cursor);

            if (ListUtil.isNotEmpty(brands)) {
                // The join can match several brands; the newest by createdDateTime is returned,
                // and null means no brand is linked to the product.
                return brands.get(0);
            }
        }

        return null;
    }
}
