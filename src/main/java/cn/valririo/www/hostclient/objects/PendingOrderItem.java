package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;

/**
 * A product line of a pending (self-service) order.
 */
public class PendingOrderItem implements java.io.Serializable {

    private String productName;
    private BigDecimal quantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
