package app.cardreader;

import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;

/**
 * A PaymentDevice's successful payment: the ticket payment, the card number, the order number (empty when the
 * device gives none), the card balance after it, and the request it answers. The pay screen reads it back from
 * the card-payment screen's result ("cardPaySuccess").
 */
public class PaymentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final SdkTicketPayment payment;
    private final String cardNo;
    private final String orderNo;
    private final String balance;
    private final transient CardPaymentRequest request;

    public PaymentResult(SdkTicketPayment payment, String cardNo, String orderNo, String balance, CardPaymentRequest request) {
        this.payment = payment;
        this.cardNo = cardNo;
        this.orderNo = orderNo;
        this.balance = balance;
        this.request = request;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** The card's IC code: the number the reader read off the card's chip. */
    public String getIcCode() {
        return cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /** When the reader answered (ms since the epoch); 0 for none. */
    private final long payTime = System.currentTimeMillis();

    public long getPayTime() {
        return payTime;
    }
}
