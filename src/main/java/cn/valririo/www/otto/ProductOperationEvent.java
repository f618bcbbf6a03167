/*
 * Pairs an int type with an int result code; both are set and read through plain accessors and
 * default to 0.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class ProductOperationEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int result;

    public void setType(int type) {
        this.type = type;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }
}
