package app.db;

import cn.leapad.valririo.sync.entity.SyncProductTagMapping;

/** Products' tags (table productTagMapping), by product and tag. */
public class ProductTagDao extends JsonRowDao<SyncProductTagMapping> {

    private static ProductTagDao instance;

    private ProductTagDao() {
        super("productTagMapping", SyncProductTagMapping.class, "productUid", "productTagUid");
    }

    public static synchronized ProductTagDao getInstance() {
        if (instance == null) {
            instance = new ProductTagDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncProductTagMapping item) {
        return new Object[]{item.getProductUid(), item.getProductTagUid()};
    }
}
