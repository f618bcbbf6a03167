package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

/** One material line of a picking / return request (领料/退料申请单). */
public class ChainStoreStockFlowRequestItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String productName;
    private String productUnitName;
    private BigDecimal quantity;

    /** The line for a plan's material: the quantity still to issue is requested. */
    public void buildByPlanOrder(ErpProductionPlanMaterialDetailResult.Material material) {
        productUid = material.productUid;
        productName = material.productName;
        productUnitName = material.productUnitName;
        quantity = material.shouldQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
