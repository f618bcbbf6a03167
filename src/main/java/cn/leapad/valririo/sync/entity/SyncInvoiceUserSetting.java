/*
 * Serializable bean of invoice settings that holds every value in a boxed type, so each may be
 * null. The getters and setters pass values through unchanged.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * Since all fields are boxed, a new instance holds only nulls. Reading any of these Integers into
 * an int without a check throws NullPointerException.
 */
public class SyncInvoiceUserSetting implements Serializable {
    private Integer id;
    private Integer userId;
    private Long uid;
    private Integer invoiceEnable;
    /**
     * The only String setting, kept as given. No parsing of codes happens here.
     */
    private String notAllowPaymethodCode;
    private Integer placeOrderPrintType;
    private Integer thirdOrderInvoiceEnable;
    /**
     * An Integer amount rather than a BigDecimal, so it holds whole numbers only.
     */
    private Integer thirdOrderInoviceAmount;
    private Integer clientCustomerRechargeInvoiceSetting;
    private Integer rechargePrintType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public void setInvoiceEnable(Integer invoiceEnable) {
        this.invoiceEnable = invoiceEnable;
    }

    public String getNotAllowPaymethodCode() {
        return notAllowPaymethodCode;
    }

    public void setNotAllowPaymethodCode(String notAllowPaymethodCode) {
        this.notAllowPaymethodCode = notAllowPaymethodCode;
    }

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }

    public void setPlaceOrderPrintType(Integer placeOrderPrintType) {
        this.placeOrderPrintType = placeOrderPrintType;
    }

    public Integer getThirdOrderInvoiceEnable() {
        return thirdOrderInvoiceEnable;
    }

    public void setThirdOrderInvoiceEnable(Integer thirdOrderInvoiceEnable) {
        this.thirdOrderInvoiceEnable = thirdOrderInvoiceEnable;
    }

    /**
     * The accessor names keep the field's spelling, so under JavaBeans naming the property is
     * thirdOrderInoviceAmount. Renaming only one side splits the getter/setter pair.
     */
    public Integer getThirdOrderInoviceAmount() {
        return thirdOrderInoviceAmount;
    }

    public void setThirdOrderInoviceAmount(Integer thirdOrderInoviceAmount) {
        this.thirdOrderInoviceAmount = thirdOrderInoviceAmount;
    }

    public Integer getClientCustomerRechargeInvoiceSetting() {
        return clientCustomerRechargeInvoiceSetting;
    }

    public void setClientCustomerRechargeInvoiceSetting(Integer clientCustomerRechargeInvoiceSetting) {
        this.clientCustomerRechargeInvoiceSetting = clientCustomerRechargeInvoiceSetting;
    }

    public Integer getRechargePrintType() {
        return rechargePrintType;
    }

    public void setRechargePrintType(Integer rechargePrintType) {
        this.rechargePrintType = rechargePrintType;
    }
}
