/*
 * Records one payment made against a pending order as a serializable bean. The order is referenced
 * by uid, the method by both a numeric code and a name, and the amount as a BigDecimal. The first
 * block of fields has plain getter and setter pairs; the last four fields have getters only.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.io.Serializable;

public class PendingOrderPayment implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    private long pendingOrderUid;

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }
    private int payMethodCode;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
    private String payMethodName;

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }
    /**
     * BigDecimal keeps the exact decimal amount. No scale or rounding is applied here, so the
     * caller decides it.
     */
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
    /**
     * A plain string that is never parsed here, so its format is whatever the writer stored.
     */
    private String datetime;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * This field and the three below have no setter in this class. They keep their defaults (null)
     * unless a serialization or reflection-based reader fills them.
     */
    private String localOrderNo;

    private String payMethod;

    private String extenalOrderNo;

    /**
     * Boxed Integer, so null can mean "no self-service order", unlike the primitive ids above,
     * which default to 0.
     */
    private Integer selfServiceOrderId;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getExtenalOrderNo() {
        return extenalOrderNo;
    }

    public Integer getSelfServiceOrderId() {
        return selfServiceOrderId;
    }
}
