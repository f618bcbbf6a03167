/*
 * Turns a list of stock-check items into printer text lines. toPrintStrings stores the printer and
 * a PrintUtil, then emits the header, a localized title, the content format, a heading row
 * (name/barcode on the left, stock on the right) and a divider. It then appends each item's lines
 * from formatItemLines: a numbered name line, then a barcode-left, stock-right row.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.ManagerApp
import app.config.AppState
import app.print.productsale.Printer
import app.print.productsale.PrintUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
class CheckListTemplate(templateCheckList: List<Triple<String, String, String>>) : BasePrinter() {
    private val checkList = templateCheckList

    /**
     * Numbering is one-based, so index 0 prints as "1.". Stock prints as "*" unless
     * AppState.hasAuth passes the checked permission.
     */
    fun formatItemLines(index: Int, barcode: String, productName: String, stock: String): ArrayList<String> {
        val productItemList = ArrayList<String>()
        productItemList.add("" + (index + 1) + "." + productName + printer.lineSeparator)
        productItemList.addAll(printUtil.leftRightLines(barcode, if (!AppState.hasAuth(1369619075620456481L)) "*" else stock))
        return productItemList
    }

    override fun toPrintStrings(printer: Printer): List<String> {
        // formatItemLines reads the printer and printUtil set here, so it needs this step to have
        // run first.
        this.printer = printer
        printUtil = PrintUtil(this.printer)

        val checkListStringList = ArrayList<String>()
        // 商品小票顶部数据
        checkListStringList.add(printer.header)
        // 盘点单商品
        checkListStringList.add(ManagerApp.getInstance().getString(R.string.check_list) + printer.lineSeparator)
        // 商品内容
        checkListStringList.add(printer.contentFormat)
        checkListStringList.add(printer.lineSeparator)
        checkListStringList.addAll(printUtil.leftRightLines(ManagerApp.getInstance().getString(R.string.product_name_barcode), ManagerApp.getInstance().getString(R.string.stock)))
        checkListStringList.add(printUtil.dividerLine())
        // Each Triple is read as barcode, product name, stock.
        checkList.forEachIndexed { index, data ->
            checkListStringList.addAll(formatItemLines(index, data.first, data.second, data.third))
        }

        return checkListStringList
    }
}
