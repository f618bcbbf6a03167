/*
 * Appends a third-party payment receipt to a ticket's print lines. This happens only for certain
 * app types and only when a ticket payment has the checked pay method code. The stored payment
 * record is looked up by ticket serial number, and its saved JSON is parsed into a SaleResponse.
 * SaleResponsePrinter then renders it into the same list.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.GlobalConfig
import app.print.productsale.Printer
import app.print.productsale.SaleResponsePrinter
import cn.valririo.www.mo.SdkThirdPartyPayment
import app.db.ThirdPartyPaymentDao
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.weebo.SaleResponse

private fun TicketPrintBuilder.hasTargetPayMethod(): Boolean =
    ticket.sdkTicketpayments.any { it.payMethodCode == -1186 }

fun TicketPrintBuilder.appendThirdPartyReceipt(
    printStrings: ArrayList<String>,
    printer: Printer,
) {
    // Any other app type, or a ticket without the matching payment, adds nothing.
    val targetCustomer = "pax" == GlobalConfig.appType || "elc" == GlobalConfig.appType || "kybiopos" == GlobalConfig.appType
    if (!targetCustomer || !hasTargetPayMethod()) {
        return
    }

    val sdkThirdPartyPaymentList =
        ThirdPartyPaymentDao.getInstance().query(
            "sn=?",
            arrayOf(
                ticket.sdkTicket.sn,
            ),
        )
    if (sdkThirdPartyPaymentList.isNullOrEmpty()) {
        return
    }
    // Only the first matching record is used. Reversed tickets read the JSON from reserve2, and
    // all others read it from reserve1.
    val json = if (ticket.sdkTicket.reversed == 1) {
        (sdkThirdPartyPaymentList[0] as SdkThirdPartyPayment).reserve2
    } else {
        (sdkThirdPartyPaymentList[0] as SdkThirdPartyPayment).reserve1
    }
    val response = JsonUtil.getGson().fromJson(json, SaleResponse::class.java)
    printStrings.addAll(SaleResponsePrinter(response).toPrintStrings(printer))
}
