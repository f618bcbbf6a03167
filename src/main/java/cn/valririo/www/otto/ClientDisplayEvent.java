/*
 * Holds what one customer display update needs: a customer, a pay-code payload, an int type and
 * the strings reverse1 and reverse2. All of them are filled through setters after construction.
 */
package cn.valririo.www.otto;

import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.otto.data.CDQrCodeData;
import java.io.Serializable;

public class ClientDisplayEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private CDCustomer CDCustomer;
    private CDQrCodeData CDQrCodeData;
    private int type;
    private String reverse1;
    private String reverse2;

    public ClientDisplayEvent() {
    }

    /**
     * Sets only the type, so the customer and QR data stay null until their setters run.
     */
    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public void setCDCustomer(CDCustomer CDCustomer) {
        this.CDCustomer = CDCustomer;
    }

    public void setCDQrCodeData(CDQrCodeData CDQrCodeData) {
        this.CDQrCodeData = CDQrCodeData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReverse1(String reverse1) {
        this.reverse1 = reverse1;
    }

    public void setReverse2(String reverse2) {
        this.reverse2 = reverse2;
    }
}
