/*
 * Records a subsidy applied to a ticket: its amount, the ticket uid and time, and the uid, type
 * and user id of the subsidy rule behind it. All fields are plain with getters and setters, and
 * nothing is computed.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubsidyAmount implements Serializable {

    /**
     * Stored as given, with no sign or scale checks.
     */
    private BigDecimal subsidyAmount;

    private long ticketUid;

    /**
     * Kept as a string, not parsed.
     */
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

    private long subsidyRuleUid;
    /**
     * An int type code; its values are not defined in this class.
     */
    private int subsidyRuleType;
    private long subsidyRuleUserId;

    public long getSubsidyRuleUid() {
        return subsidyRuleUid;
    }

    public void setSubsidyRuleUid(long subsidyRuleUid) {
        this.subsidyRuleUid = subsidyRuleUid;
    }

    public int getSubsidyRuleType() {
        return subsidyRuleType;
    }

    public void setSubsidyRuleType(int subsidyRuleType) {
        this.subsidyRuleType = subsidyRuleType;
    }

    public long getSubsidyRuleUserId() {
        return subsidyRuleUserId;
    }

    public void setSubsidyRuleUserId(long subsidyRuleUserId) {
        this.subsidyRuleUserId = subsidyRuleUserId;
    }
}
