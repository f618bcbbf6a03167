/*
 * Produces label lines for one kitchen order item from a PrintOrderResponseDTO. The output is the
 * bracketed product name, then quantity, bill number, times, spec, filling, blessing, remark and
 * print count, and ends with a "finish" entry. Each call stores the printer and a new PrintUtil on
 * the instance before building the lines.
 */
package cn.valririo.www.hardware.printer.oject

import app.print.productsale.Printer
import app.print.productsale.PrintUtil
import cn.valririo.www.mo.kdsV2Process.PrintOrderResponseDTO
import cn.valririo.www.util.DecimalUtil

class OrderItemPrinter(
    private val printResponse: PrintOrderResponseDTO,
) : BaseLabelPrinter() {
    /**
     * Synchronized because each call overwrites the shared printer and printUtil fields before
     * reading them.
     */
    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val printStrings = ArrayList<String>()

        val productNameStr = printResponse.productName
        printStrings.add(wrapBracket(productNameStr))
        printStrings.add("数量：" + DecimalUtil.format(printResponse.quantity))
        printStrings.add("下单序号：" + printResponse.billNO)
        printStrings.add("下单时间：" + printResponse.billDate)
        // Only the arrival date falls back to blank when it is null.
        printStrings.add("送达时间：" + (printResponse.arrivalDate ?: ""))
        printStrings.add("规格/英寸：" + printResponse.attribute)
        printStrings.add("蛋糕夹馅：" + printResponse.cakeFilling)
        printStrings.add("祝福语：" + printResponse.blessing)
        printStrings.add("备注：" + printResponse.remark)
        printStrings.add("打印次数：" + printResponse.printCount)
        printStrings.add("finish")

        return printStrings
    }

    /**
     * Wraps the text as "[%" + text + "%]".
     */
    private fun wrapBracket(printStr: String): String = "[%$printStr%]"
}
