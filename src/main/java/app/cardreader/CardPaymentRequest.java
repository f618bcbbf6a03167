package app.cardreader;

import java.math.BigDecimal;

/** A payment asked of a PaymentDevice; amount is what the ticket payment is booked with. */
public class CardPaymentRequest {
    public BigDecimal amount;
}
