/*
 * Names a store user by user name and an int id, both read-only here.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class StoreUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private int userId;

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }
}
