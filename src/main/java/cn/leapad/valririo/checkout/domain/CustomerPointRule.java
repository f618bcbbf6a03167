package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.leapad.valririo.sync.entity.SyncUserOption;

public class CustomerPointRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enablePointExchange;
    private int pointExchangeType;
    private BigDecimal pointExchangeAmount;

    public CustomerPointRule() {
    }

    /** The store's rule as its synced option holds it: points pay money (type 1) once it names how many points make one unit of money. */
    public CustomerPointRule(SyncUserOption option) {
        pointExchangeAmount = option.getPointExchangeAmount() == null ? BigDecimal.ZERO : option.getPointExchangeAmount();
        enablePointExchange = pointExchangeAmount.signum() > 0 ? 1 : 0;
        pointExchangeType = 1;
    }

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }
}
