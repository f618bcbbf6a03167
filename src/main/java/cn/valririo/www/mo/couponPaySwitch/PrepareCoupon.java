package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

public class PrepareCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payMethodCode;
    private String maxConsume;
    private String code;

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public String getMaxConsume() {
        return maxConsume;
    }

    public String getCode() {
        return code;
    }
}
