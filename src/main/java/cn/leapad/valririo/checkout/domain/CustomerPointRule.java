package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerPointRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enablePointExchange;
    private int pointExchangeType;
    private BigDecimal pointExchangeAmount;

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
