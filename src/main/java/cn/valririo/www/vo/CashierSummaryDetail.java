/*
 * Carries a cashier's summary between startDate and endDate. It covers recharge totals with
 * per-pay-method recharge rows, sales per pay method, member balance spent, in-store and
 * out-of-store ticket counts and amounts, discount and gift-package breakdowns, and appointment
 * prepay income and refunds. Each nested class holds one row of those breakdowns and, like the
 * outer class, exposes only getters. Only cashierUid and cashierName have setters, and neither has
 * a getter in this class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CashierSummaryDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal totalRechargeMoney;
    /**
     * One row per recharge pay method. Nothing here checks that the rows add up to
     * totalRechargeMoney.
     */
    private List<CashierSummaryDetail.RechargeAmount> rechargeAmountList;
    private BigDecimal totalGiftMoney;
    private BigDecimal totalAmount;
    private List<CashierSummaryDetail.DailyPaymethodSummary> paymethodSummary;
    /**
     * Member balance spent in the range, split by the nested class into principal and gift money.
     */
    private CustomerMoneyUsedStatistic customerMoneyUsedStatistic;
    /**
     * Ticket counts are primitive ints, so they read 0 rather than null when no value was given.
     */
    private int inStoreTicketCount;
    private int outStoreTicketCount;
    private BigDecimal inStoreSpendTotalAmount;
    private int inStorePeopleCount;
    /**
     * Stored, not computed: this class never divides inStoreSpendTotalAmount by
     * inStorePeopleCount, so a people count of 0 needs no guard here.
     */
    private BigDecimal inStoreAverageSpend;
    private BigDecimal spendOutStoreTotalAmount;
    /**
     * Rows are told apart by discount type and rule uid, so one type can appear in several rows
     * with different rule uids.
     */
    private List<CashierSummaryDetail.DiscountSummary> discountSummaryList;
    private List<CashierSummaryDetail.PaymentStatistic> giftPackageSummaryPayments;
    /**
     * The range bounds are plain strings with no parsing or format check in this class.
     */
    private String startDate;
    private String endDate;
    private BigDecimal totalQuantity;
    private BigDecimal totalProfit;
    private BigDecimal totalAmountPassProduct;
    /**
     * Income and refunds reuse the same row type with a single total field, so only the list a row
     * sits in shows whether it is income or a refund.
     */
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;
    /**
     * Written only by setCashierUid, and cashierName only by setCashierName; neither is read
     * anywhere in this class.
     */
    private long cashierUid;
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

    public CustomerMoneyUsedStatistic getCustomerMoneyUsedStatistic() {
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

    public BigDecimal getInStoreAverageSpend() {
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

    public BigDecimal getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    /** Recharges taken with one customer pay method. */
    public static class RechargeAmount implements Serializable {
        /**
         * Boxed Integer, so it may be null. Match pay methods with equals rather than ==, because
         * == on Integer compares references outside the small cached range. Like the other nested
         * rows, this class declares no serialVersionUID.
         */
        private Integer payMethodCode;
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }

    /** Sales paid with one pay method: receipts and amount. */
    public static class DailyPaymethodSummary implements Serializable {
        private Integer payMethodCode;
        /**
         * A primitive int, unlike the boxed payMethodCode, so a missing count reads as 0.
         */
        private int sellQuantity;
        private BigDecimal sellAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public int getSellQuantity() {
            return sellQuantity;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }
    }

    /** Discounts of one type (and promotion rule, uid 0 for none): receipts and amount. */
    public static class DiscountSummary implements Serializable {
        private int discountType;
        private long discountRuleUid;
        private int ticketQuantity;
        private BigDecimal totalDiscountAmount;

        public int getDiscountType() {
            return discountType;
        }

        public long getDiscountRuleUid() {
            return discountRuleUid;
        }

        public int getTicketQuantity() {
            return ticketQuantity;
        }

        public BigDecimal getTotalDiscountAmount() {
            return totalDiscountAmount;
        }
    }

    /** Gift-package sales paid with one pay method: times sold and amount. */
    public static class PaymentStatistic implements Serializable {
        private Integer payMethodCode;
        /**
         * A count of sales, while sellAmount is their money total.
         */
        private int sellTimesCount;
        private BigDecimal sellAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public int getSellTimesCount() {
            return sellTimesCount;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }
    }

    /** Member balance spent: in total, of it principal and gift money. */
    public static class CustomerMoneyUsedStatistic implements Serializable {
        /**
         * The total is held separately from its two parts. Nothing here adds principal and gift
         * money, so the three values can disagree if they are filled inconsistently.
         */
        private BigDecimal totalUsedMoney;
        private BigDecimal totalUsedPrincipalMoney;
        private BigDecimal totalUsedGiftMoney;

        public BigDecimal getTotalUsedMoney() {
            return totalUsedMoney;
        }

        public BigDecimal getTotalUsedPrincipalMoney() {
            return totalUsedPrincipalMoney;
        }

        public BigDecimal getTotalUsedGiftMoney() {
            return totalUsedGiftMoney;
        }
    }
}
