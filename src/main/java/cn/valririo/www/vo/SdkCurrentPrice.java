package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCurrentPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal currentPrice;
    private BigDecimal customerPrice;

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }
}
