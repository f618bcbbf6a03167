/*
 * Holds extra invoice data for one ticket, linked by ticketUid: invoice numbers, an upload flag
 * kept as an int, a vehicle code and a reserve string, each with a getter and a setter. The five
 * fields declared further down (period, buyer, random number, datetime and encrypt data) have
 * getters only, so no method of this class sets them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class TicketExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String twInvoiceNo;
    /**
     * An int, not a boolean; it starts at 0 and the class places no limit on other values.
     */
    private int isTwInvoiceUploadSuccess;
    private String miRleInvoiceNo;
    private String twVehicleCode;
    private String reserve1;
    /**
     * Primitive, so an instance that was never given a ticket uid reports 0, not null.
     */
    private long ticketUid;

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public void setMiRleInvoiceNo(String miRleInvoiceNo) {
        this.miRleInvoiceNo = miRleInvoiceNo;
    }

    public void setTwVehicleCode(String twVehicleCode) {
        this.twVehicleCode = twVehicleCode;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    /**
     * From here on the fields have no setters, so they stay null unless something other than this
     * class's methods fills them.
     */
    private String twInvoicePeriod;

    private String twInvoiceBuyer;

    private String twInvoiceRandomNumber;

    private String twInvoiceDatetime;

    private String twInvoiceEncryptData;

    public String getTwInvoicePeriod() {
        return twInvoicePeriod;
    }

    public String getTwInvoiceBuyer() {
        return twInvoiceBuyer;
    }

    public String getTwInvoiceRandomNumber() {
        return twInvoiceRandomNumber;
    }

    public String getTwInvoiceDatetime() {
        return twInvoiceDatetime;
    }

    public String getTwInvoiceEncryptData() {
        return twInvoiceEncryptData;
    }
}
