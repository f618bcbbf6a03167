package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncTicketGratuityRuleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal rate;

    public BigDecimal getRate() {
        return rate;
    }
}
