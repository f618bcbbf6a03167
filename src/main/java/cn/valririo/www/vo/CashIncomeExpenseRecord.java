/*
 * Records one cash movement at a cashier: the cashier uid, an amount, a pay-method code, a
 * datetime string, a remark and a type uid. Unlike most classes here, it declares no
 * serialVersionUID, so Java serialization computes one from the class's shape.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class CashIncomeExpenseRecord implements Serializable {
    private long typeUid;
    private long cashierUid;
    private String datetime;
    private String remark;
    private int payMethodCode;
    private BigDecimal amount;

    public long getTypeUid() {
        return typeUid;
    }

    public void setTypeUid(long typeUid) {
        this.typeUid = typeUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public CashIncomeExpenseRecord() {
    }

    /**
     * The arguments come in a different order from the fields: cashier uid first, then amount, pay
     * method, datetime and remark, with type uid last. The two long parameters can be swapped and
     * the call still compiles, so check the order at each call site.
     */
    public CashIncomeExpenseRecord(long cashierUid, BigDecimal amount, int payMethodCode, String datetime, String remark, long typeUid) {
        this.cashierUid = cashierUid;
        this.amount = amount;
        this.payMethodCode = payMethodCode;
        this.datetime = datetime;
        this.remark = remark;
        this.typeUid = typeUid;
    }
}
