/*
 * Builds the text lines for a Taiwan e-invoice proof printout and its sales detail, and returns
 * them to the caller for printing. buildPrintLines writes the header, a barcode line and a TW-QR
 * line, then appends the lines from buildDetailLines. Whether twInvoiceBuyer holds a buyer tax ID
 * decides several things: the format line, the tax split, where cut lines go and which detail
 * fields are printed. Tax and sale amounts are computed in buildPrintLines and passed down, so the
 * detail section depends on that order. formatInvoiceDatetime, buildQrContent and formatPeriod
 * turn TicketExt and InvoiceConfig values into printable strings.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.AppState
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem
import einvoice.InvoiceConfig
import logging.AppLog
import app.hang.DeviceSettings
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 繁體電子發票證明聯 ESC/POS 列印組裝。
 * 依發票資料與是否有買方統一編號決定列印內容。
 */
object TwInvoiceReceipt {

    /**
     * ESC/POS 組裝：繁體電子發票證明聯抬頭、二維碼與交易明細。
     *
     * @param type 3 為補印
     */
    @JvmStatic
    fun buildPrintLines(
        printJob: BasePrinter,
        ticketExt: TicketExt,
        totalAmount: BigDecimal,
        sdkTicketItems: List<SdkTicketItem>,
        payMethods: String,
        type: Int
    ): ArrayList<String> {
        // printJob supplies both the text helpers (splitting, centring, left-right alignment) and
        // the printer's blank, cut and section line strings used below.
        val printUtil = printJob.printUtil
        val printer = printJob.printer
        val lines = ArrayList<String>()

        // With compact printing off, four blank lines and a cut line come before the header.
        if (!DeviceSettings.isCompactPrintEnabled()) {
            lines.add(printer.blankLine)
            lines.add(printer.blankLine)
            lines.add(printer.blankLine)
            lines.add(printer.blankLine)
            lines.add(printer.cutLine)
        }
        AppState.sdkUser?.let { user ->
            lines.addAll(printUtil.splitLines(user.company))
        }
        // Type 3 changes only the title to the reprint wording; every other line is built the same
        // way.
        if (type == 3) {
            lines.addAll(printUtil.splitLines("電子發票證明聯補印"))
        } else {
            lines.addAll(printUtil.splitLines("電子發票證明聯"))
        }
        val period = ticketExt.twInvoicePeriod
        lines.addAll(printUtil.splitLines(formatPeriod(period)))
        // twInvoiceNo is preferred, with miRleInvoiceNo as the fallback. The number needs at least
        // two characters for the split, so "AB12345678" prints as "AB-12345678".
        val trackNo = ticketExt.twInvoiceNo ?: ticketExt.miRleInvoiceNo
        lines.addAll(printUtil.splitLines("${trackNo.substring(0, 2)}-${trackNo.substring(2)}"))
        val displayDatetime = formatInvoiceDatetime(ticketExt)
        // 有統編才印格式：25
        val hasBuyerTax = !TextUtils.isEmpty(ticketExt.twInvoiceBuyer)
        // With a buyer tax ID, the datetime shares one line with the format marker. Without one,
        // the datetime stands alone and is followed by a blank line.
        if (hasBuyerTax) {
            lines.addAll(printUtil.leftRightLines(displayDatetime, "格式:25"))
        } else {
            lines.add(displayDatetime)
            lines.add(printer.blankLine)
        }
        lines.addAll(printUtil.leftRightLines("隨機碼:${ticketExt.twInvoiceRandomNumber}", "總計:${DecimalUtil.formatAmount(totalAmount)}"))
        val sellerDisplay = if (!ticketExt.twInvoiceNo.isNullOrEmpty()) InvoiceConfig.sellerId() else InvoiceConfig.sellerId()
        // The right half stays empty when there is no buyer ID.
        lines.addAll(printUtil.leftRightLines("賣方:$sellerDisplay", if (hasBuyerTax) "買方:${ticketExt.twInvoiceBuyer}" else ""))

        // 一維條碼：期別+發票號碼+隨機碼
        lines.add("####ABCD_TW_${ticketExt.twInvoicePeriod}${trackNo}${ticketExt.twInvoiceRandomNumber}DCBA####${printer.blankLine}")
        lines.add(printer.blankLine)

        // TW-QR 第一個二維碼
        var taxAmount = BigDecimal.ZERO
        var saleAmount = BigDecimal.ZERO
        var taxableTotal = BigDecimal.ZERO
        var vatFreeTotal = BigDecimal.ZERO
        var serviceFeeTotal = BigDecimal.ZERO
        // Each item total goes into vatFreeTotal or taxableTotal according to the product's
        // free-tax tag. Service fees from every item are summed separately.
        for (item in sdkTicketItems) {
            val vatFree = item.sdkProduct.containFreeTaxTag()
            val amt = item.totalAmount
            val sf = item.serviceFee ?: BigDecimal.ZERO
            serviceFeeTotal = serviceFeeTotal.add(sf)
            if (vatFree) {
                vatFreeTotal = vatFreeTotal.add(amt)
            } else {
                taxableTotal = taxableTotal.add(amt)
            }
        }
        // A positive service fee total counts as taxable.
        if (serviceFeeTotal.signum() > 0) {
            taxableTotal = taxableTotal.add(serviceFeeTotal)
        }
        // Tax is split out only for a buyer with a tax ID. taxableTotal is divided by taxDivisor
        // at 9 decimal places, multiplied by taxRate and rounded half-up to a whole amount;
        // saleAmount is the rounded taxable total minus that tax. Without a buyer, both stay zero.
        if (hasBuyerTax) {
            val unit = DecimalUtil.taxDivisor
            taxAmount = taxableTotal.divide(unit, 9, RoundingMode.HALF_UP).multiply(DecimalUtil.taxRate).setScale(0, RoundingMode.HALF_UP)
            saleAmount = taxableTotal.setScale(0, RoundingMode.HALF_UP).subtract(taxAmount)
        }
        // Each total is rounded half-up before adding, so 100.4 taxable and 50.5 tax-free give 100
        // + 51 = 151. displayTotal equals this total when taxAmount is zero.
        val totalInvoiceAmt = taxableTotal.setScale(0, RoundingMode.HALF_UP).add(vatFreeTotal.setScale(0, RoundingMode.HALF_UP))
        val displayTotal = totalInvoiceAmt.subtract(taxAmount)
        // totalInvoiceAmt goes into the first parameter and displayTotal into the second.
        // buildQrContent appends the second one's hex before the first one's.
        val twQrDataA = buildQrContent(totalInvoiceAmt,displayTotal, ticketExt, sdkTicketItems,serviceFeeTotal)
        AppLog.i("xxx---->twFirstQrCode===${twQrDataA}")
        lines.add("#TW-QR{${twQrDataA}}####AAAA**AAAA####")
        // The store, machine and sequence line is printed only when twInvoiceNo is non-empty.
        if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
            lines.addAll(printUtil.centerText("店${InvoiceConfig.storeNo()}-機${InvoiceConfig.posNo()}-序${InvoiceConfig.sequenceNo()}"))
        }

        lines.addAll(printUtil.centerText("發票換開請憑證明聯只正本辦理"))
        lines.add(printer.blankLine)

        lines.add(printer.blankLine)
        lines.add(printer.blankLine)
        // For a consumer (no buyer ID), a cut line separates the proof from the detail section,
        // which then prints its own heading.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            lines.add(printer.cutLine)
        }

        // saleAmount and taxAmount are zero when there is no buyer, and the detail section prints
        // them only when a buyer ID exists.
        lines.addAll(
            buildDetailLines(printJob, ticketExt, totalAmount, saleAmount, taxAmount, sdkTicketItems, serviceFeeTotal,payMethods)
        )

        AppLog.i("lucky--->twInvoice== $lines")
        return lines
    }

    private  fun buildDetailLines(  printJob: BasePrinter,ticketExt:TicketExt,totalAmount:BigDecimal,saleAmount:BigDecimal,taxAmount:BigDecimal,sdkTicketItems:List<SdkTicketItem>,serviceFeeTotal:BigDecimal,payMethods:String ): ArrayList<String> {
        val printer = printJob.printer
        val printUtil = printJob.printUtil
        val lines = ArrayList<String>()

        // Only the consumer copy gets the company name and the section-framed detail heading.
        if(TextUtils.isEmpty(ticketExt.twInvoiceBuyer)){
            //代表消费者
            lines.add(printer.blankLine)
            AppState.sdkUser?.let { user ->
                lines.addAll(printUtil.centerText(user.company))
            }
            lines.add(printer.blankLine)
            lines.add(printer.sectionLine)
            lines.addAll(printUtil.centerText("交易明細"))
            lines.add(printer.sectionEnd)
        }

        //商品明细
        lines.add(printUtil.dividerLine())
        lines.addAll(printUtil.centerText("銷貨明細表"))
        // Each item line holds the name, the quantity without trailing zeros (2.00 prints as x2),
        // the formatted amount, and "N" for free-tax products or "TX" otherwise.
        sdkTicketItems.forEach { item ->
            val productName = item.name
            val qty = item.quantity.stripTrailingZeros().toPlainString()
            val amt = DecimalUtil.formatAmount(item.totalAmount)
            val taxFlag = if (item.sdkProduct.containFreeTaxTag()) "N" else "TX"
            lines.add("$productName x$qty     $amt$taxFlag")
            lines.add(printer.blankLine)
        }
        // The service fee prints as one extra taxable line with quantity 1, matching the extra
        // entry counted in the QR data.
        if (serviceFeeTotal.signum() > 0) {
            val m = DecimalUtil.formatAmount(serviceFeeTotal)
            lines.add("服務費 x1     ${m}TX")
            lines.add(printer.blankLine)
        }
        lines.add(printer.blankLine)
        lines.add(printer.blankLine)

        // The grand total is the totalAmount argument, not the item sums computed in
        // buildPrintLines.
        lines.addAll(printUtil.leftRightLines("統計金額", "$${DecimalUtil.formatMoney(totalAmount)}"))
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            lines.addAll(printUtil.leftRightLines("應稅銷售額", "$${DecimalUtil.formatMoney(saleAmount)}"))
            lines.addAll(printUtil.leftRightLines("稅額", "$${DecimalUtil.formatMoney(taxAmount)}"))
        }
        lines.add(payMethods)
        lines.add(printer.blankLine)
        lines.add(printer.blankLine)
        val posNum = if (ticketExt.twInvoiceNo != null) InvoiceConfig.posNo() else InvoiceConfig.posNo()

        lines.add("機台:$posNum")
        lines.add(printer.blankLine)
        lines.add("交易時間:${formatInvoiceDatetime(ticketExt)}")
        lines.add(printer.blankLine)
        // The sequence number is printed only when twInvoiceNo is not null.
        if (ticketExt.twInvoiceNo != null) {
            lines.add("交易序號:${InvoiceConfig.sequenceNo()}")
        }
        lines.add(printer.blankLine)
        // The consumer copy ends with the store-machine line (plus a sequence when twInvoiceNo is
        // not null) and the reissue notice.
        if(TextUtils.isEmpty(ticketExt.twInvoiceBuyer)){
            val storeLine = "店${InvoiceConfig.storeNo()}-機${posNum}".let { s ->
                if (ticketExt.twInvoiceNo != null) "$s-序${InvoiceConfig.sequenceNo()}" else s
            }
            lines.add(storeLine)
            lines.add(printer.blankLine)
            lines.addAll(printUtil.centerText("發票換開請憑證明聯只正本辦理"))
            lines.add(printer.blankLine)
        }

        AppLog.i("lucky--->twReceipt== $lines")
        return lines
    }

    private fun formatInvoiceDatetime(ticketExt: TicketExt): String {
        val dateTimeStr = ticketExt.twInvoiceDatetime
        var displayDatetime = dateTimeStr
        val miNo =  ticketExt.miRleInvoiceNo
        // Datetimes for tickets with a miRleInvoiceNo are returned exactly as stored.
        if(!miNo.isNullOrEmpty()) {
            return displayDatetime
        }

        // The "T" is removed and the rest is parsed as yyyyMMddHHmmss, so "20240315T143000"
        // becomes "2024-03-15 14:30:00".
        displayDatetime = dateTimeStr.replace("T", "")
        try {
            // 先parse为Date对象
            val sdfInput = SimpleDateFormat("yyyyMMddHHmmss")
            val date = sdfInput.parse(displayDatetime)

            // 再format为目标格式
            val sdfOutput = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            displayDatetime = sdfOutput.format(date)
            AppLog.i("xxx--->formatDatetime===${displayDatetime}")
        } catch (e: ParseException) {
            e.printStackTrace()
            // On a ParseException, the printed time comes from DateUtil.getDateTimeStr() rather
            // than from the ticket.
            displayDatetime = DateUtil.getDateTimeStr()
        }
        return displayDatetime
    }

    private  fun buildQrContent(totalTaxableAmount: BigDecimal,totalSaleAmount: BigDecimal?, ticketExt: TicketExt, sdkTicketItems: List<SdkTicketItem>,serviceFeeTotal:BigDecimal): String {
        val invoiceNo = ticketExt.twInvoiceNo  ?: ticketExt.miRleInvoiceNo
        val sb = StringBuilder(invoiceNo)
        val randomNumber =  ticketExt.twInvoiceRandomNumber
        val displayDatetime = ticketExt.twInvoiceDatetime

        // totalSaleAmount 总销售额-总税费 如果没有打到统编 就是总销售额
        val totalSaleHex = totalTaxableAmount.toBigInteger().toString(16).padStart(8, '0')
        val taxsaleHex = totalSaleAmount!!.toBigInteger().toString(16).padStart(8, '0')

        AppLog.i("xxx--->saleAmount===${DecimalUtil.formatAmount(totalSaleAmount)},totalAmountWithTax===${DecimalUtil.formatAmount(totalTaxableAmount)}")
        AppLog.i("xxx--->hexSaleAmount===${taxsaleHex},hexTotalAmount===${totalSaleHex}")

        // The ROC year is the Gregorian year minus 1911, so 2024 gives 113. Digits 5–6 and
        // 7–8 of the raw datetime (separators ignored) are read as month and day.
        val dateDigits = displayDatetime.filter { it.isDigit() }
        // The raw datetime must contain at least 8 digits. The ROC year is appended without
        // padding.
        val yearStr = dateDigits.substring(0, 4).toInt()-1911
        val rocYear = yearStr
        val monthStr = dateDigits.substring(4, 6)
        val dayStr = dateDigits.substring(6, 8)

        //sellerId 代表目前这张发票的卖方
        val sellerId = if( !ticketExt.twInvoiceNo.isNullOrEmpty()) InvoiceConfig.sellerId() else  InvoiceConfig.sellerId()
        val hasRLE=  !TextUtils.isEmpty(ticketExt.twInvoiceBuyer);
        val buyerId= if(hasRLE) ticketExt.twInvoiceBuyer else null
        val encryptData = ticketExt.twInvoiceEncryptData ?: ""

        // For the E field, stored twInvoiceEncryptData is used when non-empty. Otherwise invoiceNo
        // plus randomNumber is encrypted with InvoiceConfig.aesKey(). An empty key or any
        // exception leaves the plain concatenation in place.
        var safeLineE:String? = encryptData
        if (TextUtils.isEmpty(safeLineE)) {
            val AESKey = InvoiceConfig.aesKey()

            // 注意：E字段是不带空格的拼接
            val originalEStr = invoiceNo + randomNumber
            try {
                if (!AESKey.isNullOrEmpty()) {
                    safeLineE = CustomerSyncHelper.encrypt(originalEStr, AESKey)
                    AppLog.i("lucky--->AES加密成功,encryptData===$safeLineE")
                } else {
                    AppLog.i("xxx---> AES Key is empty. Using fallback.")
                    safeLineE = originalEStr
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLog.i("xxx---> AES encryption failed: ${e.message}")
                safeLineE = originalEStr
            }
        }
        AppLog.i("xxx---->${safeLineE}")
        // The fields are appended in this order: invoice number, ROC date, random code, hex of the
        // second amount, hex of the first, buyer ID, seller ID, E field, then ":**********". When
        // there is no buyer, "00000000" fills the buyer slot.
        if(TextUtils.isEmpty(buyerId)){
            sb.append(rocYear).append(monthStr).append(dayStr).append(randomNumber).append(taxsaleHex)
                .append(totalSaleHex).append("00000000").append(sellerId).append(safeLineE).append(":**********")
        }else{
            sb.append(rocYear).append(monthStr).append(dayStr).append(randomNumber).append(taxsaleHex)
                .append(totalSaleHex).append(buyerId).append(sellerId).append(safeLineE)
                .append(":**********")
        }

        // 品项数（含服务费）:品项数（含服务费）:3
        sb.append(":").append(sdkTicketItems.size+(if(serviceFeeTotal.signum() > 0) 1 else 0)).append(":").append(sdkTicketItems.size+(if(serviceFeeTotal.signum() > 0) 1 else 0))
        // The count written twice just before this is the item count plus one when a service fee
        // is positive. For example, two items with a fee give ":3:3", and this line then adds
        // ":3".
        sb.append(":3")

        // 每个品项：:商品名稱:數量:售價

        val message = StringBuilder()
        // QR entries take the name from sdkProduct and the price from sellPrice via formatPrice,
        // whereas detail lines use item.name and the item total.
        sdkTicketItems.forEach { item ->
            val productName = item.sdkProduct.name
            // stripTrailingZeros prints 2.00 as "2" and keeps fractional quantities such as 1.5.
            val qty = item.quantity.stripTrailingZeros().toPlainString()
            val sellPrice = DecimalUtil.formatPrice(item.sellPrice)

            message.append(":").append(productName)
            message.append(":").append(qty)
            message.append(":").append(sellPrice)

        }
        // The service fee entry comes last, with quantity 1 and the fee total as its price.
        if (serviceFeeTotal.signum() > 0) {
            val sellPrice = DecimalUtil.formatPrice(serviceFeeTotal)
            message.append(":").append("服務費")
            message.append(":").append(1)
            message.append(":").append(sellPrice)
        }
        return sb.append(message.toString()).toString()
    }

    /**
     * The period must be a three-digit year followed by a month, and prints as a two-month range
     * ending in that month. "11304" gives "113年03-04月" and "11312" gives "113年11-12月"; months up
     * to 10 get a leading zero on the first month.
     */
    private fun formatPeriod(period: String): String {
        val sb = StringBuilder()
        sb.append(period.substring(0, 3))
        sb.append("年")
        val month = period.substring(3).toInt()
        if (month <= 10) {
            sb.append("0")
        }
        sb.append(month.toInt()-1)
        sb.append("-")
            .append(period.substring(3))
            .append("月")
        return sb.toString()
    }


}
