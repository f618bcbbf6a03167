package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CashierSummaryDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal totalRechargeMoney;
    private List<CashierSummaryDetail.RechargeAmount> rechargeAmountList;
    private BigDecimal totalGiftMoney;
    private BigDecimal totalAmount;
    private List<CashierSummaryDetail.DailyPaymethodSummary> paymethodSummary;
    private String customerMoneyUsedStatistic;
    private int inStoreTicketCount;
    private int outStoreTicketCount;
    private BigDecimal inStoreSpendTotalAmount;
    private int inStorePeopleCount;
    private String inStoreAverageSpend;
    private BigDecimal spendOutStoreTotalAmount;
    private List<CashierSummaryDetail.DiscountSummary> discountSummaryList;
    private List<CashierSummaryDetail.PaymentStatistic> giftPackageSummaryPayments;
    private String startDate;
    private String endDate;
    private BigDecimal totalQuantity;
    private BigDecimal totalProfit;
    private String totalAmountPassProduct;
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;
    private String cashierUid;
    private String cashierName;

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public List<CashierSummaryDetail.RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public List<CashierSummaryDetail.DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public String getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }

    public int getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public int getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public int getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public String getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }

    public List<CashierSummaryDetail.DiscountSummary> getDiscountSummaryList() {
        return discountSummaryList;
    }

    public List<CashierSummaryDetail.PaymentStatistic> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public String getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

    public void setCashierUid(String cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public static class RechargeAmount implements Serializable {
    }

    public static class DailyPaymethodSummary implements Serializable {
    }

    public static class DiscountSummary implements Serializable {
    }

    public static class PaymentStatistic implements Serializable {
    }
}
