/*
 * Describes one material line of a process order: the product and unit, its batches, replaceable
 * materials and production portions, progress and state, and several quantities. Identity rests on
 * orderItemUid alone, so equals and hashCode treat two objects for the same order line as one,
 * whatever their quantities or state. Setters cover only the state, the batch and portion lists,
 * the use quantity and the feeding percentage, and none of them touches that key.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProcessOrderMaterialDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The batch, replaceable material and portion element types live in the v1 package and are
     * named in full.
     */
    private List<cn.valririo.www.mo.process.v1.ProductBatch> productBatchList;
    private String productUnitName;
    private String productName;
    /**
     * This is the identity key. It is a primitive long with no setter, so a line never set holds
     * 0, and all such lines compare equal.
     */
    private long orderItemUid;
    private long erpProductionProcessOrderUid;
    private long processUid;
    private long productUid;
    private List<cn.valririo.www.mo.process.v1.ReplaceableMaterialsDTO> replaceableMaterialsList;
    private String progressStr;
    private String progress;
    /**
     * Integer rather than int, so it can be null, and setState may also store null.
     */
    private Integer state;
    private BigDecimal discardInventoryQuantity;
    private List<cn.valririo.www.mo.process.v1.MaterialsProductionPortionDTO> productionPortionList;
    private BigDecimal planQuantity;
    private BigDecimal useQuantity;
    private BigDecimal materialProcessingQuantity;
    private BigDecimal materialHandoverQuantity;
    /**
     * The feeding, fill and batch switches are Integers, not booleans, so a caller must allow for
     * null as well as their numeric values.
     */
    private Integer allowedManualFeeding;
    private Integer automaticallyFillPlanQuantity;
    private String auxiliaryUnitName;
    private BigDecimal materialStockQuantity;
    private Integer enableBatch;
    private String barcode;
    /**
     * A second uid that plays no part in equals or hashCode.
     */
    private long materialItemUid;
    /**
     * Kept as a String, so no percentage arithmetic happens in this class.
     */
    private String feedingPercentage;

    public List<cn.valririo.www.mo.process.v1.ProductBatch> getProductBatchList() {
        return productBatchList;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getProductName() {
        return productName;
    }

    public long getOrderItemUid() {
        return orderItemUid;
    }

    public long getErpProductionProcessOrderUid() {
        return erpProductionProcessOrderUid;
    }

    public long getProcessUid() {
        return processUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public List<cn.valririo.www.mo.process.v1.ReplaceableMaterialsDTO> getReplaceableMaterialsList() {
        return replaceableMaterialsList;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public String getProgress() {
        return progress;
    }

    public Integer getState() {
        return state;
    }

    public BigDecimal getDiscardInventoryQuantity() {
        return discardInventoryQuantity;
    }

    public List<cn.valririo.www.mo.process.v1.MaterialsProductionPortionDTO> getProductionPortionList() {
        return productionPortionList;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public BigDecimal getUseQuantity() {
        return useQuantity;
    }

    public BigDecimal getMaterialProcessingQuantity() {
        return materialProcessingQuantity;
    }

    public BigDecimal getMaterialHandoverQuantity() {
        return materialHandoverQuantity;
    }

    public Integer getAllowedManualFeeding() {
        return allowedManualFeeding;
    }

    public Integer getAutomaticallyFillPlanQuantity() {
        return automaticallyFillPlanQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public BigDecimal getMaterialStockQuantity() {
        return materialStockQuantity;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setProductBatchList(List<cn.valririo.www.mo.process.v1.ProductBatch> productBatchList) {
        this.productBatchList = productBatchList;
    }

    public void setProductionPortionList(List<cn.valririo.www.mo.process.v1.MaterialsProductionPortionDTO> productionPortionList) {
        this.productionPortionList = productionPortionList;
    }

    public void setUseQuantity(BigDecimal useQuantity) {
        this.useQuantity = useQuantity;
    }

    public long getMaterialItemUid() {
        return materialItemUid;
    }

    public String getFeedingPercentage() {
        return feedingPercentage;
    }

    public void setFeedingPercentage(String feedingPercentage) {
        this.feedingPercentage = feedingPercentage;
    }

    /** The same line of the order (the server sends a line back after a reversal as a new object). */
    @Override
    public boolean equals(Object o) {
        // Also false for null and for non-matching types, while a subclass instance passes the
        // instanceof test. For example, two objects with orderItemUid 42 but different useQuantity
        // values are equal, so a HashSet keeps only the first.
        return o instanceof ProcessOrderMaterialDTO && orderItemUid == ((ProcessOrderMaterialDTO) o).orderItemUid;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal objects share a hash code, as
        // hashed collections require.
        return Long.hashCode(orderItemUid);
    }
}
