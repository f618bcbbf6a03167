package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** A ticket's receipt printed again on the card terminal (operation 16848): the ticket, the card and the remark. */
public class ReprintData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ticketUid;
    private String cardNo;
    private String remark;
    private List<SdkThirdPartyPayment> payments;

    public String getTicketUid() {
        return ticketUid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }
}
