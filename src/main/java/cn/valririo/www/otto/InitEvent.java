/*
 * Carries two int codes, type and status; both default to 0, and only type is set through a method
 * here.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class InitEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
