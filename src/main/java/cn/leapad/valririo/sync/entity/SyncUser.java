package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String company;
    private boolean isReturnOut;
    private long userId;

    public String getCompany() {
        return company;
    }

    public boolean getIsReturnOut() {
        return isReturnOut;
    }

    public long getUserId() {
        return userId;
    }
}
