/*
 * Pairs a Paymethod with the QR code content for it, in a serializable holder whose two fields
 * start null and are set independently through setters.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.checkout.vo.Paymethod;
import java.io.Serializable;

public class SdkQrCodeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Paymethod paymethod;
    private String qrCodeData;

    public Paymethod getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(Paymethod paymethod) {
        this.paymethod = paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
