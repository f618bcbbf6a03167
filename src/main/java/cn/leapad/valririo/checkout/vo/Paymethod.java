/*
 * One payment of a sale as DiscountContext lists them: an int method code, 0 until set, and a
 * BigDecimal amount that stays null until set.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class Paymethod implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private java.math.BigDecimal amount;

    public java.math.BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(java.math.BigDecimal amount) {
        this.amount = amount;
    }
}
