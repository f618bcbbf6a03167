/*
 * Holds an orderItemId, an int like SyncSelfServiceOrderItem's id, with a plain getter and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncSelfServiceOrderItemAttribute implements Serializable {
    private static final long serialVersionUID = 1L;
    private int orderItemId;

    public int getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }
}
