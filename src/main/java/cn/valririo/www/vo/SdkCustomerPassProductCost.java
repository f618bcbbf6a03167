/*
 * Pairs a record uid with an int useTime value, both given through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPassProductCost implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There is no range check, so a zero or negative useTime is stored as given.
     */
    private int useTime;
    private long uid;

    public int getUseTime() {
        return useTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
