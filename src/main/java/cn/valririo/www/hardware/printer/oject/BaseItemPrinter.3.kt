package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.res.StringRes
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

abstract class BaseItemPrinter : AbstractPrinter() {

    @JvmField
    protected var enabled = false
    @JvmField
    protected var subtotal: BigDecimal? = null
    private val groupNameCache = HashMap<Long, String>()

    open fun describePayments(type: Int): String {
        val stringBuilder = StringBuilder(32)
        //sdk单据支付方式
        val sdkTicketPayments: List<SdkTicketPayment>
        // Type 2 with a payment method on the ticket prints only that one name, matched
        // case-insensitively, and skips the payment list and the suffix.
        if (type == 2 && StringUtil.isNotEmpty(getTicket().paymentMethod)) {
            val payment = getTicket().paymentMethod
            stringBuilder.append(when {
                payment.equals("Cash", ignoreCase = true) -> getResourceString(StringRes.pay_face)
                payment.equals("CustomerBalance", ignoreCase = true) -> getResourceString(
                    StringRes.balance_pay
                )

                payment.equals("AliPay", ignoreCase = true) || payment.equals(
                    "FastAliPay",
                    ignoreCase = true
                ) -> ManagerApp.getInstance().getString(StringRes.alipay)

                payment.equals("Wxpay", ignoreCase = true) -> ManagerApp.getInstance()
                    .getString(StringRes.wxpay)

                payment.equals(
                    "PlatformBalance",
                    ignoreCase = true
                ) -> {
                    ManagerApp.getInstance()
                        .getString(StringRes.order_source_ziying_platform_pay)
                }

                else -> null
            })
        } else {
            //具体到支付方式没执行，走到了这里
            sdkTicketPayments = getTicket().sdkTicketpayments ?: mutableListOf()
            val size = sdkTicketPayments.size
            var payTotal = BigDecimal.ZERO
            //换货退款时金额前加负号
            var showReal = false
            // Minus signs are considered only for a refund in exchange mode. Every other ticket
            // prints its amounts unsigned.
            if (getTicket().isExchangeMode && getTicket().sdkTicket.refund == 1) {
                showReal = if (sdkTicketPayments.size == 1) {
                    true
                } else {
                    // With several payments, signs show only when the last payment has pay method
                    // code -119 and its amount is below the ticket total.
                    val lastPayment = sdkTicketPayments.last()
                    val lastPayMethod = lastPayment.payMethodCode
                    (lastPayMethod != null
                            && lastPayMethod.toInt() == -119
                            && sdkTicketPayments.last().amount < getTicket().sdkTicket.totalAmount)
                }
            }

            for ((index, sdkTicketPayment) in sdkTicketPayments.withIndex()) {
                //获取到支付方式名称
                val name = paymentName(sdkTicketPayment)
                payTotal = payTotal.add(sdkTicketPayment.amount)
                // A lone payment on an exchange refund is always printed negative.
                if (showReal && sdkTicketPayments.size == 1) {
                    if (getTicket().isExchangeMode && getTicket().sdkTicket.refund == 1) {
                        stringBuilder.append("$name:-${DecimalUtil.format(sdkTicketPayment.amount)}")
                    } else {
                        stringBuilder.append("$name:${DecimalUtil.format(sdkTicketPayment.amount)}")
                    }
                } else if (showReal && index < sdkTicketPayments.size - 1) {
                    stringBuilder.append("$name:-${DecimalUtil.format(sdkTicketPayment.amount)}")
                } else {
                    stringBuilder.append("$name:${DecimalUtil.format(sdkTicketPayment.amount)}")
                }
                // Commas go between entries, never after the last one.
                if (index != (size - 1)) {
                    stringBuilder.append(",")
                }
            }

            appendSuffix(stringBuilder)

        }
        return stringBuilder.toString()
    }

    companion object

}
