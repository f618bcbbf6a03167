/*
 * One line of a product request. It holds the product uid and name, two attribute strings,
 * supplier, quantity, buy, sell and unit prices, unit and sorting-unit ids, a sorting quantity,
 * the parent request ids, a user id and a list of allocation items, each behind a getter and
 * setter. The eight-argument constructor fills product uid, quantity, supplier, name, both
 * attributes and both prices. Request ids, user, unit fields, sorting fields, unit price and
 * allocations stay at 0 or null until set. The class holds no logic, so callers must keep
 * quantity, sorting quantity and units consistent.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;

public class SdkProductRequestItem implements Serializable {
    private long requestUid;
    /**
     * A boxed Long whose default is null, unlike sortingProductUnitUid, which reads 0 when unset.
     * Reading it into a long without a null check throws NullPointerException on unboxing.
     */
    private Long productUnitUid;
    private String productUnitName;
    /**
     * Has the same name and long type as the productRequestId field of SdkProductRequest, so
     * matching an item to its request compares these two values.
     */
    private long productRequestId;
    private long productRequestItemId;
    /**
     * sortingQty and quantity are separate BigDecimals; nothing here derives one from the other or
     * checks that they agree.
     */
    private BigDecimal sortingQty;
    private long sortingProductUnitUid;
    private long userId;
    /**
     * The unit price is stored apart from the buy and sell prices and is not computed from them or
     * from the exchange of units.
     */
    private BigDecimal productUnitPrice;
    private String productName;
    private long productUid;
    private long supplierUid;
    private BigDecimal productSellPrice;
    private BigDecimal productBuyPrice;
    private String productAttr2;
    private String productAttr1;
    private BigDecimal quantity;
    /**
     * The allocation list is stored and returned as the same reference, with no copy, and is null
     * until set.
     */
    private List<ProductRequestAllocationItem> productRequestAllocationItemList;

    public long getRequestUid() {
        return requestUid;
    }

    public void setRequestUid(long requestUid) {
        this.requestUid = requestUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public long getProductRequestId() {
        return productRequestId;
    }

    public void setProductRequestId(long productRequestId) {
        this.productRequestId = productRequestId;
    }

    public long getProductRequestItemId() {
        return productRequestItemId;
    }

    public void setProductRequestItemId(long productRequestItemId) {
        this.productRequestItemId = productRequestItemId;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public String getProductAttr2() {
        return productAttr2;
    }

    public void setProductAttr2(String productAttr2) {
        this.productAttr2 = productAttr2;
    }

    public String getProductAttr1() {
        return productAttr1;
    }

    public void setProductAttr1(String productAttr1) {
        this.productAttr1 = productAttr1;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public List<ProductRequestAllocationItem> getProductRequestAllocationItemList() {
        return productRequestAllocationItemList;
    }

    public void setProductRequestAllocationItemList(List<ProductRequestAllocationItem> productRequestAllocationItemList) {
        this.productRequestAllocationItemList = productRequestAllocationItemList;
    }

    public SdkProductRequestItem() {
    }

    /**
     * Both BigDecimal prices and both String attributes sit side by side with the same types, so
     * the compiler won't catch a swapped pair. Pass the buy price before the sell price and
     * attribute 1 before attribute 2. The two long uids are also split by quantity: the product
     * uid comes first, the supplier uid third.
     */
    public SdkProductRequestItem(long productUid, BigDecimal quantity, long supplierUid, String productName, String productAttr1, String productAttr2, BigDecimal productBuyPrice, BigDecimal productSellPrice) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.supplierUid = supplierUid;
        this.productName = productName;
        this.productAttr1 = productAttr1;
        this.productAttr2 = productAttr2;
        this.productBuyPrice = productBuyPrice;
        this.productSellPrice = productSellPrice;
    }
}
