/*
 * Wraps the extra details of a payment. The details sit in a nested CreditPaymentContent that
 * holds the debtor's name and the amount put on credit. The outer object holds at most one credit
 * part, which is null until setCreditPaymentContent is called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What a ticket payment carries besides its amount: for a credit (debt) payment, who owes and how much. */
public class PaymentContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private CreditPaymentContent creditPaymentContent;

    public CreditPaymentContent getCreditPaymentContent() {
        return creditPaymentContent;
    }

    public void setCreditPaymentContent(CreditPaymentContent creditPaymentContent) {
        this.creditPaymentContent = creditPaymentContent;
    }

    /**
     * Static and nested, so it can be built and serialized without an outer instance; it declares
     * its own serialVersionUID.
     */
    public static class CreditPaymentContent implements Serializable {
        private static final long serialVersionUID = 1L;

        private String creditConsumerName;
        /**
         * A BigDecimal keeps the money amount exact; it is null until set.
         */
        private BigDecimal usedAmount;

        public String getCreditConsumerName() {
            return creditConsumerName;
        }

        public void setCreditConsumerName(String creditConsumerName) {
            this.creditConsumerName = creditConsumerName;
        }

        public BigDecimal getUsedAmount() {
            return usedAmount;
        }

        public void setUsedAmount(BigDecimal usedAmount) {
            this.usedAmount = usedAmount;
        }
    }
}
