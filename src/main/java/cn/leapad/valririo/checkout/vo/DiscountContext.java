package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private String paymethods;

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }
}
