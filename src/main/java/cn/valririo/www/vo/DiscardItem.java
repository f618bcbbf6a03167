/*
 * Describes one line of a discard record, which DiscardHistory holds in its items list. It carries
 * the reason uid and text, the product name, barcode, category and unit name, the quantity,
 * product and unit uids, an optional Product object and the buy price.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;

public class DiscardItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * reasonUid, productUnitUid and productUid have getters but no setters here. They read 0
     * unless a value is given when the object is filled.
     */
    private long reasonUid;
    private String reason;
    private String name;
    private String barcode;
    /**
     * Null until setQuantity, so code that reads it should expect null on lines where it was never
     * filled.
     */
    private BigDecimal quantity;
    private String category;
    private String unit;
    private long productUnitUid;
    private long productUid;
    /**
     * Null until setProduct and held alongside productUid. Nothing here checks that the two refer
     * to the same product.
     */
    private Product product;
    private BigDecimal buyPrice;

    public long getReasonUid() {
        return reasonUid;
    }

    public String getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getCategory() {
        return category;
    }

    public String getUnit() {
        return unit;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public Product getProduct() {
        return product;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /** The buy price the line was discarded at. */
    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
