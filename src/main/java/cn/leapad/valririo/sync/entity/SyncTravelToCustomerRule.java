/*
 * Holds a synced travel-to-customer rule. The uid and enabled flag can be set, while the invite
 * text and the point transfer rule with its parameter are read-only.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** The travel-to-customer rule; enabled is 1 when it applies. */
public class SyncTravelToCustomerRule implements Serializable {
    private long uid;
    private int enabled;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    private String ticketInviteInfo;

    /**
     * pointTransferRule is a primitive int that reads 0 when unset, and its parameter stays raw
     * text that the class never parses.
     */
    private int pointTransferRule;

    private String pointTransferRuleParam;

    public String getTicketInviteInfo() {
        return ticketInviteInfo;
    }

    public int getPointTransferRule() {
        return pointTransferRule;
    }

    public String getPointTransferRuleParam() {
        return pointTransferRuleParam;
    }
}
