package app.cardreader;

/** The answer of a PaymentDevice's payment. */
public interface PaymentListener {

    void onSuccess(PaymentResult result);

    void onFailure(String message);
}
