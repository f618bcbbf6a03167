/*
 * Holds an order state code and an int dirty marker, and offers getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderStateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int state;
    private int isDirty;

    public int getState() {
        return state;
    }

    public int getIsDirty() {
        return isDirty;
    }
}
