/*
 * Holds a synced stock-taking plan's uid and its creation time, which is kept as raw text rather
 * than a parsed date.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingPlan implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String createTime;

    public long getUid() {
        return uid;
    }

    public String getCreateTime() {
        return createTime;
    }
}
