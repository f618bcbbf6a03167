/*
 * Holds one line of a self-service order with plain getters and setters: the order's orderNo
 * string, product identity, quantity, unit, package references, discount details, price and total.
 * Values are stored as given. totalAmount is not derived from sellPrice, productQuantity or
 * discountPrice, and nothing keeps them consistent. There is no declared serialVersionUID, so
 * changing a field alters the computed ID and breaks reading older serialized items.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

public class SyncSelfServiceOrderItem implements Serializable {
    /**
     * id is an int, the same type as the orderItemId held by SyncSelfServiceOrderItemAttribute.
     */
    private int id;
    private String orderNo;
    private long productUid;
    private String productName;
    /**
     * productQuantity is a BigDecimal, so fractional quantities such as 0.5 are kept exactly; it
     * is null until set.
     */
    private BigDecimal productQuantity;
    private String comment;
    private String unit;
    /**
     * packageNo, packageUid and packageGroupUid are primitive longs, so an item with none of them
     * set reads 0 for each.
     */
    private long packageNo;
    private long packageUid;
    private BigDecimal packageCount;
    private long packageGroupUid;
    /**
     * discountTypes is a single String that this class neither splits nor validates.
     */
    private String discountTypes;
    private BigDecimal discountPrice;
    private String extData;
    /**
     * With sellPrice 12.00 and productQuantity 2, totalAmount still holds whatever was last set,
     * because no multiplication happens here.
     */
    private BigDecimal totalAmount;
    private BigDecimal sellPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(long packageNo) {
        this.packageNo = packageNo;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageGroupUid() {
        return packageGroupUid;
    }

    public void setPackageGroupUid(long packageGroupUid) {
        this.packageGroupUid = packageGroupUid;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
