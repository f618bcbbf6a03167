/*
 * Records one batch into which a plan line's allocation was split. It points back to the line
 * through allocationPlanItemId and to the plan through receiveAllocationPlanUid. It repeats the
 * product id and name and carries the allocated quantity in a main and an auxiliary unit, a
 * creation time kept as a string, and an image address. Equality and hashing use id alone.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * No field has a default, so every getter returns null until its setter runs;
 * ReceiveAllocationPlanItem differs, since its quantities start at zero.
 */
public class ReceiveAllocationPlanItemBatch implements Serializable {
    /**
     * ID
     */
    private Long id;

    /**
     * A boxed Integer, matching userId on the plan and its lines.
     */
    private Integer userId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品Id
     */
    private Long productUid;
    /**
     * 配货单位Id
     */
    private Long allocationProductUnitUid;
    /**
     * 配货数量
     */
    private BigDecimal allocationQuantity;
    /**
     * 配货副单位Id
     */
    private Long allocationAuxiliaryProductUnitUid;
    /**
     * 配货副单位数量
     */
    private BigDecimal allocationAuxiliaryQuantity;
    /**
     * 配货单明细Id
     */
    private Long allocationPlanItemId;
    /**
     * 收货分货单Uid
     */
    private Long receiveAllocationPlanUid;
    /**
     * 配货创建时间
     */
    private String allocationCreateTime;
    /**
     * 产品图片
     */
    private String imageUrl;


    /**
     * Compares only id, so two batches with a null id are equal and a set would hold just one of
     * them, whatever their quantities or line.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReceiveAllocationPlanItemBatch that = (ReceiveAllocationPlanItemBatch) o;
        return Objects.equals(this.id, that.id);
    }

    /**
     * Hashes id alone to match equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public Long getAllocationAuxiliaryProductUnitUid() {
        return allocationAuxiliaryProductUnitUid;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    /**
     * A plain string; no parsing or format check happens here.
     */
    public String getAllocationCreateTime() {
        return allocationCreateTime;
    }

    /**
     * Holds the id of the owning line, the same Long value that ReceiveAllocationPlanItem.getId
     * returns.
     */
    public Long getAllocationPlanItemId() {
        return allocationPlanItemId;
    }

    public Long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    /**
     * Null unless set, so summing these values needs a null check.
     */
    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public Long getReceiveAllocationPlanUid() {
        return receiveAllocationPlanUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAllocationAuxiliaryProductUnitUid(Long allocationAuxiliaryProductUnitUid) {
        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid;
    }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    public void setAllocationCreateTime(String allocationCreateTime) {
        this.allocationCreateTime = allocationCreateTime;
    }

    public void setAllocationPlanItemId(Long allocationPlanItemId) {
        this.allocationPlanItemId = allocationPlanItemId;
    }

    public void setAllocationProductUnitUid(Long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setReceiveAllocationPlanUid(Long receiveAllocationPlanUid) {
        this.receiveAllocationPlanUid = receiveAllocationPlanUid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
