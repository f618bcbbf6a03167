package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** A refund on a card terminal (operation 16846): the amount, the ticket it belongs to and the terminal payments to give back. */
public class RefundData implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private String ticketUid;
    private List<SdkThirdPartyPayment> payments;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }
}
