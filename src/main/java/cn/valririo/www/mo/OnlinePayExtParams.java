package cn.valririo.www.mo;

import java.io.Serializable;

public class OnlinePayExtParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String debtPassword;
    /** The sale's remark, shown with the payment at the pay channel. */
    private String orderRemark;

    public void setOrderRemarkByPayMethodCode(String remark, int payMethodCode) {
        this.orderRemark = remark;
    }

    public void setDebtPassword(String debtPassword) {
        this.debtPassword = debtPassword;
    }
}
