/*
 * A read-only record of one supplier entry for a product: product uid, supplier uid, an isDefault
 * flag, a source type, and current and last buy prices, exposed only through getters. The two
 * prices are separate BigDecimals and either may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductSupplierRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isDefault;
    private int supplierUid;
    private BigDecimal buyPrice;
    private BigDecimal lastBuyPrice;
    private long productUid;
    private int sourceType;

    public long getProductUid() {
        return productUid;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }
}
