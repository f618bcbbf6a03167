/*
 * Gathers what a payment call needs: the pay code and pay method, the order uid, the amount, the
 * product lines and the cashier number. It can also carry a business type, a body, bill info,
 * extension parameters, extra data and two flags. The constructor fixes the core values, and the
 * optional ones are added afterwards through setters.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import java.io.Serializable;

public class PaymentPayRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * businessType and body are null until their setters run, because the constructor does not
     * fill them.
     */
    private String businessType;
    private String body;
    /**
     * allowForceCheckout and newOnlinePay default to false, so a request made only by the
     * constructor carries false for both.
     */
    private boolean allowForceCheckout;
    private OnlinePayBillInfo billInfo;
    private boolean newOnlinePay;
    private OnlinePayExtParams extParams;
    /** The customer's pay code (empty when the customer scans the till's QR code instead). */
    private String code;
    private cn.valririo.www.vo.SdkCustomerPayMethod payMethod;
    /** The order (sale) uid the payment is made for. */
    private long paymentId;
    /**
     * Kept as BigDecimal, so the amount keeps its exact decimal scale; 12.50 and 12.5 differ under
     * equals but are equal under compareTo.
     */
    private java.math.BigDecimal amount;
    private java.util.List<cn.valririo.www.mo.AliPayProductItem> products;
    private String cashierNumber;
    /** The caller's own data, sent on with the payment (e.g. a recharge's parameters). */
    private String extraData;

    /**
     * Stores the products list and the other references as given, without copying, so later
     * changes to that list show in the request.
     */
    public PaymentPayRequest(String code, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, long paymentId,
                             java.math.BigDecimal amount, java.util.List<cn.valririo.www.mo.AliPayProductItem> products,
                             String cashierNumber) {
        this.code = code;
        this.payMethod = payMethod;
        this.paymentId = paymentId;
        this.amount = amount;
        this.products = products;
        this.cashierNumber = cashierNumber;
    }

    public String getCode() {
        return code;
    }

    public cn.valririo.www.vo.SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public java.math.BigDecimal getAmount() {
        return amount;
    }

    public java.util.List<cn.valririo.www.mo.AliPayProductItem> getProducts() {
        return products;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBody() {
        return body;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAllowForceCheckout(boolean allowForceCheckout) {
        this.allowForceCheckout = allowForceCheckout;
    }

    public void setBillInfo(OnlinePayBillInfo billInfo) {
        this.billInfo = billInfo;
    }

    public void setNewOnlinePay(boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }

    public void setExtParams(OnlinePayExtParams extParams) {
        this.extParams = extParams;
    }
}
