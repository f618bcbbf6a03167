/*
 * Read-only record of an Adyen payment order: its order number, a surcharge amount as a BigDecimal
 * and a pay result as a string.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdyenOrderDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String adyenOrderNo;
    private BigDecimal surchargeAmount;
    private String payRes;

    public String getAdyenOrderNo() {
        return adyenOrderNo;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public String getPayRes() {
        return payRes;
    }
}
