/*
 * Builds the text lines of a shift-handover receipt from one CashierData snapshot. toPrintStrings
 * first binds the target printer and a fresh PrintUtil and picks widths from maxLineLen. It then
 * appends the main section (shared header lines, cashier header and money summary), the promotion
 * table and the used-coupon table, in that order. The money summary derives a cash-box total and
 * an actual-revenue total from several payment lists before listing per-method detail. Every
 * builder reads printer and printUtil, so toPrintStrings must run before any of them, and
 * setAfterCrash overrides the drawer flag the constructor sets.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import config.PrintConfig;
import app.db.TablePromotionCoupon;
import app.db.UsedCouponDao;
import app.hang.HangReceiptManager;
import app.print.productsale.BasePrintBuilder;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HandoverReceiptPrinter extends BasePrintBuilder {

    /**
     * Reassigned by toPrintStrings on every call: 6 for 32-character lines and 8 for any other
     * width.
     */
    private int labelWidth = 6;
    /**
     * Column widths handed to threeColumnLine by formatRow; calculateColumnWidths recomputes both
     * from maxLineLen before any coupon row is formatted, so these defaults are replaced whenever
     * coupon rows print.
     */
    private int amountColumnWidth = 20;
    private int valueColumnWidth = 12;

    /**
     * Set by toPrintStrings to 12 when maxLineLen is 32, otherwise 14.
     */
    private int headerTextSize = 14;

    public HandoverReceiptPrinter(CashierData cashierData) {
        // The cashierData field that the other methods read is inherited from BasePrintBuilder,
        // not declared here.
        super(cashierData);
        // 有该权限时交班不打开钱箱
        needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }

    /**
     * Replaces the drawer decision made in the constructor, so call order matters: after a crash
     * the drawer stays shut, and otherwise needOpenDrawer becomes true even if the cashier's
     * authority had turned it off.
     */
    @Override
    public void setAfterCrash(boolean afterCrash) {
        this.afterCrash = afterCrash;
        needOpenDrawer = !afterCrash;
    }

    /**
     * Output order is the shared header from PrintConfig.headerBuilder, then the cashier title
     * block, then the money summary. It uses printUtil, so it only works after toPrintStrings has
     * set it. The cashier header still reads login and logout times from the cashierData field
     * rather than from this parameter.
     */
    public ArrayList<String> buildReceiptLines(CashierData cashierData) {
        // 构建交班单的不同行数据
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(PrintConfig.headerBuilder.buildHeaderLines(printUtil));
        lines.addAll(buildCashierHeader(cashierData.getLoginCashier()));
        lines.addAll(buildCashierLines(cashierData));

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // For example, a 32-character printer gets header size 12 and label width 6, while a
        // 48-character one gets 14 and 8.
        if (maxLineLen == 32) {
            headerTextSize = 12;
            labelWidth = 6;
        } else {
            headerTextSize = 14;
            labelWidth = 8;
        }

        ArrayList<String> result = new ArrayList<>();
        // 1. 构建主要的小票内容
        ArrayList<String> receiptLines = buildReceiptLines(cashierData);
        result.addAll(receiptLines);
        // 2. 构建促销信息
        ArrayList<String> promotionLines = buildPromotionLines(cashierData.getPromotionSummaries());
        result.addAll(promotionLines);
        // 3. 构建优惠券信息
        ArrayList<String> couponLines = buildCouponLines();
        result.addAll(couponLines);

        return result;
    }

    /**
     * Null-safe substring test: true when the address contains the country name in either Chinese
     * or English anywhere in the text, and false for null.
     */
    public static boolean isMalaysia(String address) {
        return address != null && (address.contains("马来西亚") || address.contains("Malaysia"));
    }

    /**
     * Returns null when there is no pass-product data, which is why the caller tests the result
     * with TextUtils.isEmpty. Otherwise it fills the resource template with the formatted quantity
     * first and the amount second.
     */
    private String getPassProductText() {
        PromotionPassProductData passProductData = cashierData.getPromotionPassProductData();
        if (passProductData != null) {
            String amount = DecimalUtil.format(passProductData.totalAmount);
            String qty = DecimalUtil.format(passProductData.totalQty);
            return ManagerApp.getInstance().getString(R.string.handover_pass_product, qty, amount);
        }
        return null;
    }

    /**
     * Produces the money summary in fixed blocks: counts and sales, the cash-box total, actual
     * revenue, the cash and recharge detail, per-method totals, tax and service, then the prepay,
     * prepaid-card, gift-package, upgrade and surcharge breakdowns. Each list is scanned for cash
     * (method code 1) separately, and the totals are added up before any of them are printed.
     */
    private ArrayList<String> buildCashierLines(CashierData cashierData) {
        ArrayList<String> cashierLines = new ArrayList<>();
        List<CashierTicketPayment> tempCashierTicketPayments = cashierData.getCashierTicketPayments();
        BigDecimal actualAmount = cashierData.getActualAmount();

        // 取出当班次的现金支付部分（code 1 为现金）
        BigDecimal saleCashPayment = BigDecimal.ZERO;
        // Only the first cash entry of the sale payments is taken, because of the break. An empty
        // or missing list leaves the cash sale at zero.
        if (ListUtil.isNotEmpty(tempCashierTicketPayments)) {
            for (CashierTicketPayment cashierTicketPayment : tempCashierTicketPayments) {
                if (cashierTicketPayment.getSdkCustomerPayMethod().getCode() == 1) {
                    saleCashPayment = cashierTicketPayment.getAmount();
                    break;
                }
            }
        }

        cashierLines.add(printUtil.dividerLine());

        // 小票数量
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.all_odd),
                "" + (cashierData.getOddNum() + cashierData.getNetOddNum())));

        // 销售额
        String saleAmountStr = DecimalUtil.format(cashierData.getSaleAmount());
        // compareTo ignores scale, so 0.00 counts as zero here. Only a non-zero return amount adds
        // the not-containing-returns suffix to the sales figure.
        BigDecimal backAmount = cashierData.getBackAmount();
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            saleAmountStr = saleAmountStr + getResourceString(R.string.not_contain_return_amount);
        }
        // When pass-product data exists, its qty and amount text is appended to the sales label,
        // not to the value column.
        String passProductText = getPassProductText();
        if (!TextUtils.isEmpty(passProductText)) {
            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.all_amount) + passProductText,
                    saleAmountStr));
        } else {
            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.all_amount), saleAmountStr));
        }
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.return_money),
                DecimalUtil.format(backAmount)));
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.del_receipt_cnt),
                "" + cashierData.getDelOddNum()));
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.del_receipt_amount),
                DecimalUtil.format(cashierData.getDelSaleAmount())));

        // 挂单未付数量和金额
        BigDecimal[] hangReceiptSummary = HangReceiptManager.getUnpaidCountAndAmount();
        // getUnpaidCountAndAmount returns the unpaid hung-receipt count at index 0 and the amount
        // at index 1. Both are printed through DecimalUtil.format.
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.hang_receipt_not_paid_count),
                DecimalUtil.format(hangReceiptSummary[0])));
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.hang_receipt_not_paid_amount),
                DecimalUtil.format(hangReceiptSummary[1])));

        BigDecimal incomeExpenseAmount = cashierData.getIncomeExpenseAmount();
        BigDecimal revolvingAmount = cashierData.getRevolvingAmount();
        // This value feeds the cash-box total below. The reverse-recharge line itself only prints
        // when it is negative.
        BigDecimal customerReverseRechargeAmount = cashierData.getCustomerReturnAmount();

        BigDecimal rechargeCashPayment = BigDecimal.ZERO;
        List<CashierTicketPayment> rechargePayments = cashierData.getRechargePayments();
        // Takes the first cash recharge entry and stops, the same way the sale payments are
        // handled.
        for (CashierTicketPayment rechargePayment : rechargePayments) {
            if (rechargePayment.getSdkCustomerPayMethod().getCode() == 1) {
                rechargeCashPayment = rechargePayment.getAmount();
                break;
            }
        }

        BigDecimal prepayCashPayment = BigDecimal.ZERO;
        List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
        // Unlike the neighbouring loops, this one has no break, so every cash prepay entry is
        // added together.
        for (CashierTicketPayment prepayPayment : prepayPayments) {
            if (prepayPayment.getSdkCustomerPayMethod().getCode() == 1) {
                prepayCashPayment = prepayCashPayment.add(prepayPayment.getAmount());
            }
        }

        BigDecimal prepaidCardCashPayment = BigDecimal.ZERO;
        List<CashierTicketPayment> prepaidCardPayments = cashierData.getPrepaidCardPayments();
        // First cash entry only. An empty list keeps zero, and this list's total is also used in
        // the other-income sum below.
        if (ListUtil.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment ctp : prepaidCardPayments) {
                if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                    prepaidCardCashPayment = ctp.getAmount();
                    break;
                }
            }
        }

        BigDecimal buyGiftPackagePayment = BigDecimal.ZERO;
        List<CashierTicketPayment> buyGiftPackagePayments = cashierData.getBuyGiftPackagePayments();
        // Only the cash entry counts toward the cash box here; the full gift-package total across
        // methods is summed again later into otherPayment.
        for (CashierTicketPayment ctp : buyGiftPackagePayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                buyGiftPackagePayment = ctp.getAmount();
                break;
            }
        }

        BigDecimal customerUpgradeCashPayment = BigDecimal.ZERO;
        BigDecimal customerUpgradeTotalPayment = BigDecimal.ZERO;
        List<CashierTicketPayment> customerUpgradeCashierTicketPayments = cashierData.getCustomerUpgradePayments();
        // One pass computes two values: the cash figure keeps the last cash entry seen (there is
        // no break), while the total adds every entry whatever its method.
        for (CashierTicketPayment ctp : customerUpgradeCashierTicketPayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                customerUpgradeCashPayment = ctp.getAmount();
            }
            customerUpgradeTotalPayment = customerUpgradeTotalPayment.add(ctp.getAmount());
        }

        // 当前班次在钱箱当中的资金
        BigDecimal cashSaleAmount = BigDecimal.ZERO;
        cashSaleAmount = cashSaleAmount.add(saleCashPayment);
        // Sums every cash inflow of the shift plus the revolving fund and income/expense, which go
        // in at full value. Example: sale cash 100, recharge cash 50, revolving 200,
        // income/expense -30 and all else zero give 320. Non-cash methods never enter this figure.
        BigDecimal moneyInCashBox = cashSaleAmount.add(rechargeCashPayment)
                .add(cashierData.getBuyPassProductCashAmount()).add(revolvingAmount).add(
                        customerReverseRechargeAmount).add(prepayCashPayment).add(prepaidCardCashPayment)
                .add(buyGiftPackagePayment)
                .add(customerUpgradeCashPayment)
                .add(incomeExpenseAmount);
        // 钱箱金额
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.cashbox_money),
                DecimalUtil.format(moneyInCashBox)));
        cashierLines.add(printUtil.dividerLine());

        // Pass-product purchases are totalled across all methods here, whereas the cash box only
        // takes getBuyPassProductCashAmount.
        BigDecimal buyPassProductPayment = BigDecimal.ZERO;
        List<CashierTicketPayment> buyPassProductPayments = cashierData.getBuyPassProductPayments();
        if (ListUtil.isNotEmpty(buyPassProductPayments)) {
            for (CashierTicketPayment ctp : buyPassProductPayments) {
                buyPassProductPayment = buyPassProductPayment.add(ctp.getAmount());
            }
        }

        BigDecimal chargeAmount = cashierData.getChargeAmount();

        // 其他：礼包、可充值卡、预付款的全部收款
        BigDecimal otherPayment = BigDecimal.ZERO;
        // Other income is the full amount of gift packages, prepaid cards and prepay across all
        // methods, not only cash.
        if (ListUtil.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment ctp : buyGiftPackagePayments) {
                otherPayment = otherPayment.add(ctp.getAmount());
            }
        }
        if (ListUtil.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment ctp : prepaidCardPayments) {
                otherPayment = otherPayment.add(ctp.getAmount());
            }
        }
        if (ListUtil.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment ctp : prepayPayments) {
                otherPayment = otherPayment.add(ctp.getAmount());
            }
        }

        // 实收营业额
        BigDecimal totalActual = BigDecimal.ZERO;
        // Actual revenue is product takings plus pass products, recharges, customer upgrades and
        // other income. Example: 500 + 40 + 100 + 20 + 60 = 720. Each part is then printed on its
        // own line below, so those lines add up to this total.
        totalActual = totalActual.add(actualAmount);
        totalActual = totalActual.add(buyPassProductPayment);
        totalActual = totalActual.add(chargeAmount);
        totalActual = totalActual.add(customerUpgradeTotalPayment);
        totalActual = totalActual.add(otherPayment);
        cashierLines.addAll(printUtil.leftRightLines(
                getResourceString(R.string.business_actual_total),
                DecimalUtil.formatMoney(totalActual)));
        // 实收商品营业额
        cashierLines.addAll(printUtil.leftRightLines(
                getResourceString(R.string.business_actual_product),
                DecimalUtil.formatMoney(actualAmount)));
        // 实收通票
        cashierLines.addAll(printUtil.leftRightLines(
                getResourceString(R.string.business_actual_pass_product),
                DecimalUtil.formatMoney(buyPassProductPayment)));
        // 客户充值实收金额
        cashierLines.addAll(printUtil.leftRightLines(
                getResourceString(R.string.business_actual_customer_recharge),
                DecimalUtil.formatMoney(chargeAmount)));
        // 客户补差金额
        cashierLines.addAll(printUtil.leftRightLines(
                getResourceString(R.string.customer_pay_upgrade),
                DecimalUtil.formatMoney(customerUpgradeTotalPayment)));
        // 其他
        cashierLines.addAll(printUtil.leftRightLines(
                getResourceString(R.string.business_actual_other),
                DecimalUtil.formatMoney(otherPayment)));
        cashierLines.add(printUtil.dividerLine());

        // 现金销售额
        if (!GlobalConfig.appType.equals("ibox")) {
            // Left out when GlobalConfig.appType is "ibox". The value is the first cash sale entry
            // found above.
            cashierLines.addAll(printUtil.leftRightLines(
                    getResourceString(R.string.cash_sale),
                    DecimalUtil.format(saleCashPayment)));
        }

        // Only the "koolpos" app type prints the third-party payment total.
        if (GlobalConfig.appType.equals("koolpos")) {
            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.pay_type_koolpos),
                    DecimalUtil.format(cashierData.getThirdPartyPaymentAmount())));
        }

        // 客户充值
        cashierLines.add(getResourceString(R.string.customer_recharge) + printer.lineEnd);
        // The recharge title is printed even when there are no recharge payments. Each method
        // follows on its own line, indented by four spaces.
        for (CashierTicketPayment rechargePayment : cashierData.getRechargePayments()) {
            String displayName = "    " + rechargePayment.getSdkCustomerPayMethod()
                    .getDisplayName();
            cashierLines.addAll(printUtil.leftRightLines(displayName, DecimalUtil.format(rechargePayment.getAmount())));
        }

        //反充值金额
        if (cashierData.getCustomerReturnAmount().compareTo(BigDecimal.ZERO) < 0) {
            // Only negative values print, so a zero or positive customer return amount adds no
            // line.
            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.customer_reverse_recharge),
                    DecimalUtil.format(cashierData.getCustomerReturnAmount())));
        }

        //赠送金额
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.gift_money),
                DecimalUtil.format(cashierData.getGiftAmount())));
        // 周转金金额
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.resolve_money),
                DecimalUtil.format(cashierData.getRevolvingAmount())));

        //购买通票
        StringBuilder buyPassProductBuilder = new StringBuilder(256);
        // Joins the entries as "name:amount" pairs separated by commas, then drops the trailing
        // comma. With no entries the label still prints, with an empty value.
        for (CashierTicketPayment ctp : buyPassProductPayments) {
            buyPassProductBuilder.append(ctp.getSdkCustomerPayMethod().getDisplayName());
            buyPassProductBuilder.append(':');
            buyPassProductBuilder.append(DecimalUtil.format(ctp.getAmount()));
            buyPassProductBuilder.append(',');
        }

        if (buyPassProductBuilder.length() > 0) {
            buyPassProductBuilder.deleteCharAt(buyPassProductBuilder.length() - 1);
        }

        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.buy_pass_product),
                buyPassProductBuilder.toString()));

        // 收入费用
        cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.cash_income_expense),
                DecimalUtil.format(cashierData.getIncomeExpenseAmount())));

        //网店订单
        if (cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            // Online-shop and take-out earnings print only when positive; zero or negative values
            // add no line.
            cashierLines.addAll(printUtil.leftRightLines(
                    getResourceString(R.string.web_order_earning),
                    DecimalUtil.format(cashierData.getOnlinePayAmount())));
        }

        //外卖订单
        if (cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) > 0) {
            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.takeout_order_earning),
                    DecimalUtil.format(cashierData.getTakeOutOrderAmount())));
        }

        // 支付方式统计
        String printStr;
        String content2;
        ArrayList<String> payMethodLines = new ArrayList<>();
        // For the "landiERP" app type the payment list is de-duplicated with contains, which
        // relies on CashierTicketPayment equality and keeps the first occurrence in order. The
        // reassigned list is also the one the scan sub-method loop below walks.
        boolean landi = "landiERP".equals(GlobalConfig.appType);
        if (landi) {
            ArrayList<CashierTicketPayment> tps = new ArrayList<>();
            for (CashierTicketPayment ctp : tempCashierTicketPayments) {
                if (!tps.contains(ctp)) {
                    tps.add(ctp);
                }
            }
            tempCashierTicketPayments = tps;
        }
        // Codes in this list print in the method section whatever their enable value.
        List<Integer> customPaymethodIds = TablePromotionCoupon.getInstance().getIncomeCustomPaymethodIds();
        for (CashierTicketPayment payment : tempCashierTicketPayments) {
            // Zero-amount payments are skipped completely, including their scan sub-method
            // listing.
            if (payment.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            SdkCustomerPayMethod payMethod = payment.getSdkCustomerPayMethod();
            int code = payMethod.getCode();
            int enable = payMethod.getEnable();
            // && binds tighter than ||, so a payment prints if its enable value is not 0, 3 or 5,
            // or its code is in the custom list, or the app is landiERP and the amount is
            // positive.
            if (enable != 0 && enable != 3 && enable != 5
                    || customPaymethodIds.contains(code)
                    || landi && payment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                printStr = payment
                        .getSdkCustomerPayMethod()
                        .getDisplayName();
                // A positive count is shown before the amount, so a count of 3 produces "(3) "
                // followed by the formatted amount. Zero or negative counts show the amount alone.
                int idx = payment.getCount();
                String qtyStr = "";
                if (idx > 0) {
                    qtyStr = "(" + idx + ") ";
                }

                content2 = qtyStr
                        + DecimalUtil.format(payment.getAmount());
                payMethodLines.addAll(printUtil.leftRightLines(printStr, content2));
            } else if ((code == 39
                    || code == 40
                    || code == 41
                    || code == -193
                    || code == -1014
                    || code == -30000
                    || code == -1666
                    || code == -1700
                    || code == 68)
                    && payment.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                // 以上支付方式不满足启用条件时也列出
                payMethodLines.addAll(printUtil.leftRightLines(payMethod.getDisplayName(),
                        DecimalUtil.format(payment.getAmount())));
            }

            // 列出扫码类子支付方式
            if (code == -10007
                    || code == -10001
                    || code == -10002
                    || code == -10003
                    || code == -10005
                    || code == -10006
                    || code == -30002) {
                // When the current payment has one of the listed parent codes, the whole list is
                // rescanned and every entry whose method passes a scan check is printed with a
                // four-space indent. These sub-entries are not filtered by amount.
                for (CashierTicketPayment allpay : tempCashierTicketPayments) {
                    SdkCustomerPayMethod payMethod2 = allpay.getSdkCustomerPayMethod();
                    String preZero2 = "    ";

                    String displayName = preZero2
                            + allpay.getSdkCustomerPayMethod()
                            .getDisplayName();
                    // && binds tighter than ||: the OCBC sale and scan entries only print under
                    // parent codes -10005 and -10006 respectively, while the other scan types
                    // print under any listed parent code.
                    if (payMethod2.isAllinPayScan()
                            || payMethod2.isUmpPayScan()
                            || payMethod2.isSxfPayScan()
                            || payMethod2.isLklPayScan()
                            || payMethod2.isOCBCSale() && code == -10005
                            || payMethod2.isOCBCScan() && code == -10006
                            || payMethod2.isHuiFuPayScan()
                            || payMethod2.isFuiouScan()) {
                        int idx = allpay.getCount();
                        String qtyStr = "";
                        if (idx > 0) {
                            qtyStr = "(" + idx + ") ";
                        }

                        content2 = qtyStr
                                + DecimalUtil.format(allpay.getAmount());
                        payMethodLines.addAll(printUtil.leftRightLines(displayName, content2));
                    }
                }
            }
        }

        // The divider and the per-method block appear only if at least one method line was
        // produced.
        if (!payMethodLines.isEmpty()) {
            cashierLines.add(printUtil.dividerLine());
            cashierLines.addAll(payMethodLines);
        }

        //税费
        BigDecimal taxAmount = cashierData.getTaxAmount();
        BigDecimal serviceAmount = cashierData.getServiceAmount();
        //税费或服务费不为0时显示
        if ((taxAmount != null && taxAmount.compareTo(BigDecimal.ZERO) != 0) || (serviceAmount != null && serviceAmount.compareTo(BigDecimal.ZERO) != 0)) {
            cashierLines.add(printUtil.dividerLine());
            // Net sales is the sale amount minus tax and minus service. Example: sales 110, tax 6
            // and service 4 print 100.
            BigDecimal netSaleAmount = cashierData.getSaleAmount();
            //如果有税费，显示去除税费后的销售额
            if (taxAmount != null) {
                netSaleAmount = netSaleAmount.subtract(taxAmount);
            }

            //如果有服务费，显示去除服务费后的净销售额
            if (serviceAmount != null) {
                netSaleAmount = netSaleAmount.subtract(serviceAmount);
            }

            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.handover_net_amount),
                    DecimalUtil.format(netSaleAmount)));

            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.service_amount),
                    DecimalUtil.format(serviceAmount)));

            // Only the label changes: an address naming Malaysia uses total_tax, while a null user
            // or any other address uses tax_amount. The value is the same either way.
            SdkUser currentUser = AppState.sdkUser;
            if (currentUser != null && isMalaysia(currentUser.getAddress())) {
                cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.total_tax),
                        DecimalUtil.format(taxAmount)));
            } else {
                cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.tax_amount),
                        DecimalUtil.format(taxAmount)));

            }
        }

        //预约预付款
        if (!prepayPayments.isEmpty()) {
            // payMethodLines is reused as a scratch buffer; its earlier content was already copied
            // into cashierLines by addAll, so clearing it loses nothing already added.
            cashierLines.add(printUtil.dividerLine());
            payMethodLines.clear();
            BigDecimal prepayAmount = BigDecimal.ZERO;

            for (CashierTicketPayment ctp : prepayPayments) {
                prepayAmount = prepayAmount.add(ctp.getAmount());

                String displayName = ctp.getSdkCustomerPayMethod().getDisplayName();
                int idx = ctp.getCount();
                String qtyStr = "";
                if (idx > 0) {
                    qtyStr = "(" + idx + ") ";
                }

                content2 = qtyStr
                        + DecimalUtil.format(ctp.getAmount());
                payMethodLines.addAll(printUtil.leftRightLines(displayName, content2));
            }

            // The heading carries the summed prepay amount across all methods, and the per-method
            // lines with optional counts follow it.
            cashierLines.add(getResourceString(R.string.prepay_amount) + DecimalUtil.format(prepayAmount) + "\n");
            cashierLines.addAll(payMethodLines);
        }

        //可充值卡
        if (!prepaidCardPayments.isEmpty()) {
            // Same layout as prepay: a divider, then a heading with the total after a colon, then
            // one line per method.
            cashierLines.add(printUtil.dividerLine());
            payMethodLines.clear();
            BigDecimal prepaidCardAmount = BigDecimal.ZERO;

            for (CashierTicketPayment ctp : prepaidCardPayments) {
                prepaidCardAmount = prepaidCardAmount.add(ctp.getAmount());

                String displayName = ctp.getSdkCustomerPayMethod().getDisplayName();
                int idx = ctp.getCount();
                String qtyStr = "";
                if (idx > 0) {
                    qtyStr = "(" + idx + ") ";
                }

                content2 = qtyStr
                        + DecimalUtil.format(ctp.getAmount());
                payMethodLines.addAll(printUtil.leftRightLines(displayName, content2));
            }

            cashierLines.add(getResourceString(R.string.pay_type_prepaidcard) + ":" + DecimalUtil.format(prepaidCardAmount) + "\n");

            cashierLines.addAll(payMethodLines);
        }

        //购买礼包
        if (!buyGiftPackagePayments.isEmpty()) {
            // Gift-package purchases use the same divider, total heading and per-method layout.
            cashierLines.add(printUtil.dividerLine());
            payMethodLines.clear();
            BigDecimal giftPackageAmount = BigDecimal.ZERO;

            for (CashierTicketPayment ctp : buyGiftPackagePayments) {
                giftPackageAmount = giftPackageAmount.add(ctp.getAmount());

                String displayName = ctp.getSdkCustomerPayMethod().getDisplayName();
                int idx = ctp.getCount();
                String qtyStr = "";
                if (idx > 0) {
                    qtyStr = "(" + idx + ") ";
                }

                content2 = qtyStr + DecimalUtil.format(ctp.getAmount());
                payMethodLines.addAll(printUtil.leftRightLines(displayName, content2));
            }

            cashierLines.add(getResourceString(R.string.buy_gift_package) + ":" + DecimalUtil.format(giftPackageAmount) + "\n");

            cashierLines.addAll(payMethodLines);
        }

        //客户补差
        if (!customerUpgradeCashierTicketPayments.isEmpty()) {
            // The heading total here equals customerUpgradeTotalPayment above, because both sum
            // every entry.
            cashierLines.add(printUtil.dividerLine());
            payMethodLines.clear();
            BigDecimal customerUpgradeAmount = BigDecimal.ZERO;

            for (CashierTicketPayment ctp : customerUpgradeCashierTicketPayments) {
                customerUpgradeAmount = customerUpgradeAmount.add(ctp.getAmount());

                String displayName = ctp.getSdkCustomerPayMethod().getDisplayName();
                int idx = ctp.getCount();
                String qtyStr = "";
                if (idx > 0) {
                    qtyStr = "(" + idx + ") ";
                }

                content2 = qtyStr + DecimalUtil.format(ctp.getAmount());
                payMethodLines.addAll(printUtil.leftRightLines(displayName, content2));
            }

            cashierLines.add(getResourceString(R.string.customer_pay_upgrade) + ":"
                    + DecimalUtil.format(customerUpgradeAmount) + "\n");

            cashierLines.addAll(payMethodLines);
        }

        //附加费
        if (cashierData.getSurchargeAmount() != null && cashierData.getSurchargeAmount().compareTo(BigDecimal.ZERO) > 0) {
            // Surcharge prints only when it is non-null and positive.
            cashierLines.add(printUtil.dividerLine());
            cashierLines.addAll(printUtil.leftRightLines(getResourceString(R.string.surcharge_amount),
                    DecimalUtil.format(cashierData.getSurchargeAmount())));
        }

        return cashierLines;
    }

    /**
     * Title priority is history handover first, then after-crash, then the normal title.
     * historyHandover, afterCrash and showRealCash are inherited flags read at build time.
     */
    private ArrayList<String> buildCashierHeader(SdkCashier cashier) {
        ArrayList<String> cashierHeaderLines = new ArrayList<>();

        // 添加交班数据标题
        if (historyHandover) {
            cashierHeaderLines.addAll(printUtil.titleLines(getResourceString(R.string.history_handover)));
        } else if (afterCrash) {
            cashierHeaderLines.addAll(printUtil.titleLines(getResourceString(R.string.handover_after_crash)));
        } else {
            cashierHeaderLines.addAll(printUtil.titleLines(getResourceString(R.string.handover_data)));
        }

        // 当前收银员
        cashierHeaderLines.add(getResourceString(R.string.cashier_str)
                + cashier.getName() + '-' + cashier.getJobNumber()
                + printer.lineEnd);

        // 上班时间
        cashierHeaderLines.add(getResourceString(R.string.start)
                + cashierData.getLoginDatetime() + printer.lineEnd);
        // 下班时间
        cashierHeaderLines.add(getResourceString(R.string.end)
                + cashierData.getLogoutDatetime() + printer.lineEnd);

        // The counted-cash line is optional and appears only when showRealCash is set.
        if (showRealCash) {
            cashierHeaderLines.add(getResourceString(R.string.cashier_real_cash)
                    + DecimalUtil.format(cashierData.getRealCash()) + printer.lineEnd);
        }
        return cashierHeaderLines;
    }

    /**
     * Returns an empty list, with no dividers, when there are no summaries. The rows are promotion
     * type, item qty, receipt count and benefit amount.
     */
    private ArrayList<String> buildPromotionLines(
            List<PromotionSummary> promotionSummaries) {
        ArrayList<String> cashierHeaderLines = new ArrayList<>();
        if (promotionSummaries.isEmpty()) {
            return cashierHeaderLines;
        }

        cashierHeaderLines.add(printUtil.dividerLine());
        cashierHeaderLines.add(printUtil.fourColumnRow(
                getResourceString(R.string.promotion_type),
                getResourceString(R.string.qty),
                getResourceString(R.string.all_odd),
                getResourceString(R.string.benefit_str)));

        Integer stringId;
        for (PromotionSummary ps : promotionSummaries) {
            // Promotions whose name has no entry in CurrencyConfig.promotionNameResIds are skipped
            // silently, but the header and both dividers still print even if every row is skipped.
            stringId = CurrencyConfig.promotionNameResIds.get(ps.getPromotionName());
            if (stringId != null) {
                cashierHeaderLines.add(printUtil.fourColumnRow(
                        getResourceString(stringId),
                        DecimalUtil.format(ps.getItemQty()),
                        "" + ps.getReceiptCnt(),
                        DecimalUtil.format(ps.getAmount())));
            }
        }

        cashierHeaderLines.add(printUtil.dividerLine());
        return cashierHeaderLines;
    }

    /**
     * Reads coupon usage summaries for the shift window from login to logout time. An empty result
     * adds nothing, not even a divider.
     */
    private ArrayList<String> buildCouponLines() {
        ArrayList<String> couponLines = new ArrayList<>(64);
        String name;
        List<TicketUsedCoupon> result = UsedCouponDao.getInstance().querySummaryByDate(
                cashierData.getLoginDatetime(), cashierData.getLogoutDatetime());
        if (result.isEmpty()) {
            return couponLines;
        }

        //计算所占宽度
        calculateColumnWidths();

        // The widths must be computed before this header row, because formatRow reads the two
        // width fields.
        couponLines.add(formatRow(getResourceString(R.string.coupon_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.discount_money)));
        for (TicketUsedCoupon uc : result) {
            name = uc.getName();
            couponLines.add(formatRow(name, "" + uc.getCount(),
                    DecimalUtil.formatMoney(uc.getTotalDiscountPrice())));
        }

        couponLines.add(printUtil.dividerLine());
        return couponLines;
    }

    /**
     * Passes the two widths computed by calculateColumnWidths, so every coupon row and its header
     * share the same column layout.
     */
    private String formatRow(String value1, String value2, String value3) {
        return printUtil.threeColumnLine(value1, value2, value3, this.amountColumnWidth,
                this.valueColumnWidth);
    }

    /**
     * 根据最大打印行长度计算相关宽度
     */
    private void calculateColumnWidths() {
        String header = getResourceString(R.string.coupon_name)
                + getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money);
        // Widths come from StringUtil.getPrintWidth for this printer rather than character counts,
        // so wide characters in the labels change the result.
        int headerLen = StringUtil.getPrintWidth(header, printer);
        // 70% of the space left over after the three labels goes to the right-hand columns, using
        // integer division. Example: maxLineLen 48 and header width 12 give 36 * 7 / 10 = 25.
        int couponColumnWidth = (maxLineLen - headerLen) * 7 / 10;
        String right = getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money);
        // Continuing the example, labels for qty and discount measuring 8 give amountColumnWidth
        // 33, and valueColumnWidth becomes 48 - 33 = 15.
        this.amountColumnWidth = StringUtil.getPrintWidth(right, printer)
                + couponColumnWidth;
        this.valueColumnWidth = maxLineLen - this.amountColumnWidth;
    }
}
