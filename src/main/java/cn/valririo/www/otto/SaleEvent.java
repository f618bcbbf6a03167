/*
 * Carries one int type code, set by setType and read by getType, and 0 by default.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class SaleEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
