/*
 * Read-only bundle for updating one ticket, identified by ticketUid. It holds a serial number,
 * local and external order numbers, a list of payments, a remarks string, extra info, a cash
 * coupon pay summary and a force-complete flag. There are no setters, so values reach these fields
 * only from outside the class's own code.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TicketUpdateItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SdkTicketPayment> updateSdkTicketPayments;
    private String sn;
    private String localOrderNo;
    private String externalOrderNo;
    private String remarksStr;
    private Boolean forceComplete;
    private CashCouponPaySummary cashCouponPaySummary;
    private String extInfo;
    private long ticketUid;

    public List<SdkTicketPayment> getUpdateSdkTicketPayments() {
        return updateSdkTicketPayments;
    }

    public String getSn() {
        return sn;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getRemarksStr() {
        return remarksStr;
    }

    /**
     * Boxed Boolean, so it is null when never set, and unboxing it straight into a boolean then
     * throws NullPointerException.
     */
    public Boolean isForceComplete() {
        return forceComplete;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public long getTicketUid() {
        return ticketUid;
    }
}
