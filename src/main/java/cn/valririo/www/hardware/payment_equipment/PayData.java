package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;

/** The payment in progress on a payment device or service. */
public class PayData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The trade number the payment is sent under (a new one for each face-payment attempt). */
    public long tradeNo;
    /** The amount to take, the ticket it is for (the terminal's reference), and the pay method(s) it is taken by. */
    private java.math.BigDecimal amount;
    private String ticketUid;
    private cn.valririo.www.vo.SdkCustomerPayMethod payMethod;
    private cn.valririo.www.vo.SdkCustomerPayMethod secondPayMethod;

    public PayData() {
    }

    public PayData(java.math.BigDecimal amount, String ticketUid, cn.valririo.www.vo.SdkCustomerPayMethod payMethod) {
        this.amount = amount;
        this.ticketUid = ticketUid;
        this.payMethod = payMethod;
    }

    public java.math.BigDecimal getAmount() {
        return amount;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public cn.valririo.www.vo.SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public cn.valririo.www.vo.SdkCustomerPayMethod getSecondPayMethod() {
        return secondPayMethod;
    }
}
