/*
 * Describes one product line of a production plan by name, barcode, unit, category and two
 * BigDecimal quantities.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class ErpProductionPlanDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;
    private String barcode;
    private BigDecimal productBaseQuantity;
    /**
     * planQuantity is the only field with a setter, so it alone can be changed after the item is
     * built; productBaseQuantity stays as received, and either may be null.
     */
    private BigDecimal planQuantity;
    private String productUnitName;
    private String productCategoryName;

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getProductBaseQuantity() {
        return productBaseQuantity;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }
}
