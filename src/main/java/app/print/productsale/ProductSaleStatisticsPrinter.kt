/*
 * Builds the text lines of a dish sales statistics report from a ProductSaleStatisticsDTO for a
 * receipt printer. toPrintStrings stores the printer and a PrintUtil for it, then joins header
 * lines, sale lines and summary lines in that order. The printSet flags decide whether sale lines
 * are grouped by category, by tag or listed per product. Every table row goes through formatRow or
 * formatShortRow. These first drop the columns not named in printSet.fields, then set the shared
 * columnWidth fields from the remaining column count and the printer's charsPerLine, and read
 * those widths straight away in the same call.
 */
package app.print.productsale

import app.config.AppState
import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.mo.ProductSaleStatisticsDTO
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil

/**
 * 菜品销售统计报表打印类
 */
class ProductSaleStatisticsPrinter(private val statisticsDto: ProductSaleStatisticsDTO) : BasePrinter() {
    /**
     * Widths are in printer columns, as measured by StringUtil.printWidth. They are recomputed
     * for every row, so they only hold the last row's layout.
     */
    private var columnWidth1: Int = 0
    private var columnWidth2: Int = 0
    private var columnWidth3: Int = 0
    private var columnWidth4: Int = 0
    private var columnWidth5: Int = 0
    private var columnWidth6: Int = 0
    private var columnWidth7: Int = 0
    /**
     * Only setProductColumnWidths writes columnWidth7 and columnWidth8; setCategoryColumnWidths
     * leaves them as they were, and formatShortRow never reads them.
     */
    private var columnWidth8: Int = 0

    /**
     * 分类报表，列宽设置
     *
     * @param columnSize 列数
     */
    private fun setCategoryColumnWidths(columnSize: Int) {
        //先全部清零
        columnWidth1 = 0
        columnWidth2 = 0
        columnWidth3 = 0
        columnWidth4 = 0
        columnWidth5 = 0
        columnWidth6 = 0

        // The column count includes the name. columnWidth1 spans the first and second columns
        // together, and the last column gets no width because it is appended without padding, so a
        // count of n sets n-1 widths. The first set in each branch is the wide layout; a printer
        // with 32 chars per line gets the narrower set. For example, 3 columns use 28+20=48
        // normally and 20+12=32 at 32 chars. Counts outside 2..7 leave every width at 0.
        when (columnSize) {
            2 -> {
                columnWidth1 = 28
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 20
                }
            }
            3 -> {
                columnWidth1 = 28
                columnWidth2 = 20
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 20
                    columnWidth2 = 12
                }
            }
            4 -> {
                columnWidth1 = 22
                columnWidth2 = 13
                columnWidth3 = 13
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 16
                    columnWidth2 = 8
                    columnWidth3 = 8
                }
            }
            5 -> {
                columnWidth1 = 21
                columnWidth2 = 9
                columnWidth3 = 9
                columnWidth4 = 9
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 14
                    columnWidth2 = 6
                    columnWidth3 = 6
                    columnWidth4 = 6
                }
            }
            6 -> {
                columnWidth1 = 20
                columnWidth2 = 7
                columnWidth3 = 7
                columnWidth4 = 7
                columnWidth5 = 7
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 12
                    columnWidth2 = 5
                    columnWidth3 = 5
                    columnWidth4 = 5
                    columnWidth5 = 5
                }
            }
            7 -> {
                columnWidth1 = 18
                columnWidth2 = 6
                columnWidth3 = 6
                columnWidth4 = 6
                columnWidth5 = 6
                columnWidth6 = 6
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 12
                    columnWidth2 = 4
                    columnWidth3 = 4
                    columnWidth4 = 4
                    columnWidth5 = 4
                    columnWidth6 = 4
                }
            }
        }
    }

    /**
     * 筛选汇总信息字段
     *
     * @param strings 分类信息列表
     */
    private fun filterSummaryFields(strings: ArrayList<String>) {
        // The input must hold the category name followed by six values in this fixed order; a
        // shorter list throws IndexOutOfBoundsException here. The keys are the names used in
        // printSet.fields, including the capitalised TotalProductNumPercent.
        val map = HashMap<String, String>()
        map["totalProductNum"] = strings[1]
        map["TotalProductNumPercent"] = strings[2]
        map["totalOriginalPrice"] = strings[3]
        map["totalAmount"] = strings[4]
        map["amountPercent"] = strings[5]
        map["tasteTotalAmount"] = strings[6]

        val printData = ArrayList<String>()
        val fields = statisticsDto.printSet.fields
        // Output order follows printSet.fields, not the input order. Names in fields that match no
        // key are skipped, and a name listed twice adds its value twice. Example: fields
        // [totalAmount, totalProductNum] turn [Hot, 3, 10%, 30, 27, 9%, 2] into [Hot, 27, 3].
        fields.forEach {
            if (map.containsKey(it)) {
                printData.add(map[it]!!)
            }
        }

        // The name column is always kept and always first, so the result has at least one element.
        printData.add(0, strings[0]) //分类名称
        // The caller's list is replaced in place; the caller reads strings.size afterwards as the
        // printed column count.
        strings.clear()
        strings.addAll(printData)
    }

    /**
     * 菜品报表，列宽设置
     *
     * @param columnSize 列数
     */
    private fun setProductColumnWidths(columnSize: Int) {
        //先全部清零
        columnWidth1 = 0
        columnWidth2 = 0
        columnWidth3 = 0
        columnWidth4 = 0
        columnWidth5 = 0
        columnWidth6 = 0
        columnWidth7 = 0
        columnWidth8 = 0

        // Same scheme as setCategoryColumnWidths, but for up to nine columns, with columnWidth1
        // covering the name plus whichever field comes second. For example, 5 columns use
        // 15+15+9+9=48, or 10+10+6+6=32 at 32 chars per line. Counts outside 2..9 leave every
        // width at 0.
        when (columnSize) {
            2 -> {
                columnWidth1 = 28
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 20
                }
            }
            3 -> {
                columnWidth1 = 24
                columnWidth2 = 24
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 16
                    columnWidth2 = 16
                }
            }
            4 -> {
                columnWidth1 = 17
                columnWidth2 = 17
                columnWidth3 = 14
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 13
                    columnWidth2 = 13
                    columnWidth3 = 6
                }
            }
            5 -> {
                columnWidth1 = 15
                columnWidth2 = 15
                columnWidth3 = 9
                columnWidth4 = 9
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 10
                    columnWidth2 = 10
                    columnWidth3 = 6
                    columnWidth4 = 6
                }
            }
            6 -> {
                columnWidth1 = 15
                columnWidth2 = 15
                columnWidth3 = 6
                columnWidth4 = 6
                columnWidth5 = 6
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 10
                    columnWidth2 = 10
                    columnWidth3 = 4
                    columnWidth4 = 4
                    columnWidth5 = 4
                }
            }
            7 -> {
                columnWidth1 = 14
                columnWidth2 = 14
                columnWidth3 = 5
                columnWidth4 = 5
                columnWidth5 = 5
                columnWidth6 = 5
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 10
                    columnWidth2 = 10
                    columnWidth3 = 3
                    columnWidth4 = 3
                    columnWidth5 = 3
                    columnWidth6 = 3
                }
            }
            8 -> {
                columnWidth1 = 11
                columnWidth2 = 11
                columnWidth3 = 6
                columnWidth4 = 5
                columnWidth5 = 5
                columnWidth6 = 5
                columnWidth7 = 5
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 8
                    columnWidth2 = 8
                    columnWidth3 = 4
                    columnWidth4 = 3
                    columnWidth5 = 3
                    columnWidth6 = 3
                    columnWidth7 = 3
                }
            }
            9 -> {
                columnWidth1 = 9
                columnWidth2 = 9
                columnWidth3 = 5
                columnWidth4 = 5
                columnWidth5 = 5
                columnWidth6 = 5
                columnWidth7 = 5
                columnWidth8 = 5
                if (printer.charsPerLine() == 32) {
                    columnWidth1 = 7
                    columnWidth2 = 7
                    columnWidth3 = 3
                    columnWidth4 = 3
                    columnWidth5 = 3
                    columnWidth6 = 3
                    columnWidth7 = 3
                    columnWidth8 = 3
                }
            }
        }
    }

    /**
     * 筛选菜品信息字段
     *
     * @param strings 菜品信息列表
     */
    private fun filterProductFields(strings: ArrayList<String>) {
        // Requires the name plus eight values in the order listed on formatRow; fewer elements
        // throw IndexOutOfBoundsException.
        val map = HashMap<String, String>()
        map["barcode"] = strings[1]
        map["productAttribute6"] = strings[2]
        map["totalProductNum"] = strings[3]
        map["TotalProductNumPercent"] = strings[4]
        map["totalOriginalPrice"] = strings[5]
        map["totalAmount"] = strings[6]
        map["amountPercent"] = strings[7]
        map["tasteTotalAmount"] = strings[8]

        val printData = ArrayList<String>()
        val fields = statisticsDto.printSet.fields
        // Same selection as filterSummaryFields: printSet.fields decides which product columns
        // print and in what order.
        fields.forEach {
            if (map.containsKey(it)) {
                printData.add(map[it]!!)
            }
        }

        printData.add(0, strings[0]) //名称
        strings.clear()
        strings.addAll(printData)
    }

    /**
     * 格式化字符串,适合格式不太友好的情况
     *
     * @param strings 数据源
     * @return 格式化后的字符串
     */
    private fun formatShortRow(strings: ArrayList<String>): String {
        var padding1 = 0// 第二列与第三列中间间隔空格数
        var padding2 = 0 // 第三列与第四列中间间隔空格数
        var padding3 = 0 // 第四列与第五列中间间隔空格数
        var padding4 = 0 // 第五列与第六列中间间隔空格数
        var padding5 = 0 // 第六列与第七列中间间隔空格数

        // This is the initial capacity only; the builder grows if a row is longer than two printer
        // lines.
        val sb = StringBuilder(2 * printUtil.lineWidth)
        // Filtering runs before the column count is taken, so the widths chosen match only the
        // columns that will print.
        filterSummaryFields(strings)

        val columnSize = strings.size
        if (ListUtil.isEmpty(strings)) // 列表为空
        {
            return ""
        }

        // Only the category name is left, and it is returned with the line break the other paths
        // append.
        if (strings.size == 1) // 只有一栏
        {
            return strings[0] + printer.lineBreak // 直接返回显示即可
        }
        setCategoryColumnWidths(columnSize) // 设置每列的宽度
        // 第一列与第二列中间间隔空格数
        var diff1 = columnWidth1 - StringUtil.getPrintWidth(strings[0], printer) - StringUtil.getPrintWidth(strings[1], printer)
        if (columnSize > 2) {
            // A value wider than its column makes the padding negative; the loop below then
            // appends nothing, and the next column follows with no gap.
            padding1 = columnWidth2 - StringUtil.getPrintWidth(strings[2], printer)
        } // 有三列或更多列
        if (columnSize > 3) {
            padding2 = columnWidth3 - StringUtil.getPrintWidth(strings[3], printer)
        }
        if (columnSize > 4) {
            padding3 = columnWidth4 - StringUtil.getPrintWidth(strings[4], printer)
        }
        if (columnSize > 5) {
            padding4 = columnWidth5 - StringUtil.getPrintWidth(strings[5], printer)
        }
        if (columnSize > 6) {
            padding5 = columnWidth6 - StringUtil.getPrintWidth(strings[6], printer)
        }
        sb.append(strings[0]) // 第一列

        //第一列名称宽度计算超出，直接换行打印剩余空格
        if (diff1 <= 0) {
            // When the name and value do not fit together, the name keeps its own line and the
            // value is right-aligned alone on the next. Width 20 and a value 4 wide give 16
            // spaces; if the value alone is wider, no spaces are added.
            sb.append(printer.lineBreak)
            diff1 = columnWidth1 - StringUtil.getPrintWidth(strings[1], printer)
        }
        for (i in 0 until diff1) {
            sb.append(" ")
        }
        sb.append(strings[1]) // 第二列
        // padding1 stays 0 for two columns, so nothing follows the second column.
        for (i in 0 until padding1) {
            sb.append(" ")
        }
        // 第三列
        if (columnSize > 2) {
            sb.append(strings[2])
            for (i in 0 until padding2) {
                sb.append(" ")
            }
        }

        // 第四列
        if (columnSize > 3) {
            sb.append(strings[3])
            for (i in 0 until padding3) {
                sb.append(" ")
            }
        }

        // 第五列
        if (columnSize > 4) {
            sb.append(strings[4])
            for (i in 0 until padding4) {
                sb.append(" ")
            }
        }

        // 第六列
        if (columnSize > 5) {
            sb.append(strings[5])
            for (i in 0 until padding5) {
                sb.append(" ")
            }
        }
        // 第七列
        if (columnSize > 6) {
            // The last column gets no trailing padding, since nothing follows it before the line
            // break.
            sb.append(strings[6])
        }

        sb.append(printer.lineBreak) // 换行
        return sb.toString()
    }

    /**
     * 生成菜品信息行内容
     */
    private fun buildSaleLines(): Collection<String> {
        val lines = ArrayList<String>()
        // Data rows are printed only when both lists are non-empty. Otherwise just the column
        // header and a divider are printed, even if tagList holds data.
        if (ListUtil.isNotEmpty(statisticsDto.printData.categoryList) && ListUtil.isNotEmpty(statisticsDto.printData.productList)) {
            // Category grouping takes precedence over tag grouping. Tag grouping is used only when
            // tagList is also non-empty; otherwise the plain product listing is used.
            if (statisticsDto.printSet.isGroupGategory) { //分类统计
                lines.addAll(buildCategoryGroupLines())
            } else {
                if(statisticsDto.printSet.isGroupProductTag && ListUtil.isNotEmpty(statisticsDto.printData.tagList)) { //标签统计
                    lines.addAll(buildTagGroupLines())
                } else { //商品统计
                    lines.addAll(buildProductLines())
                }
            }
        }else {
            // The header row passes through formatRow, so its labels are filtered by
            // printSet.fields exactly like the data rows and stay aligned with them.
            lines.add(formatRow(arrayListOf("名称", "条码", "规格", "总销量", "销量占比", "总应收", "总实收", "实收占比", "口味金额")))
            lines.add(printUtil.dividerLine())
        }
        return lines
    }

    /**
     * 生成分类维度报表菜品数据
     */
    private fun buildCategoryGroupLines(): Collection<String> {
        val lines: ArrayList<String> = ArrayList()
        lines.add(formatRow(arrayListOf("名称", "条码", "规格", "总销量", "销量占比", "总应收", "总实收", "实收占比", "口味金额")))
        // Each category prints a summary row prefixed with *, with empty barcode and spec cells,
        // followed by its products. Products are matched by categoryName, scanning all of
        // productList for each category. A product whose category is not in categoryList is never
        // printed, and a repeated category name prints its products twice.
        statisticsDto.printData.categoryList.forEach {
            lines.add(formatRow(arrayListOf("*" + it.categoryName, "", "", it.totalProductNum, it.totalProductNumPercent, it.totalOriginalPrice, it.totalAmount, it.amountPercent, it.tasteTotalAmount)))
            statisticsDto.printData.productList.forEach { productDto ->
                if (it.categoryName.equals(productDto.categoryName)) {
                    lines.add(formatRow(arrayListOf(productDto.name, productDto.barcode, productDto.productAttribute6, productDto.totalProductNum, productDto.totalProductNumPercent, productDto.totalOriginalPrice, productDto.totalAmount, productDto.amountPercent, productDto.tasteTotalAmount)))
                }
            }
        }
        lines.add(printUtil.dividerLine())
        return lines
    }

    /**
     * 生成菜品数据
     */
    private fun buildProductLines(): Collection<String> {
        val lines: ArrayList<String> = ArrayList()
        lines.add(formatRow(arrayListOf("名称", "条码", "规格", "总销量", "销量占比", "总应收", "总实收", "实收占比", "口味金额")))
        statisticsDto.printData.productList.forEach {
            lines.add(formatRow(arrayListOf(it.name, it.barcode, it.productAttribute6, it.totalProductNum, it.totalProductNumPercent, it.totalOriginalPrice, it.totalAmount, it.amountPercent, it.tasteTotalAmount)))
        }
        lines.add(printUtil.dividerLine())

        // After the product table, a second table lists per-category totals through
        // formatShortRow, which has no barcode or spec columns and uses the category widths.
        lines.add(formatShortRow(arrayListOf("分类名称", "总销量", "销量占比", "总应收", "总实收", "实收占比", "口味金额")))
        statisticsDto.printData.categoryList.forEach {
            lines.add(formatShortRow(arrayListOf(it.categoryName, it.totalProductNum, it.totalProductNumPercent, it.totalOriginalPrice, it.totalAmount, it.amountPercent, it.tasteTotalAmount)))
        }
        lines.add(printUtil.dividerLine())
        return lines
    }

    /**
     * 标签报表菜品数据
     */
    private fun buildTagGroupLines(): Collection<String> {
        val lines: ArrayList<String> = ArrayList()
        lines.add(formatRow(arrayListOf("名称", "条码", "规格", "总销量", "销量占比", "总应收", "总实收", "实收占比", "口味金额")))
        // Each tag row is followed by that tag's own productList, so a product can appear under
        // several tags. A null productList prints the tag row alone.
        statisticsDto.printData.tagList.forEach {
            lines.add(formatRow(arrayListOf("*" + it.tagName, "", "", it.totalProductNum, it.totalProductNumPercent, it.totalOriginalPrice, it.totalAmount, it.amountPercent, it.tasteTotalAmount)))
            it.productList?.forEach { productDto ->
                lines.add(formatRow(arrayListOf(productDto.name, productDto.barcode, productDto.productAttribute6, productDto.totalProductNum, productDto.totalProductNumPercent, productDto.totalOriginalPrice, productDto.totalAmount, productDto.amountPercent, productDto.tasteTotalAmount)))
            }
        }
        lines.add(printUtil.dividerLine())
        return lines
    }

    /**
     * 生成小票头信息行内容
     */
    private fun buildHeaderLines(): Collection<String> {
        val lines = ArrayList<String>()
        lines.addAll(printUtil.titleLines("菜品销售统计报表"))

        val sdkUser = AppState.sdkUser
        // The store name comes from AppState.sdkUser; without a user, the label is printed with an
        // empty value.
        if (sdkUser != null) {
            lines.add("门店：" + sdkUser.company + printer.lineBreak)
        } else {
            lines.add("门店：" + printer.lineBreak)
        }
        val beginDateTime = statisticsDto.printData.header.beginDateTime
        val endDateTime = statisticsDto.printData.header.endDateTime
        lines.add("统计开始时间：" + beginDateTime + printer.lineBreak)
        lines.add("统计结束时间：" + endDateTime + printer.lineBreak)
        // Unlike the statistics range, which comes from the DTO header, the print time is read
        // from DateUtil while the lines are built.
        lines.add("打印时间：" + DateUtil.getDateTimeStr() + printer.lineBreak)
        // Both cashierData and its loginCashier are checked before the name and job number are
        // read. If either is null, the employee label stays empty.
        if (AppState.cashierData != null && AppState.cashierData.loginCashier != null) {
            lines.add("打印员工：" + AppState.cashierData.loginCashier.name + "(" + AppState.cashierData.loginCashier.jobNumber + ")" + printer.lineBreak)
        } else {
            lines.add("打印员工：" + printer.lineBreak)
        }
        lines.add("排序方式：" + statisticsDto.printData.header.sortName + printer.lineBreak)
        lines.add(printUtil.dividerLine())
        return lines
    }

    /**
     * 格式化字符串,适合格式不太友好的情况
     * [strings] 数据源
     * [0] 名称
     * [1] 条码
     * [2] 规格
     * [3] 总销量
     * [4] 销量占比
     * [5] 总应收
     * [6] 总实收
     * [7] 实收占比
     * [8] 口味金额
     *
     *@return 格式化后的字符串
     */
    private fun formatRow(strings: ArrayList<String>): String {
        var padding1 = 0// 第二列与第三列中间间隔空格数
        var padding2 = 0 // 第三列与第四列中间间隔空格数
        var padding3 = 0 // 第四列与第五列中间间隔空格数
        var padding4 = 0 // 第五列与第六列中间间隔空格数
        var padding5 = 0 // 第六列与第七列中间间隔空格数
        var padding6 = 0 // 第七列与第八列中间间隔空格数
        var padding7 = 0 // 第八列与第九列中间间隔空格数

        val sb = StringBuilder(2 * printUtil.lineWidth)
        // Filtering replaces the caller's nine values with the name plus the selected fields.
        // columnSize below is therefore the printed column count, from 1 to 9 when printSet.fields
        // names each field once.
        filterProductFields(strings)

        val columnSize = strings.size
        if (ListUtil.isEmpty(strings)) // 列表为空
        {
            return ""
        }

        // No field was selected, so only the name is returned, with the same line break the other
        // paths append.
        if (strings.size == 1) // 只有一栏
        {
            return strings[0] + printer.lineBreak // 直接返回显示即可
        }
        setProductColumnWidths(columnSize) // 设置每列的宽度
        // 第一列与第二列中间间隔空格数
        var diff1 = columnWidth1 - StringUtil.getPrintWidth(strings[0], printer) - StringUtil.getPrintWidth(strings[1], printer)
        if (columnSize > 2) {
            padding1 = columnWidth2 - StringUtil.getPrintWidth(strings[2], printer)
        } // 有三列或更多列
        if (columnSize > 3) {
            padding2 = columnWidth3 - StringUtil.getPrintWidth(strings[3], printer)
        }
        if (columnSize > 4) {
            padding3 = columnWidth4 - StringUtil.getPrintWidth(strings[4], printer)
        }
        if (columnSize > 5) {
            padding4 = columnWidth5 - StringUtil.getPrintWidth(strings[5], printer)
        }
        if (columnSize > 6) {
            padding5 = columnWidth6 - StringUtil.getPrintWidth(strings[6], printer)
        }
        if (columnSize > 7) {
            padding6 = columnWidth7 - StringUtil.getPrintWidth(strings[7], printer)
        }
        if (columnSize > 8) {
            // padding7 pads the eighth column up to columnWidth8; the ninth column is printed with
            // no padding.
            padding7 = columnWidth8 - StringUtil.getPrintWidth(strings[8], printer)
        }
        sb.append(strings[0]) // 第一列

        //第一列菜品名称宽度计算超出，直接换行打印剩余空格
        if (diff1 <= 0) {
            // A long dish name is printed alone, and the second column moves to a new line,
            // right-aligned inside columnWidth1. The remaining columns then keep their usual
            // positions on that line.
            sb.append(printer.lineBreak)
            diff1 = columnWidth1 - StringUtil.getPrintWidth(strings[1], printer)
        }
        for (i in 0 until diff1) {
            sb.append(" ")
        }
        sb.append(strings[1]) // 第二列
        for (i in 0 until padding1) {
            sb.append(" ")
        }
        // 第三列
        if (columnSize > 2) {
            sb.append(strings[2])
            for (i in 0 until padding2) {
                sb.append(" ")
            }
        }

        // 第四列
        if (columnSize > 3) {
            sb.append(strings[3])
            for (i in 0 until padding3) {
                sb.append(" ")
            }
        }

        // 第五列
        if (columnSize > 4) {
            sb.append(strings[4])
            for (i in 0 until padding4) {
                sb.append(" ")
            }
        }

        // 第六列
        if (columnSize > 5) {
            sb.append(strings[5])
            for (i in 0 until padding5) {
                sb.append(" ")
            }
        }
        // 第七列
        if (columnSize > 6) {
            sb.append(strings[6])
            for (i in 0 until padding6) {
                sb.append(" ")
            }
        }

        // 第八列
        if (columnSize > 7) {
            sb.append(strings[7])
            for (i in 0 until padding7) {
                sb.append(" ")
            }
        }


        // 第九列
        if (columnSize > 8) {
            sb.append(strings[8])
        }

        sb.append(printer.lineBreak) // 换行
        return sb.toString()
    }

    /**
     * 汇总信息
     */
    private fun buildSummaryLines(): Collection<String> {
        // Summary values are printed as the DTO gives them and are not filtered by printSet.fields
        // or aligned into columns.
        val lines = ArrayList<String>()
        lines.add("菜品总销量：${statisticsDto.printData.summary.totalProductNum}${printer.lineBreak}")
        lines.add("菜品总应收：${statisticsDto.printData.summary.totalOriginalPrice}${printer.lineBreak}")
        // The taste amount is shown in brackets after the total amount, labelled as included in
        // it.
        lines.add("菜品总实收：${statisticsDto.printData.summary.totalAmount}(含口味：${statisticsDto.printData.summary.tasteTotalAmount})${printer.lineBreak}")
        lines.add("菜品总优惠折扣：${statisticsDto.printData.summary.discountAmount}${printer.lineBreak}")
        lines.add("菜品总抹零：${statisticsDto.printData.summary.rounding}${printer.lineBreak}")
        return lines
    }


    /**
     * printer and printUtil must be assigned before any build method runs, because every builder
     * reads printer.lineBreak, charsPerLine or printUtil. Each call rebuilds all lines from
     * statisticsDto. The column width fields are overwritten row by row and carry no meaning
     * between calls.
     */
    override fun toPrintStrings(printer: Printer?): MutableList<String> {
        this.printer = printer
        this.printUtil = PrintUtil(this.printer)
        val lines = ArrayList<String>()
        lines.addAll(buildHeaderLines())
        lines.addAll(buildSaleLines())
        lines.addAll(buildSummaryLines())
        return lines
    }
}
