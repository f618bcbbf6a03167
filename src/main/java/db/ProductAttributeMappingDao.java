/*
 * Links products to their attributes. A row is identified by the pair of product uid and attribute
 * uid, so one product can carry several attributes.
 */
package db;

import java.util.List;

import app.db.JsonRowDao;
import cn.valririo.www.vo.SdkProductAttributeMapping;

/** Which attributes (tastes, tags) a product has (table productAttributeMapping), by productUid. */
public class ProductAttributeMappingDao extends JsonRowDao<SdkProductAttributeMapping> {

    private static ProductAttributeMappingDao instance;

    private ProductAttributeMappingDao() {
        super("productAttributeMapping", SdkProductAttributeMapping.class, "productUid", "productAttributeUid");
    }

    public static synchronized ProductAttributeMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeMappingDao();
        }
        // The table is made ready on every getInstance call, so queryMappings needs no check of
        // its own.
        instance.createTable();
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductAttributeMapping item) {
        // The values follow the order of the key columns passed to super: product first, then
        // attribute.
        return new Object[]{item.getProductUid(), item.getProductAttributeUid()};
    }

    public List<SdkProductAttributeMapping> queryMappings(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
