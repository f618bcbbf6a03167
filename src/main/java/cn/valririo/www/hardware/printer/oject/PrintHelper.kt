@file:JvmName("PrintHelper")

package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import app.db.CashierDao
import app.db.PromotionRuleDao
import app.takeout.OnlinePayApi
import app.print.productsale.PrintUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import selling.RestaurantTableUtil
import app.checkout.surcharge.SellingManager
import java.math.BigDecimal
import android.text.TextUtils
import cn.valririo.www.mo.CustomerBalanceUsedLogData
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.util.JsonUtil
import attribute.AttributeConverter
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil.dcm2AmountString
import cn.valririo.www.util.DecimalUtil.dcm2PrintString
import cn.valririo.www.util.DecimalUtil.dcm2String
import cn.valririo.www.util.DecimalUtil.formatPrintAmount
import cn.valririo.www.util.DecimalUtil.roundAmount
import cn.valririo.www.util.DecimalUtil.scaleAmount
import cn.valririo.www.util.TextUtil
import app.db.TakeoutOrderDao
import constant.ErrorCodes
import resources.ImageOptions
import app.takeout.WebOrderHelper
import cn.valririo.www.util.DateUtil
import kotlin.math.max
import app.db.DbHelper
import app.db.ProductAttributePackageDao
import app.db.ProductProduceCipherDao
import app.db.ProductProduceCipherGroupDao
import cn.leapad.valririo.checkout.vo.ActivityType
import cn.leapad.valririo.sync.entity.SyncProductProduceCipher
import cn.valririo.www.vo.web_order.Item
import cn.leapad.valririo.sync.entity.SyncProductProduceCipherGroup
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.vo.SdkUser
import logging.AppLog
import app.db.ProductCommonAttributeDao
import cn.valririo.www.util.AddressUtil
import app.config.EventBusHolder
import kotlin.text.Regex
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.PrintDayNo
import api.ApiConfig
import app.print.productsale.DayNoGenerator
import app.db.PrintDayNoDao
import app.db.RestaurantAreaDao
import app.db.TicketDao
import app.checkout.surcharge.PaymentSurchargeCalculator
import java.util.Collections

// Helpers that turn tickets, products, tables and coupons into the text placed in print templates.
// Used here, declared elsewhere:
//   fun BasePrinter.removeTagBlock(originalStr: String?, targetStr: String): String
//   fun BasePrinter.replaceCheckTag(originalStr: String?, targetStr: String, replaceStr: String): String

fun replaceCashierNames(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    // Outside restaurant mode, or when the device lacks open-table cashier support, the template
    // comes back untouched, so a #{开台员工} tag in it is printed literally rather than blanked.
    if (!DeviceUtil.isRestaurantMode() || !DeviceUtil.supportsOpenTableCashier()) {
        return printStr
    }

    val tiTagName = "#{开台员工}"
    if (printStr.contains(tiTagName)) {
        val waitStr: String
        val sdkRestaurantTables = ticket.sdkRestaurantTables

        // A null or empty table list gives an empty replacement, so the tag disappears and the
        // rest of its line is kept.
        if (sdkRestaurantTables?.isNotEmpty() ?: false) {
            // sort() reorders the ticket's own table list in place, so the names come out in the
            // tables' natural order and later readers of ticket.sdkRestaurantTables also see the
            // sorted list.
            sdkRestaurantTables.sort()

            val cashiers = ArrayList<String>()

            for (table in sdkRestaurantTables) {
                if (table.tableStatus != null) {
                    val cashierUid = table.tableStatus!!.openTableCashierUid
                    // Tables without a status or with a cashier uid of zero or less add no name,
                    // so the list can hold fewer names than there are tables.
                    if (cashierUid > 0) {
                        // The cashier is looked up by uid and only the first row is used; a uid
                        // with no stored cashier is skipped without a placeholder.
                        val sameCashiers = CashierDao.getInstance()
                                .query("uid=?", arrayOf(cashierUid.toString() + ""))

                        if (!sameCashiers.isNullOrEmpty()) {
                            val sdkCashier = sameCashiers[0]
                            // Each entry is name(jobNumber). Two tables opened by cashiers A (job
                            // 007) and B (job 012) give "A(007),B(012)", and the same cashier
                            // opening two tables shows up twice because duplicates are not merged.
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
    // Method names are compared ignoring case. The two JD pay variants share one resource string,
    // and the ziying platform balance gets its own label.
    if ("alipayInStore".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(R.string.alipay)
    } else if ("wxpayInStore".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(R.string.wxpay)
    } else if ("jdpayInStore".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(R.string.jdpay)
    } else if ("posScanJdPay".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(R.string.jdpay)
    } else if ("PlatformBalance".equals(payment.payMethod, ignoreCase = true)) {
        payMethod = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)
    } else if (OnlinePayApi.isLandiErpPayMethod(payment.payMethodCode)) {
        payMethod = payment.payMethod
    } else {
        // The raw method name is the fallback. The loop has no break, so if several configured
        // customer methods share the code, the last match decides the label.
        payMethod = payment.payMethod
        for (sdkCustomerPayMethod in AppState.customerPayMethods) {
            if (sdkCustomerPayMethod.code == payment.payMethodCode) {
                // Code 1 always prints the cash resource string, whatever display name the
                // configured method carries.
                payMethod = if (payment.payMethodCode == 1)
                    ManagerApp.getInstance().getString(R.string.pay_type_cash_space)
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
        // The substring drops the trailing comma, so guiders "A" and "B" give "A,B". A null or
        // empty list gives "".
        sb.toString().substring(0, sb.toString().length - 1)
    } else {
        ""
    }
}

fun BasePrinter.baseUnitName(product: SdkProduct?): String {
    // Falls back to the cnt_fen resource string when the product, its base unit, the synced unit
    // or the unit name is missing.
    return product?.baseUnit?.syncProductUnit?.name ?: getResourceString(R.string.cnt_fen)
}

fun BasePrinter.snSuffix(ticket: Ticket?): String {
    var sn: String? = ""
    if (ticket != null) {
        val ticketSn = ticket.sdkTicket.sn
        // Uses the last four characters of the ticket sn, so "A1234567" gives "4567". A shorter or
        // empty sn gives the null_str resource, and a null ticket gives "".
        if (!StringUtil.isEmpty(ticketSn) && ticketSn.length >= 4) {
            sn = ticketSn.substring(ticketSn.length - 4)
        } else {
            sn = getResourceString(R.string.null_str)
        }
    }
    return sn!!
}

fun tableNameOrDefault(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    // The table helpers are only consulted when tables exist; with a null or empty list the
    // caller's default (which may be null here) is returned as it is.
    return if (ListUtil.isNotEmpty(sdkRestaurantTables))
        RestaurantTableUtil.getTableName(sdkRestaurantTables, defaultStr)
    else
        defaultStr
}

fun tableNoOrDefault(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String): String {
    // Same rule as the table-name helper, but the default is non-null, so the result is never
    // null.
    return if (ListUtil.isNotEmpty(sdkRestaurantTables))
        RestaurantTableUtil.getTableNo(sdkRestaurantTables, defaultStr)
    else
        defaultStr
}

fun tableRemarkOrDefault(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    // Same rule for the table remark; the default may be null and is then passed through.
    return if (ListUtil.isNotEmpty(sdkRestaurantTables))
        RestaurantTableUtil.getTableRemark(sdkRestaurantTables, defaultStr)
    else
        defaultStr
}

fun couponDiscountTotal(usePrepareCoupons: List<UsePrepareCoupon>?): BigDecimal {
    var couponDiscountTotal = BigDecimal.ZERO

    if (!usePrepareCoupons.isNullOrEmpty()) {
        // The global prepare-coupon mode chooses which price the discount is measured from. A mode
        // other than 1 or 2 leaves the total at zero.
        val couponMode = GlobalConfig.prepareCouponMode
        if (couponMode == 1) {
            for (usePrepareCoupon in usePrepareCoupons) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                // Mode 1: face total minus the price actually paid for the coupon. A coupon worth
                // 50 bought for 40 adds 10, and two of them add 20. A buy price above face value
                // gives a negative amount, and it is not clamped.
                val discount = prepareCoupon.totalAmount.subtract(prepareCoupon.actualBuyPrice)

                couponDiscountTotal = couponDiscountTotal.add(discount)
            }
        } else if (couponMode == 2) {
            for (usePrepareCoupon in usePrepareCoupons) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                // Mode 2 measures from the coupon's original price instead of its total amount;
                // the summing is otherwise the same.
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
        // Same two-mode rule as couponDiscountTotal, applied to the V2 coupon fields.
        val couponMode = GlobalConfig.prepareCouponMode
        if (couponMode == 1) {
            for (usePrepareCoupon in usePrepareCouponV2s) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                // Mode 1 adds couponUseAmount minus bookAmount for each coupon; a use amount of 30
                // with a book amount of 25 adds 5.
                couponDiscountTotal = couponDiscountTotal.add(prepareCoupon.couponUseAmount.subtract(prepareCoupon.bookAmount))
            }
        } else if (couponMode == 2) {
            for (usePrepareCoupon in usePrepareCouponV2s) {
                val prepareCoupon = usePrepareCoupon.prepareCoupon
                // Mode 2 measures from couponSellPrice instead of couponUseAmount.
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

    // Label printers round the amount with the configured rounding rule through
    // SellingManager.roundAmount before formatting. Every other printer formats the raw amount
    // with dcm2AmountString.
    if (this is ProductLabel || this is ProductLabelPrinter) {
        val roundingMode = GlobalConfig.amountRoundingRule

        sAmount = DecimalUtil.dcm2String(SellingManager.roundAmount(roundingMode, product.amount))
    } else {
        sAmount = DecimalUtil.dcm2AmountString(product.amount)
    }

    return sAmount
}

fun BasePrinter.replaceCouponDetails(printStr: String?, ticket: Ticket): String {
    var printStr = printStr
    val tag = "#{优惠券使用明细}"
    val details = ticket.sdkTicket.discountDetails
    // Without discount details the whole #{优惠券使用明细} block is removed, and no header is printed.
    if (!details.isNullOrEmpty()) {
        // 处理 couponDetails，替换占位符
        val replaceStr = StringBuilder(256)
        replaceStr.append("* 本单使用优惠券信息： ").append(printer.lineSeparator)

        for (detail in details) {
            // Each detail's promotion rule is looked up by uid. Details with no stored rule, or
            // whose first rule has a useType other than 1, add no line.
            val rules = PromotionRuleDao.getInstance().queryRules("uid=?", arrayOf(detail.promotionRuleUid.toString() + ""))
            if (rules.isNotEmpty()) {
                if (rules[0].useType != 1) {
                    continue
                }
                val discountName = "[" + detail.activityName + "]x " + detail.discountTimes
                // The amount is rounded half-up to two decimals before formatting, so 4.995
                // becomes 5.00 and the line reads like "[name]x 2" on the left and "-" plus the
                // symbol and amount on the right.
                val discountValue = detail.discountTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
                val saveMoney = "-" + CurrencyConfig.symbol + DecimalUtil.dcm2AmountString(discountValue)
                // leftRightLines can return more than one line when the name and amount do not fit
                // in one print line; every line is appended.
                val couponStr = printUtil.leftRightLines(discountName, saveMoney)
                for (cStr in couponStr) {
                    replaceStr.append(cStr)
                }
            }
        }
        // In advanced mode this rewrites -check<#{优惠券使用明细}> from whether replaceStr has text. The
        // header is always in replaceStr, so the marker becomes PASSED even when every detail was
        // skipped. The tag itself is replaced on the next line.
        printStr = replaceCheckTag(printStr, tag, replaceStr.toString())
        printStr = printStr!!.replace(tag, replaceStr.toString())
    } else {// 使用removeTagBlock替换标签块
        // removeTagBlock also drops the tag's newline outside advanced mode, so no blank line is
        // left.
        printStr = removeTagBlock(printStr, tag)
    }
    return printStr ?: ""
}

fun replaceGreetings(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    if (printStr.contains("#{祝福语}")) {
        val greetings = ticket.greetings
        // A null greeting blanks the tag. The replacement only runs when the tag is present.
        printStr = printStr.replace("#{祝福语}", greetings ?: "")
    }
    return printStr
}

private fun BasePrinter.replaceTagPlaceholders(printStr: String?, tags: List<SdkProductAttribute>?): String {
    var newPrinStr = printStr
    //如果小票模版中有口味标签
    val tagsStr = AppState.getTagPrintStr(tags, false).toString()
    // #{口味} gets every tag on one line. This runs before the separated variant is checked, and the
    // two tags are distinct strings, so neither replacement touches the other.
    newPrinStr = newPrinStr!!.replace("#{口味}", tagsStr)
    if (newPrinStr.contains("#{口味-分离}")) {
        // The separated string uses "\n" between tags so it can be split into one entry per tag
        // below.
        val strBuilder = AppState.getTagPrintStr(tags, true, "\n", false)

        if (strBuilder.length > 0) {
            //获取口味-分离标签的字体类型
            val fontType = PrintUtil.getFontType(newPrinStr, "#{口味-分离}")

            // dropLastWhile removes the empty pieces left by a trailing separator, so "Spicy\nNo
            // onion\n" gives two names.
            val tagName = strBuilder.toString().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val strBuilder1 = StringBuilder((maxLineLen + 1) * tagName.size * 2)
            for (i in tagName.indices) {
                strBuilder1.append(printUtil.formatWithFontType(fontType, tagName[i]))
                // The newline goes only between names, so the template's own line break after the
                // tag ends the last name.
                if (i != tagName.size - 1) {
                    //添加分隔符,起到换行的作用
                    strBuilder1.append("\n")
                }
            }
            //将口味-分离的标记替换成多个口味
            newPrinStr = newPrinStr.replace(PrintUtil.getTargetStrWithFontType(fontType, "#{口味-分离}"),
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
    if (payments.isNullOrEmpty()) {
        return false
    }
    // True if any payment is a debt or -700/-701 payment; a null or empty payment list gives
    // false.
    return payments.any { it.isSpecialPayment }
}

private val SdkTicketPayment.isSpecialPayment: Boolean
    get() = payMethodCode == Ticket.DEBT_PAY_CODE || payMethodCode == -700 || payMethodCode == -701

private val Ticket.isRefunded: Boolean
    get() = sdkTicket.refund == 1 || (sdkTicket.reversed == 1 && sdkTicket.refund == 0)

fun BasePrinter.replaceProductPlaceholders(product: Product, printStr: String?): String {
    val sdkProduct: SdkProduct = product.sdkProduct
    val qty: BigDecimal? = product.qty
    val weighting: Boolean = sdkProduct.isWeighting
    // The tags are converted once and used three times: for the taste tags, the remark text and
    // the production cipher lookup.
    val tags = AttributeConverter.convert(product.tags)
    var result: String? = replaceTagPlaceholders(printStr, tags)
    val tagPrintStr: String = AppState.getTagPrintStr(tags).toString()
    // With no remarks and no tag text, both remark tags are removed as whole blocks.
    if (TextUtils.isEmpty(product.remarks) && TextUtils.isEmpty(tagPrintStr)) {
        result =
            removeTagBlock(removeTagBlock(result, "#{备注}"), "#{备注-换行}")
    } else {
        // Remarks come first, followed by the tag text after a comma, so remarks "less ice" with
        // the tag "Spicy" give "less ice,Spicy".
        val remarksBuilder: StringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(product.remarks)) {
            remarksBuilder.append(product.remarks)
        }
        if (!TextUtils.isEmpty(tagPrintStr)) {
            if (remarksBuilder.length > 0) {
                remarksBuilder.append(",").append(tagPrintStr)
            } else {
                remarksBuilder.append(tagPrintStr)
            }
        }
        val remarkStrs: String = remarksBuilder.toString()
        result = result!!.replace("#{备注}", remarkStrs)
        // The wrapping variant reads its font type from the template, splits the remark text into
        // printable lines with that font type, and replaces the tag together with its font markup.
        if (result.contains("#{备注-换行}")) {
            val firstRemarksFontType: Int = PrintUtil.getFontType(result, "#{备注-换行}")
            val text: String = this.printUtil.splitWithFontType(
                firstRemarksFontType,
                remarkStrs
            )
            val findText: String = PrintUtil.getTargetStrWithFontType(
                firstRemarksFontType,
                "#{备注-换行}"
            )
            result = result.replace(findText, text)
        }
    }
    // A null guider list gives an empty name string.
    result = result!!.replace("#{导购员}", guiderNames(product.sdkGuiders))
    result = result.replace("#{数量}", DecimalUtil.dcm2String(product.qty))
    // Weighed products print productAmountString in #{总价} and #{小计}; on label printers that value
    // is rounded. Other products print the money string of product.amount in #{总价}.
    result = if (weighting) {
        result.replace(
            "#{总价}",
            CurrencyConfig.symbol + DecimalUtil.formatPrice(productAmountString(product))
        )
    } else {
        result.replace(
            "#{总价}",
            CurrencyConfig.symbol + DecimalUtil.formatPrice(
                DecimalUtil.dcm2MoneyString(
                    product.amount
                )
            )
        )
    }
    // The subtotal is amount × qty, so 12.50 × 3 gives 37.50. It is computed for every product but
    // only printed for products that are not weighed.
    val smallTotal = DecimalUtil.dcm2MoneyString(
        DecimalUtil.multiply(
            product.amount,
            qty
        )
    )
    result = result.replace(
        "#{小计}",
        CurrencyConfig.symbol + DecimalUtil.formatPrice(
            if (weighting) productAmountString(
                product
            ) else smallTotal
        )
    )
    // #{折后价} and #{折扣价} both print priceAfterDiscount.
    result = result.replace(
        "#{折后价}",
        CurrencyConfig.symbol + DecimalUtil.formatPrice(
            DecimalUtil.dcm2MoneyString(
                product.priceAfterDiscount
            )
        )
    )
    result = result.replace(
        "#{折扣价}",
        CurrencyConfig.symbol + DecimalUtil.formatPrice(
            DecimalUtil.dcm2MoneyString(
                product.priceAfterDiscount
            )
        )
    )
    result = result.replace(
        "#{折扣}",
        DecimalUtil.formatPrice(DecimalUtil.dcm2DiscountString(product.promotionDiscount))
    )
    // #{总额} gets the original amount without the currency symbol.
    result = result.replace(
        "#{总额}",
        DecimalUtil.formatPrice(DecimalUtil.dcm2AmountString(product.originalAmount))
    )
    // The ticket item uid is wrapped in BR###…### for #{单据商品UID一维码} and in #QRC{…} for
    // #{单据商品UID二维码}. The same BR### wrapping is used for the barcode tags in
    // fillProductPlaceholders.
    result = result.replace("#{单据商品UID一维码}", "BR###" + product.ticketItemUid + "###")
    result = result.replace("#{单据商品UID二维码}", "#QRC{" + product.ticketItemUid + "}")
    // A missing special price blanks the tag and prints no symbol.
    if (result.contains("#{特价}")) {
        val specialPrice: BigDecimal? = product.specialPrice
        if (specialPrice != null) {
            result = result.replace(
                "#{特价}",
                CurrencyConfig.symbol + DecimalUtil.formatPrice(
                    DecimalUtil.dcm2MoneyString(specialPrice)
                )
            )
        } else {
            result = result.replace("#{特价}", "")
        }
    }
    // The cipher runs last, on the already filled string, and getCipherString only checks that
    // #{制作暗码} is still in it.
    return result.replace("#{制作暗码}", getCipherString(result, sdkProduct, tags))
}


fun replaceBalanceUsedLog(
    ticket: Ticket,
    printStr: String
): String {
    var result = printStr
    var hasBalance = false
    // A balance log is only printed when the JSON text is non-empty, the ticket record exists and
    // the ticket is not reversed.
    if (StringUtil.isNotEmpty(ticket.customerBalanceUsedLog) && ticket.sdkTicket != null && ticket.sdkTicket?.reversed != 1) {
        val logData: CustomerBalanceUsedLogData = JsonUtil.getInstance().fromJson(
            ticket.customerBalanceUsedLog,
            CustomerBalanceUsedLogData::class.java
        ) as CustomerBalanceUsedLogData
        // Only the first log entry is used; any later entries are ignored.
        if (!logData.customerBalanceUsedLogsBean.isEmpty()) {
            val log: CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean? =
                logData.customerBalanceUsedLogsBean[0]
            if (log != null) {
                hasBalance = true
                // Before-payment figures are rebuilt as used + after. With usedMoney 30,
                // afterUsedMoney 70, usedGiftMoney 5 and afterUsedGiftMoney 15, the template gets
                // balance 100, principal 80 and gift 20 before; principal 25 and gift 5 this time;
                // principal 55 and gift 15 after.
                result = result.replace(
                    "#{支付前卡余额}",
                    log.usedMoney.add(log.afterUsedMoney).toString()
                )
                result = result.replace(
                    "#{支付前本金}",
                    log.usedMoney.add(log.afterUsedMoney).subtract(
                        log.usedGiftMoney.add(log.afterUsedGiftMoney)
                    ).toString()
                )
                result = result.replace(
                    "#{支付前赠金}",
                    log.usedGiftMoney.add(log.afterUsedGiftMoney).toString()
                )
                result = result.replace(
                    "#{本次支付卡余额}",
                    log.usedMoney.toString()
                )
                result = result.replace(
                    "#{本次支付本金}",
                    log.usedMoney.subtract(log.usedGiftMoney).toString()
                )
                result = result.replace(
                    "#{本次支付赠金}",
                    log.usedGiftMoney.toString()
                )
                result = result.replace(
                    "#{支付后卡余额}",
                    log.afterUsedMoney.toString()
                )
                result = result.replace(
                    "#{支付后本金}",
                    log.afterUsedMoney.subtract(log.afterUsedGiftMoney).toString()
                )
                result = result.replace(
                    "#{支付后赠金}",
                    log.afterUsedGiftMoney.toString()
                )
                // With a log present, the block is first run through StringUtil.replaceBetweenEnd,
                // and then the #{:start} prefix is stripped from the block's start marker.
                result = StringUtil.replaceBetweenEnd(
                    result,
                    "#{:start}-check<储值卡支付明细>",
                    "#{:end}\n",
                    ""
                )
                result = result.replace(
                    "#{:start}-check<储值卡支付明细>",
                    "-check<储值卡支付明细>"
                )
            }
        }
    }
    // Without a usable log, StringUtil.replaceBetween is applied from the block's start marker to
    // its #{:end} line with an empty replacement.
    if (!hasBalance) {
        result = StringUtil.replaceBetween(
            result,
            "#{:start}-check<储值卡支付明细>",
            "#{:end}\n",
            ""
        )
    }
    return result
}

private fun replaceDebtInfo(ticket: Ticket, printStr: String): String {
    val isRollbackDebtPrint: Boolean = ticket.isRollbackDebtPrint()
    val debtTicket: Ticket = ticket.resolveDebtTicket(isRollbackDebtPrint)
    val hasDebt: Boolean = debtTicket.hasDebtPayment() || ticket.hasDebtPayment()
    val debtAmount: BigDecimal = debtTicket.debtAmount()
    // The account name is printed when either the resolved debt ticket or this ticket reports a
    // debt payment, and is blank otherwise.
    val result = printStr.replace("#{挂账账户名}", if (hasDebt) debtTicket.debtAccountName() else "")
    // The debt amount is not printed for a rollback print
    val debtAmountStr: String = if (isRollbackDebtPrint || !hasDebt) {
        ""
    } else {
        // The amount is clamped at zero before formatting, so a debt amount of -12 prints as zero.
        // It stays blank for a rollback print or when there is no debt.
        DecimalUtil.dcm2MoneyString(debtAmount.coerceAtLeast(BigDecimal.ZERO))
    }
    return result.replace("#{已挂账金额}", debtAmountStr)
}

fun getTicketDaySeq(ticket: Ticket): String? {
    val daySeq: String? = ticket.daySeq
    // A day sequence already on the ticket is returned without any lookup.
    if (!daySeq.isNullOrEmpty()) {
        return daySeq
    }
    val webOrderNo: String? = ticket.sdkTicket?.webOrderNo
    if (webOrderNo.isNullOrEmpty()) {
        return null
    }
    // The takeout order is looked up by web order number; if no order is found, null is returned.
    val newDaySeq: String? = TakeoutOrderDao.getInstance().getByOrderNo(webOrderNo)?.daySeq
    if (!newDaySeq.isNullOrEmpty()) {
        // A found sequence is written back to the ticket, so later calls for the same ticket skip
        // the DAO.
        ticket.daySeq = newDaySeq
    }
    return newDaySeq
}

fun replaceCustomerPrice(sdkCustomer: SdkCustomer?, sdkProduct: SdkProduct?, printStr: String): String {
    var result = printStr
    // The customer price is only looked up when the template has the #{会员价} tag.
    if (result.contains("#{会员价}")) {
        val customerItemPrice: BigDecimal? =
            AppState.getCustomerPrice(sdkCustomer, sdkProduct)
        result = result.replace(
            "#{会员价}",
            CurrencyConfig.symbol + DecimalUtil.formatPrice(
                DecimalUtil.dcm2MoneyString(customerItemPrice)
            )
        )
    }
    return result
}

// Outside advanced mode the tag is removed together with its own line
fun BasePrinter.removeTagBlock(originalStr: String?, targetStr: String): String? {
    if (originalStr == null) {
        return null
    }
    // The raw string trims to targetStr followed by "\n". So "A\n#{积分}\nB" becomes "A\nB" outside
    // advanced mode and "A\n\nB" in advanced mode, and the final replace clears any occurrence
    // that does not end a line.
    return (if (!this.isAdvancedMode) {
        originalStr.replace(
            """
                $targetStr
                
                """.trimIndent(), ""
        )
    } else {
        originalStr
    }).replace(targetStr, "")
}

fun BasePrinter.replaceCheckTag(originalStr: String?, targetStr: String, replaceStr: String): String? {
    if (originalStr == null) {
        return null
    }
    // Outside advanced mode the string comes back unchanged, and the caller must still replace the
    // tag itself.
    if (!this.isAdvancedMode) {
        return originalStr
    }
    // "-check<TAG>" becomes "-check<PASSED>" when replaceStr has a non-whitespace character and
    // "-check<>" otherwise; only that marker text is rewritten.
    return originalStr.replace(
        "-check<" + targetStr + ">", if (replaceStr.isNotBlank()) {
            "-check<PASSED>"
        } else {
            "-check<>"
        }
    )
}

// Outside advanced mode the tag's own line is replaced as a whole
fun BasePrinter.replaceTagBlock(
    originalStr: String?,
    targetStr: String,
    replaceStr: String?
): String? {
    if (originalStr == null) {
        return null
    }
    var result: String = originalStr
    // Outside advanced mode, tag plus newline is swapped for replaceStr, so "A\n#{X}\nB" with
    // "foo" gives "A\nfooB". replaceStr must carry its own line break if one is wanted.
    if (!this.isAdvancedMode) {
        result = result.replace(
            """
                $targetStr
                
                """.trimIndent(), replaceStr!!
        )
    }
    // replaceStr is asserted non-null in both branches, so a null replacement throws whenever
    // originalStr is non-null.
    return result.replace(targetStr, replaceStr!!)
}

/**
 * 票据模板填充功能
 */
fun BasePrinter.fillTemplate(ticket: Ticket, ticketItemCnt: BigDecimal?, originalAmount: BigDecimal, allNum: BigDecimal?, printStr: String): String {
  val sdkTicket = ticket.getSdkTicket()
  var msg = printStr
  // An order source containing 美团 blanks every money tag below, while counts such as #{总数} and
  // #{总件数} are still filled.
  val isMT = ticket.getOrderSource() != null && ticket.getOrderSource().contains("美团")
  //费用项
  val taxFee = sdkTicket.getTaxFee()
  val serviceFee = sdkTicket.getServiceFee()
  val plusFee = ticket.getSurchargeAmount()
  val gratuity = sdkTicket.getGratuity()
  val packageFee = sdkTicket.getPackageFee()
  //#{税费}
  msg = msg.replace("#{税费}", if (isMT) "" else formatPrintAmount(dcm2AmountString(taxFee)), false)
  //#{服务费}
  msg = msg.replace("#{服务费}", if (isMT) "" else formatPrintAmount(dcm2AmountString(serviceFee)), false)
  //#{附加费}
  msg = msg.replace("#{附加费}", if (isMT) "" else formatPrintAmount(dcm2PrintString(plusFee)), false)
  //#{小费}
  msg = msg.replace("#{小费}", if (isMT) "" else formatPrintAmount(dcm2PrintString(gratuity)), false)
  //#{打包费}
  msg = msg.replace("#{打包费}", if (isMT) "" else formatPrintAmount(dcm2PrintString(packageFee)), false)
  //#{商品售价合计}
  var originalTotalAmount = ticket.getSdkTicket().totalAmount
  // The goods total is the ticket total with tax and service fee taken out when they are non-zero:
  // 118 with tax 8 and service 10 prints 100.
  if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
    originalTotalAmount = originalTotalAmount.subtract(taxFee)
  }
  if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
    originalTotalAmount = originalTotalAmount.subtract(serviceFee)
  }
  msg = msg.replace("#{商品售价合计}", if (isMT) "" else dcm2AmountString(originalTotalAmount), false)
  //#{总计} #{已支付} #{应收} #{优惠金额} #{尾款}等参数
  // 已付
  var paidAmount = BigDecimal.ZERO
  val payOnLine = ticket.getPaymentDiscountAmount()
  val payments = ticket.getSdkTicketpayments()
  // Every payment amount is summed into paidAmount, whatever its method.
  if (ListUtil.isNotEmpty(payments)) {
    for (payment in payments) {
      paidAmount = paidAmount.add(payment.amount)
    }
  }
  // V1 coupons are used when any exist; otherwise the V2 list decides the discount.
  val couponDiscount = if (ListUtil.isNotEmpty(ticket.getUsePrepareCoupons())) couponDiscountTotal(ticket.getUsePrepareCoupons()) else couponDiscountTotalV2(ticket.getUsePrepareCouponV2s())
  // 总计
  val ticketTotalAmount = formatPrintAmount(dcm2AmountString(originalAmount))
  val ticketTotalNum = dcm2String(allNum)
  //应收
  var discount = sdkTicket.totalAmount.add(couponDiscount).add(payOnLine)
  // The receivable starts as total + coupon discount + payment discount. On devices other than W1,
  // when the paid sum is below it, the paid sum is added and the payment discount removed: total
  // 80, coupon 10 and payment discount 5 give 95, and with 60 paid this becomes 95 + 60 − 5 = 150.
  if (!DeviceUtil.isW1() && paidAmount.compareTo(discount) < 0) {
    discount = discount.add(paidAmount).subtract(payOnLine)
  }
  // 总金额
  val ticketDiscount = formatPrintAmount(dcm2AmountString(discount))
  // #{ 实收 }
  var realAmount = ticket.getTakeMoney()
  // A null takeMoney stays null; otherwise the coupon and payment discounts are added back to the
  // money taken.
  realAmount?.let {
    realAmount = it.add(couponDiscount).add(payOnLine)
  }

  val realRecvMoney = formatPrintAmount(dcm2AmountString(realAmount))
  //找零
  val changeMoney = formatPrintAmount(dcm2AmountString(ticket.getChangeMoney()))
  //存零
  val changeSave = formatPrintAmount(dcm2PrintString(ticket.getChangeSave()))
  //小计
  val originalPrice = dcm2AmountString(ticket.getSdkTicket().totalOriginalMoneyWithTax)
  val webOrderNo = sdkTicket.webOrderNo
  // A web order that has a stored takeout order prints that order's totalAmount as #{应收}; every
  // other ticket prints the computed receivable.
  val orderTotalPrice = if (StringUtil.isNotEmpty(webOrderNo)) {
    val orderAndItem = TakeoutOrderDao.getInstance().getByOrderNo(webOrderNo)
    if (orderAndItem != null) {
      //外卖订单应收金额就是订单金额
      orderAndItem.totalAmount
    } else {
      discount
    }
  } else {
    discount
  }
  //#{总计}
  msg = msg.replace("#{总计}", if (isMT) "" else ticketTotalAmount).replace("#{原价}", if (isMT) "" else ticketTotalAmount)
    //#{总数}
    .replace("#{总数}", ticketTotalNum)
    //#{应收}
    .replace("#{应收}", if (isMT) "" else formatPrintAmount(dcm2AmountString(orderTotalPrice)))
    //#{总金额}
    .replace("#{总金额}", if (isMT) "" else ticketDiscount)
    //#{实收}
    .replace("#{实收}", if (isMT) "" else realRecvMoney)
    //#{找零}
    .replace("#{找零}", if (isMT) "" else changeMoney)
    //#{存零}
    .replace("#{存零}", if (isMT) "" else changeSave)
    //#{已付} #{尾款} #{已支付} #{待支付}
    if (paidAmount.signum() > 0) {
      // With a positive paid sum, the remainder is receivable minus paid, so 95 receivable with 60
      // paid prints 35 for #{尾款} and #{待支付}.
      val restAmount = discount.subtract(paidAmount)
      msg = msg.replace("#{已付}", if (isMT) "" else formatPrintAmount(dcm2AmountString(paidAmount))).replace("#{尾款}", if (isMT) "" else formatPrintAmount(dcm2AmountString(restAmount)))
        .replace("#{已支付}", if (isMT) "" else formatPrintAmount(dcm2AmountString(paidAmount))).replace("#{待支付}", if (isMT) "" else formatPrintAmount(dcm2AmountString(restAmount)))
    } else {
      // With nothing paid, the paid tags print zero and the remainder tags print the full
      // receivable.
      msg = msg.replace("#{已付}", if (isMT) "" else dcm2AmountString(BigDecimal.ZERO)).replace("#{尾款}", if (isMT) "" else ticketDiscount)
        .replace("#{已支付}", if (isMT) "" else  dcm2AmountString(BigDecimal.ZERO)).replace("#{待支付}", if (isMT) "" else  ticketDiscount)
  }
    // #{总件数} goes through the buy_count_cnt format resource with the item count.
    msg = msg.replace(
      "#{总件数}",
      getResourceString(R.string.buy_count_cnt, dcm2String(ticketItemCnt))
    )
    // #{含税总计}
    .replace("#{含税总计}", if (isMT) "" else formatPrintAmount(originalPrice))

  //折扣
  val tDiscountRate = dcm2String(
    ClickUtil.getDiscountPercent(
      sdkTicket.discount
    )
  ) + "%"
  // The whole-ticket discount prints as a percentage string built by ClickUtil.getDiscountPercent
  // followed by "%".
  msg = msg.replace("#{整单折扣}", if (isMT) "" else tDiscountRate)
  //  #{ 节省金额 }
  if (msg.contains("#{节省金额}", false) || msg.contains("#{优惠金额}", false)) {
    // The saving is only computed when #{节省金额} or #{优惠金额} is in the template.
    var discountMoney: BigDecimal
    // With pass products configured, the receivable is rounded for payment when the payments need
    // it and scaled otherwise; without pass products it goes through roundAmount.
    discountMoney = if (ListUtil.isNotEmpty(
        GlobalConfig.passProduct
      )
    ) {
      if (TextUtil.needsPaymentRounding(payments)) TextUtil.roundForPayment(
        discount
      ) else scaleAmount(discount)
    } else {
      roundAmount(discount)
    }
    // The saving is the original amount minus the rounded receivable, with fees added back
    // afterwards: original 120 and receivable 95 give 25, and a service fee of 10 raises it to 35.
    var discountOnTicket = originalAmount.subtract(discountMoney)

    // Tax is added back only when isShouldIsMinusSingleDiscoun is off; the service fee and
    // gratuity below are always added back when non-zero.
    if (!GlobalConfig.isShouldIsMinusSingleDiscoun) {
      if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
        discountOnTicket = discountOnTicket.add(taxFee)
      }
    }
    if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
      discountOnTicket = discountOnTicket.add(serviceFee)
    }
    if (gratuity != null && gratuity.compareTo(BigDecimal.ZERO) != 0) {
      discountOnTicket = discountOnTicket.add(gratuity)
    }
    // 电子支付附加费加不加
    var isOnLine = false
    if (ListUtil.isNotEmpty(ticket.getSdkTicketpayments())) {
      val payMethodCode = ticket.getSdkTicketpayments()[0].payMethodCode
      // Only the first payment decides whether the payment is online: code -205 or a code
      // ErrorCodes.isOnlinePayCode accepts.
      isOnLine = payMethodCode == -205 || ErrorCodes.isOnlinePayCode(payMethodCode)
    }
    // The surcharge is added to the saving only for online payments.
    if (isOnLine && plusFee != null) {
      discountOnTicket = discountOnTicket.add(plusFee)
    }
    val webOriginalOrderSource = ticket.getWebOriginalOrderSource()
    var noDiscountOnTicket: String? = dcm2AmountString(discountOnTicket)
    // Web order sources that WebOrderHelper marks for hiding print the saving tags blank.
    if (!TextUtils.isEmpty(webOriginalOrderSource) && WebOrderHelper.hideSaveAmount(webOriginalOrderSource)) {
      noDiscountOnTicket = ""
    }
    //节省金额
    msg = msg
      .replace("#{节省金额}", if (isMT) "" else formatPrintAmount(noDiscountOnTicket))
      .replace("#{优惠金额}", if (isMT) "" else formatPrintAmount(noDiscountOnTicket))
  }
  //  #{ 支付优惠 }
  if (msg.contains("#{支付优惠}", false)) {
    // Each payment with a positive couponFee adds "method -fee，". The last fullwidth comma is
    // deleted, so two such payments give "X -3，Y -2".
    val payDiscount = StringBuilder(32)
    if (payments != null) {
      for (payment in payments) {
        val couponFee = payment.couponFee
        if (couponFee == null || couponFee.compareTo(BigDecimal.ZERO) <= 0) {
          continue
        }
        payDiscount.append(paymentMethodName(payment))
        payDiscount.append(" -").append(dcm2AmountString(couponFee)).append("，")
      }
    }
    if (payDiscount.length > 0) {
      payDiscount.deleteCharAt(payDiscount.length - 1)
      msg = msg.replace("#{支付优惠}", if (isMT) "" else payDiscount.toString())
    } else {
      // With no coupon fees the tag is blanked, for every order source.
      msg = msg.replace("#{支付优惠}", "")
    }
  }
  //整单抹零
  msg = if (sdkTicket.rounding != null) {
    // The stored rounding is printed negated when ClickUtil.isRoundingNegated is on; a null
    // rounding prints "0".
    if (ClickUtil.isRoundingNegated()) {
      msg.replace("#{整单抹零}", if (isMT) "" else dcm2PrintString(sdkTicket.rounding.negate()))
    } else {
      msg.replace("#{整单抹零}", if (isMT) "" else dcm2PrintString(sdkTicket.rounding))
    }
  } else {
    msg.replace("#{整单抹零}", if (isMT) "" else "0")
  }
  // The debt tags are filled last, on the finished text.
  return replaceDebtInfo(ticket, msg)
}

// This part of the file fills placeholders in print templates with customer and ticket data.
// The functions below are declared in other parts of this file and are used here:
//   fun replaceCashierNames(ticket: Ticket, printStr: String): String
//   fun fillBalanceUsedLog(ticket: Ticket, printStr: String): String
//   fun BasePrinter.removeTagBlock(originalStr: String?, targetStr: String): String?
//   fun removeOrderInfo(ticket: Ticket, printStr: String): String
//   fun BasePrinter.fillCustomerInfo(sdkCustomer: SdkCustomer?, printStr: String?, prefix: Boolean): String
//   fun clearPlaceholders(printStr: String): String
//   private fun BasePrinter.getPaymentSummary(ticket: Ticket, useCouponSellPrice: Boolean): String

fun BasePrinter.fillTicketCustomerInfo(ticket: Ticket, printStr: String?, isRePrint: Boolean): String {
    val ticket2 = ticket.sdkTicket;
    val customer = ticket2.sdkCustomer;
    var result: String
    // A missing customer or uid 0 removes every customer tag line, and the two inline point tags
    // are blanked.
    if (customer == null || customer.uid == 0L) {
        var removed = removeTagBlock(printStr, "#{余额}")
        removed = removeTagBlock(removed, "#{积分}")
        removed = removeTagBlock(removed, "#{欠款金额}")
        removed = removeTagBlock(removed, "#{预付款余额}")
        removed = removeTagBlock(removed, "#{本单欠款}")
        removed = removeTagBlock(removed, "#{补贴余额}")
        result = removed!!
            .replace("#{本次积分}", "")
            .replace("#{消耗积分}", "")
    } else {
        var point = customer.point
        var balance = customer.money
        var subsidyMoney = customer.subsidyBalance ?: BigDecimal.ZERO
        var memberAddMoney = BigDecimal.ZERO
        // When the first payment is a debt payment, the money taken counts as new arrears on top
        // of the customer's stored amount.
        if (ListUtil.isNotEmpty(ticket.sdkTicketpayments) && ticket.sdkTicketpayments[0].payMethodCode != null && ticket.sdkTicketpayments[0].payMethodCode == Ticket.DEBT_PAY_CODE) {
            memberAddMoney = memberAddMoney.add(ticket.takeMoney)
        }
        val arrears = memberAddMoney.add(customer.amountInArrear ?: BigDecimal.ZERO)
        // Outside advanced mode each value gets a localized label prefix; advanced mode prints the
        // bare value. The same pattern repeats for the other customer tags.
        val arrearsPrint = printStr!!.replace("#{欠款金额}", "${if (!isAdvancedMode) getResourceString(R.string.amount_arrear) else ""}" + DecimalUtil.formatAmount(arrears))

        val payments = ticket.sdkTicketpayments
        if (payments != null) {
            for (payment in payments) {
                // Payments with code 2 or method name 储值卡 adjust the stored balance: a sale that
                // is neither reversed nor refunded subtracts the amount, so balance 100 and
                // payment 30 print 70.
                if ((payment.payMethodCode != null && payment.payMethodCode == 2) || "储值卡" == payment.payMethod) {
                    // When not reversed, a refund flag other than 0 and 2 adds the amount back;
                    // when reversed, refund 1 subtracts it; any other reversed ticket adds it back
                    // unless this is a reprint.
                    if (ticket2.reversed == 0) {
                        if (ticket2.refund != 0 && ticket2.refund != 2) {
                            balance = balance.add(payment.amount)
                        } else {
                            balance = balance.subtract(payment.amount)
                        }
                    } else if (ticket2.refund == 1) {
                        balance = balance.subtract(payment.amount)
                    } else if (!isRePrint) {
                        balance = balance.add(payment.amount)
                    }
                } else if (payment.payMethodCode != null && payment.payMethodCode == -2003 && ticket2.reversed == 0) {
                    // Payments with code -2003 lower the subsidy balance, but only on tickets that
                    // are not reversed.
                    subsidyMoney = subsidyMoney.subtract(payment.amount)
                }
            }
        }

        var currentPointPrint: String
        val currentPointTag = "#{本次积分}"
        if (point != null) {
            // A refund linked to a sale prints "--" for #{本次积分} and restores the points to the
            // customer's figure: the used points are added and the reward is taken out.
            if (ticket2.refund != 0 && ticket.sellTicketUid != 0L) {
                currentPointPrint = arrearsPrint.replace(currentPointTag, "--")
                point = point.add(ticket.customerPoint ?: BigDecimal.ZERO).subtract(ticket.customerRewardPoint ?: BigDecimal.ZERO)
            } else {
                var rewardPoint = ticket.customerRewardPoint ?: BigDecimal.ZERO
                val customerPoint = ticket.customerPoint ?: BigDecimal.ZERO
                val canceled = ticket2.reversed == 0
                val refunded = ticket2.refund == 0 || ticket2.refund == 2
                // The flag is true when exactly one of "not reversed" and "refund is 0 or 2"
                // holds. A normal sale has both and is false; a reversed sale with refund 0 has
                // only the second and is true.
                val isReversed = canceled xor refunded
                // With points 500, used 100 and reward 20, a normal sale prints 420; when the flag
                // is true the opposite change, 500 + 100 − 20 = 580, is printed.
                if (isReversed) {
                    point = point.add(customerPoint).subtract(rewardPoint)
                } else {
                    point = point.subtract(customerPoint).add(rewardPoint)
                }

                // When the flag is true, the printed reward for this ticket is negated, so 20
                // prints as -20.
                if (isReversed) {
                    rewardPoint = rewardPoint.negate()
                }
                currentPointPrint = arrearsPrint.replace(currentPointTag, DecimalUtil.dcm2String(rewardPoint))
            }
        } else {
            // A customer with null points prints "--" for this ticket's points.
            currentPointPrint = arrearsPrint.replace(currentPointTag, "--")
        }

        var r = currentPointPrint
        // The subsidy tag is only replaced when subsidy is enabled; otherwise it stays in the
        // text.
        if (DeviceUtil.isSubsidyEnabled()) {
            r = r.replace("#{补贴余额}", "${if (!isAdvancedMode) getResourceString(R.string.subsidy_balance_str) else ""}" + subsidyMoney)
        }

        // One rounded balance string fills both #{余额} and #{预付款余额}.
        val moneyStr = DecimalUtil.toMoneyString(DecimalUtil.roundMoney(balance))
        result = r.replace("#{余额}", "${if (!isAdvancedMode) getResourceString(R.string.balance_str) else ""}" + moneyStr)
            .replace("#{预付款余额}", "${if (!isAdvancedMode) getResourceString(R.string.advance_balance) else ""}" + moneyStr)

        // The remaining points line is removed for refunds that are linked to a sale or where the
        // customer's points are null.
        if (ticket2.refund != 0 && (ticket.sellTicketUid != 0L || point == null)) {
            result = removeTagBlock(result, "#{积分}")!!
        } else {
            val customerPointSurplusStr = DecimalUtil.dcm2String(point)
            result = result.replace("#{积分}", "${if (!isAdvancedMode) getResourceString(R.string.point_str) else ""}" + customerPointSurplusStr)
        }

        val tttt = ticket2.creditAmount
        // Reversed or refunded tickets print "-" for this ticket's credit.
        if (ticket2.reversed == 1 || ticket2.refund == 1) {
            result = result.replace("#{本单欠款}", "${if (!isAdvancedMode) getResourceString(R.string.credit_amount) else ""}-")
        } else {
            result = result.replace("#{本单欠款}", "${if (!isAdvancedMode) getResourceString(R.string.credit_amount) else ""}" + DecimalUtil.formatAmount(tttt))
        }

        var usePointValue = BigDecimal.ZERO
        // The points used come from ticket.customerPoint when it is positive, otherwise from the
        // ticket record's usedPoint when positive, otherwise zero.
        if (ticket.customerPoint != null && ticket.customerPoint.compareTo(BigDecimal.ZERO) > 0) {
            usePointValue = ticket.customerPoint
        } else if (ticket2.usedPoint != null && ticket2.usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            usePointValue = ticket2.usedPoint
        }

        val usePointValueStr = DecimalUtil.dcm2String(usePointValue)
        result = result.replace("#{消耗积分}", usePointValueStr)
    }

    // A template that became blank only through the replacements prints nothing
    return if (printStr!!.matches("\\s+".toRegex()) || !result.matches("\\s+".toRegex())) result else ""
}

fun BasePrinter.fillTicketInfo(ticket: Ticket, danHao: String?, printStr: String): String {
    val ticket2 = ticket.sdkTicket

    var isMeituanTicket = false
    var meituanTicketflag = "#{支付方式}"
    var meituanTicketflag2 = "#{付款方式}"
    var meituanTicketflag3 = "#{支付方式券售价}"
    // Orders whose source contains 美团 print the payment summary tags blank.
    if (ticket.orderSource != null && ticket.orderSource.contains("美团")) {
        isMeituanTicket = true
    }

    // A positive pickup type maps 1 and 2 to fixed labels and any other value to ""; zero or less
    // uses the ticket's delivery type name.
    var deliveryType = if (ticket.pickupType > 0) {
        when (ticket.pickupType) {
            1 -> "自提"
            2 -> "配送"
            else -> ""
        }
    } else {
        val sdkTicketDeliveryType = ticket2.sdkTicketDeliveryType
        if (sdkTicketDeliveryType != null) sdkTicketDeliveryType.name else ""
    }

    val sn = ticket.getSdkTicket().sn
    // #{取餐码} prefers the day sequence and then the mark number. #{流水号} uses the web order number
    // when there is one and the sn otherwise.
    var output = printStr.replace("#{点送方式}", deliveryType)
        .replace("#{单号}", danHao ?: "")
        .replace("#{ticketuid}", ticket2.uid.toString())
        .replace("#{ticketUid}", ticket2.uid.toString())
        .replace("#{单据号}", sn ?: "")
        .replace("#{牌号}", ticket.markNO ?: "")
        .replace("#{取餐码}", ticket.daySeq ?: ticket.markNO ?: "")
        .replace("#{流水号}", (if (TextUtils.isEmpty(ticket.getSdkTicket().webOrderNo)) sn else ticket.getSdkTicket().webOrderNo) ?: "")

    // The payment summary is only built when a tag needs it. #{支付方式券售价} uses a second summary that
    // prints coupon sell prices.
    if (output.contains(meituanTicketflag) || output.contains(meituanTicketflag2)) {
        val paymentStr = getPaymentSummary(ticket, false)
        output = output.replace("#{支付方式}", if (isMeituanTicket) "" else paymentStr)
                        .replace("#{付款方式}", if (isMeituanTicket) "" else paymentStr)
    }
    if (output.contains(meituanTicketflag3)) {
        val couponPaymentStr = getPaymentSummary(ticket, true)
        output = output.replace("#{支付方式券售价}", if (isMeituanTicket) "" else couponPaymentStr)
    }

    val sdkCashier = ticket2.sdkCashier
    val cahierName: String = if (sdkCashier == null) "" else sdkCashier.name
    output = output.replace("#{收银员}", cahierName)
                    .replace("#{收银员姓名}", cahierName)
                    .replace("#{收银员工号}", if (sdkCashier == null) "" else sdkCashier.jobNumber)
                    .replace("#{下单人员姓名}", ticket.orderOperationName ?: "")

    var checkTime: String? = ticket2.datetime

    // For web orders, the sale time comes from the stored takeout order's datetime, normalized;
    // otherwise it is the ticket's own datetime.
    if (!TextUtils.isEmpty(ticket2.webOrderNo)) {
        val tkOrder = TakeoutOrderDao.getInstance().getByOrderNo(ticket2.webOrderNo)
        if (tkOrder != null) {
            checkTime = DateUtil.normalizeDateTime(tkOrder.datetime)
        }
    }
    var orderTime: String? = checkTime
    var ticketDatetime: String? = ticket2.datetime
    // Hang receipts take the order time, and the end of the dining duration, from the hang time,
    // or from the in-store time when no hang time is set.
    if (ticket.isHangReceipt == 1) {
        if (StringUtil.isNotEmpty(ticket.hangDatetime)) {
            orderTime = ticket.hangDatetime
            ticketDatetime = ticket.hangDatetime
        } else if (StringUtil.isNotEmpty(ticket.inStoreTime)) {
            orderTime = ticket.inStoreTime
            ticketDatetime = ticket.inStoreTime
        }
    }

    // orderTime and checkTime are asserted non-null, so a ticket record without a datetime fails
    // here.
    output = output.replace("#{下单时间}", orderTime!!)
        .replace("#{销售时间}", checkTime!!)
        .replace("#{结账时间}", ticket2.datetime)
        .replace("#{时间}", ticket2.datetime)
        .replace("#{打印时间}", DateUtil.getDateTimeStr())
        .replace("#{预约时间}", ticket.reservationTime ?: "")
        .replace("#{到店时间}", ticket.inStoreTime ?: "")

    val peopleNum = ticket2.peopleNum

    // A null or non-positive people count prints the null_str resource in both people tags.
    output = if (peopleNum != null && peopleNum > 0) {
        output.replace("#{人数}", "$peopleNum")
            .replace("#{就餐人数}", "$peopleNum")
    } else {
        output.replace("#{人数}", getResourceString(R.string.null_str))
            .replace("#{就餐人数}", getResourceString(R.string.null_str))
    }

    val beginTime = if (StringUtil.isNotEmpty(ticket2.datetime)) {
        DateUtil.normalizeDateTime(ticket2.datetime)
    } else {
        DateUtil.getDateTimeStr()
    }
    val endTime = DateUtil.normalizeDateTime(ticketDatetime)
    // The duration runs from the ticket datetime (or now) to the hang or in-store time and is
    // clamped at zero. An ordinary ticket uses the same time for both ends and prints a zero
    // duration.
    val timeRange = max(0, DateUtil.timeDiff(beginTime, endTime))

    // Order tags are filled by removeOrderInfo before clearPlaceholders blanks the few order tags
    // still left, so the real values win.
    output = clearPlaceholders(removeOrderInfo(
        ticket,
        output.replace("#{就餐时长}", DateUtil.formatDuration(timeRange))
    ))
    // The balance log, the table cashier names and the dish deletion reason come after the order
    // cleanup.
    output = replaceBalanceUsedLog(ticket, output)
    output = replaceCashierNames(ticket, output)
    output = output.replace("#{退菜原因}", ticket.dishDelReason ?: "")
    return output

}

fun BasePrinter.fillCustomerPrint(sdkCustomer: SdkCustomer?, printStr: String?): String {
    // Fills the customer tags without the localized label prefixes.
    return fillCustomerInfo(sdkCustomer, printStr, false)
}

// This file holds part of the placeholder-filling helpers for printer templates:
// discount, warehouse, production cipher, template lookup and order item filling.
// Members used here but declared in other parts of the file:
//   private fun BasePrinter.replaceTagPlaceholders(printStr: String?, tags: List<SdkProductAttribute>?): String
//   fun BasePrinter.removeTagBlock(originalStr: String?, targetStr: String): String?
//   fun BasePrinter.replaceCheckTag(originalStr: String?, targetStr: String, replaceStr: String): String?
//   private fun appendProduceCipherGroups(cipherSb: StringBuilder, ciphers: List<SyncProductProduceCipher>)
fun BasePrinter.fillDiscounts(
    printStr: String?,
    ticket: Ticket
): String? {
    // A null order source counts as not 美团.
    val isMeituan = ticket.orderSource?.contains("美团") == true

    val discountDetails = ticket.sdkTicket.discountDetails
    // Round-off discounts are removed from the ticket's own detail list in place, so the ticket
    // keeps the shortened list; the rounding is printed on its own line instead.
    if (ListUtil.isNotEmpty(discountDetails)) {
        // 去掉抹零优惠
        val iterator = discountDetails.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().activityType == ActivityType.ROUND_DISCOUNT) {
                iterator.remove()
            }
        }
    }
    val rounding = ticket.sdkTicket.rounding
    var advancedTitle = ""
    // The rounding line is empty when the rounding is null or zero; otherwise it reads "label:
    // symbol amount" followed by the printer's amount suffix.
    val roundingStr = if (rounding == null || DecimalUtil.toDecimal(rounding).compareTo(BigDecimal.ZERO) == 0) {
        ""
    } else {
        ManagerApp.getInstance().getString(R.string.rounding) + ": " +
                CurrencyConfig.symbol +
                DecimalUtil.formatAmount(rounding) +
                printer.amountSuffix
    }

    // For 美团 orders the discount block is removed up front, so later replacements find no tag.
    var resultStr: String? = if (isMeituan) {
        removeTagBlock(printStr, "#{订单优惠}")
    } else {
        printStr
    }

    // Without details, the rounding line alone fills the tag, and if there is no rounding either
    // the block is removed.
    if (discountDetails == null || discountDetails.isEmpty()) { // 没有折扣
        resultStr = if (TextUtils.isEmpty(roundingStr)) {
            removeTagBlock(resultStr, "#{订单优惠}")
        } else {
            resultStr?.replace("#{订单优惠}", roundingStr)
        }
    } else {
        val tmpSb = StringBuilder(256)

        if (isAdvancedMode) {
            // 提取标题
            val pattern = "\\[\\?#\\{订单优惠\\}\\?\\](.*?)-prefix<(.*?)>(?=\\r?\\n|$)".toRegex(setOf(RegexOption.MULTILINE))
            // The regex takes the text after [?#{订单优惠}?] as the title and the text inside
            // -prefix<…> as the prefix, up to the line end. "[?#{订单优惠}?] Offers-prefix<** >" gives
            // title " Offers" and prefix "** ".
            val matchResult = pattern.find(resultStr!!)
            advancedTitle = matchResult?.groupValues?.getOrNull(1) ?: ""
            val prefix = matchResult?.groupValues?.getOrNull(2) ?: ""
            // An empty prefix gives the default "* label:title" header. A custom prefix is printed
            // before the title, and its -prefix<…> marker is removed from the template.
            if (prefix.isEmpty()) {
                tmpSb.append("* ").append(getResourceString(R.string.bill_discount_info)).append(":").append(advancedTitle).append("\n")
            } else {
                tmpSb.append(prefix).append(advancedTitle).append("\n")
                resultStr = resultStr.replace("-prefix<$prefix>", "")
            }
            // buildLine(2) adds a separator line under the advanced-mode header.
            tmpSb.append(printUtil.buildLine(2))
        } else {
            tmpSb.append("* ").append(getResourceString(R.string.bill_discount_info)).append(":").append("\n")
        }
        val discountedActivityName = mutableListOf<String>()
        for (discountDetailDto in discountDetails) {
            var activityName = printUtil.promotionString(discountDetailDto.activityName)
            var discountTotalAmount = discountDetailDto.discountTotalAmount
            // A detail applied more than once is printed once with " xN" after its name.
            if (discountDetailDto.discountTimes.toInt() > 1) {
                activityName += " x${discountDetailDto.discountTimes}"
            } else {
                // A name already summed through the coupon count below is skipped, so details of
                // the same activity appear on one line.
                if (discountedActivityName.contains(discountDetailDto.activityName)) {
                    continue
                }

                // When a coupon payment carries the same name and holds more than one coupon code
                // in total, every detail with that name is summed. Two details of 5 with two codes
                // print as "name x2" and -10.00.
                ticket.sdkTicketpayments?.firstOrNull {
                    it.isCoupon && it.name == discountDetailDto.activityName
                }?.consumeCoupons?.let {
                    it.sumOf { coupon -> coupon.couponCodes.size }.let { totalCouponCount ->
                        if (totalCouponCount > 1) {
                            activityName += " x${totalCouponCount}"
                            // 金额改为汇总同活动名称的所有优惠金额
                            val currentDiscountDetails = discountDetails.filter {
                                it.activityName == discountDetailDto.activityName
                            }
                            discountTotalAmount = BigDecimal.valueOf(0)
                            currentDiscountDetails.forEach { detail ->
                                discountTotalAmount = discountTotalAmount.add(detail.discountTotalAmount)
                            }
                            discountedActivityName.add(discountDetailDto.activityName)
                        }
                    }
                }
            }

            // Half-up rounding to two decimals is applied to each line's amount.
            discountTotalAmount = discountTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
            val amount = "-${CurrencyConfig.symbol}${DecimalUtil.formatAmount(discountTotalAmount)}"
            if (isAdvancedMode) {
                tmpSb.append(printUtil.formatDiscountLine(activityName, amount, advancedTitle))
            } else {
                printUtil.leftRightLines(activityName, amount).forEach {
                    tmpSb.append(it)
                }
            }
        }

        if (isAdvancedMode) {
            // In advanced mode the discount table is closed with a #table:end line.
            tmpSb.append("#table:end\n")
        }
        if (!TextUtils.isEmpty(roundingStr)) {
            tmpSb.append(roundingStr).append("\n")
        }

        // The last newline is cut. The header always ends with one, so lastIndexOf never returns
        // -1.
        val replaceStr = tmpSb.substring(0, tmpSb.lastIndexOf("\n"))
        resultStr = replaceCheckTag(resultStr, "#{订单优惠}", replaceStr)

        // In advanced mode the tag is replaced together with its title text; the prefix marker is
        // already gone.
        resultStr = if (isAdvancedMode) {
            resultStr!!.replace("[?#{订单优惠}?]$advancedTitle", replaceStr)
        } else {
            resultStr!!.replace("#{订单优惠}", replaceStr)
        }
    }

    return resultStr
}

fun fillWarehouse(ticket: Ticket, printStr: String): String {
    var namesStr = ticket.warehouseUserName
    namesStr = namesStr ?: ""
    val printTemplate = printStr.replace("#{仓库}", namesStr)
    var stockModeStr: String? = ""
    // Stock flow types 1 and 2 get localized labels; any other value blanks #{出库方式}.
    if (1 == ticket.stockFlowType) {
        stockModeStr = ManagerApp.getInstance().getString(R.string.normal_billing)
    } else if (2 == ticket.stockFlowType) {
        stockModeStr = ManagerApp.getInstance().getString(R.string.picking_billing)
    }
    return printTemplate.replace("#{出库方式}", stockModeStr!!)
}
/*返回制作暗码*/
@Throws
fun getCipherString(printStr: String, sdkProduct: SdkProduct, tags: List<SdkProductAttribute>?): String {
    // A null tag list returns "" at once, even for a product that has its own ciphers.
    if (tags == null) {
        return ""
    }
    if (printStr.contains("#{制作暗码}")) {
        val cipherSb = StringBuilder(32)
        val attrUidSb = StringBuilder(512)
        val packProductAttributeUids = ArrayList<Long>(tags.size)
        for (tag in tags) {
            // Tags that belong to an attribute package are left out; only plain attributes go into
            // the quoted uid list.
            val exists = ProductAttributePackageDao.instance
                .exists("productAttributePackageUid=?", arrayOf(tag.packageUid.toString() + ""))
            if (!exists) {
                // 普通属性
                attrUidSb.append("'").append(tag.uid).append("',")
                packProductAttributeUids.add(tag.uid)
            }
        }
        if (attrUidSb.length > 0) {
            attrUidSb.deleteCharAt(attrUidSb.length - 1)
            // The IN list is built from quoted uids, and type 3 rows for this product are fetched
            // for these attributes.
            val querySql = "type=? AND productUid=? AND productAttributeUid IN ($attrUidSb)"
            // 优先匹配 普通属性
            val cipherList = ProductProduceCipherDao.instance.query(
                querySql, arrayOf("3", sdkProduct.uid.toString() + "")
            )
            if (ListUtil.isNotEmpty(cipherList)) {
                var cipherGroupUid: Long = 0
                for (cipher in cipherList) {
                    // Only a group uid that repeats the one just handled is skipped, so a group
                    // that shows up again later in the list is checked again.
                    if (cipherGroupUid == cipher.cipherGroupUid) {
                        continue
                    }
                    cipherGroupUid = cipher.cipherGroupUid
                    // A group matches only when its total row count equals the number of plain
                    // attributes and its rows here cover every one of them. With tags A and B, a
                    // group with rows A and B matches, and a group with A, B and C does not.
                    val count = DbHelper.count(
                        "productProduceCipher",
                        "cipherGroupUid=?",
                        arrayOf(cipherGroupUid.toString() + ""),
                    )
                    if (count == packProductAttributeUids.size) {
                        val temList = mutableListOf<SyncProductProduceCipher>()
                        val remainingUids = ArrayList(packProductAttributeUids)
                        for (temp in cipherList) {
                            // Only rows of the current group are removed from a copy of the
                            // plain-attribute uids, and only those rows go into temList.
                            if (temp.cipherGroupUid == cipherGroupUid) {
                                remainingUids.remove(temp.productAttributeUid)
                                temList.add(temp)
                            }
                        }
                        if (remainingUids.size == 0) {
                            appendProduceCipherGroups(cipherSb, temList)
                            if (cipherSb.isNotEmpty() && cipherSb[cipherSb.length - 1] == ',') {
                                cipherSb.deleteCharAt(cipherSb.length - 1)
                            }
                            // The first full match returns at once; product-level and type 2
                            // ciphers are not added to it.
                            return cipherSb.toString()
                        }
                    }
                }
            }
        }
        /* 商品无配方 */
        val pProductCipherList = ProductProduceCipherDao.instance.query(
            "productUid=? AND type=?", arrayOf(sdkProduct.uid.toString() + "", "1")
        )
        // Fallback: the first type 1 row for the product chooses one cipher group, and every
        // cipher in that group is appended.
        if (pProductCipherList.isNotEmpty()) {
            val cipherGroupList = ProductProduceCipherGroupDao.instance.query(
                "groupUid=?", arrayOf("" + pProductCipherList[0].cipherGroupUid)
            )
            if (!cipherGroupList.isEmpty()) {
                for (grop in cipherGroupList) {
                    cipherSb.append(grop.cipher).append(',')
                }
            }
        }

        // Then every tag's type 2 rows add their groups' ciphers, whether or not the tag is a
        // plain attribute.
        for (tag in tags) {
            val attributes = ProductProduceCipherDao.instance.query(
                "type=? AND productAttributeUid=?", arrayOf("2", "" + tag.uid)
            )
            appendProduceCipherGroups(cipherSb, attributes)
        }
        // Only the last trailing comma is trimmed, so the result reads like "X,Y,Z".
        if (cipherSb.isNotEmpty() && cipherSb[cipherSb.length - 1] == ',') {
            cipherSb.deleteCharAt(cipherSb.length - 1)
        }
        return cipherSb.toString()
    }
    return ""
}

fun clearPlaceholders(printStr: String): String {
    // These tags are always blanked. Callers run the real fillers first, since once a tag is
    // blanked here nothing later can fill it.
    return printStr.replace("#{每日序号}", "")
        .replace("#{外卖平台}", "")
        .replace("#{预约时间}", "")
        // 清除网单备注
        .replace("#{订单备注}", "")
}

fun BasePrinter.findPrintTemplate(templateType: Int, initClientPrintTemplateMetaData: ((String) -> Unit)? = null): String? {
    // Line width 32 maps to template size 0, width 64 to size 2, and any other width to size 1.
    val templateSize = when (maxLineLen) {
        0x20 -> 0
        0x40 -> 2
        else -> 1
    }

    if (ListUtil.isNotEmpty(GlobalConfig.printTemplates)) {
        // The first template with the requested type and size is used.
        val printTemplate = GlobalConfig.printTemplates.find {
            it.templateType == templateType && it.templateSize == templateSize
        }

        if (printTemplate == null) {
            return null
        }

        val jsonData = printTemplate.jsonData

        // The callback receives the template's metadata before initClientPrintTemplateOtherData
        // runs; it is not called when no template matches.
        initClientPrintTemplateMetaData?.invoke(printTemplate.metaData)

        initClientPrintTemplateOtherData(printTemplate)

        return jsonData
    }

    return null
}

fun BasePrinter.fillOrderItem(sdkSocketOrderItem: Item, printStr: String?): String {
    val ticketTotalAmount = sdkSocketOrderItem.productTotalAmount
    val totalStr = DecimalUtil.formatAmount(ticketTotalAmount)
    val quantity = sdkSocketOrderItem.productQuantity
    val tags = AttributeConverter.toTags(sdkSocketOrderItem.attributes)

    // The taste tags are replaced first, using the tags parsed from the item's attributes.
    var resultStr: String? = replaceTagPlaceholders(printStr, tags)

    // 校验口味
    val tagStrBuilder = AppState.getTagPrintStr(tags, false).toString()

    resultStr = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(tagStrBuilder)) {
        removeTagBlock(resultStr, "#{口味}")
    } else {
        val itemTagComment = listOf(sdkSocketOrderItem.comment, tagStrBuilder).filter { !it.isNullOrEmpty() }.joinToString("，")
        resultStr!!.replace("#{口味}", itemTagComment)
    }

    // 校验备注
    val remarkTag = AppState.getTagPrintStr(tags).toString()
    // With no comment and no tag text, the remark block is removed.
    resultStr = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(remarkTag)) {
        removeTagBlock(resultStr, "#{备注}")
    } else {
        var comment = sdkSocketOrderItem.comment
        if (!TextUtils.isEmpty(comment)) {
            comment = comment.replace("\n", "")
        }
        // Newlines are stripped from the comment, and it is joined to the tag text with a
        // fullwidth comma: "less ice" and "Spicy" give "less ice，Spicy".
        val itemRemarkTag = (if (TextUtils.isEmpty(comment)) "" else ("$comment，")) + remarkTag
        resultStr!!.replace("#{备注}", itemRemarkTag)
    }

    // Web order items carry no guider, so the tag is blanked.
    resultStr = resultStr!!.replace("#{导购员}", "")


    // #{总价} gets the item total. #{小计}, #{价格}, #{单价}, #{折后价} and #{折扣价} all get
    // DecimalUtil.calcUnitPrice(total, quantity), so #{小计} here is not the total it is in
    // replaceProductPlaceholders.
    resultStr = resultStr.replace("#{数量}", DecimalUtil.dcm2String(quantity))
        .replace("#{总价}", CurrencyConfig.symbol + DecimalUtil.trimZeros(totalStr))
        .replace(
            "#{小计}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{价格}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{单价}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{折后价}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{折扣价}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace("#{折扣}", DecimalUtil.dcm2RoundingString(sdkSocketOrderItem.productDiscount))
    return resultStr
}

// Fills the placeholders of print templates for products, tickets and store details.

fun BasePrinter.fillProductPlaceholders(sdkProduct: SdkProduct, printStr: String): String {
    var printStr1 = printStr
    // One current timestamp fills #{销售时间} for the label.
    val datetime: String = DateUtil.getDateTimeStr()
    var printStr2 = printStr1.replace("#{销售时间}", datetime)
    // A positive shelf life fills the days and an expiry date counted from now; zero or less
    // blanks both tags.
    printStr1 = if (sdkProduct.shelfLife > 0) {
        printStr2 = printStr2.replace("#{保质期}", sdkProduct.shelfLife.toString())
        val newShelfLife: String = getShelfLifeDate(sdkProduct.shelfLife)!!
        printStr2.replace("#{新保质期}", newShelfLife)
    } else {
        printStr2.replace("#{保质期}", "").replace("#{新保质期}", "")
    }
    val currentDate: String = DateUtil.getDateStr()
    printStr1 = printStr1.replace("#{当前日期}", currentDate)

    // A null product name prints "".
    val decimalFormat3: String = if (sdkProduct.name == null) "" else TextUtil.formatPrintText(TextUtil.nullToEmpty(sdkProduct.name))!!
    val name: String = printStr1.replace("#{商品名称}", decimalFormat3)
        .replace("#{品名}", decimalFormat3)
        .replace("#{品项}", decimalFormat3)

    // The sell price fills #{价格} and #{单价}, sellPrice2 fills #{批发价}, and the customer price fills
    // both member price tags.
    val decimalFormat: String = DecimalUtil.toDecimalString(sdkProduct.sellPrice)
    val result = CurrencyConfig.symbol + DecimalUtil.formatAmount(decimalFormat)
    var decimalFormat2 = name.replace("#{价格}", result)
        .replace("#{单价}", result)

    val decimalFormat8: String = DecimalUtil.toDecimalString(sdkProduct.sellPrice2)
    val result2 = CurrencyConfig.symbol + DecimalUtil.formatAmount(decimalFormat8)

    decimalFormat2 = decimalFormat2.replace("#{批发价}", result2)
    val price = DecimalUtil.toDecimalString(sdkProduct.customerPrice)
    val decimalFormat22 = CurrencyConfig.symbol + DecimalUtil.formatAmount(price)
    val decimalFormat6 = decimalFormat22
    decimalFormat2 = decimalFormat2.replace("#{会员价（多级）}", decimalFormat22).replace("#{会员价}", decimalFormat6)
    // attribute4 feeds both #{货号} and #{自定义4}, attribute5 feeds #{自定义5} and #{spu}, and attribute6
    // feeds both spec tags.
    printStr2 = decimalFormat2.replace("#{货号}", if (sdkProduct.attribute4 == null) "" else sdkProduct.attribute4)
    printStr1 = printStr2.replace("#{商品规格}", if (sdkProduct.attribute6 == null) "" else sdkProduct.attribute6)
    printStr2 = printStr1.replace("#{规格}", if (sdkProduct.attribute6 == null) "" else sdkProduct.attribute6)
        .replace("#{单位}", baseUnitName(sdkProduct))
    // #{条码} gets the raw barcode, while #{条形码} gets the BR###…### wrapping.
    var printStr3 = printStr2.replace("#{条码}", sdkProduct.barcode)
        .replace("#{条形码}", "BR###" + sdkProduct.barcode + "###")
    printStr1 = printStr3.replace("#{自定义1}", if (sdkProduct.attribute1 == null) "" else sdkProduct.attribute1)
    printStr2 = printStr1.replace("#{自定义2}", if (sdkProduct.attribute2 == null) "" else sdkProduct.attribute2)
    printStr3 = printStr2.replace("#{自定义3}", if (sdkProduct.attribute3 == null) "" else sdkProduct.attribute3)
    printStr1 = printStr3.replace("#{自定义4}", if (sdkProduct.attribute4 == null) "" else sdkProduct.attribute4)
    printStr2 = printStr1.replace("#{自定义5}", if (sdkProduct.attribute5 == null) "" else sdkProduct.attribute5)
    printStr3 = printStr2.replace("#{spu}", if (sdkProduct.attribute5 == null) "" else sdkProduct.attribute5)
    val attribute1: String? = sdkProduct.attribute1
    val attribute2: String? = sdkProduct.attribute2
    // attribute1 counts as a color unless it is "y" or "n" in any case, so "Red" prints and "Y"
    // prints "". attribute2 follows the same rule for the size.
    val color = if (attribute1 != null && (!attribute1.equals("y", ignoreCase = true) && !attribute1.equals("n", ignoreCase = true))) {
        attribute1
    } else {
        ""
    }
    val size = if (attribute2 == null || (attribute2.equals("y", ignoreCase = true) || attribute2.equals("n", ignoreCase = true))) {
        ""
    } else {
        attribute2
    }
    printStr1 = printStr3.replace("#{颜色}", color)
    val printReplaceSize = printStr1.replace("#{尺码}", size)
    printStr2 = printReplaceSize.replace("#{拼音码}", if (sdkProduct.pinyin == null) "" else sdkProduct.pinyin)
    printStr1 = printStr2.replace("#{生产日期}", if (sdkProduct.productionDate == null) "" else sdkProduct.productionDate)
    printStr3 = printStr1.replace("#{商品描述}", if (sdkProduct.description == null) "" else sdkProduct.description)
    printStr2 = printStr3.replace("#{条码}", sdkProduct.barcode)
        .replace("#{商品条码}", "BR###" + sdkProduct.barcode + "###")
        .replace("#{商品条形码}", "BR###" + sdkProduct.barcode + "###")
    printStr1 = printStr2.replace("#{货号}", if (sdkProduct.attribute4 == null) "" else sdkProduct.attribute4)
    printStr3 = printStr1.replace("#{spu}", if (sdkProduct.attribute5 == null) "" else sdkProduct.attribute5)
    if (printStr3.contains("#{品牌}")) {
        var productBrandUid: Long? = sdkProduct.brandUid
        // A missing or zero brand uid falls back to the first common-attribute row of the product
        // that has a brand uid.
        if (productBrandUid == null || productBrandUid == 0L) {
            // Fall back to the brand stored in the product's common attributes
            val cipherList = ProductCommonAttributeDao.getInstance().queryList("productUid=? AND brandUid IS NOT NULL", arrayOf(sdkProduct.uid.toString()))
            if (ListUtil.hasItems(cipherList)) {
                productBrandUid = cipherList[0].brandUid
            }
        }
        var brandName = ""
        // The brand name comes from AppState.productBrands; an unknown uid prints "".
        if (!(productBrandUid == null || productBrandUid == 0L)) {
            val brandTemp: SdkProductBrand? = AppState.productBrands.firstOrNull { it.uid == productBrandUid }
            if (brandTemp != null) {
                brandName = brandTemp.name
            }
        }
        printStr3 = printStr3.replace("#{品牌}", brandName)
    }
    // A missing supplier or supplier name prints "".
    val printStr5 = printStr3.replace("#{供应商}", if (sdkProduct.sdkSupplier != null && sdkProduct.sdkSupplier.getName() != null) sdkProduct.sdkSupplier.getName() else "")

    return printStr5
}

fun BasePrinter.fillTicketPlaceholders(ticket: Ticket, printStr: String): String {

    val sdkGuider: SdkGuider? = ticket.sdkGuider
    AppLog.i("sdkGuider = $sdkGuider")
    var printStr1: String
    // Without a guider, #{导购员编号} prints guider_null and #{导购员} prints null_str; otherwise
    // "name/jobNumber" and the job number.
    if (sdkGuider == null || sdkGuider.uid == 0L) {
        printStr1 = printStr.replace(
            "#{导购员编号}", getResourceString(R.string.guider_null)
        )
            .replace("#{导购员}", getResourceString(R.string.null_str))
    } else {
        printStr1 =
            printStr.replace("#{导购员}", sdkGuider.name.toString() + "/" + sdkGuider.jobNumber)
                .replace("#{导购员编号}", sdkGuider.jobNumber)
    }
    val remark: String? = ticket.remark
    // A non-empty remark has its newlines stripped, and outside advanced mode gets the mark_str
    // label in front.
    if (remark != null && remark != "") {
        printStr1 =
            printStr1.replace("#{备注}", (if (isAdvancedMode) "" else getResourceString(R.string.mark_str)) + remark.replace("\n", ""))
                .replace(
                    "#{备注}\n",
                    ("\n                " + (if (!isAdvancedMode) getResourceString(
                        R.string.mark_str
                    ) else "") + remark.replace("\n", "") + "\n                \n                ").trimIndent()
                )
        return printStr1
    }
    // A null or empty remark removes the #{备注} line.
    printStr1 = removeTagBlock(printStr1, "#{备注}")!!
    return printStr1
}

private fun appendProduceCipherGroups(sb: StringBuilder, list: List<SyncProductProduceCipher>) {
    // Group uids are quoted and comma-joined for a single IN query; an empty list appends nothing.
    val cipherGroupUidSb = StringBuilder(64)
    for (produceCipher in list) {
        cipherGroupUidSb.append("'").append(produceCipher.getCipherGroupUid()).append("',")
    }
    if (cipherGroupUidSb.isNotEmpty()) {
        cipherGroupUidSb.deleteCharAt(cipherGroupUidSb.length - 1)
        val produceCipherGroups: List<SyncProductProduceCipherGroup> =
            ProductProduceCipherGroupDao.instance.queryList("groupUid IN(${cipherGroupUidSb})", null)
        if (!produceCipherGroups.isEmpty()) {
            // Each group's cipher is followed by a comma; the caller trims the last one.
            for (produceCipherGroup in produceCipherGroups) {
                sb.append(produceCipherGroup.cipher).append(',')
            }
        }
    }
}

fun fillStoreInfo(printStr: String): String {
    val user: SdkUser? = AppState.sdkUser
    // A null user gives empty company and phone values.
    val company = if (user == null) "" else user.company
    val companyUser: SdkUser? = AppState.sdkUser
    val tel = if (companyUser == null) "" else companyUser.tel
    val userId: String = AppState.sdkUser.getUserId().toString()
    // #{打印日期无时间} and #{当前日期} get the date only; #{打印日期} and #{打印时间} get date and time.
    return printStr.replace("#{店名}", company).replace("#{联系电话}", tel).replace("#{打印日期无时间}", DateUtil.getDateStr()).replace("#{打印日期}", DateUtil.getDateTimeStr()).replace("#{打印时间}", DateUtil.getDateTimeStr()).replace("#{当前日期}", DateUtil.getDateStr()).replace("#{用户信息}", AppState.sdkUser.getAccount()).replace("#{UserId}", userId).replace("#{userid}", userId)
}

// Functions that fill or strip placeholders in print text for orders, customers and addresses.

fun removeOrderInfo(ticket: Ticket, printStr: String): String {

    // getTicketDaySeq may read the takeout order and cache the sequence on the ticket.
    val daySeq = getTicketDaySeq(ticket)

    var printStr = printStr

    // Null day sequence, reservation time or order source are printed as "".
    printStr = printStr.replace("#{每日序号}", daySeq?:"")
    printStr = printStr.replace("#{预约时间}", ticket.reservationTime?:"")
    printStr = printStr.replace("#{外卖平台}", ticket.orderSource?:"")
    printStr = printStr.replace("#{外卖平台}", if(ticket.orderSource==null) "" else "${ticket.orderSource}")


    if (ticket.orderSource != null && ticket.orderSource.contains("")) {
        printStr = printStr.replace("", "")
        printStr = printStr.replace("", "")
    }

    if (printStr.contains("")) {
        printStr =
            if (ticket.guaranteedOrder == 1 && ImageOptions.getString(R.string.order_source_jingdong) == ticket.orderSource) {
                printStr.replace("", ImageOptions.getString(R.string.jingdong_zhenxuan))
            } else {
                printStr.replace("", "")
            }
    }

    return printStr
}

fun BasePrinter.fillCustomerInfo(
    sdkCustomer: SdkCustomer?,
    printStr: String?,
    prefix: Boolean
): String {
    val originalStr = printStr
    var printStr = printStr
    // Only a non-null customer with a non-zero uid is filled; otherwise the customer tags are
    // removed. With prefix true, each value gets a localized label.
    if (sdkCustomer != null && sdkCustomer.uid != 0L) {
        // 获取会员名

        printStr = printStr!!.replace(
            "",
            (if (prefix) getResourceString(R.string.customer_str) else "") + sdkCustomer.name
        )

        printStr = printStr.replace(
            "",
            (if (prefix) getResourceString(R.string.the_customer) else "") + sdkCustomer.name
        )

        // 获取会员档案卡号


        printStr = printStr.replace(
            "",
            (if (prefix) getResourceString(R.string.customer_num_str) else "") + sdkCustomer.number
        )

        // 获取客户组

        var sdkCustomerCategoryName: String? = ""
        // Without a category the value is ""; a category with a null name prints null_str.
        if (sdkCustomer.sdkCustomerCategory != null) {
            sdkCustomerCategoryName = sdkCustomer.sdkCustomerCategory.name
            if (sdkCustomerCategoryName == null) {
                sdkCustomerCategoryName = getResourceString(R.string.null_str)
            }
        }

        printStr = printStr.replace(
            "",
            (if (prefix) getResourceString(R.string.customer_category_str) else "") + sdkCustomerCategoryName
        )

        // 获取手机号

        val customerTel = sdkCustomer.tel
        // A null phone number leaves every phone tag untouched.
        if (customerTel != null) {
            printStr = printStr.replace(
                "",
                (if (prefix) getResourceString(R.string.tel_str) else "") + customerTel
            )
            printStr = printStr.replace(
                "",
                (if (prefix) getResourceString(R.string.tel_str) else "") + customerTel
            )
            val ambiguousTel = customerTel.replace(
                "".toRegex(),
                "$1****$2"
            )
            printStr =
                printStr.replace("", (if (prefix) getResourceString(R.string.tel_str) else "") + ambiguousTel)
            printStr = printStr.replace(
                "#{会员模糊手机号}", (if (prefix) getResourceString(
                    R.string.tel_str
                ) else "") + ambiguousTel
            )
        }

        // 获取地址
        val addressIndex = printStr.indexOf("", 0)
        if (addressIndex > -1) {
            var address = sdkCustomer.address
            if (address != null) {
                if (address.contains("")) {
                    address = address.replace("", "")
                }
                address = address.replace("\n", " ").trim { it <= ' ' }
                // 找到地址上一个"\n"的下标即为用户地址的前缀
                val b = printStr.lastIndexOf("\n", addressIndex) + 1
                var before: String? = null
                if (b != addressIndex) {
                    before = printStr.substring(b, addressIndex)
                }

                if (address != "") {
                    val finalStr = StringBuilder(maxLineLen * 2)
                    val strList = printUtil.splitLines(
                        if (before != null) before + address else address
                    )
                    val strListSize = strList.size
                    for (i in 0 until strListSize) {
                        var str = strList[i]
                        if (i == strList.size - 1) {
                            str = str.replace(printer.LF, "")
                        }
                        finalStr.append(str)
                    }
                    printStr = printStr.replace(if (before != null) before + "" else "", finalStr.toString())
                    printStr = printStr.replace(if (before != null) before + "" else "", finalStr.toString())
                } else {
                    printStr = printStr.replace("", getResourceString(R.string.null_str))


                    printStr = printStr.replace(
                        "",
                        getResourceString(R.string.null_str)
                    )

                }
            } else {
                printStr = printStr.replace("", getResourceString(R.string.null_str))
                printStr = printStr.replace("", getResourceString(R.string.null_str))
            }
        }
    } else {
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")

        printStr = printStr!!.replace("", "")
        printStr = printStr.replace("", "")
        printStr = printStr.replace("#{会员模糊手机号}", "")
        printStr = printStr.replace("", "")
    }

    return if (Regex("").matches(originalStr!!) || !Regex("").matches(printStr)) printStr else ""
}

fun BasePrinter.fillAddressLines(printStr: String): String {

    var printStr = printStr
    // 获取地址

    val addressIndex = printStr.indexOf("#{店址}", 0)
    // Nothing is done unless #{店址} is in the template.
    if (addressIndex > -1) {
        val address = AppState.sdkUser.address
        if (address != null) {
            var address1 = address.replace("\n", " ").trim { it <= ' ' }
            var strList: MutableList<String>
            // before is the text from the start of the tag's line to the tag, such as a label in
            // "Addr: #{店址}".
            val b = printStr.lastIndexOf("\n", addressIndex) + 1
            var before: String? = null
            if (b != addressIndex) {
                before = printStr.substring(b, addressIndex)
            }

            // The label is joined to the address before formatting and wrapping, so the first
            // line's width includes it. The replace target includes the label, so it is not
            // printed twice.
            if (address1 != "") {
                val finalStr = StringBuilder(maxLineLen * 2)
                address1 = if (before != null) before + address1 else address1
                address1 = AddressUtil.format(address1)
                // When wholeAddressPrint is set, the formatted address goes in unwrapped.
                if (EventBusHolder.wholeAddressPrint) {
                    printStr = printStr.replace(if (before != null) before + "#{店址}" else "#{店址}", address1)
                    return printStr
                } else {
                    strList = printUtil.splitLines(address1)
                }

                val strListSize = strList.size
                // Inner line breaks from splitLines become "\n" and the last one is dropped, so
                // the template's own newline ends the block.
                for (i in 0 until strListSize) {
                    var s = strList[i]
                    if (i == strList.size - 1) {
                        s = s.replace(printer.LF, "")
                    } else {
                        s = s.replace(printer.LF, "\n")
                    }
                    finalStr.append(s)
                }
                printStr = printStr.replace(if (before != null) before + "#{店址}" else "#{店址}", finalStr.toString())
            } else {
                // A blank or null address prints null_str instead.
                printStr = printStr.replace("#{店址}", getResourceString(R.string.null_str))
            }
        } else {
            printStr = printStr.replace("#{店址}", getResourceString(R.string.null_str))
        }
    }
    return printStr
}

fun fillTicketRemark(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    // The tag check comes first because getDayNo2 can save a new day number record.
    if (printStr.contains("#{派单序号}")) {
        printStr = printStr.replace("#{派单序号}", getDayNo2(ticket))
    }
    return printStr
}

fun BasePrinter.fillSimpleAddress(printStr: String): String {
    // 获取地址
    var printStr = printStr
    val addressIndex = printStr.indexOf("#{店址}", 0)
    if (addressIndex > -1) {
        val address = AppState.sdkUser.address
        if (address != null) {
            // The raw address is used without wrapping or label handling, and any newlines in it
            // are kept.
            printStr = printStr.replace("#{店址}", address)
        } else {
            printStr = printStr.replace("#{店址}", getResourceString(R.string.null_str))
        }
    }
    return printStr
}

// Members used here but declared in other parts of this file:
//   fun paymentMethodName(payment: SdkTicketPayment): String
//   fun couponDiscountTotal(usePrepareCoupons: List<UsePrepareCoupon>): BigDecimal
//   fun couponDiscountTotalV2(usePrepareCouponV2s: List<UsePrepareCouponV2>): BigDecimal
//   private fun Ticket.hasSpecialPayment(): Boolean
//   private fun SdkTicketPayment.isSpecialPayment(): Boolean
fun fillOrderPlaceholders(
    webOrderDate: String?,
    webOrderDaySeq: String?,
    webOrderSource: String?,
    reservationTime: String?,
    webOrderRemark: String?,
    sendWord: String?,
    printStr: String
): String = printStr.replace("#{销售时间}", webOrderDate!!).replace("#{每日序号}", webOrderDaySeq!!).replace("#{外卖平台}", webOrderSource!!).replace("#{预约时间}", reservationTime!!).replace("#{订单备注}", webOrderRemark!!).replace("#{寄语}", sendWord!!)

fun getDayNo2(ticket: Ticket): String {
    // A day number is keyed by ticket uid, web order number and, as hang receipt uid, the sale
    // ticket uid.
    val printDayNo = PrintDayNo()
    ticket.sdkTicket?.let {
        printDayNo.ticketUid = it.uid
        printDayNo.webOrderNo = it.webOrderNo
    }
    printDayNo.hangReceiptUid = ticket.sellTicketUid
    val printDayNoDao = PrintDayNoDao.instance
    val localDayNos = printDayNoDao.findDayNos(printDayNo)
    // A stored number is reused, so reprints show the same number.
    return if (localDayNos.isNotEmpty()) {
        localDayNos[0].dayNo.toString()
    } else {
        // Otherwise the next number from DayNoGenerator is saved first and then returned.
        val dayNo = DayNoGenerator.nextDayNo()
        printDayNo.dayNo = dayNo
        printDayNoDao.saveDayNo(printDayNo)
        dayNo.toString()
    }
}

private fun Ticket.getDebtAmount(): BigDecimal {
    val payments = sdkTicketpayments
    if (payments.isNullOrEmpty()) return BigDecimal.ZERO
    var debtAmount = BigDecimal.ZERO
    // Only debt and -700/-701 payments are summed; a null amount counts as zero.
    for (payment in payments) {
        if (payment.isSpecialPayment) {
            val paymentAmount = payment.amount ?: BigDecimal.ZERO
            debtAmount = debtAmount.add(paymentAmount)
        }
    }
    return debtAmount
}

private fun Ticket.getDebtPayAmount(): BigDecimal {
    // findCreditPayment returns a payment whenever any debt payment exists, so this branch applies
    // whenever its amount is positive.
    val creditPayment = findCreditPayment()
    if (creditPayment != null) {
        val amount = creditPayment.amount ?: BigDecimal.ZERO
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            // A credit payment of 50 with usedAmount 20 gives 70.
            return (creditPayment.paymentContent?.creditPaymentContent?.usedAmount
                ?: BigDecimal.ZERO).add(amount)
        }
    }
    // Otherwise debt 30 with arrears 100 gives 130; no debt gives the arrears alone; neither gives
    // zero.
    val debtAmount = getDebtAmount()
    val arrearsAmount = getArrearsAmount()
    return if (debtAmount.compareTo(BigDecimal.ZERO) > 0) {
        arrearsAmount.add(debtAmount)
    } else if (arrearsAmount.compareTo(BigDecimal.ZERO) > 0) {
        arrearsAmount
    } else {
        BigDecimal.ZERO
    }
}

private fun Ticket.findCreditPayment(): SdkTicketPayment? {
    val payments = getDebtPayments()
    if (payments.isEmpty()) return null
    // Priority: a named credit consumer, then a positive amount, then a positive used amount, then
    // the first debt payment.
    return payments.firstOrNull {
        !it.paymentContent?.creditPaymentContent?.creditConsumerName.isNullOrEmpty()
    } ?: payments.firstOrNull {
        (it.amount ?: BigDecimal.ZERO) > BigDecimal.ZERO
    } ?: payments.firstOrNull {
        (it.paymentContent?.creditPaymentContent?.usedAmount ?: BigDecimal.ZERO) > BigDecimal.ZERO
    } ?: payments.first()
}

private fun Ticket.getDebtPayments(): List<SdkTicketPayment> {
    val payments = sdkTicketpayments
    if (payments.isNullOrEmpty()) return emptyList()
    // Keeps only debt and -700/-701 payments; a null or empty list gives an empty list.
    return payments.filter { it.isSpecialPayment }
}

private fun Ticket.getTicketForDebt(forceUseOrigin: Boolean): Ticket {
    val origin = getOriginTicket()
    // With forceUseOrigin set, an origin ticket found by getOriginTicket always wins.
    if (forceUseOrigin && origin != null) return origin
    val hasSpecial = hasSpecialPayment()
    val ticketDebtName = if (hasSpecial) getDebtCustomerName() else ""
    // A ticket with its own special payment and a known debtor name is used as it is.
    if (hasSpecial && ticketDebtName.isNotEmpty()) return this
    // Otherwise the origin is used when it has special payments; failing that, this ticket.
    if (origin != null && origin.hasSpecialPayment()) return origin
    return this
}

private fun Ticket.getDebtCustomerName(): String {
    // The first non-empty credit consumer name among debt payments is used.
    val fromPayments = getDebtPayments()
        .asSequence()
        .map { it.paymentContent?.creditPaymentContent?.creditConsumerName }
        .firstOrNull { !it.isNullOrEmpty() }
    if (!fromPayments.isNullOrEmpty()) return fromPayments
    // Next is the debt subject of AppState.sellingManager's current selling data, then the ticket
    // customer's name, then "".
    val fromState = AppState.sellingManager?.sellingData?.debtSubject?.name
    if (!fromState.isNullOrEmpty()) return fromState
    return sdkTicket?.sdkCustomer?.name ?: ""
}

private fun Ticket.getArrearsAmount(): BigDecimal {
    // Only positive used amounts count; each later source is read only when the earlier one gives
    // nothing positive.
    val fromPayments = getDebtPayments()
        .asSequence()
        .map { it.paymentContent?.creditPaymentContent?.usedAmount }
        .firstOrNull { it != null && it.compareTo(BigDecimal.ZERO) > 0 }
    if (fromPayments != null) return fromPayments
    val fromState = AppState.sellingManager?.sellingData?.debtSubject?.amountInArrear
    if (fromState != null && fromState.compareTo(BigDecimal.ZERO) > 0) return fromState
    val fromCustomer = sdkTicket?.sdkCustomer?.amountInArrear
    return if (fromCustomer != null && fromCustomer.compareTo(BigDecimal.ZERO) > 0) {
        fromCustomer
    } else {
        BigDecimal.ZERO
    }
}

/**
 * 获取境外发票链接地址
 */

fun getAbroadInvoiceUrl(ticket: Ticket): String {
    // 发票连接地址
    val configTmp = ApiConfig.baseUrl
    // The path is appended to ApiConfig.baseUrl directly, so baseUrl has to end with a slash.
    val url = "invoice/Home/abroad?account=${AppState.sdkUser.account}&ticketSn=${ticket.sdkTicket.sn}"
    return configTmp + url
}

fun BasePrinter.getTableNoText(
    clientPrintTemplateMetaData: ClientPrintTemplateMetaData?,
    sdkRestaurantTables: List<SdkRestaurantTable>?,
    markNo: String?,
    sn: String?,
    daySeq: String?,
): String {
    val tmpDefaultMarkNo = markNo ?: ""
    // When the template metadata says not to print the table number, the day sequence is used, or
    // the default mark number when it is null.
    if (clientPrintTemplateMetaData != null && clientPrintTemplateMetaData.globalSettings != null && clientPrintTemplateMetaData.globalSettings.isNotPrintTableNo) {
        return daySeq ?: getDefaultMarkNo(tmpDefaultMarkNo, sn)
    }

    // With tables, the table number falls back to the mark number; without them the mark number
    // rules of getDefaultMarkNo apply.
    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
        RestaurantTableUtil.getTableNo(sdkRestaurantTables, tmpDefaultMarkNo)
    } else {
        getDefaultMarkNo(tmpDefaultMarkNo, sn)
    }
}

/**
 * 获取开票链接地址
 */

fun getMyInvoiceUrl(ticket: Ticket): String {
    // 开票链接地址
    val configTmp = ApiConfig.baseUrl
    var url = ""
    // A web order links by its web order number; other tickets link by sn.
    if (StringUtil.hasText(ticket.sdkTicket.webOrderNo)) {
        url = "invoice/Home/MyInvoice?account=${AppState.sdkUser.account}&webOrderNo=${ticket.sdkTicket.webOrderNo}"
    } else {
        url = "invoice/Home/MyInvoice?account=${AppState.sdkUser.account}&ticketSn=${ticket.sdkTicket.sn}"
    }
    return configTmp + url
}

// 有桌台时拼接区域名与桌台名，否则使用牌号，牌号为空或为"0"时使用流水号尾数
fun getMarkNoText(ticket: Ticket): String {
    val markNOSource = ticket.markNO
    val ticketSn = ticket.sdkTicket.sn
    val tables = ticket.sdkRestaurantTables
    var tableName: String
    var currentAreaName: String? = null
    if (tables != null && tables.isNotEmpty()) {
        // The ticket's table list is sorted in place.
        Collections.sort(tables)
        val sb = StringBuilder(32)
        var size = tables.size
        for (i in 0 until size) {
            val table = tables[i]
            var areaName = table.restaurantAreaName
            // A missing area name is looked up by area uid; an unknown area prints "".
            if (areaName == null || areaName == "") {
                val areaUid = table.restaurantAreaUid
                val areas = RestaurantAreaDao.getInstance().queryAreas("uid=?", arrayOf("$areaUid"))
                if (areas != null && areas.isNotEmpty()) {
                    areaName = areas[0].name
                } else {
                    areaName = ""
                }
            }
            // The area name is printed only when it changes, so A1 and A2 in "Hall" plus B1 in
            // "Patio" give "HallA1,A2,PatioB1".
            if (i == 0 || currentAreaName != areaName) {
                currentAreaName = areaName
                sb.append(areaName)
            }
            sb.append(table.name)
            sb.append(",")
        }
        if (sb.length > 0) {
            sb.deleteCharAt(sb.length - 1)
        }
        AppLog.info("SBSBSBSBSSB:$sb")
        tableName = sb.toString()
    } else {
        if (markNOSource.isNullOrEmpty() || markNOSource == "0") {
            tableName = StringUtil.lastChars(ticketSn, 4)
        } else {
            tableName = markNOSource
        }
    }
    return tableName
}

// 牌号为空或为"0"时，按配置使用流水号尾数，否则使用空值文案
private fun BasePrinter.getDefaultMarkNo(markNoSource: String, ticketSn: String?): String =
    if (TextUtils.isEmpty(markNoSource) || markNoSource == "0") {
        // A null sn also falls back to null_str, even when useSnAsMarkNo is set.
        if (GlobalConfig.useSnAsMarkNo && ticketSn != null) {
            StringUtil.lastChars(ticketSn, 4)
        } else getResourceString(R.string.null_str)
    } else markNoSource

private fun getShelfLifeDate(shelfLife: Int): String {
    val currentTimeMillis = System.currentTimeMillis()
    // The first three products are Int and become Long only at 1000L; 3 days add 259,200,000 ms.
    // Int overflow begins above 24855 days.
    val validityTimeMillis = currentTimeMillis + shelfLife * 24 * 60 * 60 * 1000L
    return DateUtil.formatTimestamp(validityTimeMillis)
}

private fun Ticket.getOriginTicket(): Ticket? {
    // A sell ticket uid of zero or less means there is no origin ticket.
    if (sellTicketUid <= 0L) {
        return null
    }
    val ticketDao = TicketDao.getInstance()
    // Only a non-reversed ticket with that uid counts; the first row is returned.
    val ticketList = ticketDao.queryTickets("uid=? AND reversed=0", arrayOf("$sellTicketUid"))
    return if (ListUtil.isNotEmpty(ticketList)) {
        ticketList[0]
    } else null
}

/**
 * 从Ticket中获取付款方式汇总信息
 */
private fun BasePrinter.getPaymentSummary(ticket: Ticket?, useCouponSellPrice: Boolean): String {
    ticket ?: return ""
    val sdkTicketpayments = ticket.sdkTicketpayments
    if (!ListUtil.isNotEmpty(sdkTicketpayments)) {
        return ""
    }
    // Only refunds in exchange mode can print minus signs.
    val hasCash = if (ticket.isExchangeMode && ticket.sdkTicket.refund == 1) {
        val lastPayment = sdkTicketpayments[sdkTicketpayments.size - 1]
        // A single payment always gets the sign. With several, the last payment must have code
        // -119 and an amount below the ticket total.
        if (sdkTicketpayments.size != 1) {
            val code = lastPayment.payMethodCode

            if (code != null && code == -119) {
                lastPayment.amount.compareTo(ticket.sdkTicket.totalAmount) < 0
            } else false
        } else {
            true
        }
    } else {
        false
    }

    val sb = StringBuilder()
    val len = sdkTicketpayments.size
    for (i in 0 until len) {
        val payment = sdkTicketpayments[i]
        var payName = paymentMethodName(payment)
        var amount = payment.amount
        // Coupon payments have the coupon discount total added to the printed amount.
        if (payment.isCoupon) {
            val useCoupons = ticket.usePrepareCoupons
            val couponDiscountTotal = if (ListUtil.isNotEmpty(useCoupons)) {
                couponDiscountTotal(ticket.usePrepareCoupons)
            } else {
                couponDiscountTotalV2(ticket.usePrepareCouponV2s)
            }

            // The coupon discount is added to the printed amount only; the ticket's own payment
            // record is left as it is.
            amount = amount.add(couponDiscountTotal)
        }
        // With useCouponSellPrice, coupon and -201 payments print their sell price instead,
        // replacing the coupon addition; a null sell price prints zero.
        if (useCouponSellPrice && (payment.isCoupon || payment.payMethodCode == -201)) {
            // 需要展示优惠券售价时，使用券的售价作为金额
            amount = payment.paySellingPrice ?: BigDecimal.ZERO
        }

        val sdkTicket = ticket.sdkTicket
        // 部分支付方式需加回支付优惠金额
        if (PaymentSurchargeCalculator.hasSurchargeCode(payment.payMethodCode)) {
            val discountAmount = ticket.paymentDiscountAmount
            amount = amount.add(discountAmount)
        }

        // With the minus flag, a lone payment gets a minus sign; with several, every payment
        // except the last does.
        if (hasCash && (len == 1 || i < len - 1)) {
            sb.append(payName).append(":").append(CurrencyConfig.symbol).append('-').append(DecimalUtil.formatAmount(DecimalUtil.roundAmount(amount)))
            sb.append(",")
        } else {
            sb.append(payName).append(":").append(CurrencyConfig.symbol).append(DecimalUtil.formatAmount(DecimalUtil.roundAmount(amount)))
            sb.append(",")
        }
    }
    // Points converted to money are appended as the raw BigDecimal, without amount formatting.
    val pointsToMoney = ticket.appliedMoneyFromCustomerPoint
    if (pointsToMoney != null && pointsToMoney.compareTo(BigDecimal.ZERO) > 0) {
        sb.append(getResourceString(R.string.point_ex_money_str))
        sb.append(CurrencyConfig.symbol)
        sb.append(pointsToMoney)
        sb.append(",")
    }
    // At least one payment was appended, so there is a trailing comma to cut.
    return sb.substring(0, sb.length - 1)
}
