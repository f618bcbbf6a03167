/*
 * Describes one order line that still needs allocation. It records the order and line it came
 * from, the product, supplier and unit, and the requested, sorted, shortage and packing
 * quantities. It also holds the delivery route position, a price, a status and remarks. Each
 * quantity that has a unit field must be read together with that unit. Most fields have both a
 * getter and a setter, but id and remark can only be set, and remarkRaw can only be read.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

public class NeedAllocationOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * orderSourceKey, orderItemSourceKey and orderSourceType are plain strings with no checks, so
     * they can be empty or null.
     */
    private String orderSourceKey;
    private String orderItemSourceKey;
    private String orderSourceType;
    /**
     * productUid, supplierUid and the unit uids are primitive longs, so an unset one reads as 0
     * rather than null.
     */
    private long productUid;
    private long supplierUid;
    /**
     * quantity is expressed in productUnitUid's unit, with productUnitName as its display text.
     * Change the three together, or the line describes an amount in the wrong unit.
     */
    private BigDecimal quantity;
    private long productUnitUid;
    /**
     * remarkRaw has a getter but no setter, so nothing in this class writes it.
     */
    private String remarkRaw;
    private String innerRemark;
    /**
     * sortingQty is measured in sortingProductUnitUid's unit, which is a separate field and can
     * differ from productUnitUid. Compare it with quantity only after converting units, e.g. 2 in
     * a unit of 12 pieces equals 24 in a unit of one piece.
     */
    private BigDecimal sortingQty;
    private long sortingProductUnitUid;
    /**
     * shortageQuantity carries no unit field of its own, and shortageState, being a boxed Integer,
     * can be null independently of it.
     */
    private BigDecimal shortageQuantity;
    private String productUnitName;
    /**
     * Both route fields are boxed Integers and may be null when no value was given.
     */
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    /**
     * The original request keeps its own quantity, unit uid and unit name. requestQuantity and
     * requestGiftQuantity have no unit field in this class.
     */
    private BigDecimal originalRequestQuantity;
    private long originalRequestProductUnitUid;
    private String originalRequestProductUnitName;
    /**
     * sortingAssistQty also has no unit field of its own here.
     */
    private BigDecimal sortingAssistQty;
    /**
     * status is a boxed Integer, so null is distinct from any numeric status.
     */
    private Integer status;
    private BigDecimal requestGiftQuantity;
    private BigDecimal requestQuantity;
    private Integer shortageState;
    /**
     * productUnitPrice is a BigDecimal, so prices stay exact, and it may be null.
     */
    private BigDecimal productUnitPrice;
    /**
     * packingQuantity pairs with packingUnitUid, a boxed Long, so unlike the other unit uids the
     * packing unit can be null.
     */
    private BigDecimal packingQuantity;
    private Long packingUnitUid;
    /**
     * id can be set through setId but has no getter here.
     */
    private int id;
    /**
     * remark is likewise set-only and separate from remarkRaw, so setting one never changes the
     * other.
     */
    private String remark;

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public String getRemarkRaw() {
        return remarkRaw;
    }

    public String getInnerRemark() {
        return innerRemark;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    public Integer getStatus() {
        return status;
    }

    public BigDecimal getRequestGiftQuantity() {
        return requestGiftQuantity;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public Integer getShortageState() {
        return shortageState;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public Long getPackingUnitUid() {
        return packingUnitUid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public void setOriginalRequestProductUnitUid(long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setRequestGiftQuantity(BigDecimal requestGiftQuantity) {
        this.requestGiftQuantity = requestGiftQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public void setShortageState(Integer shortageState) {
        this.shortageState = shortageState;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    public void setPackingUnitUid(Long packingUnitUid) {
        this.packingUnitUid = packingUnitUid;
    }

    public void setInnerRemark(String innerRemark) {
        this.innerRemark = innerRemark;
    }
}
