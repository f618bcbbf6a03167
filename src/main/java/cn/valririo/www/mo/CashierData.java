/*
 * Accumulates one cashier shift's figures for the handover. These cover the cashier and login
 * time, counts and amounts of sales, refunds, deleted tickets, recharges, card returns, debt
 * repayments, saved change and prepays, along with per-pay-method payment lists and per-promotion
 * summaries. The recording methods update fields in place through the null-tolerant sum helper,
 * and refund amounts pass through signed, so a refund subtracts whatever sign the caller used. A
 * shared helper merges payments into one row per pay method code. A static method writes the
 * global AppState.cashierData into a handover row. Nothing here is locked, so callers that update
 * from several threads must not let their calls overlap.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

import cn.valririo.www.vo.SdkCashier;

/** The signed-in cashier's session: who is at the till and since when. */
public class CashierData implements Serializable {
    /**
     * The cashier who opened this session; it is set by the one-argument constructor or by the
     * setter.
     */
    private SdkCashier loginCashier;
    private String loginDatetime;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }
    /**
     * Counts non-web sale tickets. Web orders go to netOddNum, refunds to backOddNum and deleted
     * tickets to delOddNum, so no ticket is counted in two of these.
     */
    private int oddNum;
    /**
     * Every BigDecimal total starts at ZERO so it can be added to at once. sum also treats a null,
     * such as one stored through a setter, as zero.
     */
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal chargeAmount = BigDecimal.ZERO;
    /**
     * Every recharge adds the same money to grossChargeAmount and chargeAmount; only the setters
     * can make the two differ.
     */
    private BigDecimal grossChargeAmount = BigDecimal.ZERO;
    private int grossChargeNum;
    private BigDecimal grossGiftAmount = BigDecimal.ZERO;
    private BigDecimal chargeCashAmount = BigDecimal.ZERO;
    private BigDecimal chargeUnionAmount = BigDecimal.ZERO;
    private BigDecimal chargeAlipayAmount = BigDecimal.ZERO;
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    /**
     * Holds the ticket payments, one row per pay method code, built by addPayment from
     * saveReceiptData.
     */
    private List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
    /**
     * Filled only by recharges (charged true), one row per pay method code.
     */
    private List<CashierTicketPayment> rechargePayments = new ArrayList<>();
    private List<CashierTicketPayment> buyPassProductPayments = new ArrayList<>();
    private BigDecimal giftAmount = BigDecimal.ZERO;
    /**
     * The refund total is kept positive because each refund adds its absolute value, while
     * actualAmount takes the refund off.
     */
    private BigDecimal backAmount = BigDecimal.ZERO;
    private BigDecimal buyPassProductCashAmount = BigDecimal.ZERO;
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private BigDecimal thirdPartyPaymentAmount = BigDecimal.ZERO;
    private String logoutDatetime;
    /**
     * One summary per discount type name, created and updated by addPromotion.
     */
    private List<PromotionSummary> promotionSummaries = new ArrayList<>();
    private BigDecimal revolvingAmount = BigDecimal.ZERO;
    private int backOddNum;
    private int netOddNum;
    private BigDecimal chargeWxPayAmount = BigDecimal.ZERO;
    private BigDecimal taxAmount = BigDecimal.ZERO;
    private BigDecimal serviceAmount = BigDecimal.ZERO;
    private BigDecimal takeOutOrderAmount = BigDecimal.ZERO;
    private BigDecimal realCash = BigDecimal.ZERO;
    private boolean blindHandover;
    private BigDecimal incomeExpenseAmount = BigDecimal.ZERO;
    private PromotionPassProductData promotionPassProductData;
    /**
     * One row per pay method code for appointment prepays, kept by savePrepayPayment.
     */
    private List<CashierTicketPayment> prepayPayments = new ArrayList<>();
    private BigDecimal prepayTotalAmount = BigDecimal.ZERO;
    /**
     * The total of money paid back on card returns; it only grows more negative, because each
     * return is added as a negative value.
     */
    private BigDecimal customerReturnAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> prepaidCardPayments = new ArrayList<>();
    private List<CashierTicketPayment> buyGiftPackagePayments = new ArrayList<>();
    /**
     * Deleted tickets are counted here and nowhere else.
     */
    private int delOddNum;
    private BigDecimal delSaleAmount = BigDecimal.ZERO;
    private List<CashierTicketPayment> customerUpgradePayments = new ArrayList<>();
    private List<CashierTicketPayment> buyCouponPayments = new ArrayList<>();
    private BigDecimal receivableAmount = BigDecimal.ZERO;
    private BigDecimal surchargeAmount = BigDecimal.ZERO;
    private String handoverNumber;
    private int incomeExpenseNum;
    /**
     * Saved change is added by addChangeSaveAmount, with changeSaveNum counting the calls.
     */
    private BigDecimal changeSaveAmount = BigDecimal.ZERO;
    private int changeSaveNum;
    private BigDecimal invalidChangeSaveAmount = BigDecimal.ZERO;
    private int invalidChangeSaveNum;
    private BigDecimal invalidChargeAmount = BigDecimal.ZERO;
    private BigDecimal invalidGiftAmount = BigDecimal.ZERO;
    private int giftNum;
    private int invalidChargeNum;
    private int invalidGiftNum;
    private int creditNum;
    private BigDecimal chargeDebtMoney = BigDecimal.ZERO;
    private int chargeDebtNum;
    private int customerReturnNum;
    private BigDecimal customerReturnGiftAmount = BigDecimal.ZERO;
    private int customerReturnGiftNum;
    private BigDecimal invalidCustomerReturnAmount = BigDecimal.ZERO;
    private BigDecimal invalidCustomerReturnGiftAmount = BigDecimal.ZERO;
    private int invalidCustomerReturnNum;
    private int invalidCustomerReturnGiftNum;
    /**
     * One row per pay method for card returns, with negative amounts.
     */
    private List<CashierTicketPayment> customerReturnCardPayments = new ArrayList<>();

    public int getOddNum() {
        return oddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getGrossChargeAmount() {
        return grossChargeAmount;
    }

    public void setGrossChargeAmount(BigDecimal grossChargeAmount) {
        this.grossChargeAmount = grossChargeAmount;
    }

    public int getGrossChargeNum() {
        return grossChargeNum;
    }

    public void setGrossChargeNum(int grossChargeNum) {
        this.grossChargeNum = grossChargeNum;
    }

    public BigDecimal getGrossGiftAmount() {
        return grossGiftAmount;
    }

    public void setGrossGiftAmount(BigDecimal grossGiftAmount) {
        this.grossGiftAmount = grossGiftAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    public void setBuyPassProductPayments(List<CashierTicketPayment> buyPassProductPayments) {
        this.buyPassProductPayments = buyPassProductPayments;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getThirdPartyPaymentAmount() {
        return thirdPartyPaymentAmount;
    }

    public void setThirdPartyPaymentAmount(BigDecimal thirdPartyPaymentAmount) {
        this.thirdPartyPaymentAmount = thirdPartyPaymentAmount;
    }

    public String getLogoutDatetime() {
        return logoutDatetime;
    }

    public void setLogoutDatetime(String logoutDatetime) {
        this.logoutDatetime = logoutDatetime;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
        this.promotionSummaries = promotionSummaries;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public void setBackOddNum(int backOddNum) {
        this.backOddNum = backOddNum;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public void setNetOddNum(int netOddNum) {
        this.netOddNum = netOddNum;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public void setTakeOutOrderAmount(BigDecimal takeOutOrderAmount) {
        this.takeOutOrderAmount = takeOutOrderAmount;
    }

    public BigDecimal getRealCash() {
        return realCash;
    }

    public void setRealCash(BigDecimal realCash) {
        this.realCash = realCash;
    }

    public boolean isBlindHandover() {
        return blindHandover;
    }

    public void setBlindHandover(boolean blindHandover) {
        this.blindHandover = blindHandover;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public void setIncomeExpenseAmount(BigDecimal incomeExpenseAmount) {
        this.incomeExpenseAmount = incomeExpenseAmount;
    }

    public PromotionPassProductData getPromotionPassProductData() {
        return promotionPassProductData;
    }

    public void setPromotionPassProductData(PromotionPassProductData promotionPassProductData) {
        this.promotionPassProductData = promotionPassProductData;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public void setPrepayTotalAmount(BigDecimal prepayTotalAmount) {
        this.prepayTotalAmount = prepayTotalAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public void setCustomerReturnAmount(BigDecimal customerReturnAmount) {
        this.customerReturnAmount = customerReturnAmount;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public void setPrepaidCardPayments(List<CashierTicketPayment> prepaidCardPayments) {
        this.prepaidCardPayments = prepaidCardPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public void setBuyGiftPackagePayments(List<CashierTicketPayment> buyGiftPackagePayments) {
        this.buyGiftPackagePayments = buyGiftPackagePayments;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public void setDelOddNum(int delOddNum) {
        this.delOddNum = delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public void setDelSaleAmount(BigDecimal delSaleAmount) {
        this.delSaleAmount = delSaleAmount;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public void setCustomerUpgradePayments(List<CashierTicketPayment> customerUpgradePayments) {
        this.customerUpgradePayments = customerUpgradePayments;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public void setBuyCouponPayments(List<CashierTicketPayment> buyCouponPayments) {
        this.buyCouponPayments = buyCouponPayments;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public String getHandoverNumber() {
        return handoverNumber;
    }

    public void setHandoverNumber(String handoverNumber) {
        this.handoverNumber = handoverNumber;
    }

    public int getIncomeExpenseNum() {
        return incomeExpenseNum;
    }

    public void setIncomeExpenseNum(int incomeExpenseNum) {
        this.incomeExpenseNum = incomeExpenseNum;
    }

    public BigDecimal getChangeSaveAmount() {
        return changeSaveAmount;
    }

    public void setChangeSaveAmount(BigDecimal changeSaveAmount) {
        this.changeSaveAmount = changeSaveAmount;
    }

    public int getChangeSaveNum() {
        return changeSaveNum;
    }

    public void setChangeSaveNum(int changeSaveNum) {
        this.changeSaveNum = changeSaveNum;
    }

    public BigDecimal getInvalidChangeSaveAmount() {
        return invalidChangeSaveAmount;
    }

    public void setInvalidChangeSaveAmount(BigDecimal invalidChangeSaveAmount) {
        this.invalidChangeSaveAmount = invalidChangeSaveAmount;
    }

    public int getInvalidChangeSaveNum() {
        return invalidChangeSaveNum;
    }

    public void setInvalidChangeSaveNum(int invalidChangeSaveNum) {
        this.invalidChangeSaveNum = invalidChangeSaveNum;
    }

    public BigDecimal getInvalidChargeAmount() {
        return invalidChargeAmount;
    }

    public void setInvalidChargeAmount(BigDecimal invalidChargeAmount) {
        this.invalidChargeAmount = invalidChargeAmount;
    }

    public BigDecimal getInvalidGiftAmount() {
        return invalidGiftAmount;
    }

    public void setInvalidGiftAmount(BigDecimal invalidGiftAmount) {
        this.invalidGiftAmount = invalidGiftAmount;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getInvalidChargeNum() {
        return invalidChargeNum;
    }

    public void setInvalidChargeNum(int invalidChargeNum) {
        this.invalidChargeNum = invalidChargeNum;
    }

    public int getInvalidGiftNum() {
        return invalidGiftNum;
    }

    public void setInvalidGiftNum(int invalidGiftNum) {
        this.invalidGiftNum = invalidGiftNum;
    }

    public int getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(int creditNum) {
        this.creditNum = creditNum;
    }

    public BigDecimal getChargeDebtMoney() {
        return chargeDebtMoney;
    }

    public void setChargeDebtMoney(BigDecimal chargeDebtMoney) {
        this.chargeDebtMoney = chargeDebtMoney;
    }

    public int getChargeDebtNum() {
        return chargeDebtNum;
    }

    public void setChargeDebtNum(int chargeDebtNum) {
        this.chargeDebtNum = chargeDebtNum;
    }

    public int getCustomerReturnNum() {
        return customerReturnNum;
    }

    public void setCustomerReturnNum(int customerReturnNum) {
        this.customerReturnNum = customerReturnNum;
    }

    public BigDecimal getCustomerReturnGiftAmount() {
        return customerReturnGiftAmount;
    }

    public void setCustomerReturnGiftAmount(BigDecimal customerReturnGiftAmount) {
        this.customerReturnGiftAmount = customerReturnGiftAmount;
    }

    public int getCustomerReturnGiftNum() {
        return customerReturnGiftNum;
    }

    public void setCustomerReturnGiftNum(int customerReturnGiftNum) {
        this.customerReturnGiftNum = customerReturnGiftNum;
    }

    public BigDecimal getInvalidCustomerReturnAmount() {
        return invalidCustomerReturnAmount;
    }

    public void setInvalidCustomerReturnAmount(BigDecimal invalidCustomerReturnAmount) {
        this.invalidCustomerReturnAmount = invalidCustomerReturnAmount;
    }

    public BigDecimal getInvalidCustomerReturnGiftAmount() {
        return invalidCustomerReturnGiftAmount;
    }

    public void setInvalidCustomerReturnGiftAmount(BigDecimal invalidCustomerReturnGiftAmount) {
        this.invalidCustomerReturnGiftAmount = invalidCustomerReturnGiftAmount;
    }

    public int getInvalidCustomerReturnNum() {
        return invalidCustomerReturnNum;
    }

    public void setInvalidCustomerReturnNum(int invalidCustomerReturnNum) {
        this.invalidCustomerReturnNum = invalidCustomerReturnNum;
    }

    public int getInvalidCustomerReturnGiftNum() {
        return invalidCustomerReturnGiftNum;
    }

    public void setInvalidCustomerReturnGiftNum(int invalidCustomerReturnGiftNum) {
        this.invalidCustomerReturnGiftNum = invalidCustomerReturnGiftNum;
    }

    public List<CashierTicketPayment> getCustomerReturnCardPayments() {
        return customerReturnCardPayments;
    }

    public void setCustomerReturnCardPayments(List<CashierTicketPayment> customerReturnCardPayments) {
        this.customerReturnCardPayments = customerReturnCardPayments;
    }

    public CashierData() {
    }

    /**
     * Starts a session for the given cashier with every total at zero; loginDatetime stays null
     * until set.
     */
    public CashierData(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    /**
     * Net takings: sales are added and refunds taken off, while deleted tickets are left out.
     * There is no setter, so only saveReceiptData changes it.
     */
    private BigDecimal actualAmount = BigDecimal.ZERO;

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    /** Stores the session's totals (AppState.cashierData) in handover row id, with this status. */
    public static void saveCashierData(long id, int status) {
        // Because the method is static, it saves the global AppState.cashierData, not any instance
        // it is called through. The totals are written before the status.
        app.db.HandoverTable.getInstance().updateCashierData(id, app.config.AppState.cashierData);
        app.db.HandoverTable.getInstance().updateStatus(id, status);
    }

    public CashierData deepCopy() {
        // Delegates to Product.deepCopy to produce a separate CashierData object.
        return Product.deepCopy(this);
    }

    /** A member recharge taken at the till (counts toward this shift's recharge totals). */
    public void chargeCustomerMoney(BigDecimal money, BigDecimal giftMoney, SdkCustomerPayMethod payMethod) {
        // A recharge entered without a flag is treated as a charge, not as a card return.
        chargeCustomerMoney(money, giftMoney, payMethod, true);
    }

    /**
     * A member recharge (charged true) or money paid back when a member returns the card (charged false:
     * booked as negative customer-return amounts, kept apart from the recharges).
     */
    public void chargeCustomerMoney(BigDecimal money, BigDecimal giftMoney, SdkCustomerPayMethod payMethod, boolean charged) {
        // A null gift counts as zero, so the gift checks below need no null test. The money value
        // is used without a null check, so a card return needs non-null money.
        BigDecimal gift = giftMoney == null ? BigDecimal.ZERO : giftMoney;
        if (charged) {
            // A recharge of 100 with a gift of 20 adds 100 to grossChargeAmount and chargeAmount
            // and 20 to grossGiftAmount and giftAmount. It raises grossChargeNum and giftNum by
            // one and adds 100 with one count under its pay method in rechargePayments.
            grossChargeAmount = sum(grossChargeAmount, money);
            grossChargeNum++;
            chargeAmount = sum(chargeAmount, money);
            grossGiftAmount = sum(grossGiftAmount, gift);
            giftAmount = sum(giftAmount, gift);
            // Only recharges with a non-zero gift raise giftNum, and a negative gift counts as
            // well.
            if (gift.signum() != 0) {
                giftNum++;
            }
            addPayment(rechargePayments, payMethod, money);
        } else {
            // abs().negate() makes the return negative whichever sign the caller passed, so
            // returning 50 or -50 both add -50.
            customerReturnAmount = sum(customerReturnAmount, money.abs().negate());
            customerReturnNum++;
            if (gift.signum() != 0) {
                customerReturnGiftAmount = sum(customerReturnGiftAmount, gift.abs().negate());
                customerReturnGiftNum++;
            }
            // The return is booked in its own list under its pay method as a negative amount, and
            // that row's count still rises by one.
            addPayment(customerReturnCardPayments, payMethod, money.abs().negate());
        }
    }

    /** A member's debt paid back at the till. */
    public void chargeCustomerDebtMoney(BigDecimal money) {
        // A null amount adds nothing, but the repayment count still rises by one.
        chargeDebtMoney = sum(chargeDebtMoney, money);
        chargeDebtNum++;
    }

    /** Change the customer left on the member account instead of taking it in cash. */
    public void addChangeSaveAmount(BigDecimal amount) {
        // As with debt repayments, a null amount adds nothing but still counts as one saving.
        changeSaveAmount = sum(changeSaveAmount, amount);
        changeSaveNum++;
    }

    /**
     * Adds a stored ticket to this shift's totals: a deleted ticket only to the deleted count and amount;
     * a refund to the refund count and amount, subtracting from the takings; a sale to the ticket count
     * (web orders counted apart, their amount as own-shop online or platform takeout takings) and sales.
     * Payments per pay method, tax, service fee, surcharge, credit and the items' promotion discounts
     * (one receipt per ticket uid and promotion) follow the sign of the ticket.
     */
    public void saveReceiptData(boolean deleted, boolean refund, BigDecimal amount, List<SdkTicketPayment> payments, String webOrderNo,
                                BigDecimal taxFee, BigDecimal serviceFee, List<Product> products, long ticketUid, String orderSource,
                                BigDecimal surcharge, BigDecimal credit) {
        // A deleted ticket stops here. Its amount goes into delSaleAmount with the sign given, and
        // none of its payments, tax, fees, credit or promotions are counted.
        if (deleted) {
            delOddNum++;
            delSaleAmount = sum(delSaleAmount, amount);
            return;
        }
        if (refund) {
            backOddNum++;
            // The refund adds its absolute value to backAmount and is not added to saleAmount.
            backAmount = sum(backAmount, amount.abs());
        } else {
            // saleAmount takes web orders too; the branches below only decide which count, and
            // which online total, the ticket also goes into.
            saleAmount = sum(saleAmount, amount);
            // A null or empty web order number marks a ticket taken at the till.
            if (webOrderNo == null || webOrderNo.isEmpty()) {
                oddNum++;
            } else {
                netOddNum++;
                // A web order with no source, or with a source that starts with ZIYING, counts as
                // own-shop online takings; any other source counts as takeout.
                if (orderSource == null || orderSource.isEmpty() || orderSource.startsWith("ZIYING")) {
                    onlinePayAmount = sum(onlinePayAmount, amount);
                } else {
                    takeOutOrderAmount = sum(takeOutOrderAmount, amount);
                }
            }
        }
        // A sale of 30 adds 30, and a refund passed as 30 or -30 takes 30 off.
        actualAmount = sum(actualAmount, signed(refund, amount));
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                // Each payment goes under its pay method code with the ticket's sign, so a refund
                // lowers that pay method's row while still raising its count by one.
                addPayment(cashierTicketPayments, SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(payment.getPayMethodCode()),
                        signed(refund, payment.getAmount()));
            }
        }
        // Null fees, surcharges and credit add nothing, because signed keeps null and sum treats
        // it as zero.
        taxAmount = sum(taxAmount, signed(refund, taxFee));
        serviceAmount = sum(serviceAmount, signed(refund, serviceFee));
        surchargeAmount = sum(surchargeAmount, signed(refund, surcharge));
        // Credit counts only when non-zero, and creditNum rises for refunds as well as sales.
        if (credit != null && credit.signum() != 0) {
            creditAmount = sum(creditAmount, signed(refund, credit));
            creditNum++;
        }
        if (products != null) {
            for (Product product : products) {
                // Promotion totals come from each product's discount details, with the product's
                // quantity as the item count.
                if (product.getDiscountDetails() != null) {
                    for (SdkDiscountDetail detail : product.getDiscountDetails()) {
                        addPromotion(detail, product.getQty(), refund, ticketUid);
                    }
                }
            }
        }
    }

    private void addPromotion(SdkDiscountDetail detail, BigDecimal qty, boolean refund, long ticketUid) {
        // Uses the detail's total discount when present and otherwise its discountAmount. A detail
        // with no type, or with neither amount, is ignored.
        BigDecimal discount = detail.getDiscountTotalAmount() != null ? detail.getDiscountTotalAmount() : detail.getDiscountAmount();
        if (detail.getDiscountType() == null || discount == null) {
            return;
        }
        PromotionSummary summary = null;
        // The loop keeps the last summary whose name equals the discount type; when names are
        // unique, that is the only match.
        for (PromotionSummary s : promotionSummaries) {
            if (detail.getDiscountType().equals(s.getPromotionName())) {
                summary = s;
            }
        }
        if (summary == null) {
            summary = new PromotionSummary();
            summary.setPromotionName(detail.getDiscountType());
            promotionSummaries.add(summary);
        }
        // The amount uses abs, so a discount of 5 or -5 adds 5 on a sale and -5 on a refund; the
        // item quantity follows the ticket's sign the same way.
        summary.setAmount(sum(summary.getAmount(), signed(refund, discount.abs())));
        summary.setItemQty(sum(summary.getItemQty(), signed(refund, qty)));
        // Ticket uids are remembered per summary, so a ticket counts once per promotion. For
        // example, two lines of ticket 7 under one discount type give a receiptCnt of 1, and a
        // later refund with the same uid does not add another.
        if (!summary.getReceiptUids().contains(ticketUid)) {
            summary.getReceiptUids().add(ticketUid);
            summary.setReceiptCnt(summary.getReceiptCnt() + 1);
        }
    }

    private static void addPayment(List<CashierTicketPayment> payments, SdkCustomerPayMethod payMethod, BigDecimal amount) {
        CashierTicketPayment payment = null;
        for (CashierTicketPayment p : payments) {
            // Rows are matched by pay method code. A row whose code is null never matches, and a
            // pay method with a null code gets a new row on every call.
            if (p.getSdkCustomerPayMethod().getCode() != null && p.getSdkCustomerPayMethod().getCode().equals(payMethod.getCode())) {
                payment = p;
            }
        }
        if (payment == null) {
            payment = new CashierTicketPayment();
            payment.setSdkCustomerPayMethod(payMethod);
            payments.add(payment);
        }
        // The count rises by one per call whatever the amount's sign.
        payment.setAmount(sum(payment.getAmount(), amount));
        payment.setCount(payment.getCount() + 1);
    }

    /** The value with the ticket's sign: negative for a refund whatever sign it was stored with. */
    private static BigDecimal signed(boolean refund, BigDecimal value) {
        // For a refund, 12 and -12 both give -12. A sale keeps the value unchanged, even when it
        // is negative.
        return value == null ? null : refund ? value.abs().negate() : value;
    }

    private static BigDecimal sum(BigDecimal a, BigDecimal b) {
        // A null on either side counts as zero, so a total never becomes null through sum.
        return (a == null ? BigDecimal.ZERO : a).add(b == null ? BigDecimal.ZERO : b);
    }

    /**
     * Counts an appointment prepay in the shift: the amount (taken off when refund) under its pay
     * method in prepayPayments and prepayTotalAmount. orderUid names the order it was paid for.
     */
    public void savePrepayPayment(cn.valririo.www.vo.SdkTicketPayment payment, BigDecimal amount, boolean refund, long orderUid) {
        // The list is recreated if it was set to null, so rows can always be added below.
        if (prepayPayments == null) {
            prepayPayments = new java.util.ArrayList<>();
        }
        // This negates the amount as given rather than its absolute value, so a refund must be
        // passed as a positive amount to lower the totals. The amount must not be null.
        BigDecimal signed = refund ? amount.negate() : amount;
        CashierTicketPayment row = null;
        for (CashierTicketPayment p : prepayPayments) {
            // Rows are matched with Objects.equals on the code, so a payment with a null code
            // joins an existing row whose code is also null.
            if (p.getSdkCustomerPayMethod() != null && java.util.Objects.equals(p.getSdkCustomerPayMethod().getCode(), payment.getPayMethodCode())) {
                row = p;
            }
        }
        if (row == null) {
            row = new CashierTicketPayment();
            // A new row's pay method is looked up through AppState.getPayMethodByCode, not taken
            // from the payment itself.
            row.setSdkCustomerPayMethod(app.config.AppState.getPayMethodByCode(payment.getPayMethodCode()));
            row.setAmount(BigDecimal.ZERO);
            prepayPayments.add(row);
        }
        row.setAmount(row.getAmount().add(signed));
        // A refund lowers the row's count by one, whereas addPayment adds one for every call.
        row.setCount(row.getCount() + (refund ? -1 : 1));
        // The running prepay total moves by the same signed amount as the row, and a null total is
        // restarted from zero.
        prepayTotalAmount = (prepayTotalAmount == null ? BigDecimal.ZERO : prepayTotalAmount).add(signed);
    }
}
