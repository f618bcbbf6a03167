/*
 * A travel flag, a number string and a uid, read-only here; the default constructor leaves them
 * false, null and 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MutiCodeToCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean travel;
    private String number;
    private long uid;

    public boolean isTravel() {
        return travel;
    }

    public String getNumber() {
        return number;
    }

    public long getUid() {
        return uid;
    }
}
