package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubsidyAmount implements Serializable {

    private BigDecimal subsidyAmount;

    private String ticketUid;

    private String subsidyDateTime;

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public void setTicketUid(String ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }
}
