package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class Paymethod implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
