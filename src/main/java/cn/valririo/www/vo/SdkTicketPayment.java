/*
 * Describes one payment of a ticket: pay method, amount, order numbers, coupon data and channel
 * flags, all held as plain fields. The static factory getTicketPayment builds an instance from an
 * SdkCustomerPayMethod and an amount, copying the method's code, name and display name. Every
 * other field keeps its default until a setter assigns it. Several fields, such as paymentContent,
 * paySellingPrice, valririoPay, needDeductWxCouponFee and adyenOrderDO, have getters but no setter
 * in this class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import java.math.BigDecimal;
import cn.valririo.www.vo.adyen.AdyenOrderDO;

/** One payment of a ticket; onlinePay marks payments made through an online channel. */
public class SdkTicketPayment implements Serializable {
    /**
     * Zero until setUid is called; getTicketPayment does not set it.
     */
    private long uid;
    private boolean onlinePay;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    /**
     * Integer, so it can be null. getTicketPayment turns a null code from the pay method into 0,
     * but an instance built any other way keeps null.
     */
    private Integer payMethodCode;

    /**
     * Stored as given, so a null amount passes through getTicketPayment unchanged.
     */
    private BigDecimal amount;

    private String payMethod;

    private boolean needDeductWxCouponFee;

    private boolean valririoPay;

    private AdyenOrderDO adyenOrderDO;

    private String localOrderNo;

    private String externalOrderNo;

    private BigDecimal couponFee;

    /**
     * Display label. getTicketPayment prefers the pay method's display name and falls back to its
     * name.
     */
    private String name;

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public boolean isNeedDeductWxCouponFee() {
        return needDeductWxCouponFee;
    }

    public boolean isValririoPay() {
        return valririoPay;
    }

    public AdyenOrderDO getAdyenOrderDO() {
        return adyenOrderDO;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public String getName() {
        return name;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }


    private PaymentContent paymentContent;

    private boolean coupon;

    /**
     * The setter keeps the passed list reference rather than copying it.
     */
    private ArrayList<ConsumeCouponResponseDTO> consumeCoupons;

    private BigDecimal paySellingPrice;

    /**
     * Like consumeCoupons, this holds the caller's list reference as is.
     */
    private ArrayList<ThirdPartyConsumeResponseInfo> consumeCouponV2s;

    public PaymentContent getPaymentContent() {
        return paymentContent;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public ArrayList<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public BigDecimal getPaySellingPrice() {
        return paySellingPrice;
    }

    public ArrayList<ThirdPartyConsumeResponseInfo> getConsumeCouponV2s() {
        return consumeCouponV2s;
    }

    public void setConsumeCoupons(ArrayList<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    public void setConsumeCouponV2s(ArrayList<ThirdPartyConsumeResponseInfo> consumeCouponV2s) {
        this.consumeCouponV2s = consumeCouponV2s;
    }

    /** A ticket payment of this amount by the given pay method. */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        // With a null pay method only the amount is set, so payMethodCode, payMethod and name all
        // stay null.
        if (payMethod != null) {
            // A null code becomes 0; a method whose getCode returns 3 gives payMethodCode 3.
            payment.payMethodCode = payMethod.getCode() == null ? 0 : payMethod.getCode();
            payment.payMethod = payMethod.getName();
            // When no display name is set this falls back to getName, so name then equals
            // payMethod.
            payment.name = payMethod.getDisplayName() != null ? payMethod.getDisplayName() : payMethod.getName();
        }
        payment.amount = amount;
        return payment;
    }
}
