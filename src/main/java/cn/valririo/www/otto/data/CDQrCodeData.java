package cn.valririo.www.otto.data;

import java.io.Serializable;

public class CDQrCodeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private char qrCodeData;
    private String paymethod;

    public char getQrCodeData() {
        return qrCodeData;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public void setQrCodeData(char qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
