/*
 * Models the header of a receive-and-allocate plan. It holds the plan's ids and number, the
 * purchase, supplier and original order it came from, the cashiers and users involved,
 * confirmation and status flags, the print count and the list of item lines. getItems creates the
 * item list on first use, so callers always get a list to read or add to even when none was set.
 * originalRevBaseQuantity starts at zero and printedNum at 0, while every other field starts null.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike its item and batch classes, it overrides neither equals nor hashCode, so two plans are
 * equal only when they are the same object.
 */
public class ReceiveAllocationPlan implements Serializable {
    /**
     * 用户Id
     */
    private Integer userId;
    /**
     * id
     */
    private Long id;
    /**
     * 分货单号
     */
    private String orderNo;
    /**
     * 关联的采购单id
     */
    private Long productPurchaseId;
    /**
     * 供应商uid
     */
    private Long supplierUid;
    /**
     * 单据来源类型
     */
    private Short orderSourceType;
    /**
     * 关联原始单id
     */
    private Long originalOrderId;
    /**
     * 关联原始单号
     */
    private String originalOrderNo;
    /**
     * 配货收银员uid
     */
    private Long allocationPlanCashierUid;
    /**
     * 创建用户Id
     */
    private Integer createUserId;
    /**
     * 创建收银员uid
     */
    private Long createCashierUid;
    /**
     * 云端创建日期
     */
    private String sysCreateTime;
    /**
     * 本地创建日期
     */
    private String createdDatetime;
    /**
     * 是否已确认
     */
    private Short confirmed;
    /**
     * 系统uid
     */
    private Long uid;
    /**
     * 收货明细
     */
    private List<ReceiveAllocationPlanItem> items;
    /**
     * 状态值
     */
    private Integer status;
    /**
     * 是否启用
     */
    private Integer enabled;
    /**
     * Kept as Integer, while the plan's id and uid fields are Long.
     */
    private Integer stockFlowId;
    /**
     * 收货分货时原始的基础单位总数量
     */
    private BigDecimal originalRevBaseQuantity = BigDecimal.ZERO;
    /**
     * 打印次数 默认0
     */
    private Integer printedNum = 0;

    /**
     * 原单
     */
    private TransferOrderDTO originalOrder;
    /**
     * 备注
     */
    private String remarks;

    /**
     * A null list is replaced by a new empty ArrayList that is stored in the field, so adding to
     * the returned list changes this plan's items. After setItems(null), the next call builds a
     * fresh empty list.
     */
    public List<ReceiveAllocationPlanItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public Long getAllocationPlanCashierUid() {
        return allocationPlanCashierUid;
    }

    /**
     * confirmed is a boxed Short and stays null until set.
     */
    public Short getConfirmed() {
        return confirmed;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public Long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Short getOrderSourceType() {
        return orderSourceType;
    }

    public Long getOriginalOrderId() {
        return originalOrderId;
    }

    public String getOriginalOrderNo() {
        return originalOrderNo;
    }

    /**
     * Zero by default, but the setter accepts null, so this can still return null.
     */
    public BigDecimal getOriginalRevBaseQuantity() {
        return originalRevBaseQuantity;
    }

    /**
     * Starts at 0; the setter stores whatever it is given, including null.
     */
    public Integer getPrintedNum() {
        return printedNum;
    }

    public Long getProductPurchaseId() {
        return productPurchaseId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getStockFlowId() {
        return stockFlowId;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAllocationPlanCashierUid(Long allocationPlanCashierUid) {
        this.allocationPlanCashierUid = allocationPlanCashierUid;
    }

    public void setConfirmed(Short confirmed) {
        this.confirmed = confirmed;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stores the given list itself, so a caller that keeps and changes that list also changes this
     * plan's items.
     */
    public void setItems(List<ReceiveAllocationPlanItem> items) {
        this.items = items;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderSourceType(Short orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public void setOriginalOrderId(Long originalOrderId) {
        this.originalOrderId = originalOrderId;
    }

    public void setOriginalOrderNo(String originalOrderNo) {
        this.originalOrderNo = originalOrderNo;
    }

    /**
     * There is no null guard here; passing null replaces the zero default.
     */
    public void setOriginalRevBaseQuantity(BigDecimal originalRevBaseQuantity) {
        this.originalRevBaseQuantity = originalRevBaseQuantity;
    }

    /**
     * Null is stored as given, replacing the 0 default.
     */
    public void setPrintedNum(Integer printedNum) {
        this.printedNum = printedNum;
    }

    public void setProductPurchaseId(Long productPurchaseId) {
        this.productPurchaseId = productPurchaseId;
    }

    /**
     * status and enabled are boxed Integers and stay null until set.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStockFlowId(Integer stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Returns whatever was set, and null by default.
     */
    public TransferOrderDTO getOriginalOrder() {
        return originalOrder;
    }

    public void setOriginalOrder(TransferOrderDTO originalOrder) {
        this.originalOrder = originalOrder;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * remarks has no default and stays null until set.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
