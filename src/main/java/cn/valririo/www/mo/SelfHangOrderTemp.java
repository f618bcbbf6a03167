/*
 * Keeps a temporary hung order record: a uid, int status, table and order numbers, hang time and a
 * details string. Only uid can be read back, and the other fields have setters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SelfHangOrderTemp implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int status;
    private String tableNo;
    private String orderNo;

    public long getUid() {
        return uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private String hangTime;

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }

    /**
     * One opaque string that this class never parses.
     */
    private String details;

    public void setDetails(String details) {
        this.details = details;
    }
}
