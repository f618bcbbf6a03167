package cn.valririo.www.mo.palmLife;

import java.io.Serializable;
import java.math.BigDecimal;

public class PalmLifeUploadOrderResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal memberPayMoney;

    public BigDecimal getMemberPayMoney() {
        return memberPayMoney;
    }
}
