/*
 * Describes one goods line with a barcode, name, quantity, unit price, line amount, remark and
 * description, using BigDecimal for money and quantity. It has setters but no getters, so its
 * values can leave the object only through code that reads the fields directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AliPayProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String name;
    private BigDecimal quantity;
    private String remark;
    private String itemDesc;
    private BigDecimal price;
    /**
     * The amount is stored as given; nothing here checks it against price times quantity.
     */
    private BigDecimal amount;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
