/*
 * Describes one product line of a receive-and-allocate plan, linked to its plan by
 * allocationPlanUid. It records what was originally supplied, in both the supplied unit and the
 * base unit, split into normal and gift quantities. It also records what was allocated in the main
 * and auxiliary units, the unit prices, the stock flow link and the batches the allocation was
 * split into. Every quantity field starts at BigDecimal.ZERO, while prices, ids and units start
 * null. getBatchList and getProductUnitName replace a null value on read, so those two getters
 * never return null. Equality and hashing use id alone.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 收货配货单明细
 */
public class ReceiveAllocationPlanItem implements Serializable {
    /**
     * id
     */
    private Long id;
    /**
     * 配货单Uid
     */
    private Long allocationPlanUid;
    /**
     * 商品Id
     */
    private Long productUid;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 条码
     */
    private String barcode;
    /**
     * 单位名称
     */
    private String productUnitName;
    /**
     * 供货单位唯一ID
     */
    private Long originalRevProductUnitUid;
    /**
     * 原始供货数量
     */
    private BigDecimal originalRevQuantity = BigDecimal.ZERO;
    /**
     * 原始供货赠送数量
     */
    private BigDecimal originalRevGiftQuantity = BigDecimal.ZERO;
    /**
     * 原始供货基础数量
     */
    private BigDecimal originalRevBaseQuantity = BigDecimal.ZERO;
    /**
     * 原始供货赠送基础数量
     */
    private BigDecimal originalRevBaseGiftQuantity = BigDecimal.ZERO;
    /**
     * 原始基础单位Id
     */
    private Long baseProductUnitUid;
    /**
     * 配货数量
     */
    private BigDecimal allocationQuantity = BigDecimal.ZERO;
    /**
     * 配货赠送数量
     */
    private BigDecimal allocationGiftQuantity = BigDecimal.ZERO;
    /**
     * 配货副单位数量
     */
    private BigDecimal allocationAuxiliaryQuantity = BigDecimal.ZERO;
    /**
     * 配货副单位Id
     */
    private Long allocationAuxiliaryProductUnitUid;
    /**
     * 进价
     */
    private BigDecimal productUnitPrice;
    /**
     * 基础进价
     */
    private BigDecimal productbaseUnitPrice;
    /**
     * 配货单状态
     */
    private Integer status;
    /**
     * stockFlow明细Id
     */
    private Long stockFlowItemId;
    /**
     * 用户Id
     */
    private Integer userId;
    /**
     * stockFlowId
     */
    private Integer stockFlowId;
    /**
     * 货位
     */
    private String stockPosition;
    /**
     * 配货批次
     */
    private List<ReceiveAllocationPlanItemBatch> batchList;


    /**
     * Compares only id, so two lines for different products are equal if they share an id. Two
     * unsaved lines whose id is still null are also equal to each other, and a HashSet would keep
     * only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReceiveAllocationPlanItem that = (ReceiveAllocationPlanItem) o;
        return Objects.equals(this.id, that.id);
    }

    /**
     * Hashes id alone to agree with equals; a null id gives 0, so every line without an id lands
     * in the same bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    /**
     * A null batch list is replaced by a new empty ArrayList that is kept in the field, so batches
     * added to the returned list stay with this line.
     */
    public List<ReceiveAllocationPlanItemBatch> getBatchList() {
        if (batchList == null) {
            batchList = new ArrayList<>();
        }
        return batchList;
    }

    /**
     * A null unit name is turned into an empty string and stored. setProductUnitName still accepts
     * null, and the next read converts it again.
     */
    public String getProductUnitName() {
        if (productUnitName == null) {
            productUnitName = "";
        }
        return productUnitName;
    }

    public Long getAllocationAuxiliaryProductUnitUid() {
        return allocationAuxiliaryProductUnitUid;
    }

    /**
     * Zero by default and paired with allocationAuxiliaryProductUnitUid, which stays null until
     * set.
     */
    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    public BigDecimal getAllocationGiftQuantity() {
        return allocationGiftQuantity;
    }

    public Long getAllocationPlanUid() {
        return allocationPlanUid;
    }

    /**
     * Zero by default, but the setter can still put null here.
     */
    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public String getBarcode() {
        return barcode;
    }

    public Long getBaseProductUnitUid() {
        return baseProductUnitUid;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getOriginalRevBaseGiftQuantity() {
        return originalRevBaseGiftQuantity;
    }

    public BigDecimal getOriginalRevBaseQuantity() {
        return originalRevBaseQuantity;
    }

    /**
     * Kept separately from originalRevQuantity and zero by default.
     */
    public BigDecimal getOriginalRevGiftQuantity() {
        return originalRevGiftQuantity;
    }

    public Long getOriginalRevProductUnitUid() {
        return originalRevProductUnitUid;
    }

    public BigDecimal getOriginalRevQuantity() {
        return originalRevQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    /**
     * Prices have no default and stay null until set, unlike the quantity fields.
     */
    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public BigDecimal getProductbaseUnitPrice() {
        return productbaseUnitPrice;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * stockFlowId is Integer, while stockFlowItemId is Long.
     */
    public Integer getStockFlowId() {
        return stockFlowId;
    }

    public Long getStockFlowItemId() {
        return stockFlowItemId;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAllocationAuxiliaryProductUnitUid(Long allocationAuxiliaryProductUnitUid) {
        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid;
    }

    /**
     * Stored as given; unlike the two defaulting getters, nothing replaces a null here.
     */
    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    public void setAllocationGiftQuantity(BigDecimal allocationGiftQuantity) {
        this.allocationGiftQuantity = allocationGiftQuantity;
    }

    public void setAllocationPlanUid(Long allocationPlanUid) {
        this.allocationPlanUid = allocationPlanUid;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBaseProductUnitUid(Long baseProductUnitUid) {
        this.baseProductUnitUid = baseProductUnitUid;
    }

    /**
     * Keeps the caller's list itself; passing null makes the next getBatchList call create a new
     * empty list.
     */
    public void setBatchList(List<ReceiveAllocationPlanItemBatch> batchList) {
        this.batchList = batchList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOriginalRevBaseGiftQuantity(BigDecimal originalRevBaseGiftQuantity) {
        this.originalRevBaseGiftQuantity = originalRevBaseGiftQuantity;
    }

    public void setOriginalRevBaseQuantity(BigDecimal originalRevBaseQuantity) {
        this.originalRevBaseQuantity = originalRevBaseQuantity;
    }

    public void setOriginalRevGiftQuantity(BigDecimal originalRevGiftQuantity) {
        this.originalRevGiftQuantity = originalRevGiftQuantity;
    }

    public void setOriginalRevProductUnitUid(Long originalRevProductUnitUid) {
        this.originalRevProductUnitUid = originalRevProductUnitUid;
    }

    /**
     * Null replaces the zero default, and no getter here restores it.
     */
    public void setOriginalRevQuantity(BigDecimal originalRevQuantity) {
        this.originalRevQuantity = originalRevQuantity;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    /**
     * There is no null guard here; the getter turns a stored null into an empty string on its next
     * call.
     */
    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setProductbaseUnitPrice(BigDecimal productbaseUnitPrice) {
        this.productbaseUnitPrice = productbaseUnitPrice;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStockFlowId(Integer stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public void setStockFlowItemId(Long stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
