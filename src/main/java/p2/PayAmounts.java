package p2;

import java.math.BigDecimal;

/** The amounts a checkout opens with: cash, card, change and credit. */
public class PayAmounts {
    private final BigDecimal cashAmount;
    private final BigDecimal cardAmount;
    private final BigDecimal changeAmount;
    private final BigDecimal creditAmount;

    public PayAmounts(BigDecimal cashAmount, BigDecimal cardAmount, BigDecimal changeAmount, BigDecimal creditAmount) {
        this.cashAmount = cashAmount;
        this.cardAmount = cardAmount;
        this.changeAmount = changeAmount;
        this.creditAmount = creditAmount;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }
}
