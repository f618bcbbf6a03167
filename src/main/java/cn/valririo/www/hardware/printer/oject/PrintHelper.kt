package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import app.db.CashierDao
import db.PromotionRuleDao
import app.takeout.OnlinePayApi
import printing.PrintTagUtil
import resources.StringRes
import selling.RestaurantTableUtil
import app.checkout.surcharge.SellingManager
import java.math.BigDecimal

// Helpers that turn tickets, products, tables and coupons into the text placed in print templates.
// Used here, declared elsewhere:
//   fun BasePrinter.removeTagBlock(originalStr: String?, targetStr: String): String
//   fun BasePrinter.markCheckPassed(originalStr: String?, targetStr: String, replaceStr: String): String

fun replaceCashierNames(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    // Outside restaurant mode, or without open-table cashier support, the tag is left in the text
    // unreplaced.
    if (!DeviceUtil.isRestaurantMode() || !DeviceUtil.supportsOpenTableCashier()) {
        return printStr
    }

    val tiTagName = "#{开台员工}"
    if (printStr.contains(tiTagName)) {
        val waitStr: String
        val sdkRestaurantTables = ticket.sdkRestaurantTables

        if (sdkRestaurantTables?.isNotEmpty() ?: false) {
            // This sorts the ticket's own table list in place, so callers see the new order too.
            sdkRestaurantTables.sort()

            val cashiers = ArrayList<String>()

            for (table in sdkRestaurantTables) {
                if (table.tableStatus != null) {
                    val cashierUid = table.tableStatus!!.openTableCashierUid
                    // Tables with no opening cashier (uid 0 or below) add nothing. A cashier who
                    // opened several tables is listed once per table.
                    if (cashierUid > 0) {
                        val sameCashiers = CashierDao.getInstance()
                                .queryCashiers("uid=?", arrayOf(cashierUid.toString() + ""))

                        if (!sameCashiers.isNullOrEmpty()) {
                            val sdkCashier = sameCashiers[0]
                            // Only the first cashier row for the uid is used, printed as
                            // "name(jobNumber)". Two cashiers give "A(01),B(02)".
                            cashiers.add(sdkCashier.name + "(" + sdkCashier.jobNumber + ")")
                        }
                    }
                }
            }

            waitStr = cashiers.joinToString(",")
        } else {
            waitStr = ""
        }

        printStr = printStr.replace(tiTagName, waitStr)
    }

    return printStr
}

fun paymentMethodName(payment: SdkTicketPayment): String {
    var payMethod: String
    if ("alipayInStore".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(StringRes.alipay)
    } else if ("wxpayInStore".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(StringRes.wxpay)
    } else if ("jdpayInStore".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(StringRes.jdpay)
    } else if ("posScanJdPay".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(StringRes.jdpay)
    } else if ("PlatformBalance".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(StringRes.order_source_ziying_platform_pay)
    } else if (OnlinePayApi.isLandiErpPayMethod(payment.payMethodCode)) {
        payMethod = payment.payMethod
    } else {
        payMethod = payment.payMethod
        // There is no break, so if several customer methods share the code, the last match wins.
        // With no match, the raw payMethod is kept.
        for (sdkCustomerPayMethod in AppState.customerPayMethods) {
            if (sdkCustomerPayMethod.code == payment.payMethodCode) {
                // Code 1 always prints the cash string, not the configured display name.
                payMethod = if (payment.payMethodCode == 1)
                    ManagerApp.getInstance().getString(StringRes.pay_type_cash_space)
                else
                    sdkCustomerPayMethod.displayName
            }
        }
    }
    return payMethod
}

private fun guiderNames(guiders: List<SdkGuider>?): String {
    val sb = StringBuilder()
    return if (ListUtil.isNotEmpty(guiders)) {
        for (g in guiders!!) {
            sb.append(g.name)
            sb.append(",")
        }
        // This drops the trailing comma, so ["A","B"] gives "A,B".
        sb.toString().substring(0, sb.toString().length - 1)
    } else {
        ""
    }
}

fun BasePrinter.baseUnitName(product: SdkProduct?): String {
    return product?.baseUnit?.syncProductUnit?.name ?: getResourceString(StringRes.cnt_fen)
}

fun BasePrinter.snSuffix(ticket: Ticket?): String {
    var sn: String? = ""
    if (ticket != null) {
        val ticketSn = ticket.sdkTicket.sn
        // A null ticket gives "". An sn that is empty or shorter than 4 characters gives the
        // null_str resource. "AB12345" gives "2345".
        if (!StringUtil2.isEmpty(ticketSn) && ticketSn.length >= 4) {
            sn = ticketSn.substring(ticketSn.length - 4)
        } else {
            sn = getResourceString(StringRes.null_str)
        }
    }
    return sn!!
}

fun tableNameOrDefault(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    // A null or empty list returns defaultStr without consulting RestaurantTableUtil.
    return if (ListUtil.isNotEmpty(sdkRestaurantTables))
        RestaurantTableUtil.getTableName(sdkRestaurantTables, defaultStr)
    else
        defaultStr
}

fun tableNoOrDefault(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String): String {
    return if (ListUtil.isNotEmpty(sdkRestaurantTables))
        RestaurantTableUtil.getTableNo(sdkRestaurantTables, defaultStr)
    else
        defaultStr
}

fun tableRemarkOrDefault(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.isNotEmpty(sdkRestaurantTables))
        RestaurantTableUtil.getTableRemark(sdkRestaurantTables, defaultStr)
    else
        defaultStr
}

fun couponDiscountTotal(usePrepareCoupons: List<UsePrepareCoupon>?): BigDecimal {
    var couponDiscountTotal = BigDecimal.ZERO

    if (!usePrepareCoupons.isNullOrEmpty()) {
        val v4 = GlobalConfig.prepareCouponMode
        // Mode 1 counts totalAmount - actualBuyPrice per coupon. For example, 50 - 40 gives 10.
        // Any mode other than 1 or 2 returns zero.
        if (v4 == 1) {
            for (usePrepareCoupon in usePrepareCoupons) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                val discount = prepareCoupon.totalAmount.subtract(prepareCoupon.actualBuyPrice)

                couponDiscountTotal = couponDiscountTotal.add(discount)
            }
        } else if (v4 == 2) {
            for (usePrepareCoupon in usePrepareCoupons) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                val discount = prepareCoupon.originalPrice.subtract(prepareCoupon.actualBuyPrice)
                couponDiscountTotal = couponDiscountTotal.add(discount)
            }
        }
    }
    return couponDiscountTotal
}

fun couponDiscountTotalV2(usePrepareCouponV2s: List<UsePrepareCouponV2>?): BigDecimal {
    var couponDiscountTotal = BigDecimal.ZERO

    if (!usePrepareCouponV2s.isNullOrEmpty()) {
        val v4 = GlobalConfig.prepareCouponMode
        // Mode 1 uses couponUseAmount - bookAmount and mode 2 uses couponSellPrice - bookAmount.
        // Other modes return zero.
        if (v4 == 1) {
            for (usePrepareCoupon in usePrepareCouponV2s) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                couponDiscountTotal = couponDiscountTotal.add(prepareCoupon.couponUseAmount.subtract(prepareCoupon.bookAmount))
            }
        } else if (v4 == 2) {
            for (usePrepareCoupon in usePrepareCouponV2s) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                couponDiscountTotal = couponDiscountTotal.add(prepareCoupon.couponSellPrice.subtract(prepareCoupon.bookAmount))
            }
        }
    }
    return couponDiscountTotal
}

/**
 * 解释商品数量
 *
 * @param product 当前打印的商品
 * @return 返回商品数量
 */
fun BasePrinter.productAmountString(product: Product): String {
    var sAmount: String

    // Label printers round the amount by the configured rounding mode. Other printers use the
    // plain amount format.
    if (this is ProductLabel || this is ProductLabelPrinter) {
        val roundingMode = GlobalConfig.amountRoundingMode

        sAmount = DecimalUtil.dcm2String(SellingManager.roundByMode(roundingMode, product.amount))
    } else {
        sAmount = DecimalUtil.dcm2AmountString(product.amount)
    }

    return sAmount
}

fun BasePrinter.replaceCouponDetails(printStr: String?, ticket: Ticket): String {
    var printStr = printStr
    val tag = "#{优惠券使用明细}"
    val details = ticket.sdkTicket.discountDetails
    if (!details.isNullOrEmpty()) {
        // 处理 couponDetails，替换占位符
        val replaceStr = StringBuilder(256)
        replaceStr.append("* 本单使用优惠券信息： ").append(printer.lineSeparator)

        for (detail in details) {
            val rules = PromotionRuleDao.getInstance().queryRules("uid=?", arrayOf(detail.promotionRuleUid.toString() + ""))
            if (rules.isNotEmpty()) {
                // Only rules with useType 1 are listed. A detail whose rule uid is not found is
                // skipped too. The header line is still printed when nothing qualifies.
                if (rules[0].useType != 1) {
                    continue
                }
                val discountName = "[" + detail.activityName + "]x " + detail.discountTimes
                // The amount is rounded half-up to 2 places, so 3.456 prints as "-" plus the
                // currency symbol plus 3.46.
                val discountValue = detail.discountTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
                val saveMoney = "-" + CurrencyConfig.currencySymbol + DecimalUtil.dcm2AmountString(discountValue)
                val couponStr = printUtil.printStartEnd(discountName, saveMoney)
                for (cStr in couponStr) {
                    replaceStr.append(cStr)
                }
            }
        }
        markCheckPassed(printStr, tag, replaceStr.toString())
        // printStr must be non-null whenever the ticket has discount details.
        printStr = printStr!!.replace(tag, replaceStr.toString())
    } else {// 使用removeTagBlock替换标签块
        printStr = removeTagBlock(printStr, tag)
    }
    return printStr
}

fun replaceGreetings(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    if (printStr.contains("#{祝福语}")) {
        val greetings = ticket.greetings
        // Null greetings print as empty text.
        printStr = printStr.replace("#{祝福语}", greetings ?: "")
    }
    return printStr
}

private fun BasePrinter.replaceTagPlaceholders(printStr: String?, tags: List<SdkProductAttribute>?): String {
    var newPrinStr = printStr
    //如果小票模版中有口味标签
    val tagsStr = AppState.getTagPrintStr(tags, false).toString()
    // "#{口味}" is always replaced, with empty text when there are no tags.
    newPrinStr = newPrinStr!!.replace("#{口味}", tagsStr)
    if (newPrinStr.contains("#{口味-分离}")) {
        val strBuilder = AppState.getTagPrintStr(tags, true, "\n", false)

        if (strBuilder.length > 0) {
            //获取口味-分离标签的字体类型
            val fontType = PrintTagUtil.getFontType(newPrinStr, "#{口味-分离}")

            // Trailing empty pieces are dropped. Each tag is wrapped in the font type taken from
            // the template tag, and no newline follows the last one.
            val tagName = strBuilder.toString().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val strBuilder1 = StringBuilder((maxLineLen + 1) * tagName.size * 2)
            for (i in tagName.indices) {
                strBuilder1.append(printUtil.formatWithFontType(fontType, tagName[i]))
                if (i != tagName.size - 1) {
                    //添加分隔符,起到换行的作用
                    strBuilder1.append("\n")
                }
            }
            //将口味-分离的标记替换成多个口味
            newPrinStr = newPrinStr.replace(PrintTagUtil.getTargetStrWithFontType(fontType, "#{口味-分离}"),
                    strBuilder1.toString())
        } else {
            //删除口味分离标记
            newPrinStr = newPrinStr.replace("#{口味-分离}\n", "").replace("#{口味-分离}", "")
        }
    }
    return newPrinStr
}

private fun Ticket.hasSpecialPayment(): Boolean {
    val payments = sdkTicketpayments
    // A null or empty payment list counts as no special payment.
    if (payments.isNullOrEmpty()) {
        return false
    }
    return payments.any { it.isSpecialPayment }
}

private val SdkTicketPayment.isSpecialPayment: Boolean
    get() = payMethodCode == -600 || payMethodCode == -700 || payMethodCode == -701

private val Ticket.isRefunded: Boolean
    get() = sdkTicket.refund == 1 || (sdkTicket.reversed == 1 && sdkTicket.refund == 0)
