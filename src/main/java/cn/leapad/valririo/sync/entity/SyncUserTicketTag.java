/*
 * Holds one synced ticket tag: a uid, name and enable flag, each with a plain getter and setter.
 * enable is an int that reads 0 when unset.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserTicketTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
