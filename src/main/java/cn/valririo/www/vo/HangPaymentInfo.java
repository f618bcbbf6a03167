/*
 * Holds one payment against a held order: amount, order uid, method code and name, two order
 * numbers, a time and two optional ids. payTime, selfServiceOrderId and userId have setters but no
 * getters, so they are written here but read by no method of the class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HangPaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A BigDecimal keeps exact decimal amounts, and the field is null until setPayAmount is
     * called.
     */
    private BigDecimal payAmount;
    private long hangOrderUid;
    /**
     * The int code and the payMethod name are set separately, and this class does not keep them in
     * step.
     */
    private int payMethodCode;
    private String externalOrderNo;
    private String payMethod;
    private String localOrderNo;
    private String payTime;
    /**
     * A Long wrapper, so it is null until setSelfServiceOrderId runs.
     */
    private Long selfServiceOrderId;
    private Integer userId;

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * The parameter is a primitive long, so this setter cannot put null back into the field;
     * passing 0 stores 0.
     */
    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    /**
     * The parameter is an Integer, so null can be stored here, unlike with setSelfServiceOrderId.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }
}
