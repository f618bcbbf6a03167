/*
 * Stores product tag settings through JsonRowDao, one key column per tag: productTagUid.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncProductTagExt;

/** Product tag settings (table productTagExt), by tag. */
public class ProductTagExtDao extends JsonRowDao<SyncProductTagExt> {

    private static ProductTagExtDao instance;

    private ProductTagExtDao() {
        super("productTagExt", SyncProductTagExt.class, "productTagUid");
    }

    public static synchronized ProductTagExtDao getInstance() {
        if (instance == null) {
            instance = new ProductTagExtDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncProductTagExt item) {
        // The single value matches the single key column given to the constructor.
        return new Object[]{item.getProductTagUid()};
    }
}
