/*
 * Wraps a single production portion value, a BigDecimal that has no setter and stays null until
 * filled from outside this class.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ErpProductionPortionResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal productionPortion;

    public BigDecimal getProductionPortion() {
        return productionPortion;
    }
}
