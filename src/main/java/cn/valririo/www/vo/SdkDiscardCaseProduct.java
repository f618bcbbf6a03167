/*
 * Records a case product uid with a unit uid and quantity, and an item product unit uid with its
 * own quantity; the class offers getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkDiscardCaseProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private long discardCaseProductUid;
    private long discardCaseProductUnitUid;
    /**
     * Quantities are BigDecimal so fractional units stay exact; each is null until filled.
     */
    private BigDecimal discardCaseProductQuantity;
    private long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;

    public long getDiscardCaseProductUid() {
        return discardCaseProductUid;
    }

    public long getDiscardCaseProductUnitUid() {
        return discardCaseProductUnitUid;
    }

    public BigDecimal getDiscardCaseProductQuantity() {
        return discardCaseProductQuantity;
    }

    public long getDiscardCaseItemProductUnitUid() {
        return discardCaseItemProductUnitUid;
    }

    public BigDecimal getDiscardCaseItemProductQuantity() {
        return discardCaseItemProductQuantity;
    }
}
