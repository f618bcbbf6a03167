/*
 * Holds one synced stock-flow remark option: its uid, owning userId and text content. None of them
 * has a setter, so they are set only through deserialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockflowRemarksOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userId;
    private long uid;
    private String content;

    public String getContent() {
        return content;
    }

    public long getUserId() {
        return userId;
    }

    public long getUid() {
        return uid;
    }
}
