/*
 * Holds the synced user's company, user id and isReturnOut flag. The flag is a Boolean, so it may
 * be null, and unboxing it would then throw.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String company;
    private Boolean isReturnOut;
    private long userId;

    public String getCompany() {
        return company;
    }

    public Boolean getIsReturnOut() {
        return isReturnOut;
    }

    public long getUserId() {
        return userId;
    }
}
