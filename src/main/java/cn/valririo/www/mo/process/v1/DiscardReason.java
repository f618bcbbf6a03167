/*
 * Carries a discard reason as a detail text and a uid, both readable only through getters, with no
 * setters.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class DiscardReason implements Serializable {
    private static final long serialVersionUID = 1L;

    private String detail;
    private long uid;

    public String getDetail() {
        return detail;
    }

    public long getUid() {
        return uid;
    }
}
