/*
 * Describes one item line of a stock flow through read-only fields: barcode, product name,
 * supplier and unit uids, unit name, unit quantity, stock update, gift base-unit quantity and buy
 * price.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockFlowItemExtVariance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String productName;
    /**
     * supplierUid and productUnitUid are boxed Longs, so they can be null, and unboxing a null one
     * into a long throws NullPointerException. The BigDecimal fields below can likewise be null.
     */
    private Long supplierUid;
    private Long productUnitUid;
    private String productUnitName;
    private BigDecimal unitQuantity;
    private BigDecimal updateStock;
    private BigDecimal giftBaseUnitQuantity;
    private BigDecimal buyPrice;

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public BigDecimal getGiftBaseUnitQuantity() {
        return giftBaseUnitQuantity;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }
}
