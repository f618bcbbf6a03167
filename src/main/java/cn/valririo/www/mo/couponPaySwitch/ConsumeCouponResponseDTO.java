package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

public class ConsumeCouponResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }
}
