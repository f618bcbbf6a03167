/*
 * Carries an int state and an int position named postion, plus the public codes TYPE_STATE = 1 and
 * TYPE_REFUND_REQUEST = 2.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class OrderStateEvent implements Serializable {
    public static final int TYPE_STATE = 1;
    public static final int TYPE_REFUND_REQUEST = 2;

    private static final long serialVersionUID = 1L;

    private int state;
    private int postion;

    public OrderStateEvent() {
    }

    /**
     * Builds the same event as the no-argument constructor, with state and postion both starting
     * at 0.
     */
    public OrderStateEvent(Object arg0) {
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getState() {
        return state;
    }

    public int getPostion() {
        return postion;
    }
}
