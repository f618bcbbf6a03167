/*
 * Exposes tag, type and two BigDecimal money amounts as public fields that are written and read
 * directly, without accessors.
 */
package cn.valririo.www.otto;

import java.io.Serializable;
import java.math.BigDecimal;

public class AuthCodeToCustomerResultEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tag;
    public int type;
    public BigDecimal customerPayMoney;
    public BigDecimal onlinePayMoney;
}
