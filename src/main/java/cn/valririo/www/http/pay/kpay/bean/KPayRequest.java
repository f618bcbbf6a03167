package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A payment handed to the KPay screen: pay method, amount, the order number it pays, and the customer's scanned code if any. */
public class KPayRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final SdkCustomerPayMethod payMethod;
    private final BigDecimal amount;
    private final String outTradeNo;
    private String onlinePayCode;

    public KPayRequest(SdkCustomerPayMethod payMethod, BigDecimal amount, String outTradeNo) {
        this.payMethod = payMethod;
        this.amount = amount;
        this.outTradeNo = outTradeNo;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getOnlinePayCode() {
        return onlinePayCode;
    }

    public void setOnlinePayCode(String onlinePayCode) {
        this.onlinePayCode = onlinePayCode;
    }
}
