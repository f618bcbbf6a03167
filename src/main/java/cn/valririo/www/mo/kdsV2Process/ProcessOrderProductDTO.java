/*
 * Describes one product line of a production process order: product and unit ids and names,
 * several quantities (planned, discarded, handed over, completed, in process), progress texts,
 * stock, a barcode and flags. Most fields are read-only; only isProduction, completeAmount and
 * completePercentage can change after the object is built. Identity rests on orderItemUid alone,
 * so sets, maps and list lookups treat two instances for the same order item as one, whatever
 * their quantities.
 */
package cn.valririo.www.mo.kdsV2Process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProcessOrderProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;
    private String productUnitName;
    private long productUid;
    private long productUnitUid;
    private BigDecimal planQuantity;
    private long orderItemUid;
    private long erpProductionProcessOrderUid;
    private String progressStr;
    private String progress;
    private BigDecimal discardInventoryQuantity;
    private BigDecimal handoverQuantity;
    private BigDecimal completeAmount;
    private BigDecimal processingQuantity;
    private String auxiliaryUnitName;
    private Integer isProduction;
    /**
     * isProduction and isVirtual are boxed Integers and can be null; unboxing them without a check
     * throws NullPointerException.
     */
    private Integer isVirtual;
    private String barcode;
    private BigDecimal productStock;
    private String completePercentage;
    private long processUid;

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public long getOrderItemUid() {
        return orderItemUid;
    }

    public long getErpProductionProcessOrderUid() {
        return erpProductionProcessOrderUid;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public String getProgress() {
        return progress;
    }

    public BigDecimal getDiscardInventoryQuantity() {
        return discardInventoryQuantity;
    }

    public BigDecimal getHandoverQuantity() {
        return handoverQuantity;
    }

    public BigDecimal getCompleteAmount() {
        return completeAmount;
    }

    public BigDecimal getProcessingQuantity() {
        return processingQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public Integer getIsProduction() {
        return isProduction;
    }

    public Integer getIsVirtual() {
        return isVirtual;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getProductStock() {
        return productStock;
    }

    /**
     * This is one of only three setters; equality ignores this field, so an object stays equal to
     * any other with the same orderItemUid after the change.
     */
    public void setIsProduction(Integer isProduction) {
        this.isProduction = isProduction;
    }

    public void setCompleteAmount(BigDecimal completeAmount) {
        this.completeAmount = completeAmount;
    }

    public String getCompletePercentage() {
        return completePercentage;
    }

    public void setCompletePercentage(String completePercentage) {
        this.completePercentage = completePercentage;
    }

    public long getProcessUid() {
        return processUid;
    }

    /** The same line of the order (the server sends a line back after a reversal as a new object). */
    @Override
    public boolean equals(Object o) {
        // Other fields may differ, e.g. two objects with uid 42 but planned quantities 3 and 5 are
        // equal. A null argument fails instanceof and gives false, and two instances never given a
        // uid both hold 0 and so compare equal.
        return o instanceof ProcessOrderProductDTO && orderItemUid == ((ProcessOrderProductDTO) o).orderItemUid;
    }

    @Override
    public int hashCode() {
        // Hashes the one field that equals uses, so equal objects always share a hash code; any
        // change to equality must change both methods together.
        return Long.hashCode(orderItemUid);
    }
}
