/*
 * Describes a stock batch by its number, current stock, a display string for its expiry, and a
 * separate stock value that callers can set.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private String batchNo;
    private BigDecimal currentStock;
    private String expiryDateShowStr;
    /**
     * stock is the only settable field and is independent of currentStock, which stays as
     * received.
     */
    private BigDecimal stock;

    public String getBatchNo() {
        return batchNo;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public String getExpiryDateShowStr() {
        return expiryDateShowStr;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
