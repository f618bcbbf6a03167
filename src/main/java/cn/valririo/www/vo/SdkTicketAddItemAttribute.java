/*
 * Holds one chosen attribute of a sale line: name, value, group, a BigDecimal quantity, an int
 * selectedQty and two int ids, all set and read with no checks linking them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTicketAddItemAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private int productAttributeUid;
    private String attributeName;
    private String attributeValue;
    private BigDecimal quantity;
    private int selectedQty;
    private String attributeGroup;
    private int uid;

    public int getProductAttributeUid() {
        return productAttributeUid;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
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

    /**
     * Takes a long but keeps an int. The cast keeps the low 32 bits, so ids up to 2147483647 pass
     * unchanged, while 2147483648 is stored as -2147483648.
     */
    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = (int) productAttributeUid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
