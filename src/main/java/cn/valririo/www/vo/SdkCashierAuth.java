package cn.valririo.www.vo;

import java.io.Serializable;

/** One permission a cashier holds, by its auth id. */
public class SdkCashierAuth implements Serializable {
    private long authId;

    public SdkCashierAuth() {
    }

    public SdkCashierAuth(long authId) {
        this.authId = authId;
    }

    public long getAuthId() {
        return authId;
    }

    public static void getAuthDescription(long a0) { // TODO behaviour
    }
}
