package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCreateCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private int sendState;

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
