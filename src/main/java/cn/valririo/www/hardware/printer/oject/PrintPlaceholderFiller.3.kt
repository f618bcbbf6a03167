package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.PrintDayNo
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import g1.ApiConfig
import app.config.AppConfig
import app.config.AppState
import app.config.CurrencyConfig
import app.print.productsale.DayNoGenerator
import app.db.PrintDayNoDao
import app.db.RestaurantAreaDao
import app.db.TicketDao
import app.checkout.surcharge.PaymentSurchargeCalculator
import app.checkout.surcharge.TableNoFormatter
import w1.StringRes
import logging.AppLog
import java.math.BigDecimal
import java.util.Collections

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
    val printDayNo = PrintDayNo()
    ticket.sdkTicket?.let {
        printDayNo.ticketUid = it.uid
        printDayNo.webOrderNo = it.webOrderNo
    }
    printDayNo.hangReceiptUid = ticket.sellTicketUid
    val printDayNoDao = PrintDayNoDao.instance
    // A stored number for the same ticket, web order or hang receipt is reused, so repeated calls
    // give the same day number. A new one is generated and saved only the first time.
    val localDayNos = printDayNoDao.findDayNos(printDayNo)
    return if (localDayNos.isNotEmpty()) {
        localDayNos[0].dayNo.toString()
    } else {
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
    for (payment in payments) {
        if (payment.isSpecialPayment()) {
            val paymentAmount = payment.amount ?: BigDecimal.ZERO
            debtAmount = debtAmount.add(paymentAmount)
        }
    }
    return debtAmount
}

private fun Ticket.getDebtPayAmount(): BigDecimal {
    val creditPayment = findCreditPayment()
    if (creditPayment != null) {
        val amount = creditPayment.amount ?: BigDecimal.ZERO
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            // A credit payment with a positive amount short-circuits: usedAmount 30 plus amount 20
            // prints 50. Arrears and debt totals are then ignored.
            return (creditPayment.paymentContent?.creditPaymentContent?.usedAmount
                ?: BigDecimal.ZERO).add(amount)
        }
    }
    val debtAmount = getDebtAmount()
    val arrearsAmount = getArrearsAmount()
    // With no usable credit payment, arrears and debt are added together. For example, 15 arrears
    // and 10 debt gives 25.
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
    // Preference order: a payment naming a credit consumer, then a positive amount, then a
    // positive used amount, then simply the first one.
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
    return payments.filter { it.isSpecialPayment() }
}

/**
 * A forced origin wins. Otherwise this ticket is used when it has a special payment and a debt
 * name. Failing that, an origin with a special payment is used, and this ticket is the last
 * resort.
 */
private fun Ticket.getTicketForDebt(forceUseOrigin: Boolean): Ticket {
    val origin = getOriginTicket()
    if (forceUseOrigin && origin != null) return origin
    val hasSpecial = hasSpecialPayment()
    val ticketDebtName = if (hasSpecial) getDebtCustomerName() else ""
    if (hasSpecial && ticketDebtName.isNotEmpty()) return this
    if (origin != null && origin.hasSpecialPayment()) return origin
    return this
}

private fun Ticket.getDebtCustomerName(): String {
    // Name lookup falls back from payment content, to the current debt subject, to the ticket
    // customer. It yields an empty string, never null.
    val fromPayments = getDebtPayments()
        .asSequence()
        .map { it.paymentContent?.creditPaymentContent?.creditConsumerName }
        .firstOrNull { !it.isNullOrEmpty() }
    if (!fromPayments.isNullOrEmpty()) return fromPayments
    val fromState = AppState.sellingManager?.state?.debtSubject?.name
    if (!fromState.isNullOrEmpty()) return fromState
    return sdkTicket?.sdkCustomer?.name ?: ""
}

private fun Ticket.getArrearsAmount(): BigDecimal {
    // Only a strictly positive amount is accepted at each source. Zero or negative values fall
    // through to the next source.
    val fromPayments = getDebtPayments()
        .asSequence()
        .map { it.paymentContent?.creditPaymentContent?.usedAmount }
        .firstOrNull { it != null && it.compareTo(BigDecimal.ZERO) > 0 }
    if (fromPayments != null) return fromPayments
    val fromState = AppState.sellingManager?.state?.debtSubject?.amountInArrear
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

fun getAbroadInvoiceUrl(ticket: Ticket): String? {
    // 发票连接地址
    val configTmp = ApiConfig.baseUrl
    val url = "invoice/Home/abroad?account=${AppState.currentUser.account}&ticketSn=${ticket.sdkTicket.sn}"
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
    // When the template turns table numbers off, the day sequence is preferred over any table or
    // mark number.
    if (clientPrintTemplateMetaData != null && clientPrintTemplateMetaData.globalSettings != null && clientPrintTemplateMetaData.globalSettings.isNotPrintTableNo) {
        return daySeq ?: getDefaultMarkNo(tmpDefaultMarkNo, sn)
    }

    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
        TableNoFormatter.formatTableNos(sdkRestaurantTables, tmpDefaultMarkNo)
    } else {
        getDefaultMarkNo(tmpDefaultMarkNo, sn)
    }
}

/**
 * 获取开票链接地址
 */

fun getMyInvoiceUrl(ticket: Ticket): String? {
    // 开票链接地址
    val configTmp = ApiConfig.baseUrl
    var url = ""
    // A web order number, when present, takes precedence over the ticket serial number in the
    // invoice link.
    if (StringUtil2.hasText(ticket.sdkTicket.webOrderNo)) {
        url = "invoice/Home/MyInvoice?account=${AppState.currentUser.account}&webOrderNo=${ticket.sdkTicket.webOrderNo}"
    } else {
        url = "invoice/Home/MyInvoice?account=${AppState.currentUser.account}&ticketSn=${ticket.sdkTicket.sn}"
    }
    return configTmp + url
}

// 有桌台时拼接区域名与桌台名，否则使用牌号，牌号为空或为"0"时使用流水号尾数
fun getMarkNoText(ticket: Ticket): String {
    val markNOSource = ticket.markNO
    val ticketSn = ticket.sdkTicket.sn
    val rt = ticket.sdkRestaurantTables
    var tableName: String
    var currentAreaName: String? = null
    if (rt != null && rt.isNotEmpty()) {
        // This sorts the ticket's own table list in place.
        Collections.sort(rt)
        val sb = StringBuilder(32)
        var size = rt.size
        for (i in 0 until size) {
            val table = rt[i]
            var areaName = table.restaurantAreaName
            if (areaName == null || areaName == "") {
                val areaUid = table.restaurantAreaUid
                // Tables without a stored area name are resolved by area uid. An unknown uid
                // contributes an empty name.
                val areas = RestaurantAreaDao.getInstance().queryAreas("uid=?", arrayOf("$areaUid"))
                if (areas != null && areas.isNotEmpty()) {
                    areaName = areas[0].name
                } else {
                    areaName = ""
                }
            }
            // The area name is written only when it changes. Tables A1 and A2 in Hall plus B1 in
            // Room print as "HallA1,A2,RoomB1".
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
        // An empty mark number or "0" means none was set, so the last four characters of the
        // serial number are used.
        if (markNOSource.isNullOrEmpty() || markNOSource == "0") {
            tableName = StringUtil2.lastChars(ticketSn, 4)
        } else {
            tableName = markNOSource
        }
    }
    return tableName
}

// 牌号为空或为"0"时，按配置使用流水号尾数，否则使用空值文案
private fun BasePrinter.getDefaultMarkNo(markNoSource: String, ticketSn: String?): String =
    if (TextUtils.isEmpty(markNoSource) || markNoSource == "0") {
        // The serial number fallback applies only when enabled in config. Otherwise the
        // null-string resource is shown.
        if (AppConfig.useSnAsMarkNo && ticketSn != null) {
            StringUtil2.lastChars(ticketSn, 4)
        } else getResourceString(StringRes.null_str)
    } else markNoSource

private fun getShelfLifeDate(shelfLife: Int): String {
    val currentTimeMillis = System.currentTimeMillis()
    // The result is days converted to milliseconds from now. For example, a shelf life of 2 adds
    // 172,800,000 ms.
    val validityTimeMillis = currentTimeMillis + shelfLife * 24 * 60 * 60 * 1000L
    return DateUtil.formatTimestamp(validityTimeMillis)
}

private fun Ticket.getOriginTicket(): Ticket? {
    if (sellTicketUid <= 0L) {
        return null
    }
    val ticketDao = TicketDao.getInstance()
    // Only a non-reversed ticket with this uid counts as the origin.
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
    // For an exchange-mode refund, a single payment always counts as returned. With several
    // payments, it counts only when the last one uses code -119 and is less than the ticket total.
    val hasCash = if (ticket.isExchangeMode && ticket.sdkTicket.refund == 1) {
        val lastPayment = sdkTicketpayments[sdkTicketpayments.size - 1]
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
        if (payment.isCoupon) {
            val useCoupons = ticket.usePrepareCoupons
            val couponDiscountTotal = if (ListUtil.isNotEmpty(useCoupons)) {
                couponDiscountTotal(ticket.usePrepareCoupons)
            } else {
                couponDiscountTotalV2(ticket.usePrepareCouponV2s)
            }

            // The coupon discount is written back onto the payment object, so the ticket's own
            // payment record changes as well.
            payment.amount = payment.amount.add(couponDiscountTotal)
        }
        // This runs after the coupon addition, so the selling price replaces that sum rather than
        // adding to it.
        if (useCouponSellPrice && (payment.isCoupon || payment.payMethodCode == -201)) {
            // 需要展示优惠券售价时，使用券的售价作为金额
            payment.amount = payment.paySellingPrice ?: BigDecimal.ZERO
        }

        val sdkTicket = ticket.sdkTicket
        var amount = payment.amount
        // 部分支付方式需加回支付优惠金额
        if (PaymentSurchargeCalculator.helper.hasSurchargeCode(payment.payMethodCode)) {
            val discountAmount = ticket.paymentDiscountAmount
            amount = amount.add(discountAmount)
        }

        // When hasCash holds, every payment except the last gets a minus sign. A lone payment gets
        // one too.
        if (hasCash && (len == 1 || i < len - 1)) {
            sb.append(payName).append(":").append(CurrencyConfig.symbol).append('-').append(DecimalUtil.formatAmount(DecimalUtil.roundAmount(amount)))
            sb.append(",")
        } else {
            sb.append(payName).append(":").append(CurrencyConfig.symbol).append(DecimalUtil.formatAmount(DecimalUtil.roundAmount(amount)))
            sb.append(",")
        }
    }
    val pointsToMoney = ticket.appliedMoneyFromCustomerPoint
    if (pointsToMoney != null && pointsToMoney.compareTo(BigDecimal.ZERO) > 0) {
        sb.append(getResourceString(StringRes.point_ex_money_str))
        sb.append(CurrencyConfig.symbol)
        sb.append(pointsToMoney)
        sb.append(",")
    }
    // Every entry ends with a comma, and the list is known to be non-empty, so this drops exactly
    // the trailing comma.
    val paymentSummary = sb.substring(0, sb.length - 1)
    return paymentSummary
}
