package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ErpProductionPlanRequestItemDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private long productUid;
    private long productUnitUid;
    private BigDecimal quantity;
    private BigDecimal proposeQuantity;
    private BigDecimal planQuantity;
    private String expectTime;
    private long productBaseQuantityUnitUid;
    private BigDecimal productBaseQuantity;
    private List<Object> erpProductionPlanSourceItemIdList;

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

    public List<Object> getErpProductionPlanSourceItemIdList() {
        return erpProductionPlanSourceItemIdList;
    }
}
