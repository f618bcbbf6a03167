/*
 * Records one charge against a prepaid card: the amount, a balance, the serial number and card
 * number, and a uid. Most fields have a getter and a setter. customerUid has only a getter, so
 * nothing in this class sets it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCardCost implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Amount and balance are BigDecimal, so money stays exact, and both are null until their
     * setters run.
     */
    private BigDecimal amount;
    private long uid;
    private BigDecimal balance;
    private String sn;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getSn() {
        return sn;
    }

    private String cardNumber;

    /**
     * A primitive long, so an unset owner reads as 0, not null.
     */
    private long customerUid;

    public String getCardNumber() {
        return cardNumber;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
