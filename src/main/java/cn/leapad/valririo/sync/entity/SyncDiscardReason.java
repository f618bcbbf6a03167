/*
 * Serializable bean holding a uid, detail text and an int enable value, each with a getter and
 * setter.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDiscardReason implements Serializable {
    private long uid;
    private String detail;
    /**
     * Defaults to 0 when never set.
     */
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
