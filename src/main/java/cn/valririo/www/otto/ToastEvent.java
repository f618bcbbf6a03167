/*
 * Carries toast content: an int type, two text fields data1 and data2, and an error message.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class ToastEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String data2;
    private String data1;
    private String errorMsg;

    public ToastEvent() {
    }

    /**
     * A single String goes to data2, not data1, and type stays 0.
     */
    public ToastEvent(String data2) {
        this.data2 = data2;
    }

    /**
     * A single int sets only the type, and all strings stay null.
     */
    public ToastEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getData2() {
        return data2;
    }

    public String getData1() {
        return data1;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
