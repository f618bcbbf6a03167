/*
 * A case product line like SdkCaseProductItem but without a unit uid, so the item quantity carries
 * no unit of its own here. Getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItemForRetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private long caseProductUid;
    private long caseItemProductUid;
    private BigDecimal caseItemProductQuantity;

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }
}
