package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A production cipher rule (制作暗码): type 1 belongs to a product, 2 to an attribute, 3 to a
 * product with an attribute; its cipher texts are the rows of its cipher group.
 */
public class SyncProductProduceCipher implements Serializable {
    private static final long serialVersionUID = 1L;

    private long cipherGroupUid;
    private int type;
    private long productUid;
    private long productAttributeUid;

    public long getCipherGroupUid() {
        return cipherGroupUid;
    }

    public int getType() {
        return type;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }
}
