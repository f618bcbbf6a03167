package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The sale's payments (method code and amount) the discounts are worked out for. */
    private java.util.List<Paymethod> paymethods = new java.util.ArrayList<>();

    public java.util.List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(java.util.List<Paymethod> paymethods) {
        this.paymethods = paymethods;
    }
}
