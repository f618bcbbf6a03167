package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private String payMethodName;
    private int payMethod;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public int getPayMethod() {
        return payMethod;
    }
}
