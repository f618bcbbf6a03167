/*
 * Gives the clothing attribute table a lazily created singleton over JsonRowDao. productUid is its
 * one key column, and queryList passes straight through to query.
 */
package app.db;

import cn.valririo.www.vo.SdkProductAttributeForClothing;

import java.util.ArrayList;

/** Clothing attributes of products (material, origin, tag price ...; table productattributeforclothing), by product uid. */
public class ClothingAttributeDao extends JsonRowDao<SdkProductAttributeForClothing> {

    private static ClothingAttributeDao instance;

    private ClothingAttributeDao() {
        // productUid is the single key column named here; keysOf supplies the matching value from
        // each item.
        super("productattributeforclothing", SdkProductAttributeForClothing.class, "productUid");
    }

    public static synchronized ClothingAttributeDao getInstance() {
        if (instance == null) {
            instance = new ClothingAttributeDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductAttributeForClothing item) {
        return new Object[]{item.getProductUid()};
    }

    public ArrayList<SdkProductAttributeForClothing> queryList(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
