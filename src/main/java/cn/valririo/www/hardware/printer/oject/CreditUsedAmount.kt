/*
 * Reads a payment's used credit amount, yielding null if any nested content is missing.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

internal object CreditUsedAmount : (SdkTicketPayment) -> BigDecimal? {
    override fun invoke(payment: SdkTicketPayment) = payment.paymentContent?.creditPaymentContent?.usedAmount
}
