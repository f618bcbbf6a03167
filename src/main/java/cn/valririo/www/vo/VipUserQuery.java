/*
 * Holds a uid with a getter and a setter, plus haveConfig and expired int codes that can only be
 * read.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** How VIP users are looked up. */
public class VipUserQuery implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private int haveConfig;

    private int expired;

    public int getHaveConfig() {
        return haveConfig;
    }

    public int getExpired() {
        return expired;
    }
}
