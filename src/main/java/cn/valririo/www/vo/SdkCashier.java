package cn.valririo.www.vo;

import java.io.Serializable;

/** A cashier of the store, as the cloud's sign-in returns it. */
public class SdkCashier implements Serializable {
    private long uid;
    private long userId;
    private String jobNumber;
    private String name;

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getName() {
        return name;
    }
}
