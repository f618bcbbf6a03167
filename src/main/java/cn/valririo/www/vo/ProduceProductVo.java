/*
 * Describes one product to produce: the product object, a separate product uid, the uid of the
 * unit the quantity is counted in, and that quantity. It has getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProduceProductVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkProduct product;
    private long productUnitUid;
    private BigDecimal produceQty;
    private long productUid;

    public SdkProduct getProduct() {
        return product;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }

    public long getProductUid() {
        return productUid;
    }
}
