/*
 * Holds one product line of a production plan quote: product identity and unit, several quantity
 * figures, a base-unit quantity, and the source plan and source item ids it draws on. Only
 * planQuantity has a setter, so it is the one value this class lets a caller change.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ErpProductionPlanQuoteBillDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One line can refer to several source plans and several source items, so both ids come as
     * lists.
     */
    private List<Long> erpProductionPlanSourceIdList;
    private String productName;
    private String barcode;
    private BigDecimal quantity;
    private String productUnitName;
    private BigDecimal planQuantity;
    /**
     * The primitive long ids read 0 when never set, unlike the BigDecimal fields, which stay null.
     */
    private long productUid;
    private long productUnitUid;
    private BigDecimal proposeQuantity;
    private String expectTime;
    private long productBaseQuantityUnitUid;
    private BigDecimal productBaseQuantity;
    private List<Long> erpProductionPlanSourceItemIdList;

    public List<Long> getErpProductionPlanSourceIdList() {
        return erpProductionPlanSourceIdList;
    }

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProposeQuantity() {
        return proposeQuantity;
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

    public List<Long> getErpProductionPlanSourceItemIdList() {
        return erpProductionPlanSourceItemIdList;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }
}
