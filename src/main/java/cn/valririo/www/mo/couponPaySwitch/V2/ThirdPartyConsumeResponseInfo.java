package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

public class ThirdPartyConsumeResponseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String localOrderNo;
    private String consumeInfo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getConsumeInfo() {
        return consumeInfo;
    }
}
