package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One order line a refund request refunds: the line, the quantity and the amount refunded. */
public class SyncProductOrderRefundRequestItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productOrderItemId;
    private BigDecimal productQuantity = BigDecimal.ZERO;
    private BigDecimal productTotalAmount = BigDecimal.ZERO;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }
}
