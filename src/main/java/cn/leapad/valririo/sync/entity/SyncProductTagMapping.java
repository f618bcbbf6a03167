package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** A product's tag (productTagUid 10002 marks products whose price may not be adjusted). */
public class SyncProductTagMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productTagUid;


    public long getProductUid() {
        return productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }
}
