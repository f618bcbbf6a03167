/*
 * Builds the text lines for a printed reminder to start preparing a pre-booked delivery order.
 * toPrintStrings binds the printer and a PrintUtil, then joins three sections in print order: a
 * heading with the order source and daily sequence, the estimated delivery time between dividers,
 * and the order number with times read from the info JSON.
 */
package app.print.productsale

import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class CookingReminderPrintJob(private val order: ProductOrderAndItems, private val info: String) : BasePrinter() {

    /**
     * Must assign printer and printUtil first, because every build method below reads them.
     */
    override fun toPrintStrings(printer: Printer): List<String?> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val printStrings = mutableListOf<String?>()

        printStrings.addAll(buildPrepReminderLines())
        printStrings.addAll(buildEstimateLines())
        printStrings.addAll(buildCookingTimeLines())
        return printStrings
    }

    private fun buildPrepReminderLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.splitLines("外卖预订单备餐提醒"))
        lines += printer.lineFeed

        // The two platform flags are checked in order, and any other order falls back to
        // orderSource; for a Meituan order with daySeq 7 this gives 美团外卖：7.
        val s = StringBuilder()
                .append(if (order.isElemeWaimai) "饿了么外卖" else if (order.isMeituanWaimai) "美团外卖" else order.orderSource)
                .append("：").append(order.daySeq)
                .toString()
        lines.addAll(printUtil.splitLines(s))
        lines += printer.lineFeed
        return lines
    }

    private fun buildEstimateLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines += printUtil.dividerLine()

        lines.addAll(printUtil.splitLines("预计送达时间：" + DateUtil.formatDateTime(order.deliveryTime)))
        lines += printUtil.dividerLine()

        return lines
    }

    private fun buildCookingTimeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines += "网单号：" + order.orderNo + printer.lineFeed
        // Both times are copied as text from the info JSON by key, with no date formatting, unlike
        // the print time below.
        lines += "建议备餐时间：" + JsonUtils.getString(info, "startCookingTime") + printer.lineFeed
        lines += "骑手预计到店时间：" + JsonUtils.getString(info, "knightArriveTime") + printer.lineFeed
        // Two line feeds end the ticket, leaving blank space after the last line.
        lines += "打印时间：" + DateUtil.getDateTimeStr() + printer.lineFeed + printer.lineFeed
        return lines
    }
}
