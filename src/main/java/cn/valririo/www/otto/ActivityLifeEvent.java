/*
 * Carries one int type, fixed at construction and read through getType, with no setter.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class ActivityLifeEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;

    public ActivityLifeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
