/*
 * Pairs a ticket's sn string with an SdkCustomer so both travel together as one Serializable
 * value, each readable and writable on its own.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;

public class TicketCustomer implements Serializable {
    private String sn;
    private SdkCustomer sdkCustomer;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public TicketCustomer() {
    }

    /**
     * The customer comes first and sn second, the reverse of the field order; the two types
     * differ, so swapped arguments fail to compile.
     */
    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }
}
