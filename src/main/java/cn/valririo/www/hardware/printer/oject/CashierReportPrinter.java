/*
 * Builds the text lines of a cashier shift report from a deep copy of the cashier's data.
 * toPrintStrings creates the PrintUtil and then joins three blocks in order: a header with the
 * company and operator, payment totals and order counts, and one block per sales category. The
 * builder methods all read the printUtil field that toPrintStrings assigns, so they expect to run
 * after it. The constructor also decides whether the cash drawer opens, based on one authority of
 * the logged-in cashier.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import report.CategorySaleReport;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import logging.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashierReportPrinter extends BasePrinter {
    private CashierData reportData;

    public CashierReportPrinter(CashierData cashierData) {
        // The report reads only this copy, so later changes to the caller's CashierData do not
        // change what gets printed.
        reportData = cashierData.deepCopy();

        // 收银员没有该权限时需要打开钱箱
        needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }

    /**
     * Produces two left/right rows: the company and the operator name.
     */
    public ArrayList<String> buildCashierLines() {
        ArrayList<String> result = new ArrayList<>();

        SdkUser sdkUser = AppState.sdkUser;
        String company = "";
        // With no logged-in SDK user the company row prints an empty value and does not fail.
        if (sdkUser != null) {
            company = sdkUser.getCompany();
        }

        result.addAll(printUtil.leftRightLines("列车名称", company));
        result.addAll(printUtil.leftRightLines("操作员", reportData.getLoginCashier().getName()));

        return result;
    }

    /**
     * Prints the sale and refund amounts, then one amount row per shown payment method, then the
     * order counts and one count row per shown payment method.
     */
    public ArrayList<String> buildPaymentLines() {
        ArrayList<String> result = new ArrayList<>();

        result.add(printUtil.dividerLine());
        BigDecimal saleAmount = reportData.getSaleAmount();
        BigDecimal backAmount = reportData.getBackAmount();

        String amount = DecimalUtil.format(saleAmount);
        // The label suffix appears only when the refund amount is non-zero, so a refund of 0
        // leaves the total amount unlabelled.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            amount += getResourceString(R.string.not_contain_return_amount);
        }

        result.addAll(printUtil.leftRightLines(getResourceString(R.string.all_amount), amount));

        result.addAll(printUtil.leftRightLines(getResourceString(R.string.return_money), DecimalUtil.format(backAmount)));

        // Both maps are keyed by display name. Two payments with the same name overwrite each
        // other, and the last one wins. HashMap iteration means the rows do not follow the input
        // order.
        HashMap<String, Integer> countMap = new HashMap<>();
        HashMap<String, BigDecimal> netPayMethod = new HashMap<>();
        for (CashierTicketPayment pay : reportData.getCashierTicketPayments()) {
            int code = pay.getSdkCustomerPayMethod().getCode();
            String name = pay.getSdkCustomerPayMethod().getDisplayName();
            int count = pay.getCount();
            BigDecimal amountPay = pay.getAmount();
            // Codes 1, 55, 56, 57 and 59 are always kept. Any other code is dropped if its amount
            // is zero or if it is -10001. For example, code 2 with amount 0 is skipped, while code
            // 1 with amount 0 still prints.
            if (code != 1 && code != 56 && code != 55 && code != 57 && code != 59 && (amountPay.compareTo(BigDecimal.ZERO) == 0 || code == -10001)) {
                // 除编码1、55、56、57、59外，金额为0或编码为-10001的支付方式不打印
                continue;
            }

            netPayMethod.put(name, amountPay);
            countMap.put(name, count);
        }

        for (Map.Entry<String, BigDecimal> entry : netPayMethod.entrySet()) {
            result.addAll(printUtil.leftRightLines(entry.getKey(), DecimalUtil.format(entry.getValue())));
        }

        result.add(printUtil.dividerLine());

        // The total order count adds the normal and net order counts. With 12 and 3 it prints 15.
        result.addAll(printUtil.leftRightLines(getResourceString(R.string.all_odd), (reportData.getOddNum() + reportData.getNetOddNum()) + ""));

        result.addAll(printUtil.leftRightLines("退款单数", (reportData.getBackOddNum()) + ""));

        for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
            result.addAll(printUtil.leftRightLines(entry.getKey(), entry.getValue() + ""));
        }

        return result;
    }

    /**
     * Groups sales by category since the cashier logged in. The query receives a deep copy of the
     * login cashier. Each category opens with a divider, then prints its name, trade count, item
     * quantity and amount, followed by that category's per-payment-method amounts.
     */
    private ArrayList<String> buildCategoryLines() {
        ArrayList<String> result = new ArrayList<>();

        // 分类数据
        List<CategorySaleStatistics> categorySaleStatistics = CategorySaleReport.queryCategorySales(reportData.getLoginDatetime(), reportData.getLoginCashier().deepCopy());
        if (ListUtil.isNotEmpty(categorySaleStatistics)) {

            for (CategorySaleStatistics category : categorySaleStatistics) {
                result.add(printUtil.dividerLine());

                // A null category name prints as an empty value.
                String categoryName = TextUtil.nullToEmpty(category.getSdkCategory().getName());
                result.addAll(printUtil.leftRightLines("大类", categoryName));

                result.addAll(printUtil.leftRightLines("交易笔数", category.getSaleCount() + ""));

                result.addAll(printUtil.leftRightLines("商品数量", DecimalUtil.format(category.getSaleProductQty())));

                result.addAll(printUtil.leftRightLines("销售金额", DecimalUtil.format(category.getSaleAmount())));

                for (SdkTicketPayment sdkTicketPayment : category.getSdkTicketPayments()) {
                    result.addAll(printUtil.leftRightLines(sdkTicketPayment.getPayMethod(), DecimalUtil.format(sdkTicketPayment.getAmount())));
                }
            }
        }

        return result;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // A new PrintUtil is made for each printer, so the line widths follow the printer passed
        // in. The builders below must run after this assignment.
        printUtil = new PrintUtil(printer);

        ArrayList<String> result = new ArrayList<>();

        result.addAll(buildCashierLines());

        result.addAll(buildPaymentLines());

        result.addAll(buildCategoryLines());

        AppLog.debug("chl", "printStrings size " + result.size());

        return result;
    }

}
