/*
 * Pairs a warehouse account's user id with its user name; only the id can be changed after
 * creation.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class WarehouseAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
