package app.cardreader;

/** The device arguments PaymentDevice.pay is given (SerialCardReader takes none of them). */
public class PaymentArgs {
}
