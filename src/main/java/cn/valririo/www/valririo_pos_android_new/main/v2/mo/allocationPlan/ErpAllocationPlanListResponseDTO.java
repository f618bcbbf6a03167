/*
 * Describes one product row of an ERP allocation plan together with the per-user entries that
 * share it out. The product-level allocationQuantity field is stored as given.
 * getSumAllocationQuantityByItem recomputes a total from the user entries each time it is called,
 * and nothing here keeps the two values equal. Equality and hashing use productUid only, so rows
 * for the same product are duplicates in sets and lookups.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan;

import cn.valririo.www.util.ListUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * ERP分货单-产品信息列表
 */
public class ErpAllocationPlanListResponseDTO implements Serializable {
    /**
     * 产品ID
     */
    private Long productUid;
    /**
     * 产品条码
     */
    private String barCode;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品单位名称
     */
    private String productUnitName;
    /**
     * 金额
     */
    private BigDecimal amount;
    /**
     * 库存
     */
    private BigDecimal stock;
    /**
     * 分配数量
     */
    private BigDecimal allocationQuantity;
    private String attribute6;
    /**
     * 产品单位ID
     */
    private Long productUnitUid;

    /**
     * 产品分货单-人员信息列表
     */
    private List<ErpAllocationPlanItemResponseDTO> erpAllocationPlanItemList;

    /**
     * 该商品数量是否手动添加
     */
    private boolean isManualAdd = false;

    /**
     * Compares only productUid, so quantities, stock and the user list play no part; two rows with
     * a null productUid are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ErpAllocationPlanListResponseDTO that = (ErpAllocationPlanListResponseDTO) o;
        return Objects.equals(this.productUid, that.productUid);
    }

    /**
     * Hashes productUid alone to stay consistent with equals; a null productUid gives 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(productUid);
    }

    //根据商品项里的分货信息，计算出商品的总分货数量
    public BigDecimal getSumAllocationQuantityByItem() {
        // Starting from ZERO means a row with no usable entries reports 0 rather than null.
        BigDecimal sum = BigDecimal.ZERO;
        // Returns 0 straight away whenever ListUtil.isNotEmpty is false for the list, so the loop
        // below runs only on a list that check accepts.
        if (!ListUtil.isNotEmpty(erpAllocationPlanItemList)) {
            return sum;
        }
        for (ErpAllocationPlanItemResponseDTO item : erpAllocationPlanItemList) {
            // Entries with a null allocation quantity are skipped instead of failing in add; for
            // entries of 2, null and 1.5 the result is 3.5.
            if (item.getAllocationQuantity() != null) {
                sum = sum.add(item.getAllocationQuantity());
            }
        }
        return sum;
    }


    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        // Unlike the other setters, this one turns null into an empty string, so the field stays
        // non-null once set through this method; the getter still returns null if the setter was
        // never called.
        this.productUnitName = productUnitName == null ? "" : productUnitName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public List<ErpAllocationPlanItemResponseDTO> getErpAllocationPlanItemList() {
        return erpAllocationPlanItemList;
    }

    public void setErpAllocationPlanItemList(List<ErpAllocationPlanItemResponseDTO> erpAllocationPlanItemList) {
        // The list is kept by reference, so later changes made by the caller show up in the next
        // getSumAllocationQuantityByItem result.
        this.erpAllocationPlanItemList = erpAllocationPlanItemList;
    }

    public boolean isManualAdd() {
        return isManualAdd;
    }

    /**
     * Like the user entries' flag, this starts false and takes no part in equals or hashCode.
     */
    public void setManualAdd(boolean manualAdd) {
        isManualAdd = manualAdd;
    }
}
