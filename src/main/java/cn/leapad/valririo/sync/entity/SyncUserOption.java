/*
 * Carries the store's synced option set: point exchange values, balance rounding and wipe-zero
 * switches, customer and SMS flags, printer templates for tickets and kitchen and chit slips at
 * several widths, tax and service fee rates, and a weekly sales target. Every field except
 * manualBalanceWipeMode has a plain getter and setter with no checks, so the object holds exactly
 * what was written into it. Integer switches read 0 when unset, while BigDecimal and String fields
 * read null, so readers must tell an absent value from zero themselves.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime derives the id from the
 * fields. Adding or removing any field changes that id, and earlier serialized copies then fail
 * with InvalidClassException.
 */
public class SyncUserOption implements Serializable {
    /**
     * amountExchangePoint and pointExchangeAmount are two separate BigDecimal values; neither is
     * derived from the other, and both are null until set.
     */
    private BigDecimal amountExchangePoint;
    private int balanceKeepWindow;
    /**
     * Each unit has its own rounding and wipe-zero int field, and the class does not keep them
     * mutually exclusive, so several may be nonzero at once.
     */
    private int balanceRoundingFen;
    private int balanceRoundingJiao;
    private int balanceRoundingYuan;
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    private int barcodeProductPoint;
    /**
     * customerPaidSendSms, customerPayAuth and the other int switches default to 0, which looks
     * the same as a switch explicitly set to 0.
     */
    private int customerPaidSendSms;
    private int customerPayAuth;
    private String labelMessage;
    private BigDecimal pointExchangeAmount;
    /**
     * populateFromStore is a byte, so setting it from an int needs a cast that keeps only the low
     * 8 bits: 200 becomes -56.
     */
    private byte populateFromStore;
    private int selectedTicketPrinterTemplate;
    private int shareCustomer;
    private int stockBelowZero;
    /**
     * The ticket, kitchen and chit templates each come in separately stored forms (plain and 80,
     * and 110 for tickets only). Setting one leaves the others untouched, and each is null until
     * set.
     */
    private String ticketPrinterTemplate;
    private String ticketPrinterTemplate80;
    private String ticketReceiptMessage;
    /**
     * userId is an int here, so assigning a long id needs a cast that wraps values above
     * 2147483647: 3000000000 becomes -1294967296.
     */
    private int userId;
    private int webOrderRewarning;
    /**
     * weeklySalesTarget is null when unset, so arithmetic on it needs a null check first.
     */
    private BigDecimal weeklySalesTarget;
    /**
     * customerRechargeToHeadquarter is a plain int flag, and its setter does no range check.
     */
    private int customerRechargeToHeadquarter;
    /**
     * Compare the rate BigDecimals with compareTo, not equals, because equals also checks scale:
     * 0.10 and 0.1 are unequal under equals.
     */
    private BigDecimal taxFeeRate;
    private BigDecimal serviceFeeRate;
    private String kitchenPrinterTemplate;
    private String kitchenPrinterTemplate80;
    private String chitPrinterTemplate;
    private String chitPrinterTemplate80;
    private String ticketPrinterTemplate110;
    /**
     * balanceWipeLimitPayMethods is kept as one raw string, which the class neither splits nor
     * validates.
     */
    private String balanceWipeLimitPayMethods;
    /**
     * balanceWipeMode is an int code that reads 0 when unset and is never checked against an
     * allowed set.
     */
    private int balanceWipeMode;

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public void setBalanceKeepWindow(int balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public void setBalanceRoundingFen(int balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public void setBalanceRoundingJiao(int balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public void setBalanceRoundingYuan(int balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroFen(int balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public void setBalanceWipeZeroJiao(int balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public int getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public void setCustomerPaidSendSms(int customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public byte getPopulateFromStore() {
        return populateFromStore;
    }

    public void setPopulateFromStore(byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public int getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public void setSelectedTicketPrinterTemplate(int selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public int getShareCustomer() {
        return shareCustomer;
    }

    public void setShareCustomer(int shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }

    public int getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(int customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public void setKitchenPrinterTemplate(String kitchenPrinterTemplate) {
        this.kitchenPrinterTemplate = kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public void setChitPrinterTemplate(String chitPrinterTemplate) {
        this.chitPrinterTemplate = chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public void setChitPrinterTemplate80(String chitPrinterTemplate80) {
        this.chitPrinterTemplate80 = chitPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public void setTicketPrinterTemplate110(String ticketPrinterTemplate110) {
        this.ticketPrinterTemplate110 = ticketPrinterTemplate110;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    public int getBalanceWipeMode() {
        return balanceWipeMode;
    }

    public void setBalanceWipeMode(int balanceWipeMode) {
        this.balanceWipeMode = balanceWipeMode;
    }

    /**
     * manualBalanceWipeMode has a getter but no setter, so only deserialization or reflection
     * fills it, and it stays null otherwise. It is a String, unlike the int balanceWipeMode.
     */
    private String manualBalanceWipeMode;

    public String getManualBalanceWipeMode() {
        return manualBalanceWipeMode;
    }
}
