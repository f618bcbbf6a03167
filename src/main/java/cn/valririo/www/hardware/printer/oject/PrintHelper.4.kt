@file:JvmName("PrintHelper")

package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import app.db.TakeoutOrderDao
import resources.R
import java.math.BigDecimal
import kotlin.math.max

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
    // A uid of 0 is handled as no member. Member tag blocks are removed, and the plain point tags
    // become empty.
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
        // Only the first payment's method code is checked. A match adds the ticket's takeMoney to
        // the printed arrears.
        if (ListUtil.isNotEmpty(ticket.sdkTicketpayments) && ticket.sdkTicketpayments[0].payMethodCode != null && ticket.sdkTicketpayments[0].payMethodCode == -600) {
            memberAddMoney = memberAddMoney.add(ticket.takeMoney)
        }
        val arrears = memberAddMoney.add(customer.amountInArrear ?: BigDecimal.ZERO)
        // In advanced mode the resource label is left out and only the value is inserted. Every
        // member tag below follows this rule.
        val arrearsPrint = printStr!!.replace("#{欠款金额}", "${if (!isAdvancedMode) getResourceString(R.string.amount_arrear) else ""}" + DecimalUtil.formatAmount(arrears))

        val payments = ticket.sdkTicketpayments
        if (payments != null) {
            for (payment in payments) {
                if ((payment.payMethodCode != null && payment.payMethodCode == 2) || "储值卡" == payment.payMethod) {
                    // On a non-reversed ticket, a refund other than 0 or 2 returns the
                    // stored-value payment to the balance, and any other ticket deducts it. On a
                    // reversed ticket, refund 1 deducts it. Other reversed tickets add it back,
                    // except on a reprint.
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
                    subsidyMoney = subsidyMoney.subtract(payment.amount)
                }
            }
        }

        var currentPointPrint: String
        val currentPointTag = "#{本次积分}"
        if (point != null) {
            if (ticket2.refund != 0 && ticket.sellTicketUid != 0L) {
                currentPointPrint = arrearsPrint.replace(currentPointTag, "--")
                point = point.add(ticket.customerPoint).subtract(ticket.customerRewardPoint)
            } else {
                var rewardPoint = ticket.customerRewardPoint ?: BigDecimal.ZERO
                val customerPoint = ticket.customerPoint ?: BigDecimal.ZERO
                val canceled = ticket2.reversed == 0
                val refunded = ticket2.refund == 0 || ticket2.refund == 2
                // isReversed holds when exactly one of "reversed != 0" and "refund not 0 or 2" is
                // true. In that case the ticket's point effects are undone; otherwise they are
                // applied. With point 100, customerPoint 10 and rewardPoint 5, a sale gives 95 and
                // an undo gives 105.
                val isReversed = canceled xor refunded
                if (isReversed) {
                    point = point.add(customerPoint).subtract(rewardPoint)
                } else {
                    point = point.subtract(customerPoint).add(rewardPoint)
                }

                // On an undo the earned points print negated, so rewardPoint 5 prints as -5.
                if (isReversed) {
                    rewardPoint = rewardPoint.negate()
                }
                currentPointPrint = arrearsPrint.replace(currentPointTag, DecimalUtil.dcm2String(rewardPoint))
            }
        } else {
            currentPointPrint = arrearsPrint.replace(currentPointTag, "--")
        }

        var r = currentPointPrint
        if (DeviceUtil.isSubsidyEnabled()) {
            r = r.replace("#{补贴余额}", "${if (!isAdvancedMode) getResourceString(R.string.subsidy_balance_str) else ""}" + subsidyMoney)
        }

        // Balance and advance balance print the same rounded value.
        val moneyStr = DecimalUtil.toMoneyString(DecimalUtil.roundMoney(balance))
        result = r.replace("#{余额}", "${if (!isAdvancedMode) getResourceString(R.string.balance_str) else ""}" + moneyStr)
            .replace("#{预付款余额}", "${if (!isAdvancedMode) getResourceString(R.string.advance_balance) else ""}" + moneyStr)

        // A refund with a sell ticket uid, or with no point value, drops the whole points block.
        // The point total worked out above is then not printed.
        if (ticket2.refund != 0 && (ticket.sellTicketUid != 0L || point == null)) {
            result = removeTagBlock(result, "#{积分}")!!
        } else {
            val customerPointSurplusStr = DecimalUtil.dcm2String(point)
            result = result.replace("#{积分}", "${if (!isAdvancedMode) getResourceString(R.string.point_str) else ""}" + customerPointSurplusStr)
        }

        val tttt = ticket2.creditAmount
        // Reversed tickets and refund 1 tickets print "-" instead of the credit amount.
        if (ticket2.reversed == 1 || ticket2.refund == 1) {
            result = result.replace("#{本单欠款}", "${if (!isAdvancedMode) getResourceString(R.string.credit_amount) else ""}-")
        } else {
            result = result.replace("#{本单欠款}", "${if (!isAdvancedMode) getResourceString(R.string.credit_amount) else ""}" + DecimalUtil.formatAmount(tttt))
        }

        var usePointValue = BigDecimal.ZERO
        // The ticket's customerPoint is preferred over usedPoint. Zero or negative values fall
        // through, and the result is 0 if neither is positive.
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
    // For tickets whose order source contains "美团", every payment-method tag is blanked.
    if (ticket.orderSource != null && ticket.orderSource.contains("美团")) {
        isMeituanTicket = true
    }

    // A positive pickupType takes precedence over the ticket delivery type. Values other than 1
    // and 2 print empty.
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
    var output = printStr.replace("#{点送方式}", deliveryType)
        .replace("#{单号}", danHao ?: "")
        .replace("#{ticketuid}", ticket2.uid.toString())
        .replace("#{ticketUid}", ticket2.uid.toString())
        .replace("#{单据号}", sn ?: "")
        .replace("#{牌号}", ticket.markNO ?: "")
        .replace("#{取餐码}", ticket.daySeq ?: ticket.markNO ?: "")
        .replace("#{流水号}", (if (TextUtils.isEmpty(ticket.getSdkTicket().webOrderNo)) sn else ticket.getSdkTicket().webOrderNo) ?: "")

    // getPaymentSummary runs only when the template actually contains one of these tags.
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

    // When a takeout order exists for the web order number, its time replaces the sale time.
    if (!TextUtils.isEmpty(ticket2.webOrderNo)) {
        val tkOrder = TakeoutOrderDao.getInstance().getByOrderNo(ticket2.webOrderNo)
        if (tkOrder != null) {
            checkTime = DateUtil.convertDateTime(tkOrder.datetime)
        }
    }
    var orderTime: String? = checkTime
    var ticketDatetime: String? = ticket2.datetime
    // For a hang receipt, the hang time, or failing that the in-store time, becomes the order
    // time. It also becomes the end of the dining span.
    if (ticket.isHangReceipt == 1) {
        if (StringUtil2.isNotEmpty(ticket.hangDatetime)) {
            orderTime = ticket.hangDatetime
            ticketDatetime = ticket.hangDatetime
        } else if (StringUtil2.isNotEmpty(ticket.inStoreTime)) {
            orderTime = ticket.inStoreTime
            ticketDatetime = ticket.inStoreTime
        }
    }

    output = output.replace("#{下单时间}", orderTime!!)
        .replace("#{销售时间} ", checkTime!!)
        .replace("#{结账时间}", ticket2.datetime)
        .replace("#{时间}", ticket2.datetime)
        .replace("#{打印时间}", DateUtil.getDateTimeStr())
        .replace("#{预约时间}", ticket.reservationTime ?: "")
        .replace("#{到店时间}", ticket.inStoreTime ?: "")

    val peopleNum = ticket2.peopleNum

    // A missing or zero people count prints the null_str resource.
    output = if (peopleNum != null && peopleNum > 0) {
        output.replace("#{人数}", "$peopleNum")
            .replace("#{就餐人数}", "$peopleNum")
    } else {
        output.replace("#{人数}", getResourceString(R.string.null_str))
            .replace("#{就餐人数}", getResourceString(R.string.null_str))
    }

    // Without a ticket datetime the span starts now.
    val beginTime = if (StringUtil2.isNotEmpty(ticket2.datetime)) {
        DateUtil.normalizeDateTime(ticket2.datetime)
    } else {
        DateUtil.getDateTimeStr()
    }
    val endTime = DateUtil.normalizeDateTime(ticketDatetime)
    // A negative span, where the end is before the start, is clamped to 0.
    val timeRange = max(0, DateUtil.timeDiff(beginTime, endTime))

    // The dining-time tag is filled before clearPlaceholders runs on the text.
    output = clearPlaceholders(removeOrderInfo(
        ticket,
        output.replace("#{就餐时长}", DateUtil.formatDuration(timeRange))
    ))
    output = fillBalanceUsedLog(ticket, output)
    output = replaceCashierNames(ticket, output)
    output = output.replace("#{退菜原因}", ticket.dishDelReason ?: "")
    return output

}

/**
 * Customer info is filled with prefix set to false.
 */
fun BasePrinter.fillCustomerPrint(sdkCustomer: SdkCustomer?, printStr: String?): String {
    return fillCustomerInfo(sdkCustomer, printStr, false)
}
