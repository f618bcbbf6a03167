/*
 * Holds a pay code: the QR code string, its Paymethod, and the amount shown with it.
 */
package cn.valririo.www.otto.data;

import cn.leapad.valririo.checkout.vo.Paymethod;
import java.io.Serializable;

public class CDQrCodeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String qrCodeData;
    private Paymethod paymethod;

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setPaymethod(Paymethod paymethod) {
        this.paymethod = paymethod;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    /** The amount the customer display shows with the pay code. */
    private java.math.BigDecimal amount;

    /**
     * The amount stays null until it is set. The field is declared below the methods but is
     * serialized like the others.
     */
    public void setAmount(java.math.BigDecimal amount) {
        this.amount = amount;
    }
}
