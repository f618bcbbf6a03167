package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Pairs a local order number with a single QR code string, unlike PayQrCodeData's list of entries.
 * Getters only.
 */
public class PayQrCodeDataNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private String localOrderNo;
    private String qrCode;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getQrCode() {
        return qrCode;
    }
}
