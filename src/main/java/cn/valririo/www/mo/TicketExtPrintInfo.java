package cn.valririo.www.mo;

import java.io.Serializable;

/** A fiscal invoice's texts for the receipt: the invoice text and its QR code. */
public class TicketExtPrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fiscalText;
    private String qrCode;

    public String getFiscalText() {
        return fiscalText;
    }

    public String getQrCode() {
        return qrCode;
    }
}
