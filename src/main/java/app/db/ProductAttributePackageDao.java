/*
 * Stores the attribute packages as JSON rows through JsonRowDao, keyed by package uid, and adds a
 * check for whether any package matches.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;

/** Attribute packages (table productAttributePackage), by package uid. */
public class ProductAttributePackageDao extends JsonRowDao<SyncProductAttributePackage> {

    public static final ProductAttributePackageDao instance = new ProductAttributePackageDao();

    private ProductAttributePackageDao() {
        // The key column is named productAttributePackageUid, while keysOf fills it from the
        // item's getUid().
        super("productAttributePackage", SyncProductAttributePackage.class, "productAttributePackageUid");
    }

    @Override
    protected Object[] keysOf(SyncProductAttributePackage item) {
        return new Object[]{item.getUid()};
    }

    /** Whether a package matches the selection. */
    public boolean exists(String selection, String[] selectionArgs) {
        // This is true when at least one row matches. A null selection counts the whole table.
        return DbHelper.count(tableName, selection, selectionArgs) > 0;
    }
}
