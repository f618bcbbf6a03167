/*
 * Pairs a quantity with the uid of the auxiliary product unit it is counted in. The unit uid is a
 * Long, so it can be null, and this class writes it but never reads it back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AuxiliaryUnitQuantity implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal auxiliaryQuantity;
    private Long auxiliaryProductUnitUid;

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }
}
