/*
 * Serializable bean with one int status field, read and written through its getter and setter.
 */
package cn.valririo.www.mo.palmLife;

import java.io.Serializable;

public class PalmLifeCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
