/*
 * Turns a balance recharge, refund, void or balance-return into the text lines of a printed
 * receipt. The constructors capture the cashier, customer and amounts, and the setters supply the
 * rule, mode, payment type, remark, guiders and cards. All of these are read later, so the setters
 * must be called before printing. toPrintStrings assigns the inherited printer and printUtil
 * fields that both builders depend on. It then joins the queue's ticket header, buildHeaderLines,
 * buildDetailLines, the queue's footer and, when an invoice was requested, a QR line pointing to
 * getInvoiceUrl.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import api.ApiConfig;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.leapad.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkShoppingCard;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.ChargeRuleGiftItemDao;
import app.db.PassProductDao;
import app.db.ShoppingCardRuleDao;
import app.db.TablePromotionCoupon;
import logging.AppLog;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/*
 * 充值小票打印对象
 */
public class ChargeReceipt extends BasePrinter {
    private SdkCashier cashier;
    private CashierData cashierData;
    private SdkCustomer customer;
    /**
     * When null, buildDetailLines prints neither the before-balance line nor the after-balance and
     * payment-type lines.
     */
    private BigDecimal beforeAmount;
    /**
     * A negative value overrides mode: the title and the detail section switch to the
     * balance-return format.
     */
    private BigDecimal amount;
    /**
     * Left null by a caller, it is replaced with zero in toPrintStrings before any arithmetic uses
     * it.
     */
    private BigDecimal giftAmount;
    private String time;
    private ChargeRule chargeRule;
    private String remark;
    private List<SdkGuider> guiders;
    private List<SdkShoppingCard> shoppingCards;
    //0充值，1退货，2作废
    private int mode = 0;
    private String payType;
    /**
     * Only the eight-argument constructor sets this and rechargeUid; the other constructors leave
     * them false and 0.
     */
    private boolean invoiceRequested = false;
    private long rechargeUid;

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer p) {
        printer = p;
        printUtil = new PrintUtil(printer);

        // Without this default, giftAmount.setScale and the subtract and add calls in
        // buildDetailLines would throw on a null gift.
        if (giftAmount == null) {
            giftAmount = BigDecimal.ZERO;
        }

        ArrayList<String> result = new ArrayList<>();

        result.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        result.addAll(buildHeaderLines());
        result.addAll(buildDetailLines());

        // The footer flag is false only for the English local version and true in every other
        // case.
        if (ClickUtil.isEnLocalVersion()) {
            result.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, false));
        } else {
            result.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, true));
        }

        // The invoice block is a blank line, the centred prompt, then a "#QR{...}" marker line
        // that wraps the URL instead of printing it as text.
        if (invoiceRequested) {
            result.add(" " + printer.lineEnd);
            result.addAll(printUtil.centerText(getResourceString(R.string.scan_code_for_invoicing)));
            String invoiceUrl = getInvoiceUrl();
            result.add("#QR{" + invoiceUrl + "}");
        }

        return result;
    }

    @Override
    public int getPrintTimes() {
        return GlobalConfig.rechargePrintTimes;
    }

    /**
     * Unlike the other constructors, this one leaves cashierData null and uses the given cashier
     * object directly.
     */
    public ChargeReceipt(SdkCashier sdkCashier, SdkCustomer customer, BigDecimal beforeAmount, BigDecimal amount, BigDecimal giftAmount, String time) {
        this.customer = customer;
        this.beforeAmount = beforeAmount;
        this.amount = amount;
        this.giftAmount = giftAmount;
        this.time = time;
        cashier = sdkCashier;
    }

    /**
     * cashierData must be non-null, because the cashier is taken from
     * cashierData.getLoginCashier().deepCopy().
     */
    public ChargeReceipt(CashierData cashierData, SdkCustomer customer, BigDecimal beforeAmount, BigDecimal amount, BigDecimal giftAmount, String time) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.beforeAmount = beforeAmount;
        this.amount = amount;
        this.giftAmount = giftAmount;
        this.time = time;
        cashier = cashierData.getLoginCashier().deepCopy();
    }

    public ChargeReceipt(CashierData cashierData2, SdkCustomer customer, BigDecimal beforeAmount, BigDecimal amount, BigDecimal giftAmount, String time, boolean invoiceRequested, long rechargeUid) {
        this.cashierData = cashierData2;
        this.customer = customer;
        this.beforeAmount = beforeAmount;
        this.amount = amount;
        this.giftAmount = giftAmount;
        this.time = time;
        cashier = cashierData.getLoginCashier().deepCopy();
        this.invoiceRequested = invoiceRequested;
        this.rechargeUid = rechargeUid;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPayType(String payType) {
        this.payType = payType;
        // payType must not be null because equals is called on it; needOpenDrawer becomes true
        // only when it matches the cash pay-type resource string.
        needOpenDrawer = payType.equals(getResourceString(R.string.pay_type_cash));
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setShoppingCards(List<SdkShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    public String getInvoiceUrl() {
        // For example, rechargeUid 57 gives baseUrl + "inv/recharge?account=<account>&uid=57#/".
        // AppState.sdkUser must be non-null here, and rechargeUid is 0 unless the eight-argument
        // constructor set it.
        return ApiConfig.baseUrl + "inv/recharge" + "?account=" + AppState.sdkUser.getAccount() + "&uid=" + rechargeUid + "#/";
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> result = new ArrayList<>();
        // The sign of amount is tested first, so amount -10 with mode 2 still prints the
        // balance-return title. A non-negative amount with a mode other than 0, 1 or 2 prints no
        // title at all.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            result.addAll(printUtil.titleLines(getResourceString(R.string.customer_balance_return)));
        } else if (mode == 0) {
            result.addAll(printUtil.titleLines(getResourceString(R.string.customer_recharge)));
        } else if (mode == 1) {
            result.addAll(printUtil.titleLines(getResourceString(R.string.customer_refund_str)));
        } else if (mode == 2) {
            String cancelOrder = getResourceString(R.string.customer_recharge) + "(" + getResourceString(R.string.order_cancel) + ")";
            result.addAll(printUtil.titleLines(cancelOrder));
        }

        // 收银员
        if (cashier != null) {
            // Printed as "name-jobNumber" after the cashier label; the line is skipped when no
            // cashier is set.
            String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
            result.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        }

        // 导购员
        StringBuilder guiderJobNumBuilder = new StringBuilder(32);
        // With no guiders, the null resource string is printed on both sides of the slash.
        // Otherwise each guider adds "name/jobNumber, " and the final two characters are deleted.
        // For example, guiders A/01 and B/02 give "A/01, B/02".
        if (ListUtil.isNullOrEmpty(guiders)) {
            guiderJobNumBuilder.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                guiderJobNumBuilder.append(guider.getName() + "/" + guider.getJobNumber());
                guiderJobNumBuilder.append(", ");
            }

            guiderJobNumBuilder.delete(guiderJobNumBuilder.length() - 2, guiderJobNumBuilder.length());
        }

        result.add(getResourceString(R.string.guider) + ": " + guiderJobNumBuilder + printer.lineEnd);

        // A new serial number is requested on every call and is not kept in a field.
        String customerNumber = DateUtil.generateSerialNumber();
        result.add(getResourceString(R.string.num_str) + customerNumber + printer.lineEnd);
        result.add(getResourceString(R.string.time_str) + ": " + time + printer.lineEnd);
        result.add(printUtil.dividerLine());

        return result;
    }

    private ArrayList<String> buildDetailLines() {
        ArrayList<String> result = new ArrayList<>();

        // customer must be non-null; its number and name are printed in every mode, including
        // balance returns.
        result.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        result.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);

        // The label follows mode, and any mode other than 0 or 1 uses the void label. Values are
        // rounded HALF_UP to two places, so 12.345 prints as 12.35.
        if (beforeAmount != null) {
            if (mode == 1) {
                result.add(getResourceString(R.string.before_refund_money_str) + beforeAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else if (mode == 0) {
                result.add(getResourceString(R.string.before_money_str) + beforeAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else {
                result.add(getResourceString(R.string.before_invalid_money_str) + beforeAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            }
        }

        // 充值金额为负数时按余额退回打印
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            // A balance return prints only this line, with payType in parentheses. The gift, rule,
            // after-balance and shopping-card sections in the else branch are all skipped; the
            // remark is still added below.
            result.add(getResourceString(R.string.customer_balance_return_amount) + amount.setScale(2, RoundingMode.HALF_UP) + "(" + payType + ")" + printer.lineEnd);

        } else {
            if (mode == 1) {
                result.add(getResourceString(R.string.refund_money_str) + amount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else if (mode == 0) {
                result.add(getResourceString(R.string.recharge_money_str) + amount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else {
                result.add(getResourceString(R.string.invalid_money_str) + amount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            }

            // The gift line is left out for voids. It is also left out for gift type 4, whose
            // gifts are listed item by item further down.
            if (mode != 2) {
                if (chargeRule == null || chargeRule.getGiftType() != 4) {
                    result.add(getResourceString(R.string.gift_money_str) + giftAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                }
            }

            AppLog.i("chargeRule = " + chargeRule);
            AppLog.i("sdkShoppingCards = " + shoppingCards);

            // The after-balance starts from the customer's current money. For a void it subtracts
            // both amounts: money 150, amount 100, gift 20 gives 30. Without a rule it adds both:
            // money 50 plus 100 plus 20 gives 170.
            BigDecimal finalAmount = customer.getMoney();
            if (mode == 2) {
                finalAmount = finalAmount.subtract(amount).subtract(giftAmount);
            } else {
                if (chargeRule != null) {
                    // Only charge type 0 adds amount to the balance. Any other type sends it to
                    // the named shopping-card rule, leaving finalAmount unchanged.
                    if (chargeRule.getChargeType() == 0) {
                        finalAmount = finalAmount.add(amount);

                        result.add(getResourceString(R.string.recharge_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.lineEnd);
                    } else {
                        result.add(getResourceString(R.string.recharge_money_to) + "[" + chargeRule.getChargeShoppingCardRuleName() + "]" + printer.lineEnd);
                    }

                    // Gift types 0 and 4 add giftAmount to the balance. Types 1 (card), 2 (points)
                    // and 3 (coupons) only print a line.
                    if (chargeRule.getGiftType() == 0) {
                        finalAmount = finalAmount.add(giftAmount);

                        result.add(getResourceString(R.string.gift_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.lineEnd);
                    } else if (chargeRule.getGiftType() == 1) {
                        result.add(getResourceString(R.string.gift_money_to) + "[" + chargeRule.getGiftShoppingCardRuleName() + "]" + printer.lineEnd);
                    } else if (chargeRule.getGiftType() == 2) {
                        result.add(getResourceString(R.string.customer_rewrad) + DecimalUtil.formatDecimal(chargeRule.getGiftPoint()) + getResourceString(R.string.customer_point) + printer.lineEnd);
                    } else if (chargeRule.getGiftType() == 3) {
                        // The coupon is looked up by the rule's gift coupon uid, and only the
                        // first match is named, times rewardTimes. If none is found, a generic
                        // coupon line is printed instead.
                        List<SdkPromotionCoupon> coupons = TablePromotionCoupon.getInstance().queryCouponsWhere("uid=?", new String[]{chargeRule.getGiftCouponUid() + ""});
                        if (coupons != null && coupons.size() > 0) {
                            result.add(getResourceString(R.string.customer_rewrad) + getResourceString(R.string.customer_coupons) + "[" + coupons.get(0).getName() + "] X " + chargeRule.getRewardTimes() + getResourceString(R.string.unit_zhang) + printer.lineEnd);
                        } else {
                            result.add(getResourceString(R.string.customer_rewrad) + getResourceString(R.string.customer_coupons) + printer.lineEnd);
                        }
                    } else if (chargeRule.getGiftType() == 4) {
                        finalAmount = finalAmount.add(giftAmount);
                        result.add(getResourceString(R.string.customer_rewrad) + printer.lineEnd);

                        // Each gift item of the rule prints exactly one line, even when its type
                        // is unmatched or its lookup finds nothing; in those cases giftInfo stays
                        // "" and an empty line is printed.
                        List<SyncChargeRuleGiftItem> giftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{chargeRule.getUid() + ""});
                        for (SyncChargeRuleGiftItem item : giftItems) {
                            String giftInfo = "";
                            switch (item.getGiftType()) {
                                case 0:
                                    // When the rule's ruleType is 1, the rule-level gift amount is
                                    // printed instead of the item's own amount. The points case
                                    // below follows the same rule.
                                    giftInfo = getResourceString(R.string.genernal_balance) + CurrencyConfig.symbol
                                            + DecimalUtil.formatDecimal(chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1
                                            ? chargeRule.getGiftAmount()
                                            : item.getGiftAmount());

                                    break;
                                case 2:
                                    giftInfo = DecimalUtil.formatDecimal(chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1
                                            ? chargeRule.getGiftPoint()
                                            : item.getGiftPoint()) + getResourceString(R.string.customer_point);
                                    break;

                                case 1:
                                    List<SyncShoppingCardRule> rules = ShoppingCardRuleDao.getInstance().query("uid=?", new String[]{"" + item.getGiftShoppingCardRuleUid()});
                                    // If the card rule is not found, giftInfo stays empty for this
                                    // item.
                                    if (rules.size() > 0) {

                                        giftInfo = rules.get(0).getName() + "(" + CurrencyConfig.symbol + item.getGiftAmount() + ")";

                                        String rewardUnit = "";

                                        switch (item.getRewardType()) {
                                            case 1:
                                                rewardUnit = getResourceString(R.string.customer_gift_day);
                                                break;
                                            case 2:
                                                rewardUnit = getResourceString(R.string.customer_gift_week);
                                                break;
                                            case 3:
                                                rewardUnit = getResourceString(R.string.customer_gift_month);
                                                break;
                                            default:
                                                break;
                                        }

                                        // The frequency suffix appears only for reward types 1
                                        // (day), 2 (week) and 3 (month). For example, rewardTimes
                                        // 2, week, and rewardCycle 4 append "(" + use + "2" + week
                                        // + back + "4" + week + ")".
                                        if (!TextUtils.isEmpty(rewardUnit)) {
                                            giftInfo = giftInfo + "(" + getResourceString(R.string.customer_gift_use) + item.getRewardTimes() + rewardUnit
                                                    + getResourceString(R.string.customer_gift_back_recle) + item.getRewardCycle() + rewardUnit + ")";
                                        }
                                    }
                                    break;

                                case 3:
                                    List<SdkPromotionCoupon> coupons = TablePromotionCoupon.getInstance().queryCouponsWhere("uid=?", new String[]{item.getGiftCouponUid() + ""});
                                    if (coupons != null && coupons.size() > 0) {
                                        giftInfo = getResourceString(R.string.coupon) + "[" + coupons.get(0).getName() + "] X " + item.getRewardTimes() + getResourceString(R.string.unit_zhang);
                                    }

                                    break;
                                case 5:
                                    long passProductUid = item.getGiftPassProductUid();

                                    // A pass-product uid of 0 or less skips the lookup and leaves
                                    // an empty line. A uid that resolves to no product also leaves
                                    // an empty line.
                                    if (passProductUid > 0) {
                                        PassProduct passProduct = PassProductDao.getInstance().getByUid(passProductUid);
                                        giftInfo = passProduct != null ? (passProduct.getDescription() + "(" + item.getRewardTimes() + getResourceString(R.string.unit_zhang) + ")") : "";
                                    }
                                    break;

                                default:
                                    break;
                            }

                            result.add(giftInfo + printer.lineEnd);
                        }
                    }
                } else {
                    finalAmount = finalAmount.add(amount).add(giftAmount);
                }
            }

            // Refund and recharge receipts also print the payment type after the new balance. A
            // void prints only the after-void balance.
            if (beforeAmount != null) {

                if (mode == 1) {
                    result.add(getResourceString(R.string.after_refund_money_str) + finalAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                    result.add(getResourceString(R.string.refund_type_str) + payType + printer.lineEnd);
                } else if (mode == 0) {
                    result.add(getResourceString(R.string.after_money_str) + finalAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                    result.add(getResourceString(R.string.recharge_type_str) + payType + printer.lineEnd);
                } else {
                    result.add(getResourceString(R.string.after_invalid_money_str) + finalAmount.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                }
            }

            result.add(printUtil.dividerLine());

            // Shopping cards are listed only for recharge and refund, and only when the list is
            // non-empty. The divider after them is printed even if every card is filtered out.
            if (mode != 2) {

                if (shoppingCards != null && shoppingCards.size() > 0) {
                    result.add(getResourceString(R.string.have_shopping_cards) + printer.lineEnd);

                    for (SdkShoppingCard item : shoppingCards) {
                        String exp = item.getExpireDateTime();
                        String now = DateUtil.getDateTimeStr();

                        // 1.有效；2.余额不为0；3.永不过期或未过期
                        if (item.getEnable() != 1
                                || item.getBalance().compareTo(BigDecimal.ZERO) <= 0
                                || (!StringUtil.isNullOrEmpty(exp) && exp.compareTo(now) < 0)) {
                            continue;
                        }

                        // Only an enabled rule matching the card's rule uid counts; cards whose
                        // rule is missing or disabled are skipped without a line.
                        List<SyncShoppingCardRule> rules = ShoppingCardRuleDao.getInstance().query("uid=? AND enable=1", new String[]{"" + item.getShoppingCardRuleUid()});
                        if (rules.size() > 0) {
                            String startUse = item.getStartUseDateTime();

                            // When there is no start-of-use time, the purchase time is shown
                            // instead. Both start and expiry values longer than 10 characters are
                            // cut to their first 10.
                            if (StringUtil.isNullOrEmpty(startUse)) {
                                startUse = item.getPurchaseDateTime();
                            }

                            if (!StringUtil.isNullOrEmpty(startUse) && startUse.length() > 10) {
                                startUse = startUse.substring(0, 10);
                            }

                            if (StringUtil.isNullOrEmpty(exp)) {
                                exp = getResourceString(R.string.exp_unlimited);
                            } else {
                                if (exp.length() > 10) {
                                    exp = exp.substring(0, 10);
                                }
                            }


                            result.add(rules.get(0).getName() + "  " + getResourceString(R.string.balance_str) + item.getBalance() + printer.lineEnd);
                            result.add(getResourceString(R.string.validity_date) + startUse + " -- " + exp + printer.lineEnd);
                        }
                    }

                    result.add(printUtil.dividerLine());
                }
            }
        }

        // The remark is printed in every mode, balance returns included, whenever it is non-empty.
        if (!TextUtils.isEmpty(remark)) {
            result.add(getResourceString(R.string.remark) + "：" + remark + printer.lineEnd);
        }

        return result;
    }
}
