/*
 * Read-only holder for a refund amount and an int state. With getters only, both keep their
 * defaults.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class WeightRefundRequest implements Serializable {

    private BigDecimal refundAmount;

    private int state;

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public int getState() {
        return state;
    }
}
