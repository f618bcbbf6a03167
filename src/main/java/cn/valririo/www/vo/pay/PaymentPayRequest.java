package cn.valririo.www.vo.pay;

import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import java.io.Serializable;

public class PaymentPayRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String businessType;
    private String body;
    private boolean allowForceCheckout;
    private OnlinePayBillInfo billInfo;
    private boolean newOnlinePay;
    private OnlinePayExtParams extParams;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAllowForceCheckout(boolean allowForceCheckout) {
        this.allowForceCheckout = allowForceCheckout;
    }

    public void setBillInfo(OnlinePayBillInfo billInfo) {
        this.billInfo = billInfo;
    }

    public void setNewOnlinePay(boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }

    public void setExtParams(OnlinePayExtParams extParams) {
        this.extParams = extParams;
    }
}
