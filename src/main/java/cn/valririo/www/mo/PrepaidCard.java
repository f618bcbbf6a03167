package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A prepaid card sold to a member: its number, balance and rule.
 */
public class PrepaidCard implements java.io.Serializable {

    private String cardNumber;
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
}
