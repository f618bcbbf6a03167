/*
 * Builds the text lines for a reminder that a low-income delivery order must be accepted by hand.
 * toPrintStrings binds the printer and a PrintUtil, then joins a heading, a source label with
 * daily sequence, and a fixed instruction line.
 */
package app.print.productsale

import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class LowIncomeOrderPrintJob(private val order: ProductOrderAndItems) : BasePrinter() {

    /**
     * Assigned first because the builders use printer and printUtil.
     */
    override fun toPrintStrings(printer: Printer): List<String?> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val printStrings = mutableListOf<String?>()
        printStrings.addAll(buildLowIncomeNoticeLines())

        printStrings.addAll(buildOrderSourceLines())

        printStrings.addAll(buildLowIncomeOrderLines())

        return printStrings
    }

    private fun buildLowIncomeNoticeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.splitLines("低收入外卖单手动接单提醒"))
        lines += printer.lineFeed

        return lines
    }

    private fun buildOrderSourceLines(): Collection<String> {
        val lines = mutableListOf<String>()

        // Eleme and Meituan get fixed labels and any other order shows orderSource, followed by a
        // full-width colon and daySeq.
        val s = StringBuilder()
                .append(if (order.isElemeWaimai) "饿了么外卖" else if (order.isMeituanWaimai) "美团外卖" else order.orderSource)
                .append("：").append(order.daySeq)
                .toString()
        lines.addAll(printUtil.splitLines(s))
        lines += printer.lineFeed

        return lines
    }

    private fun buildLowIncomeOrderLines(): Collection<String> {
        val lines = mutableListOf<String>()

        // Added as one raw string, not passed through splitLines, so it is not cut to the
        // printer's line width as the heading is.
        lines += "低收入外卖订单，按外卖平台要求需手动接单，请及时到POS-网单，进行手动确认接单"
        lines += printer.lineFeed

        // The second line feed leaves a blank line after the notice.
        lines += printer.lineFeed

        return lines
    }
}
