package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * What a payment device screen hands back (extra "payResultData"): result code 0 = paid, a message when it
 * was not, and the device's payment records.
 */
public class PayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int resultCode;
    private String message;
    private List<SdkThirdPartyPayment> payments;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<SdkThirdPartyPayment> payments) {
        this.payments = payments;
    }
}
