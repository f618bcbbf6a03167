package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPaymethodMergeSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String wxpayMethodCode;
    private String alipayPayMethodCode;

    public String getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public String getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

    public void setWxpayMethodCode(String wxpayMethodCode) {
        this.wxpayMethodCode = wxpayMethodCode;
    }

    public void setAlipayPayMethodCode(String alipayPayMethodCode) {
        this.alipayPayMethodCode = alipayPayMethodCode;
    }
}
