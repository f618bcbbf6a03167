/*
 * Builds the text lines of a promotion-group sales report for a printer. The header holds the
 * store, the report period, the print time and the cashier; a table follows with one row per
 * group, then totals from the summary. toPrintStrings stores the printer and a PrintUtil before
 * calling the three builders, which read both, and joins their lines in that order. formatRow lays
 * out each table row in fixed column widths chosen by the printer's line length.
 */
package app.print.productsale

import app.config.AppState
import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil

class PromotionGroupReportJob(
    private val dto: PromotionGroupStatisticsReportDTO
) : BasePrinter() {

    /**
     * printer and printUtil must be assigned first, because every builder and formatRow read them.
     */
    override fun toPrintStrings(printer: Printer): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)
        val printStrings = mutableListOf<String>()
        printStrings.addAll(buildHeaderLines())
        printStrings.addAll(buildGroupLines())
        printStrings.addAll(buildSummaryLines())
        return printStrings
    }

    /**
     * 构造头部信息
     */
    private fun buildHeaderLines(): Collection<String> {
        // Missing store or cashier data still yields the labelled line with an empty value, so the
        // header always has the same number of lines.
        val headerPrints = mutableListOf<String>()
        headerPrints.addAll(printUtil.titleLines("套餐销售统计报表"))
        val sdkUser = AppState.sdkUser
        if (sdkUser != null) {
            headerPrints.add("门店：${sdkUser.company}" + printer.lineSeparator)
        } else {
            headerPrints.add("门店：" + printer.lineSeparator)
        }
        val startTime = DateUtil.normalizeDateTime(dto.header.beginDateTime)
        val endTime = DateUtil.normalizeDateTime(dto.header.endDateTime)
        headerPrints.add("统计开始时间：$startTime${printer.lineSeparator}")
        headerPrints.add("统计结束时间：$endTime${printer.lineSeparator}")
        headerPrints.add("打印时间：${DateUtil.getDateTimeStr()}${printer.lineSeparator}")
        val cashierData = AppState.cashierData
        val loginCashier = cashierData?.loginCashier
        if (loginCashier != null) {
            val operator = loginCashier.name
            headerPrints.add("打印员工：${operator}(${loginCashier.jobNumber})${printer.lineSeparator}")
        } else {
            headerPrints.add("打印员工：" + printer.lineSeparator)
        }
        headerPrints.add(printUtil.dividerLine())
        return headerPrints
    }
    /**
     * 构造明细信息
     */
    private fun buildGroupLines(): Collection<String> {
        // The column titles go through formatRow like the data rows so that they line up; when
        // groupList is empty, only the titles and the divider are printed.
        val groupPrints = mutableListOf<String>()
        val groupPrintValues = ArrayList<String>()
        groupPrintValues.add("套餐名称")
        groupPrintValues.add("总销量")
        groupPrintValues.add("总应收")
        groupPrintValues.add("总实收")
        groupPrintValues.add("总折扣")
        // 表头记录
        groupPrints.add(formatRow(groupPrintValues))
        // 明细记录
        if (ListUtil.isNotEmpty(dto.groupList)) {
            for (item in dto.groupList) {
                val groupValues = ArrayList<String>()
                groupValues.add(item.name)
                groupValues.add(item.totalProductNum)
                groupValues.add(item.totalOriginalPrice)
                groupValues.add(item.totalAmount)
                groupValues.add(item.totalDiscountPrice)
                val row = formatRow(groupValues)
                groupPrints.add(row)
            }
        }
        groupPrints.add(printUtil.dividerLine())
        return groupPrints
    }

    /**
     * Expects five values. The first column shares its width between the name and the total
     * quantity, with the quantity right-aligned at the column's end, and each of the other three
     * values is right-aligned in its own column. On a 32-column printer the widths are 17+5+5+5 =
     * 32; any other line length uses 24+8+8+8 = 48.
     */
    private fun formatRow(values: ArrayList<String>): String {
        val sb = StringBuilder(printUtil.maxLength * 2)
        val w1: Int
        val w2: Int
        val w3: Int
        val w4: Int
        if (printer.lineLength() == 32) {
            w1 = 17
            w2 = 5
            w3 = 5
            w4 = 5
        } else {
            w1 = 24
            w2 = 8
            w3 = 8
            w4 = 8
        }
        val s1 = values[0]
        val s2 = values[1]
        val s3 = values[2]
        val s4 = values[3]
        val s5 = values[4]

        // Example at 32 columns: a name of printed width 8 and a quantity "3" give 17 - 8 - 1 = 8
        // spaces between them.
        val spaceCount1 = w1 - StringUtil.getPrintWidth(s1, printer) - StringUtil.getPrintWidth(s2, printer)
        val spaceCount2 = w2 - StringUtil.getPrintWidth(s3, printer)
        val spaceCount3 = w3 - StringUtil.getPrintWidth(s4, printer)
        val spaceCount4 = w4 - StringUtil.getPrintWidth(s5, printer)

        sb.append(s1)
        var leftSpaces = spaceCount1
        // When the name fills the first column, the quantity moves to a new line and is padded
        // from the left margin: a quantity of "12" gets 17 - 2 = 15 spaces.
        if (spaceCount1 <= 0) {
            sb.append(printer.lineSeparator)
            leftSpaces = w1 - StringUtil.getPrintWidth(s2, printer)
        }
        // A negative count gives an empty range, so a value wider than its column is printed
        // without padding and pushes the rest of the row to the right.
        for (i in 0 until leftSpaces) {
            sb.append(" ")
        }
        sb.append(s2)
        for (i in 0 until spaceCount2) {
            sb.append(" ")
        }
        sb.append(s3)
        for (i in 0 until spaceCount3) {
            sb.append(" ")
        }
        sb.append(s4)
        for (i in 0 until spaceCount4) {
            sb.append(" ")
        }
        sb.append(s5)
        sb.append(printer.lineSeparator)

        return sb.toString()
    }
    /**
     * 构造概览信息
     */
    private fun buildSummaryLines(): Collection<String> {
        // Values are printed from dto.summary as they are; unlike the other sections, no divider
        // follows.
        val summaryPrints = mutableListOf<String>()
        summaryPrints.add("套餐总销量：${dto.summary.totalPromotionGroupNum}${printer.lineSeparator}")
        summaryPrints.add("套餐总应收：${dto.summary.totalOriginalPrice}${printer.lineSeparator}")
        summaryPrints.add("套餐总实收：${dto.summary.totalAmount}${printer.lineSeparator}")
        summaryPrints.add("套餐总折扣：${dto.summary.discountAmount}${printer.lineSeparator}")
        return summaryPrints
    }

}
