/*
 * Holds one attribute chosen on an order item: its uid, the product attribute's uid, name, group,
 * value, code, an original value, the selected quantity and the owning order item id.
 * productOrderItemId has a setter but no getter. attributeCode and attributeOriginalValue have
 * getters but no setters, so no method here sets those two.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ItemAttribute implements Serializable {
    private long productAttributeUid;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private String attributeName;

    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int selectedQty;

    private String attributeGroup;

    private String attributeValue;

    private String attributeCode;

    /**
     * A BigDecimal, so it is null when unset, while the primitive fields default to 0.
     */
    private BigDecimal attributeOriginalValue;

    private long productOrderItemId;

    public String getAttributeName() {
        return attributeName;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public BigDecimal getAttributeOriginalValue() {
        return attributeOriginalValue;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }
}
