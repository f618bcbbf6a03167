package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItemForRetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private long caseItemProductUid;
    private BigDecimal caseItemProductQuantity;

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }
}
