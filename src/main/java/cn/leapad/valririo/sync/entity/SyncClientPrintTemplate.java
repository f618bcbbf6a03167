package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** A client print template synced from the cloud. */
public class SyncClientPrintTemplate implements Serializable {
    private long uid;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
