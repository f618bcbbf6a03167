package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.CustomerBalanceUsedLogData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import app.config.AppState
import app.config.CurrencyConfig
import app.print.productsale.PrintUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import repository.WebOrderService
import converter.AttributeConverter

import java.math.BigDecimal

fun BasePrinter.replaceProductPlaceholders(product: Product, printStr: String?): String {
    val sdkProduct: SdkProduct = product.sdkProduct
    val qty: BigDecimal? = product.qty
    val weighting: Boolean = sdkProduct.isWeighting
    val tags = AttributeConverter.convert(product.tags)
    // Tag placeholders are filled before the remarks, which reuse the same tags.
    var result: String? = replaceTagPlaceholders(printStr, tags)
    val tagPrintStr: String = AppState.getTagPrintStr(tags).toString()
    // With neither remarks nor tags, both remark placeholders are removed instead of left blank.
    if (TextUtils.isEmpty(product.remarks) && TextUtils.isEmpty(tagPrintStr)) {
        result =
            removeTagBlock(removeTagBlock(result, "#{备注}"), "#{备注-换行}")
    } else {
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
        result = result.replace("#{备注}", remarkStrs)
        if (result.contains("#{备注-换行}")) {
            // The wrapped remark takes the font type set on its placeholder, so the text is split
            // to fit that font's line width.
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
    result = result!!.replace("#{导购员}", guiderNames(product.sdkGuiders))
    result = result.replace("#{数量}", DecimalUtil.dcm2String(product.qty))
    // For weighed products the total and subtotal both come from productAmountString rather than
    // amount times quantity.
    result = if (weighting) {
        result.replace(
            "#{总价}",
            CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(productAmountString(product))
        )
    } else {
        result.replace(
            "#{总价}",
            CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(
                DecimalUtil.dcm2MoneyString(
                    product.amount
                )
            )
        )
    }
    // Subtotal is unit amount times quantity, e.g. 12.50 × 3 gives 37.50.
    val smallTotal = DecimalUtil.dcm2MoneyString(
        DecimalUtil.multiply(
            product.amount,
            qty
        )
    )
    result = result.replace(
        "#{小计}",
        CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(
            if (weighting) productAmountString(
                product
            ) else smallTotal
        )
    )
    result = result.replace(
        "#{折后价}",
        CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(
            DecimalUtil.dcm2MoneyString(
                product.priceAfterDiscount
            )
        )
    )
    result = result.replace(
        "#{折扣价}",
        CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(
            DecimalUtil.dcm2MoneyString(
                product.priceAfterDiscount
            )
        )
    )
    result = result.replace(
        "#{折扣}",
        DecimalUtil.formatPrice(DecimalUtil.dcm2DiscountString(product.promotionDiscount))
    )
    result = result.replace(
        "#{总额}",
        DecimalUtil.formatPrice(DecimalUtil.dcm2AmountString(product.originalAmount))
    )
    result = result.replace("#{单据商品UID一维码}", "BR###" + product.ticketItemUid + "###")
    result = result.replace("#{单据商品UID二维码}", "#QRC{" + product.ticketItemUid + "}")
    // Without a special price the placeholder prints as empty.
    if (result.contains("#{特价}")) {
        val specialPrice: BigDecimal? = product.specialPrice
        if (specialPrice != null) {
            result = result.replace(
                "#{特价}",
                CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(
                    DecimalUtil.dcm2MoneyString(specialPrice)
                )
            )
        } else {
            result = result.replace("#{特价}", "")
        }
    }
    // The cipher is filled last, so it receives the template with every other placeholder already
    // replaced.
    return result.replace("#{制作暗码}", getCipherString(result, sdkProduct, tags))
}


fun replaceBalanceUsedLog(
    ticket: Ticket,
    printStr: String
): String {
    var result = printStr
    var hasBalance = false
    // Balance details print only for a non-reversed ticket that has a usage log, and only the
    // first log entry is used.
    if (StringUtil2.isNotEmpty(ticket.customerBalanceUsedLog) && ticket.sdkTicket != null && ticket.sdkTicket?.reversed != 1) {
        val logData: CustomerBalanceUsedLogData = JsonUtil.getInstance().fromJson(
            ticket.customerBalanceUsedLog,
            CustomerBalanceUsedLogData::class.java
        ) as CustomerBalanceUsedLogData
        if (!logData.customerBalanceUsedLogsBean.isEmpty()) {
            val log: CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean? =
                logData.customerBalanceUsedLogsBean[0]
            if (log != null) {
                hasBalance = true
                // The balance before payment is what was used plus what remains, e.g. 30 used and
                // 70 left gives 100.
                result = result.replace(
                    "#{支付前卡余额}",
                    log.usedMoney.add(log.afterUsedMoney).toString()
                )
                // Principal is the total balance minus its gift part, e.g. before-balance 100 with
                // before-gift 20 gives 80.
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
                result = StringUtil2.replaceBetweenEnd(
                    result,
                    "#{:start}-check<储值卡支付明细>",
                    "#{:end}\n",
                    ""
                )
                // The start marker is cut back to its check tag, so the detail block stays and is
                // printed.
                result = result.replace(
                    "#{:start}-check<储值卡支付明细>",
                    "-check<储值卡支付明细>"
                )
            }
        }
    }
    // Without a usable log the whole block from the start marker to the end marker is dropped.
    if (!hasBalance) {
        result = StringUtil2.replaceBetween(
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
    // The account name prints if either this ticket or the resolved debt ticket has a debt
    // payment.
    val hasDebt: Boolean = debtTicket.hasDebtPayment() || ticket.hasDebtPayment()
    val debtAmount: BigDecimal = debtTicket.debtAmount()
    val result = printStr.replace("#{挂账账户名}", if (hasDebt) debtTicket.debtAccountName() else "")
    // The debt amount is not printed for a rollback print
    val debtAmountStr: String = if (isRollbackDebtPrint || !hasDebt) {
        ""
    } else {
        // A negative debt amount prints as zero.
        DecimalUtil.dcm2MoneyString(debtAmount.coerceAtLeast(BigDecimal.ZERO))
    }
    return result.replace("#{已挂账金额}", debtAmountStr)
}

fun getTicketDaySeq(ticket: Ticket): String? {
    val daySeq: String? = ticket.daySeq
    if (!daySeq.isNullOrEmpty()) {
        return daySeq
    }
    val webOrderNo: String? = ticket.sdkTicket?.webOrderNo
    // Without a stored sequence or web order number there is nothing to look up, so null is
    // returned.
    if (webOrderNo.isNullOrEmpty()) {
        return null
    }
    val newDaySeq: String? = WebOrderService.getInstance().queryByWebOrderNo(webOrderNo).daySeq
    if (!newDaySeq.isNullOrEmpty()) {
        // A non-empty sequence found for the web order is cached on the ticket, so later calls
        // skip the lookup.
        ticket.daySeq = newDaySeq
    }
    return newDaySeq
}

fun replaceCustomerPrice(sdkCustomer: SdkCustomer?, sdkProduct: SdkProduct?, printStr: String): String {
    var result = printStr
    // The customer price is looked up only when the template contains its placeholder.
    if (result.contains("#{会员价}")) {
        val customerItemPrice: BigDecimal? =
            AppState.getCustomerPrice(sdkCustomer, sdkProduct)
        result = result.replace(
            "#{会员价}",
            CurrencyConfig.currencySymbol + DecimalUtil.formatPrice(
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
    // Outside advanced mode the tag plus its newline goes first so no blank line is left; any
    // other occurrence is then removed.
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
    // Outside advanced mode the template is returned unchanged.
    if (!this.isAdvancedMode) {
        return originalStr
    }
    // The check passes only when the replacement text is not blank; otherwise its condition is
    // emptied.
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
    if (!this.isAdvancedMode) {
        result = result.replace(
            """
                $targetStr
                
                """.trimIndent(), replaceStr!!
        )
    }
    // replaceStr must not be null when originalStr is non-null.
    return result.replace(targetStr, replaceStr!!)
}
