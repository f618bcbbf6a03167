package app.cardreader;

import java.math.BigDecimal;

/** A payment asked of a PaymentDevice; label is the amount the ticket payment is booked with. */
public class PaymentRequest2 {
    public BigDecimal label;
}
