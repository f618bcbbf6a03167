/*
 * Bundles a product with a stock figure and the name and uid of the unit that figure is in. The
 * four-argument constructor fixes all four values, and with no setters they are only read
 * afterwards.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductCK implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    private BigDecimal updateStock;
    private String updateUnitName;
    private long productUnitUid;

    /**
     * Leaves the product, stock and unit name null and the unit uid 0, so the getters return those
     * defaults.
     */
    public SdkProductCK() {
    }

    /** A product's counted stock, in the unit it was counted in. */
    public SdkProductCK(SdkProduct sdkProduct, BigDecimal updateStock, String updateUnitName, long productUnitUid) {
        this.sdkProduct = sdkProduct;
        this.updateStock = updateStock;
        this.updateUnitName = updateUnitName;
        this.productUnitUid = productUnitUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }
}
