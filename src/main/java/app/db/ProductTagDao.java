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

    /** The product's clothing attribute of that type (its tag's name), "" when it has none. */
    public String getTagValue(long productUid, int attributeType) {
        for (SyncProductTagMapping mapping : query("productUid=?", new String[]{String.valueOf(productUid)})) {
            if (mapping.getAttributeType() == attributeType && mapping.getTagName() != null) {
                return mapping.getTagName();
            }
        }
        return "";
    }
}
