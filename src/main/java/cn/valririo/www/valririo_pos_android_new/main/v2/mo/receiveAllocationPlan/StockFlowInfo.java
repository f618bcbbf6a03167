/*
 * Serializable holder for one stock-flow record: amounts, barcode, product and unit names,
 * creation time, order number and id. Identity rests on orderNumber alone, so equals and hashCode
 * agree, and two records with the same order number but different products or amounts count as one
 * element in a HashSet or one key in a HashMap.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class StockFlowInfo implements Serializable {
    private BigDecimal allocationAmount;
    private String barcode;
    private String createdDateTime;
    private String orderNumber;
    private String productName;
    private String productUnitName;
    private Integer stockFlowId;
    private BigDecimal unitQuantity;

    /**
     * Only orderNumber is compared, with null matching null through Objects.equals; the
     * exact-class check means an instance never equals an instance of a subclass, even one with
     * the same order number.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            StockFlowInfo dto1 = (StockFlowInfo) obj;
            return Objects.equals(this.orderNumber, dto1.orderNumber);
        }
        return false;
    }

    public BigDecimal getAllocationAmount() {
        return this.allocationAmount;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public String getCreatedDateTime() {
        return this.createdDateTime;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public String getProductName() {
        return this.productName;
    }

    /**
     * A null unit name is replaced by an empty string and stored back in the field, so later reads
     * and serialization also see the empty string instead of null.
     */
    public String getProductUnitName() {
        if (this.productUnitName == null) {
            this.productUnitName = "";
        }
        return this.productUnitName;
    }

    public Integer getStockFlowId() {
        return this.stockFlowId;
    }

    public BigDecimal getUnitQuantity() {
        return this.unitQuantity;
    }

    /**
     * Hashes the single field that equals compares and gives 0 for a null order number, so equal
     * records always share a bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.orderNumber);
    }

    public void setAllocationAmount(BigDecimal allocationAmount) {
        this.allocationAmount = allocationAmount;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setStockFlowId(Integer stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public void setUnitQuantity(BigDecimal unitQuantity) {
        this.unitQuantity = unitQuantity;
    }
}
