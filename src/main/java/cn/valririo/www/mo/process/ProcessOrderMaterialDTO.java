package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProcessOrderMaterialDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Object> productBatchList;
    private String productUnitName;
    private String productName;
    private long orderItemUid;
    private long erpProductionProcessOrderUid;
    private long processUid;
    private long productUid;
    private List<Object> replaceableMaterialsList;
    private String progressStr;
    private String progress;
    private int state;
    private BigDecimal discardInventoryQuantity;
    private List<Object> productionPortionList;
    private BigDecimal planQuantity;
    private BigDecimal useQuantity;
    private BigDecimal materialProcessingQuantity;
    private BigDecimal materialHandoverQuantity;
    private String allowedManualFeeding;
    private BigDecimal automaticallyFillPlanQuantity;
    private String auxiliaryUnitName;
    private BigDecimal materialStockQuantity;
    private String enableBatch;
    private String barcode;

    public List<Object> getProductBatchList() {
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

    public List<Object> getReplaceableMaterialsList() {
        return replaceableMaterialsList;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public String getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public BigDecimal getDiscardInventoryQuantity() {
        return discardInventoryQuantity;
    }

    public List<Object> getProductionPortionList() {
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

    public String getAllowedManualFeeding() {
        return allowedManualFeeding;
    }

    public BigDecimal getAutomaticallyFillPlanQuantity() {
        return automaticallyFillPlanQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public BigDecimal getMaterialStockQuantity() {
        return materialStockQuantity;
    }

    public String getEnableBatch() {
        return enableBatch;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setState(int state) {
        this.state = state;
    }
}
