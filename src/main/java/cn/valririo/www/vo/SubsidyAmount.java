package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubsidyAmount implements Serializable {

    private BigDecimal subsidyAmount;

    private long ticketUid;

    private String subsidyDateTime;

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }
}
