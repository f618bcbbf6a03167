/*
 * Returns the outcome of a payment: the SDK online-pay result passed to the constructor, plus a
 * remark and the flags clearLocalPreOrder and forceComplete.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.vo.SdkOnlinePayResult;
import java.io.Serializable;

public class PaymentPayResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkOnlinePayResult sdkOnlinePayResult;
    private String remark;
    /**
     * Both flags start as false and remark as null, because the constructor sets only the
     * online-pay result.
     */
    private boolean clearLocalPreOrder;
    private boolean forceComplete;

    public PaymentPayResponse(SdkOnlinePayResult sdkOnlinePayResult) {
        this.sdkOnlinePayResult = sdkOnlinePayResult;
    }

    public SdkOnlinePayResult getSdkOnlinePayResult() {
        return sdkOnlinePayResult;
    }

    public String getRemark() {
        return remark;
    }

    public boolean getClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

    public boolean isForceComplete() {
        return forceComplete;
    }
}
