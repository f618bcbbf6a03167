/*
 * Links a printed day number to what it was printed for. That can be a ticket uid, a web order
 * number or a hung receipt uid. Every field has a getter and a setter. The two uid fields are
 * primitive longs and read 0 when unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PrintDayNo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long ticketUid;
    private String webOrderNo;
    private long hangReceiptUid;
    /**
     * Kept as a String, not a number, so any leading zeros in the day number are stored as given.
     */
    private String dayNo;

    public long getTicketUid() {
        return ticketUid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public String getDayNo() {
        return dayNo;
    }

    public void setDayNo(String dayNo) {
        this.dayNo = dayNo;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }
}
