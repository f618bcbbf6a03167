/*
 * Serializable record of one payment against an appointment. It holds the amount, the pay method
 * as a name and two ints, a payment id, external and local order numbers, and the appointment's
 * uid. Fields are set and read through plain accessors with no validation and no defaults beyond
 * Java's.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentPayment implements Serializable {
    /**
     * A fixed serialVersionUID lets instances serialized earlier still be read after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps the amount exact. It stays null until setAmount is called.
     */
    private BigDecimal amount;
    private String payMethodName;
    private int payMethod;
    private String paymentId;
    /**
     * Typed as Object, so whatever value is set comes back unchanged and callers must cast it.
     */
    private Object externalOrderNo;
    private Object localOrderNo;
    private long appointmentUid;
    private int payMethodCode;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public Object getExternalOrderNo() {
        return externalOrderNo;
    }

    public Object getLocalOrderNo() {
        return localOrderNo;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setExternalOrderNo(Object externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setLocalOrderNo(Object localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }
}
