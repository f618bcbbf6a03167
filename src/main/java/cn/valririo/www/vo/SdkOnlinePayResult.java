/*
 * Carries an online payment's outcome: status, coupon fee, local and external order numbers,
 * third-party user id, payment code and extra info, some settable and some only readable.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkOnlinePayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * couponFee is BigDecimal and null until set, so callers subtracting it must check first.
     */
    private BigDecimal couponFee;
    /**
     * A plain int; this class gives its values no meaning.
     */
    private int payStatus;
    private String localOrderNo;
    /**
     * Local and external order numbers are independent strings; nothing here checks that they
     * belong to the same payment.
     */
    private String externalOrderNo;
    private String thirdPartUserId;
    private int paymentCode;

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getThirdPartUserId() {
        return thirdPartUserId;
    }

    public void setPaymentCode(int paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    /** The pay platform's own record of the payment (JSON), kept with the result. */
    private String extInfo;

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
