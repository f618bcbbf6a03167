/*
 * Builds one item of a production plan request. Its fields carry the same names and types as the
 * matching fields of ErpProductionPlanQuoteBillDetailDTO, without the product name, unit name and
 * source plan ids, so a quote line can be copied into it field by field. Every field has both a
 * getter and a setter.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ErpProductionPlanRequestItemDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    /**
     * The long uids default to 0 and cannot be null, so an item built without setProductUid or
     * setProductUnitUid holds 0 there.
     */
    private long productUid;
    private long productUnitUid;
    /**
     * The three quantities are separate values; setting one leaves the others as they were.
     */
    private BigDecimal quantity;
    private BigDecimal proposeQuantity;
    private BigDecimal planQuantity;
    private String expectTime;
    /**
     * The base unit uid and base quantity are set separately, and nothing here keeps them in step.
     */
    private long productBaseQuantityUnitUid;
    private BigDecimal productBaseQuantity;
    private List<Long> erpProductionPlanSourceItemIdList;

    public String getBarcode() {
        return barcode;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getProposeQuantity() {
        return proposeQuantity;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public long getProductBaseQuantityUnitUid() {
        return productBaseQuantityUnitUid;
    }

    public BigDecimal getProductBaseQuantity() {
        return productBaseQuantity;
    }

    public List<Long> getErpProductionPlanSourceItemIdList() {
        return erpProductionPlanSourceItemIdList;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setProposeQuantity(BigDecimal proposeQuantity) {
        this.proposeQuantity = proposeQuantity;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public void setProductBaseQuantityUnitUid(long productBaseQuantityUnitUid) {
        this.productBaseQuantityUnitUid = productBaseQuantityUnitUid;
    }

    public void setProductBaseQuantity(BigDecimal productBaseQuantity) {
        this.productBaseQuantity = productBaseQuantity;
    }

    /**
     * Stores the given list itself, so later changes to that list also change this item.
     */
    public void setErpProductionPlanSourceItemIdList(List<Long> erpProductionPlanSourceItemIdList) {
        this.erpProductionPlanSourceItemIdList = erpProductionPlanSourceItemIdList;
    }
}
