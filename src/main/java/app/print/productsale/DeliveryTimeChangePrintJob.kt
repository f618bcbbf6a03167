/*
 * Builds the text lines for a notice that a pre-booked delivery order's delivery time changed.
 * toPrintStrings binds the printer and a PrintUtil, then joins a heading with source and daily
 * sequence, the new delivery time between dividers, and the order number with the old time taken
 * from the info JSON.
 */
package app.print.productsale

import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class DeliveryTimeChangePrintJob(private val order: ProductOrderAndItems, private val info: String) : BasePrinter() {

    /**
     * printer and printUtil are set before any builder runs, since every builder reads them.
     */
    override fun toPrintStrings(printer: Printer): List<String?> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val printStrings = mutableListOf<String?>()

        printStrings.addAll(buildDeliveryChangeLines())

        printStrings.addAll(buildDeliveryTimeLines())

        printStrings.addAll(buildOrderTimeLines())

        return printStrings
    }

    private fun buildDeliveryChangeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.splitLines("外卖预订单送达时间修改"))
        lines += printer.lineFeed

        // The platform flags are tested in order, with orderSource as the fallback label; an Eleme
        // order with daySeq 3 gives 饿了么外卖：3.
        val s = StringBuilder()
                .append(if (order.isElemeWaimai) "饿了么外卖" else if (order.isMeituanWaimai) "美团外卖" else order.orderSource)
                .append("：").append(order.daySeq)
                .toString()
        lines.addAll(printUtil.splitLines(s))
        lines += printer.lineFeed
        return lines
    }

    private fun buildDeliveryTimeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines += printUtil.dividerLine()

        // The new time comes from the order itself, while the old one below comes only from info,
        // so order must already carry the changed time.
        lines.addAll(printUtil.splitLines("变更后的送达时间：" + DateUtil.formatDateTime(order.deliveryTime)))
        lines += printUtil.dividerLine()

        return lines
    }

    private fun buildOrderTimeLines(): Collection<String> {
        val lines = mutableListOf<String>()

        lines += "网单号：" + order.orderNo + printer.lineFeed
        // Printed as the raw string stored under this key, without reformatting.
        lines += "原送达时间：" + JsonUtils.getString(info, "historyEstimateDeliveryTime") + printer.lineFeed
        lines += "打印时间：" + DateUtil.getDateTimeStr() + printer.lineFeed + printer.lineFeed
        return lines
    }
}
