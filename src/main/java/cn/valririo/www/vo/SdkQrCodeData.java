package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkQrCodeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String paymethod;
    private String qrCodeData;

    public String getPaymethod() {
        return paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
