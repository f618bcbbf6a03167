/*
 * Records a shopping card's use against a ticket: the amount charged, the card's uid, name,
 * validity window and balance, and the ticket's uid. Every field has a getter and setter, and none
 * is derived from another. The balance is stored as given, not computed from amount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShoppingCardCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private long uid;
    private String name;
    /**
     * The validity bounds are strings; the class never compares start with expiry.
     */
    private String startUseDateTime;
    private String expireDateTime;
    private BigDecimal balance;
    /**
     * Zero until set, since a long field defaults to 0.
     */
    private long ticketUid;

    public BigDecimal getAmount() {
        return amount;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public long getTicketUid() {
        return ticketUid;
    }
}
