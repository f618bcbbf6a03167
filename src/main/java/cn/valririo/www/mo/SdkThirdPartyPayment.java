/*
 * Describes a payment made through an outside provider: a pay uid, serial number, int pay code,
 * two free-text reserve fields, a status and details for printing. The accessors are uneven: sn
 * and extPrintInfo have only getters, and status has only a setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkThirdPartyPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payUid;
    private String sn;
    private int payCode;
    private String reserve2;
    private String reserve1;
    /**
     * Qualified by the outer class name although the nested type is already in scope, and it stays
     * null unless something writes the field directly, since it has no setter.
     */
    private SdkThirdPartyPayment.ExtPrintInfo extPrintInfo;
    private int status;

    public String getPayUid() {
        return payUid;
    }

    public String getSn() {
        return sn;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getReserve2() {
        return reserve2;
    }

    public String getReserve1() {
        return reserve1;
    }

    public SdkThirdPartyPayment.ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    /**
     * Declares no setters or constructor, so its three strings stay null unless they are written
     * by field-level means such as Java deserialization.
     */
    public static class ExtPrintInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Text lines printed before and after the QR code, and the QR code's content. */
        private String printInfoA;
        private String qrInfo;
        private String printInfoB;

        public String getPrintInfoA() {
            return printInfoA;
        }

        public String getQrInfo() {
            return qrInfo;
        }

        public String getPrintInfoB() {
            return printInfoB;
        }
    }
}
