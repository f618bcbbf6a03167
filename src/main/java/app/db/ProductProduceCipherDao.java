/*
 * Stores production cipher rules through JsonRowDao, keyed by type, product, attribute and cipher
 * group together.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncProductProduceCipher;

/** Production cipher rules (table productProduceCipher), by type, product, attribute and cipher group. */
public class ProductProduceCipherDao extends JsonRowDao<SyncProductProduceCipher> {

    /**
     * Built eagerly when the class loads, so there is no lazy getInstance.
     */
    public static final ProductProduceCipherDao instance = new ProductProduceCipherDao();

    private ProductProduceCipherDao() {
        super("productProduceCipher", SyncProductProduceCipher.class, "type", "productUid", "productAttributeUid", "cipherGroupUid");
    }

    @Override
    protected Object[] keysOf(SyncProductProduceCipher item) {
        // The values follow the key columns passed to the constructor, in the same order.
        return new Object[]{item.getType(), item.getProductUid(), item.getProductAttributeUid(), item.getCipherGroupUid()};
    }
}
