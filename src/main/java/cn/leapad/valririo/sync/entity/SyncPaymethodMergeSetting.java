/*
 * Serializable bean holding two int pay method codes, each with a getter and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPaymethodMergeSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both codes default to 0 when never set.
     */
    private int wxpayMethodCode;
    private int alipayPayMethodCode;

    public int getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public int getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

    public void setWxpayMethodCode(int wxpayMethodCode) {
        this.wxpayMethodCode = wxpayMethodCode;
    }

    public void setAlipayPayMethodCode(int alipayPayMethodCode) {
        this.alipayPayMethodCode = alipayPayMethodCode;
    }
}
