/*
 * Describes a product group: a group type and name, a main CDProduct, the member CDProducts, and
 * the group quantity, original price and subtotal as BigDecimal. It also holds a boxed group uid,
 * an int index and a default image path. Getters expose the type, main product, name, quantity,
 * original price, subtotal and members. The uid, index and image path only have setters.
 */
package cn.valririo.www.otto.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CDGroupProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupType;
    private CDProduct mainCDProduct;
    private String groupName;
    private BigDecimal groupQty;
    private BigDecimal groupOriginalPrice;
    private BigDecimal groupSubtotal;
    /**
     * Holds the list reference passed to setCdProducts, so edits to that list show here.
     */
    private List<CDProduct> cdProducts;
    /**
     * This is a boxed Long, so a group without a uid holds null rather than 0.
     */
    private Long groupUid;
    /**
     * The int index defaults to 0 until setIndex is called.
     */
    private int index;
    private String defaultImagePath;

    public String getGroupType() {
        return groupType;
    }

    public CDProduct getMainCDProduct() {
        return mainCDProduct;
    }

    public String getGroupName() {
        return groupName;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public List<CDProduct> getCdProducts() {
        return cdProducts;
    }

    public void setMainCDProduct(CDProduct mainCDProduct) {
        this.mainCDProduct = mainCDProduct;
    }

    public void setCdProducts(List<CDProduct> cdProducts) {
        this.cdProducts = cdProducts;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }
}
