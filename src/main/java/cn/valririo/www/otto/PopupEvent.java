/*
 * Carries an int type and a PopupWindowNotify, both read through getters and defaulting to 0 and
 * null.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

import cn.valririo.network.entity.PopupWindowNotify;

public class PopupEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private PopupWindowNotify notify;

    public int getType() {
        return type;
    }

    public PopupWindowNotify getNotify() {
        return notify;
    }
}
