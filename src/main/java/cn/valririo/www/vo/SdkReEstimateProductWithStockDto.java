/*
 * Carries one product uid and its stock quantity; it has setters but no getters, so no code in
 * this class reads either value back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkReEstimateProductWithStockDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private BigDecimal productStock;

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductStock(BigDecimal productStock) {
        this.productStock = productStock;
    }
}
