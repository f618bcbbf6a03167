/*
 * Carries an input string with two int codes: type, which the sender sets, and resultType, which
 * getResultType reads and which is 0 unless assigned.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class InputEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String data;
    private int resultType;
    private int type;

    public String getData() {
        return data;
    }

    public int getResultType() {
        return resultType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }
}
