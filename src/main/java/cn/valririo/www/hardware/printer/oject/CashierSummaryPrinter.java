/*
 * Builds the cashier summary receipt as a list of printer-ready lines from a CashierSummaryDetail
 * and an optional list of per-category sales. toPrintStrings stores the target printer and a
 * PrintUtil in inherited fields, then emits sections in a fixed order separated by divider lines:
 * header and totals, prepay, recharge and gift money, sales by pay method, ticket statistics,
 * discounts, gift package sales and category sales. One StringBuilder is cleared and reused to
 * assemble the comma-joined sections, which are wrapped to maxLineLen. The width fields start at
 * 20 and 12 and are only recomputed when the category section is reached, so every earlier
 * three-column line uses whatever widths the instance holds at that moment.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AppointmentPrepayIncomeSummary;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.db.PromotionRuleDao;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//收款员汇总
public class CashierSummaryPrinter extends BasePrinter {
    /**
     * Widths passed to threeColumnLine for the quantity and amount rows; these defaults apply
     * until calculateColumnWidths overwrites them, and the overwritten values stay on the instance
     * if toPrintStrings runs again.
     */
    private int leftWidth = 20;
    private int rightWidth = 12;

    private CashierSummaryDetail summary;
    private List<CategorySaleSummary> categorySummaries;

    /**
     * Both arguments are kept by reference and read only when toPrintStrings runs; a null or empty
     * categorySummaries omits the category section.
     */
    public CashierSummaryPrinter(CashierSummaryDetail summary, List<CategorySaleSummary> categorySummaries) {
        this.summary = summary;
        this.categorySummaries = categorySummaries;
    }

    /**
     * Sizes the columns from the header texts. Seventy percent of the width left after the three
     * headers, plus the width of the quantity and amount headers, goes to leftWidth, and the rest goes to
     * rightWidth. For example, with maxLineLen 32, headers 13 wide in total and quantity plus amount 8
     * wide: (32-13)*7/10 = 13 (integer division), so leftWidth = 21 and rightWidth = 11.
     */
    private void calculateColumnWidths() {
        String title = getResourceString(R.string.category_name);
        String sumCount = getResourceString(R.string.qty);
        String amount = getResourceString(R.string.money);

        String headersText = title + sumCount + amount;
        int spareWidth = (this.maxLineLen - StringUtil.getPrintWidth(headersText, printer)) * 7 / 10;

        leftWidth = spareWidth + StringUtil.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.money), printer);
        rightWidth = this.maxLineLen - leftWidth;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The line helpers and calculateColumnWidths read these fields, so they must be set before
        // any line is built.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> result = new ArrayList<>();
        result.addAll(printUtil.titleLines(getResourceString(R.string.summaries_report)));
        result.add(getResourceString(R.string.store_name_str, AppState.sdkUser.getCompany()) + printer.lineEnd);
        // Both dates are cut to their first 16 characters, so each must be at least that long or
        // substring throws StringIndexOutOfBoundsException.
        result.add(getResourceString(R.string.start_time_str, summary.getStartDate().substring(0, 16)) + printer.lineEnd);
        result.add(getResourceString(R.string.end_time_str, summary.getEndDate().substring(0, 16)) + printer.lineEnd);
        result.add(printUtil.dividerLine());

        result.add(getResourceString(R.string.summaries_amount) + ":" + DecimalUtil.toDisplayString(summary.getTotalAmount()) + printer.lineEnd);
        result.add(getResourceString(R.string.summaries_receipt_cnt) + ":" + DecimalUtil.toDisplayString(summary.getTotalQuantity()) + printer.lineEnd);
        // The real profit is printed only when a cashier is logged in and holds this permission;
        // otherwise the value is masked with asterisks.
        if (AppState.cashierData.getLoginCashier() != null && AppState.cashierData.getLoginCashier().hasAuth(1376879633495704861L))  //小票利润汇总
        {
            result.add(getResourceString(R.string.summaries_profit) + ":" + DecimalUtil.toDisplayString(summary.getTotalProfit()) + printer.lineEnd);
        } else {
            result.add(getResourceString(R.string.summaries_profit) + ":**" + printer.lineEnd);
        }

        result.add(getResourceString(R.string.summaries_pass_product) + ":" + DecimalUtil.toDisplayString(summary.getTotalAmountPassProduct()) + printer.lineEnd);
        // chu sums every prepay income entry and tui every prepay refund entry; a null or empty
        // list leaves its sum at zero.
        BigDecimal chu = BigDecimal.ZERO;
        List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList = summary.getAppointmentPrepayIncomeSummaryList();
        List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList = summary.getAppointmentPrepayRefundSummaryList();
        if (ListUtil.isNotEmpty(appointmentPrepayIncomeSummaryList)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : appointmentPrepayIncomeSummaryList) {
                chu = chu.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }

        BigDecimal tui = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(appointmentPrepayRefundSummaryList)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : appointmentPrepayRefundSummaryList) {
                tui = tui.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }

        // The first prepay line shows chu alone and the second shows chu plus tui; with income 100
        // and refund entries totalling 30 they print 100 and 130.
        BigDecimal tuiAmount = chu.add(tui);
        result.add(getResourceString(R.string.prepay_amount_pay) + ":" + DecimalUtil.toDisplayString(chu) + printer.lineEnd);
        result.add(getResourceString(R.string.prepay_amount_income) + ":" + DecimalUtil.toDisplayString(tuiAmount) + printer.lineEnd);
        result.add(printUtil.dividerLine());
        // 充值/赠送
        StringBuilder chargeStrings = new StringBuilder(256);
        chargeStrings.append(getResourceString(R.string.summaries_customer_recharge));
        chargeStrings.append(":");
        chargeStrings.append(DecimalUtil.toDisplayString(summary.getTotalRechargeMoney()));
        // Each recharge entry is matched to a customer pay method by code, and the first match
        // ends the inner search; an entry whose code matches none of AppState.customerPayMethods
        // is left out of the breakdown.
        List<CashierSummaryDetail.RechargeAmount> rechargeAmountList = summary.getRechargeAmountList();
        if (ListUtil.isNotEmpty(rechargeAmountList)) {
            chargeStrings.append("(");
            for (CashierSummaryDetail.RechargeAmount rechargeAmount : rechargeAmountList) {
                Integer paymentCode = rechargeAmount.getPayMethodCode();
                for (SdkCustomerPayMethod payMethod : AppState.customerPayMethods) {
                    if (!payMethod.getCode().equals(paymentCode)) {
                        continue;
                    }
                    chargeStrings.append(payMethod.getDisplayName());
                    chargeStrings.append(":");
                    chargeStrings.append(DecimalUtil.formatAmount(rechargeAmount.getTotalAmount()));
                    chargeStrings.append(",");
                    break;
                }
            }
            // Drops the comma that follows the last appended pay method, or the opening bracket
            // when no pay method was appended.
            boolean appended = chargeStrings.charAt(chargeStrings.length() - 1) == ',';
            chargeStrings.deleteCharAt(chargeStrings.length() - 1);
            if (appended) {
                chargeStrings.append(")");
            }
        }
        // The gift money part is always appended after a comma, so the text reads like
        // total:50(A:30,B:20),gift… or, with no breakdown, total:50,gift….
        chargeStrings.append(",");
        chargeStrings.append(getResourceString(R.string.gift_money_str));
        chargeStrings.append(DecimalUtil.formatAmount(summary.getTotalGiftMoney()));
        AppLog.debug("summary","chargeStrings == ",chargeStrings);
        // splitLines wraps the joined text to maxLineLen, so a long breakdown spans several
        // printed lines.
        List<String> chargeStringLines = printUtil.splitLines(chargeStrings.toString(), maxLineLen);
        for (String line : chargeStringLines) {
            result.add(line + printer.lineEnd);
        }
        result.add(printUtil.dividerLine());
        //销货
        chargeStrings.setLength(0);
        // The sales header shows the overall total on the right; each pay method row then shows
        // its order count with the unit_orders suffix and its amount.
        result.addAll(printUtil.leftRightLines(getResourceString(R.string.summaries_sales_payments),
                CurrencyConfig.symbol + DecimalUtil.formatAmount(summary.getTotalAmount())));
        if (ListUtil.isNotEmpty(summary.getPaymethodSummary())) {
            for (CashierSummaryDetail.DailyPaymethodSummary paymethodSummary : summary.getPaymethodSummary()) {
                String paymethodName = AppState.getPayMethodName(paymethodSummary.getPayMethodCode());
                String quantity = paymethodSummary.getSellQuantity() + getResourceString(R.string.unit_orders);
                String amount = CurrencyConfig.symbol + DecimalUtil.formatAmount(paymethodSummary.getSellAmount());

                result.add(printUtil.threeColumnLine(paymethodName, quantity, amount, leftWidth, rightWidth));
            }
        }

        // The two customer-money rows print only when both used totals are non-null; their amounts
        // are joined by string concatenation, so BigDecimal's own toString form is printed rather
        // than formatAmount's.
        if (summary.getCustomerMoneyUsedStatistic() != null) {
            if (summary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney() != null && summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
                result.add(printUtil.threeColumnLine(getResourceString(R.string.user_money), ""
                        , CurrencyConfig.symbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney(), leftWidth, rightWidth));
                result.add(printUtil.threeColumnLine(getResourceString(R.string.user_gift_money), ""
                        , CurrencyConfig.symbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney(), leftWidth, rightWidth));
            }
        }

        result.add(printUtil.dividerLine());
//        交易数
        chargeStrings.setLength(0);
        // Each ticket statistic is added only when positive or non-zero and is followed by a
        // comma, so absent values leave no empty fields.
        if (summary.getInStoreTicketCount() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_receipt_cnt_in_store) + ":" + summary.getInStoreTicketCount());
            chargeStrings.append(",");
        }
        if (summary.getOutStoreTicketCount() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_receipt_cnt_out_store) + ":" + summary.getOutStoreTicketCount());
            chargeStrings.append(",");
        }
        if (!DecimalUtil.isZero(summary.getInStoreSpendTotalAmount()))
        {
            chargeStrings.append(getResourceString(R.string.summaries_amount_in_store) + ":" + DecimalUtil.formatAmount(summary.getInStoreSpendTotalAmount()));
            chargeStrings.append(",");
        }
        if (summary.getInStorePeopleCount() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_people_in_store) + ":" + summary.getInStorePeopleCount());
            chargeStrings.append(",");
        }
        if (!DecimalUtil.isZero(summary.getInStoreAverageSpend()))
        {
            chargeStrings.append(getResourceString(R.string.summaries_avg_in_store) + ":" + DecimalUtil.formatAmount(summary.getInStoreAverageSpend()));
            chargeStrings.append(",");
        }
        if (!DecimalUtil.isZero(summary.getSpendOutStoreTotalAmount()))
        {
            chargeStrings.append(getResourceString(R.string.summaries_amount_out_store) + ":" + DecimalUtil.formatAmount(summary.getSpendOutStoreTotalAmount()));
            chargeStrings.append(",");
        }

        // Strips the trailing comma; when nothing was appended the builder stays empty and the
        // line prints the label and colon alone.
        if (chargeStrings.length() > 0) {
            chargeStrings.deleteCharAt(chargeStrings.length() - 1);
        }
        AppLog.debug("summary","promotionStrings == ",chargeStrings);
        List<String> promotionStrings = printUtil.splitLines(getResourceString(R.string.summaries_promotions) + ":" + chargeStrings.toString(), maxLineLen);
        for (String line : promotionStrings) {
            result.add(line + printer.lineEnd);
        }
//        促销汇总

        List<CashierSummaryDetail.DiscountSummary> discountSummaryList = summary.getDiscountSummaryList();
        // The whole discount section, its divider included, is omitted when the list is null or
        // empty.
        if (ListUtil.isNotEmpty(discountSummaryList)) {
            result.add(printUtil.dividerLine());
            chargeStrings.setLength(0);

            result.add(getResourceString(R.string.sales_promotion_str) + ":" + printer.lineEnd);
            for (CashierSummaryDetail.DiscountSummary discountSummary : discountSummaryList) {
                // Linear search for the DiscountType whose type value equals the summary's code;
                // no match leaves the enum null.
                DiscountType discountTypeEnum = null;
                for (DiscountType discountType : DiscountType.values()) {
                    if (discountType.getTypeValue() == discountSummary.getDiscountType()) {
                        discountTypeEnum = discountType;
                        break;

                    }
                }
                String discountTypeStr = "";
                if (discountTypeEnum != null) {
                    discountTypeStr = discountTypeEnum.name();
                }
                // The name resource comes from CurrencyConfig.discountTypeNames keyed by the enum
                // constant name; an entry without a mapped resource is skipped and prints nothing.
                Integer typeValue = CurrencyConfig.discountTypeNames.get(discountTypeStr);
                if (typeValue == null) {
                    continue;
                }

                String ruleName = "";
                // A non-zero rule uid triggers one PromotionRuleDao query per entry; the first
                // returned rule's name is shown in brackets, and no rows leave the name blank.
                if (discountSummary.getDiscountRuleUid() != 0) {
                    List<SdkPromotionRule> rules = PromotionRuleDao.getInstance()
                            .queryRules("uid=?", new String[]{discountSummary.getDiscountRuleUid() + ""});
                    if (rules.size() > 0) {
                        ruleName = "[" + rules.get(0).getName() + "]";
                    }
                }

                String summaryStr = ManagerApp.getInstance().getString(typeValue) + ":" + ruleName;
                // Each discount line starts with an asterisk and ends with the
                // discount_summary_sum text filled with the ticket count and the formatted
                // discount total.
                summaryStr = "*" + summaryStr + getResourceString(R.string.discount_summary_sum,
                        discountSummary.getTicketQuantity(), DecimalUtil.formatAmount(discountSummary.getTotalDiscountAmount())) + printer.lineEnd;
                result.add(summaryStr);
            }

        }

        result.add(printUtil.dividerLine());
        //赠送商品销售方式
        chargeStrings.setLength(0);
        BigDecimal sum = BigDecimal.ZERO;

        // Gift package rows are buffered in tempArray because the header above them shows their
        // summed amount, known only after the loop; with no statistics the header still prints
        // with a zero sum.
        List<String> tempArray = new ArrayList<>();
        if (ListUtil.isNotEmpty(summary.getGiftPackageSummaryPayments())) {
            for (CashierSummaryDetail.PaymentStatistic statistic : summary.getGiftPackageSummaryPayments()) {
                String paymethodName = AppState.getPayMethodName(statistic.getPayMethodCode());
                String quantity = statistic.getSellTimesCount() + getResourceString(R.string.unit_orders);
                String amount = CurrencyConfig.symbol + DecimalUtil.formatAmount(statistic.getSellAmount());
                tempArray.add(printUtil.threeColumnLine(paymethodName, quantity, amount, leftWidth, rightWidth));
                sum = sum.add(statistic.getSellAmount());
            }
        }
        result.addAll(printUtil.leftRightLines(getResourceString(R.string.summaries_gift_sales_payments), CurrencyConfig.symbol + DecimalUtil.formatAmount(sum)));
        if (ListUtil.isNotEmpty(tempArray)) {
            for (String str : tempArray) {
                result.add(str);
            }
        }

        result.add(printUtil.dividerLine());

        chargeStrings.setLength(0);
        if (ListUtil.isNotEmpty(categorySummaries)) {
            // The right side of this header is the number of categories, not an amount.
            result.addAll(printUtil.leftRightLines(getResourceString(R.string.summaries_category_sale_summary),
                    categorySummaries.size() + ""));

            // Widths are recomputed from the header texts only here, just before the category
            // header row that uses them.
            calculateColumnWidths();
            result.add(printUtil.threeColumnLine(getResourceString(R.string.category_name)
                    , getResourceString(R.string.qty), getResourceString(R.string.money), leftWidth, rightWidth));
            for (CategorySaleSummary categorySaleSummary : categorySummaries) {
                // getSdkCategory must return non-null for every entry; a null category name prints
                // as empty.
                String name = TextUtil.nullToEmpty(categorySaleSummary.getSdkCategory().getName());
                String quantity = ManagerApp.getInstance().getString(R.string.buy_count_cnt, DecimalUtil.formatAmount(categorySaleSummary.getQuantity()));
                String amount = CurrencyConfig.symbol + DecimalUtil.formatAmount(categorySaleSummary.getTotalAmount());

                result.add(printUtil.threeColumnLine(name, quantity, amount, leftWidth, rightWidth));
            }
        }

        return result;
    }
}
