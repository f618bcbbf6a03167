/*
 * Besides name, category, quantity and amount, it carries the product uid, barcode, attribute text
 * and a list of SdkProductAttribute tags, with a separate tag quantity and tag amount. Every field
 * has a plain getter and setter with no checks.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;
import cn.valririo.www.vo.SdkProductAttribute;

/**
 * Sales of one product over a period: its name, category, quantity and amount.
 */
public class SdkSaleProduct implements java.io.Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the fields, and adding or removing
     * any field stops earlier serialized objects from loading.
     */
    private String productName;
    private String categoryName;
    /**
     * qty and amount are BigDecimal, so a sale of 0.75 units for 12.40 keeps exact decimal values,
     * and this class sums nothing itself.
     */
    private BigDecimal qty;
    private BigDecimal amount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    private long productUid;

    private String barcode;

    private String attr;

    /**
     * tagsQty and tagsAmount are kept apart from qty and amount, and nothing here adds one to the
     * other.
     */
    private BigDecimal tagsQty;

    private BigDecimal tagsAmount;

    private List<SdkProductAttribute> tags;

    public long getProductUid() {
        return productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAttr() {
        return attr;
    }

    public BigDecimal getTagsQty() {
        return tagsQty;
    }

    public BigDecimal getTagsAmount() {
        return tagsAmount;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setTagsQty(BigDecimal tagsQty) {
        this.tagsQty = tagsQty;
    }

    public void setTagsAmount(BigDecimal tagsAmount) {
        this.tagsAmount = tagsAmount;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }
}
