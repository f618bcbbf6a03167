/*
 * Records one payment of a self-service order: method code and name, amount, external and local
 * order numbers, time and state. Every instance field has a getter, but only orderNo, payAmount
 * and payMethodCode have setters. The rest get values through reflection or deserialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrderPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String extendOrderNo;
    private int payMethodCode;
    private BigDecimal payAmount;
    private String payMethodName;
    private String localOrderNo;
    /**
     * datetime is a String that this class neither parses nor checks.
     */
    private String datetime;
    /**
     * userId, productOrderId and id are Integers and may be null; unboxing any of them while null
     * throws NullPointerException.
     */
    private Integer userId;
    private Integer productOrderId;
    private String orderNo;
    private Integer id;
    private int state;

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getProductOrderId() {
        return productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
