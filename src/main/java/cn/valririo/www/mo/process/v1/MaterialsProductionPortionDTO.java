package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class MaterialsProductionPortionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal materialFeedingQuantity;

    public BigDecimal getMaterialFeedingQuantity() {
        return materialFeedingQuantity;
    }

    public void setMaterialFeedingQuantity(BigDecimal materialFeedingQuantity) {
        this.materialFeedingQuantity = materialFeedingQuantity;
    }
}
