/*
 * Builds the printable lines of a debt repayment receipt: a title block from PrintUtil, then one
 * labelled line each for cashier, store, print time, debt account, repayment amount, payment
 * method and remaining balance. Missing text prints blank, and missing amounts print as formatted
 * zero.
 */
package cn.valririo.www.hardware.printer.oject

import app.print.productsale.Printer
import app.print.productsale.PrintUtil
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

class DebtRepaymentReceipt(
    private val cashierJobNumber: String?,
    private val storeName: String?,
    private val printTime: String?,
    private val debtSubjectName: String?,
    private val repaymentAmount: BigDecimal?,
    private val repaymentPayMethod: String?,
    private val remainingArrearAmount: BigDecimal?,
) : BasePrinter() {

    override fun toPrintStrings(printer: Printer?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val printStrings = ArrayList<String>()
        // Every line carries the printer's own line ending, falling back to "\n" when there is no
        // printer or it gives none.
        val lineEnd = printer?.lineEnd ?: "\n"

        printStrings.addAll(printUtil.titleLines("挂账还款小票"))
        printStrings.add("收银员工号：${cashierJobNumber ?: ""}$lineEnd")
        printStrings.add("门店名称：${storeName ?: ""}$lineEnd")
        printStrings.add("打印时间：${printTime ?: ""}$lineEnd")
        printStrings.add("挂账账户名称：${debtSubjectName ?: ""}$lineEnd")
        // A null amount is printed as BigDecimal.ZERO through DecimalUtil.format rather than left
        // blank.
        printStrings.add("还款金额：${DecimalUtil.format(repaymentAmount ?: BigDecimal.ZERO)}$lineEnd")
        printStrings.add("还款支付方式：${repaymentPayMethod ?: ""}$lineEnd")
        printStrings.add("剩余待还金额：${DecimalUtil.format(remainingArrearAmount ?: BigDecimal.ZERO)}$lineEnd")

        return printStrings
    }
}
