/*
 * Serializable bean for one member's prepaid card. Its getters and setters only read and write
 * fields, with no checks and no derived values.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * A prepaid card sold to a member: its number, balance and rule.
 */
public class PrepaidCard implements java.io.Serializable {

    private String cardNumber;
    /**
     * The balance has no default, so it stays null until setBalance is called.
     */
    private BigDecimal balance;
    private SdkPrepaidCardRule sdkPrepaidCardRule;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }

    public void setSdkPrepaidCardRule(SdkPrepaidCardRule sdkPrepaidCardRule) {
        this.sdkPrepaidCardRule = sdkPrepaidCardRule;
    }

    /**
     * Only getters are declared for status, enable and ruleUid, so a new object reports null, 0
     * and 0.
     */
    private Integer status;

    private int enable;

    private long ruleUid;

    public Integer getStatus() {
        return status;
    }

    public int getEnable() {
        return enable;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    private BigDecimal cardAmount;

    /**
     * The begin and end times are plain strings that are never parsed here. Like status, they have
     * getters only.
     */
    private String endDateTime;

    private String beginDateTime;

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }
}
