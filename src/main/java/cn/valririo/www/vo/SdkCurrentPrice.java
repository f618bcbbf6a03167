/*
 * Carries a product's price state, keyed by productUid and barcode: current price, customer price
 * and a previous price, all BigDecimal.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCurrentPrice implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal fields start null and getters return them as stored, so callers comparing prices
     * must handle null.
     */
    private BigDecimal currentPrice;
    private BigDecimal customerPrice;
    private long productUid;
    private String productBarcode;
    private BigDecimal oldPrice;

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }
}
