/*
 * Read-only result for one customer pass product: its uid, whether it can be used, and a count
 * start time and a use count since then, both kept as strings. canUse defaults to false.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ValidateCustomerPassProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private int customerPassproductUid;
    private boolean canUse;
    private String countStartTime;
    private String useTimesFromCountStartTime;

    public int getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public boolean getCanUse() {
        return canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public String getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }
}
