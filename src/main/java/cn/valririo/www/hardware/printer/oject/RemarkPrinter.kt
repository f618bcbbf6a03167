/*
 * A receipt section that, when printing, loads print template 10 as its remark text, switches to
 * advanced mode when that template is non-empty, and strips carriage returns from the text.
 */
package cn.valririo.www.hardware.printer.oject

import app.print.productsale.Printer
import app.print.productsale.PrintUtil

class RemarkPrinter : BasePrinter() {
    private var text: String? = null

    private fun loadRemarkText() {
        val template = findPrintTemplate(10)
        // A null or empty template leaves both text and isAdvancedMode unchanged.
        if (template != null && template.length != 0) {
            text = template
            isAdvancedMode = true
        }
    }

    override fun toPrintStrings(printer: Printer?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)
        val printStrings = ArrayList<String>()

        loadRemarkText()

        val text = text

        this.text = text?.replace("\r", "")

        printStrings.addAll(newLineBuffer())
        return printStrings
    }

    private fun newLineBuffer(): ArrayList<String> = ArrayList(64)
}
