/*
 * Serializable holder pairing a product uid with an out price and a buy price. It has getters
 * only, so a new instance reports all three as null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductFlowOutPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal outPrice;
    private BigDecimal buyPrice;
    private Long productUid;

    public BigDecimal getOutPrice() {
        return outPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public Long getProductUid() {
        return productUid;
    }
}
