/*
 * Groups three BigDecimal values for one material (a feeding quantity, a production portion and an
 * advice quantity), each with a getter and a setter and no logic of its own.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class MaterialsProductionPortionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All three fields start as null, so arithmetic on one that was never set throws a
     * NullPointerException.
     */
    private BigDecimal materialFeedingQuantity;
    private BigDecimal productionPortion;
    private BigDecimal adviceQuantity;

    public BigDecimal getMaterialFeedingQuantity() {
        return materialFeedingQuantity;
    }

    public void setMaterialFeedingQuantity(BigDecimal materialFeedingQuantity) {
        this.materialFeedingQuantity = materialFeedingQuantity;
    }

    public BigDecimal getProductionPortion() {
        return productionPortion;
    }

    public void setProductionPortion(BigDecimal productionPortion) {
        this.productionPortion = productionPortion;
    }

    public BigDecimal getAdviceQuantity() {
        return adviceQuantity;
    }

    public void setAdviceQuantity(BigDecimal adviceQuantity) {
        this.adviceQuantity = adviceQuantity;
    }
}
