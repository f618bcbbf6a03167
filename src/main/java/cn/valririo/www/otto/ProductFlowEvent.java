/*
 * Carries one int type code, read by getType and 0 unless assigned.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class ProductFlowEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;

    public int getType() {
        return type;
    }
}
