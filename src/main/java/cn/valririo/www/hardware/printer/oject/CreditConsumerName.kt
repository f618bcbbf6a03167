/*
 * Reads a payment's credit consumer name, yielding null if any nested content is missing.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SdkTicketPayment

internal object CreditConsumerName : (SdkTicketPayment) -> String? {
    override fun invoke(payment: SdkTicketPayment) = payment.paymentContent?.creditPaymentContent?.creditConsumerName
}
