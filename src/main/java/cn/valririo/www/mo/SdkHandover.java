/*
 * A cashier handover record: record id, cashier uid, job number and password, start and end times
 * as strings, the revolving amount, action and status codes, and the cashier's data. It is
 * Serializable without a serialVersionUID.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class SdkHandover implements Serializable {
    private long id;
    private long cashierUid;
    private String jobNumber;
    private String password;
    private String startDatetime;
    private String endDatetime;
    private BigDecimal revolvingAmount;
    /**
     * action and status are bare ints, and this class defines no values for them. Both read 0 when
     * unset.
     */
    private int action;
    /**
     * For the whole record to serialize, CashierData must itself be Serializable. Otherwise
     * writing the object throws NotSerializableException.
     */
    private CashierData cashierData;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public CashierData getCashierData() {
        return cashierData;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
