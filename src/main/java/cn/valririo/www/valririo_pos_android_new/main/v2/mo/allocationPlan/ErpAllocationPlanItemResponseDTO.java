/*
 * Carries one user's share of a product in an ERP allocation plan: the requested and allocated
 * quantities, plus the product, order and unit they refer to. Instances are collected in the
 * product-level list DTO, whose total is the sum of these allocation quantities. Equality and
 * hashing use userId alone. Within one product, two entries for the same user therefore count as
 * duplicates in sets and in contains or remove calls, whatever their quantities.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * ERP分货单-人员配货
 */
public class ErpAllocationPlanItemResponseDTO implements Serializable {
    /**
     * 是否手动添加
     */
    private boolean isManualAdd = false;
    /**
     * 用户Id
     */
    private Integer userId;
    /**
     * 用户名称
     */
    private String userName;
    /**
     * 期望配货数量
     */
    private BigDecimal requestQuantity;
    /**
     * 分配数量
     */
    private BigDecimal allocationQuantity;
    /**
     * 产品ID
     */
    private Long productUid;
    /**
     * 产品订货单ID
     */
    private Integer productOrderId;
    /**
     * 订货单号
     */
    private String orderNumber;
    /**
     * 产品单位ID
     */
    private Long productUnitUid;
    /**
     * 产品单位名称
     */
    private String productUnitName;

    /**
     * The flag starts false and is left out of equals and hashCode, so toggling it never changes
     * which entry a user maps to.
     */
    public boolean isManualAdd() {
        return isManualAdd;
    }

    public void setManualAdd(boolean manualAdd) {
        isManualAdd = manualAdd;
    }

    /**
     * Compares only userId; quantities, product and order fields are ignored, and two entries
     * whose userId is null are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ErpAllocationPlanItemResponseDTO that = (ErpAllocationPlanItemResponseDTO) o;
        return Objects.equals(this.userId, that.userId);
    }

    /**
     * Matches equals by hashing userId alone; a null userId hashes to 0 through Objects.hashCode.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    /**
     * Null is accepted here, and getSumAllocationQuantityByItem skips such entries, so an entry
     * holding null adds nothing; for example, entries of 3 and null total 3.
     */
    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(Integer productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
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
}
