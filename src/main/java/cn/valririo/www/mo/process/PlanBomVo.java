/*
 * Holds one bill-of-materials line of a plan: name, barcode, unit, a quantity and a plan quantity.
 * The plan quantity is the only value that can change after construction.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class PlanBomVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String barcode;

    private String unitName;

    private BigDecimal planQty;

    private BigDecimal qty;

    /**
     * The arguments run qty before planQty, the reverse of the field order above, so swapping them
     * silently mixes the two quantities.
     */
    public PlanBomVo(String name, String barcode, String unitName, BigDecimal qty, BigDecimal planQty) {
        this.name = name;
        this.barcode = barcode;
        this.unitName = unitName;
        this.qty = qty;
        this.planQty = planQty;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getUnitName() {
        return unitName;
    }

    public BigDecimal getPlanQty() {
        return planQty;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setPlanQty(BigDecimal planQty) {
        this.planQty = planQty;
    }
}
