/*
 * Carries a single read-only BigDecimal balance, which stays null if never filled.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;
import java.math.BigDecimal;

public class WanYouCustomerResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal balance;

    public BigDecimal getBalance() {
        return balance;
    }
}
