/*
 * Builds the text lines for a notice that a delivery order's remark was changed. toPrintStrings
 * binds the printer and a PrintUtil, then joins a heading with source and daily sequence, the new
 * and old remarks between dividers, and the order number with order and print times.
 */
package app.print.productsale

import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class OrderRemarkChangePrintJob(private val order: ProductOrderAndItems, private val info: String) : BasePrinter() {

    /**
     * printer and printUtil must be set here before the builders, which all read them.
     */
    override fun toPrintStrings(printer: Printer): List<String?> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val printStrings = mutableListOf<String?>()

        printStrings.addAll(buildRemarkChangeLines())

        printStrings.addAll(buildRemarkLines())

        printStrings.addAll(buildRemarkOrderTimeLines())

        return printStrings
    }

    private fun buildRemarkChangeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.splitLines("外卖订单备注修改"))
        lines += printer.lineFeed

        // Source label: the platform flags are tested in order, otherwise orderSource is used,
        // then a full-width colon and daySeq.
        val s = StringBuilder()
                .append(if (order.isElemeWaimai) "饿了么外卖" else if (order.isMeituanWaimai) "美团外卖" else order.orderSource)
                .append("：").append(order.daySeq)
                .toString()
        lines.addAll(printUtil.splitLines(s))
        lines += printer.lineFeed
        return lines
    }

    private fun buildRemarkLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines += printUtil.dividerLine()

        // The new remark is order.comment and is wrapped by splitLines; the old one, from info key
        // oldMemo, is added as a single unwrapped line.
        lines.addAll(printUtil.splitLines("修改备注：" + order.comment))
        lines += printer.lineFeed

        lines += "原备注：" + JsonUtils.getString(info, "oldMemo") + printer.lineFeed

        lines += printUtil.dividerLine()

        return lines
    }

    private fun buildRemarkOrderTimeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines += "网单号：" + order.orderNo + printer.lineFeed

        JsonUtils.getString(info, "modifyTime")
        // Uses the order's own creation time, formatted, rather than any time from info.
        lines += "下单时间：" + DateUtil.formatDateTime(order.datetime) + printer.lineFeed

        lines += "打印时间：" + DateUtil.getDateTimeStr() + printer.lineFeed + printer.lineFeed

        return lines
    }
}
