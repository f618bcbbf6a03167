/*
 * One line of a stock count: the product uid, the counted quantity and the unit it was counted in.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkEstimateProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal takingStock;
    private long productUid;
    /**
     * Boxed Long, unlike productUid, so a null unit uid can be stored.
     */
    private Long takingStockUnitUid;

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }
}
