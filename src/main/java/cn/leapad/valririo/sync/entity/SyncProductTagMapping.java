package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A product's tag (productTagUid 10002 marks products whose price may not be adjusted); a clothing
 * tag carries its attribute type (year, season ...) and its name as the attribute's value.
 */
public class SyncProductTagMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productTagUid;
    private int attributeType;
    private String tagName;


    public long getProductUid() {
        return productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public String getTagName() {
        return tagName;
    }
}
