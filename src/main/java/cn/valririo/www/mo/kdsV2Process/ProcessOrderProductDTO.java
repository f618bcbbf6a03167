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
    private boolean production;
    private boolean virtual;
    private String barcode;
    private BigDecimal productStock;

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

    public boolean isProduction() {
        return production;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getProductStock() {
        return productStock;
    }
}
