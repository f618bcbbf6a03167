/*
 * Describes one attribute that can be picked for a product: its uid, group, name and value, a
 * picked count and a quantity, and several price, ordering and package values. Almost all members
 * are plain fields with accessors. enjoyDiscount is the one derived answer: it turns the nullable
 * isEnjoyDiscount flag into a boolean. SdkProduct holds a list of these and checks their names in
 * containFreeTaxTag.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever the fields change.
 */
public class SdkProductAttribute implements Serializable {
    private int selectedQty;
    private long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    /**
     * Unlike selectedQty this is a BigDecimal with no default, so it can be null.
     */
    private BigDecimal quantity;

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
    /**
     * A text field kept apart from attributeValue and from the BigDecimal attributeOriginalValue;
     * no method here links them.
     */
    private String originalAttributeValue;

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    private long packageUid;

    private BigDecimal sortValue;

    private int allQty;

    /**
     * Has only a setter, while allQty has only a getter.
     */
    private int productQty;

    private String attributeCode;

    private BigDecimal attributeOriginalValue;

    public long getPackageUid() {
        return packageUid;
    }

    public BigDecimal getSortValue() {
        return sortValue;
    }

    public int getAllQty() {
        return allQty;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setSortValue(BigDecimal sortValue) {
        this.sortValue = sortValue;
    }

    public void setProductQty(int productQty) {
        this.productQty = productQty;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public BigDecimal getAttributeOriginalValue() {
        return attributeOriginalValue;
    }

    public void setAttributeOriginalValue(BigDecimal attributeOriginalValue) {
        this.attributeOriginalValue = attributeOriginalValue;
    }

    /** 1: the attribute's price takes part in the product's discount; otherwise it is charged in full. */
    private Integer isEnjoyDiscount;

    /** Whether the attribute's price is discounted with its product (flag isEnjoyDiscount = 1). */
    public boolean enjoyDiscount() {
        // Null and every value other than 1 give false; the null check comes first, so unboxing
        // never meets null.
        return isEnjoyDiscount != null && isEnjoyDiscount == 1;
    }

    private BigDecimal discountPrice;

    /**
     * Boxed, so null is possible and is distinct from 0.
     */
    private Integer fixedPrice;

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public Integer getFixedPrice() {
        return fixedPrice;
    }
}
