package app.takeout;

import java.io.Serializable;

/**
 * The gateway's answer while a customer pays a QR code the till showed (UnifiedPayment / QrCodePayment
 * WaitForUserPaying): the payment's state (2 paid, 3 still paying, 4 closed, 5 cancelled) and order numbers.
 */
public class WaitForUserPayingResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int payStatus;
    private String localOrderNo;
    private String externalOrderNo;
}
