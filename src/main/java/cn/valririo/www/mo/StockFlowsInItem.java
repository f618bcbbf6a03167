/*
 * Describes one product line of a stock inflow: the product and its category, the stock change,
 * buy and sell prices, supplier and barcode. The nine-argument constructor fills these core
 * values. Unit uid and name, gift unit quantity and the serial list are set afterwards through
 * their setters, and updateStock can be replaced later.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StockFlowsInItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal updateStock;
    private long productUid;
    /**
     * Boxed, unlike productUid, so a missing unit reads as null rather than 0.
     */
    private Long productUnitUid;
    private String productUnitName;
    private BigDecimal giftUnitQuantity;
    /**
     * Raw List: the element type is not checked, so any objects can be stored through setSns.
     */
    private List sns;
    private String productName;
    private long categoryUid;
    private BigDecimal buyPrice;
    private long supplierUid;
    private String supplierName;
    private String barcode;
    private BigDecimal sellPrice;

    public StockFlowsInItem() {
    }

    /**
     * Fills the nine core values; productUnitUid, productUnitName, giftUnitQuantity and sns stay
     * null until their setters are called.
     */
    public StockFlowsInItem(long productUid, String productName, long categoryUid, BigDecimal updateStock, BigDecimal buyPrice, long supplierUid, String supplierName, String barcode, BigDecimal sellPrice) {
        this.productUid = productUid;
        this.productName = productName;
        this.categoryUid = categoryUid;
        this.updateStock = updateStock;
        this.buyPrice = buyPrice;
        this.supplierUid = supplierUid;
        this.supplierName = supplierName;
        this.barcode = barcode;
        this.sellPrice = sellPrice;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public void setSns(List sns) {
        this.sns = sns;
    }

    /**
     * Replaces the stock change given to the constructor.
     */
    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }
}
