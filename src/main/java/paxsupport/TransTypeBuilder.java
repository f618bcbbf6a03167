/*
 * One shared instance whose three public methods differ only in the transaction type they set on
 * the request.
 */
package paxsupport;

import com.pax.poslink.PaymentRequest;

/** Fills a PAX payment request as a credit-card sale, pre-authorisation or refund of an amount in cents. */
public class TransTypeBuilder {
    private static final TransTypeBuilder INSTANCE = new TransTypeBuilder();

    public static TransTypeBuilder getInstance() {
        return INSTANCE;
    }

    public void applySale(PaymentRequest request, String amount) {
        apply(request, PaymentRequest.TRANS_SALE, amount);
    }

    public void applyPreAuth(PaymentRequest request, String amount) {
        apply(request, PaymentRequest.TRANS_AUTH, amount);
    }

    public void applyRefund(PaymentRequest request, String amount) {
        apply(request, PaymentRequest.TRANS_RETURN, amount);
    }

    /**
     * Always sets credit tender; the amount string is stored as given, with no conversion or
     * check, and the request is changed in place.
     */
    private void apply(PaymentRequest request, int transType, String amount) {
        request.TenderType = PaymentRequest.TENDER_CREDIT;
        request.TransType = transType;
        request.Amount = amount;
    }
}
