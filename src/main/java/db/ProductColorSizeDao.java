/*
 * Holds the colour and size values of clothing products. A row is identified by type and name
 * together, so one name can exist both as a colour and as a size.
 */
package db;

import java.util.List;

import app.db.JsonRowDao;
import cn.valririo.www.vo.SdkProductColorSize;

/** The store's colours (type 1) and sizes (type 2) of clothing products (table productColorSize), by type and name. */
public class ProductColorSizeDao extends JsonRowDao<SdkProductColorSize> {

    private static ProductColorSizeDao instance;

    private ProductColorSizeDao() {
        super("productColorSize", SdkProductColorSize.class, "type", "name");
    }

    public static synchronized ProductColorSizeDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeDao();
        }
        // Each getInstance call makes sure the table exists before any read.
        instance.createTable();
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductColorSize item) {
        // Same order as the key columns given to super: type, then name.
        return new Object[]{item.getType(), item.getName()};
    }

    public List<SdkProductColorSize> queryColorSizes(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
