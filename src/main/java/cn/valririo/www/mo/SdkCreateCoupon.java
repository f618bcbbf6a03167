/*
 * A mutable coupon-creation record holding its own uid, the ticket uid and a send state code.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCreateCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int with no constants defined here, so an unset state reads as 0.
     */
    private int sendState;

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private long ticketUid;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public int getSendState() {
        return sendState;
    }
}
