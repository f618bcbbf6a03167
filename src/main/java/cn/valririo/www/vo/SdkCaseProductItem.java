/*
 * One line of a case product: the uid of the case product it belongs to, the item product's uid,
 * the uid of the unit the item is counted in, and the item quantity in that unit. Getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long caseProductUid;
    private long caseItemProductUid;
    private long caseItemProductUnitUid;
    private BigDecimal caseItemProductQuantity;

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }
}
