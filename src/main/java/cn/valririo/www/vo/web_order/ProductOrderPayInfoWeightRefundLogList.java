/*
 * Holds a pay method code and a refund amount, both read-only; with no setters, nothing here
 * assigns them.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderPayInfoWeightRefundLogList implements Serializable {

    private int payMethodCode;

    private BigDecimal refundAmount;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }
}
