/*
 * Holds one print job: a uid, the text to print, a kdsNo string and the target user id, each
 * readable and writable.
 */
package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class KdsBakePrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String printContent;
    private String kdsNo;
    /**
     * A boxed Integer, so it can be null, unlike the primitive uid, which defaults to 0.
     */
    private Integer toUserId;

    public long getUid() {
        return uid;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public void setKdsNo(String kdsNo) {
        this.kdsNo = kdsNo;
    }

    public void setToUserId(Integer toUserId) {
        this.toUserId = toUserId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPrintContent() {
        return printContent;
    }

    public String getKdsNo() {
        return kdsNo;
    }

    public Integer getToUserId() {
        return toUserId;
    }
}
