/*
 * Pairs an order item id with a refund total amount through getters only; an unset id reads 0, an
 * unset amount null.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderWeightRefundRequestItemList implements Serializable {

    private long productOrderItemId;

    private BigDecimal refundTotalAmount;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public BigDecimal getRefundTotalAmount() {
        return refundTotalAmount;
    }
}
