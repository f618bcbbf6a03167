package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import logging.AppLog
import printers.AbstractEscPrinter
import res.StringRes
import app.config.AppState
import java.math.BigDecimal
import kotlin.jvm.JvmField

abstract class BaseItemPrinter : BasePrinter() {

    @JvmField protected var subtotal: BigDecimal? = null
    @JvmField protected var isShowOriginal: Boolean = false

    private val groupNameCache = HashMap<Long, String>()

    private fun buildProductNameText(
        productName: String,
        itemStr: String,
        productItemContentCnt: Int,
        template: String,
        itemBuf: StringBuilder,
        traditionalName: String?,
        isSpecial: Boolean,
        productFlag: Int
    ): String {
        // The prefix is only used in advanced mode. The column-width path below never adds it.
        val productNamePrefix = if (productFlag == 5) getResourceString(StringRes.kitchen_receipt_wait) else ""

        if (!isAdvancedMode) {
            val productNameTag = "#{商品名称}"

            // If the template has no name tag, itemStr is returned unchanged and
            // productNameSpaceLenth keeps the value from the previous call.
            val newItemStr =  if ((template.indexOf(productNameTag)) >= 0) {
                productNameSpaceLenth = 0
                val endIndex = template.indexOf(productNameTag) + productNameTag.length
                for (i in endIndex until template.length) {
                    if (' ' == template[i]) productNameSpaceLenth++ else break
                }
                // Dropping one space means the replacement takes the tag plus all but the last
                // trailing space, so one template space stays between the name and the next
                // column. Example: "#{商品名称}" followed by 3 spaces gives 2. With exactly one space
                // there is nothing to drop, and that space is consumed.
                productNameSpaceLenth = if (productNameSpaceLenth > 1) productNameSpaceLenth - 1 else productNameSpaceLenth
                AppLog.debug( "chl", "productNameSpaceLenth===$productNameSpaceLenth")

                val productNameLength = StringUtil2.getStringWidth(productName, printer)
                // 判断商品名称后面是否为换行符
                val nextIsLine = itemStr.contains("$productNameTag\n")
                AppLog.debug("chl", "needNewLine===$nextIsLine")
                // If the tag is followed directly by a newline, the name already has a line to
                // itself, so it is never wrapped here, only padded.
                if (!nextIsLine && productNameLength > nameWidth) {
                    // The name does not fit even in the trailing spaces, so it is cut into pieces.
                    // The first piece stays on the tag's line and the rest go on their own lines.
                    if (productNameLength > nameWidth + productNameSpaceLenth) {
                        // 超过名称可到达的列宽的长度，需要换行显示，修改标签维持原样，单独处理
                        var result = itemStr
                        val itemArray = itemStr.split("\n")
                        for (item in itemArray) {
                            if (item.contains(productNameTag)) {
                                val sb = StringBuilder()
                                var header = item.substring(0, item.indexOf(productNameTag)) //获取下一行模板的头部空格

                                // Enlargement codes are stripped so that only visible characters
                                // count. sb then holds one space per header column, which indents
                                // continuation lines under the name.
                                if (header.contains(printer.DHDW_STR)) header = header.replace(printer.DHDW_STR, "") //防止宽高带上字节码
                                if (header.contains(printer.DH_STR)) header = header.replace(printer.DH_STR, "")
                                if (header.contains(printer.CLR_HW_STR)) header = header.replace(printer.CLR_HW_STR, "")
                                if (header.contains(printer.CLR_H_STR)) header = header.replace(printer.CLR_H_STR, "")

                                val headerLength = StringUtil2.getStringWidth(header, false, printer)

                                for (i in 0 until headerLength) {
                                    sb.append(" ")
                                }

                                var lengthProductName: Int = nameWidth + productNameSpaceLenth

                                // A single-content item lets the name take twice nameWidth.
                                // Otherwise the width is capped at amountWidth. With the defaults,
                                // 13 + 2 spaces gives 15, while 13 + 6 gives 19, which is capped
                                // to 17.
                                if (productItemContentCnt == 1) {
                                    lengthProductName = nameWidth * 2
                                } else {
                                    if (lengthProductName > this.amountWidth) {
                                        lengthProductName = this.amountWidth
                                    }
                                }
                                // 对商品的名称根据约束条件进行斩断，放到一个数组中
                                val productNameArray = printUtil.cutString(productName, lengthProductName)

                                val pnCnt = productNameArray.size
                                for (i in 0 until pnCnt) {
                                    if (0 == i) { // 第一行随其他内容
                                        var line1 = productNameArray[0]
                                        if (StringUtil2.getStringWidth(line1, printer) < lengthProductName) line1 = "$line1 "
                                        val newitem = if (productNameSpaceLenth > 0) {
                                            val contentBuf = StringBuilder()
                                            contentBuf.append(productNameTag)
                                            for (z in 0 until productNameSpaceLenth) {
                                                contentBuf.append(" ")
                                            }
                                            AppLog.debug("chl", "====$contentBuf====")
                                            item.replace(contentBuf.toString(), flushLeft2(lengthProductName, line1))
                                        } else {
                                            item.replace(productNameTag, flushLeft2(lengthProductName, line1))
                                        }
                                        itemBuf.append(newitem)
                                        itemBuf.append(printer.newLine)
                                        // In the wrapped case the output is written into itemBuf,
                                        // and the returned string is empty once a name line has
                                        // been handled.
                                        result = ""
                                    } else { // 第二行是单独一行，需要注意是否有放大
                                        var handled = false

                                        // Continuation lines copy the enlargement of their source
                                        // line. Each piece is wrapped in start and clear codes so
                                        // the enlargement does not carry over. Double height and
                                        // width is checked before height only.
                                        if (StringUtil2.hasContent(printer.DHDW_STR)
                                            && item.contains(printer.DHDW_STR)
                                        ) { // 宽高放大
                                            itemBuf.append(sb.toString())
                                            itemBuf.append(printer.DHDW_STR + productNameArray[i] + printer.CLR_HW_STR)
                                            itemBuf.append(printer.newLine)
                                            handled = true
                                        }

                                        if (!handled
                                            && StringUtil2.hasContent(printer.DH_STR)
                                            && item.contains(printer.DH_STR)
                                        ) { // 高放大
                                            itemBuf.append(sb.toString())
                                            itemBuf.append(printer.DH_STR + productNameArray[i] + printer.CLR_H_STR)
                                            itemBuf.append(printer.newLine)
                                            handled = true
                                        }

                                        if (!handled) {
                                            itemBuf.append(sb.toString())
                                            itemBuf.append(productNameArray[i])
                                            itemBuf.append(printer.newLine)
                                        }
                                    }
                                }
                            } else if (item.isNotEmpty()) { // 非商品名称行，正常输出
                                // Other lines of the item are copied as they are. Empty pieces,
                                // such as the one after a trailing newline, are dropped.
                                itemBuf.append(item).append(printer.newLine)
                            }
                        }
                        result

                    } else { // 虽然商品名称的长度超过了nameWidth，但是没有超过采用nameWidth + productNameSpaceLenth计算的长度，不需要换行显示，但是仍然不能被后面的金额覆盖
                        val spaceAccessBuf = StringBuffer()
                        for (i in 0 until productNameSpaceLenth) {
                            spaceAccessBuf.append(" ")
                        }
                        val spaceAccessStr = spaceAccessBuf.toString()
                        val tempLenth = if (nameWidth + productNameSpaceLenth > this.amountWidth) {
                            this.amountWidth
                        } else {
                            nameWidth
                        }
                        AppLog.info("PPPPPP spaceBuf = $spaceAccessBuf")
                        itemStr.replace(productNameTag + spaceAccessStr, flushLeft2(tempLenth, productName))
                    }
                } else {
                    var lenth = nameWidth + productNameSpaceLenth
                    val spaceAccessBuf = StringBuffer()
                    for (i in 0 until productNameSpaceLenth) {
                        spaceAccessBuf.append(" ")
                    }
                    // 根据实际空格判断显示名称的长度，否则不够空格就会覆盖价格
                    if (lenth > this.amountWidth) {
                        lenth = this.amountWidth
                    }

                    // 把#{商品名称}进行左对齐补白处理
                    val escPrinter = printer
                    // Scale-weight ESC printers go through StringUtil2.replaceItemName instead of
                    // a plain replace.
                    if (escPrinter is AbstractEscPrinter && escPrinter.isScaleWeight) {
                        StringUtil2.replaceItemName(itemStr, productNameTag + spaceAccessBuf, flushLeft2(lenth, productName))
                    } else {
                        itemStr.replace(productNameTag + spaceAccessBuf, flushLeft2(lenth, productName))
                    }
                }
            } else {
                itemStr
            }
            return newItemStr
        } else {
            // 选择高级排版模式后，按照默认的商品识别规则进行替换
            val normalizedName = TextUtil.normalize(productName)!!
            val productNameMargin = productNamePrefix + normalizedName
            // The prefix is applied before the tags are replaced, and the prefixed name fills all
            // three name aliases.
            val productNameStr = applyProductNamePrefix(itemStr, isSpecial, productNameMargin)
            val newItemStr = productNameStr.replace("#{商品名称}", productNameMargin)
                .replace("#{品项}", productNameMargin)
                .replace("#{品名}", productNameMargin)

            // Traditional-name tags become empty when there is no traditional name.
            val productNameTraditionalStr = TextUtil.normalize(traditionalName)
            return newItemStr.replace("#{商品名称-TR}", productNameTraditionalStr ?: "")
                .replace("#{品项-TR}", productNameTraditionalStr ?: "")
                .replace("#{品名-TR}", productNameTraditionalStr ?: "")
        }
    }

    /**
     * 计算总节省金额
     */
    private fun calculateSaveMoney(): BigDecimal {
        // Only positive differences count. Grouped items (groupUid > 0) are skipped, as are items
        // whose customer price is null or zero. Example: selling at 12.00 with a customer price of
        // 10.00 and qty 3 adds 6.00.
        var saveMoney = BigDecimal.ZERO
        for (product in products) {
            if (product.groupUid > 0) continue
            if (product.sdkProduct.customerPrice == null ||
                product.sdkProduct.customerPrice.compareTo(BigDecimal.ZERO) == 0
            ) {
                continue
            }
            val recordSellPrice = product.discountedSellPrice
            val customerPrice = product.sdkProduct.customerPrice

            val deltaPrice = recordSellPrice.subtract(customerPrice)
            if (deltaPrice.compareTo(BigDecimal.ZERO) > 0) {
                val sum = deltaPrice.multiply(product.qty)
                saveMoney = saveMoney.add(sum)
            }
        }
        return saveMoney
    }

    @JvmField var sdkTicketItems: MutableList<SdkTicketItem>? = null

    /**
     * 打印标题
     */
    protected lateinit var printTitle: String

    protected lateinit var printSubtitle: String

    protected lateinit var printRemark: String

    /**
     * Type 0 reorders products. Types 1, 2, 3 and 6 reorder sdkTicketItems, which must be non-null
     * for them. Any other type changes nothing. Items with the two listed uids move to the end and
     * keep their relative order, while the rest keep theirs.
     */
    protected open fun moveSpecialItemsToEnd(type: Int) {
        when (type) {
            0 -> {
                // 接上进行排序
                val lastUidItems = ArrayList<Product>()
                val iterator3 = products.iterator()

                while (iterator3.hasNext()) {
                    val p = iterator3.next()
                    if (p.sdkProduct.uid == 999912388869479999L ||
                        p.sdkProduct.uid == 88881238886947888L
                    ) {
                        lastUidItems.add(p)
                        iterator3.remove()
                    }
                }
                if (lastUidItems.isNotEmpty()) products.addAll(lastUidItems)
            }

            1, 2, 3, 6 -> {
                // 接上进行排序
                val lastUidItems = ArrayList<SdkTicketItem>()
                val iterator3 = sdkTicketItems!!.iterator()

                while (iterator3.hasNext()) {
                    val p = iterator3.next()
                    if (p.sdkProduct.uid == 999912388869479999L ||
                        p.sdkProduct.uid == 88881238886947888L
                    ) {
                        lastUidItems.add(p)
                        iterator3.remove()
                    }
                }
                if (lastUidItems.isNotEmpty()) sdkTicketItems!!.addAll(lastUidItems)
            }
        }
    }

    /**
     * 商品名称后的空格数
     */
    @JvmField protected var productNameSpaceLenth = 0

    /**
     * 获取支付方式名称
     */
    fun payMethodName(payment: SdkTicketPayment): String {
        // The fixed codes map to localized names regardless of case. Any other code is looked up
        // in the customer pay methods, where the last match wins. With no match, the raw payMethod
        // is returned.
        var payMethodName = payment.payMethod
        when {
            "alipayInStore".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(StringRes.alipay)

            "wxpayInStore".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(StringRes.wxpay)

            "jdpayInStore".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(StringRes.jdpay)

            "posScanJdPay".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(StringRes.jdpay)

            "PlatformBalance".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(StringRes.order_source_ziying_platform_pay)

            else -> {
                val code = payment.payMethodCode
                for (p in AppState.customerPayMethods) {
                    if (p.code == code) payMethodName = p.displayName
                }
            }
        }
        return payMethodName
    }

    /**
     * 填充发票信息
     * @param printStr 源打印字符串
     * @return 处理标签后的打印字符串
     */
    protected fun fillInvoiceInfo(printStr: String): String {
        var result = printStr
        if (result.contains("#{开票信息}") || result.contains("#{网单发票抬头}") || result.contains("#{网单发票税号}")) {
            // With neither an invoice title nor a taxpayer id, the whole blocks for all three tags
            // are removed instead of being left blank.
            if (TextUtils.isEmpty(ticket.invoiceTitle) && TextUtils.isEmpty(ticket.taxpayerId)) {
                result = PrintHelper.removeTagBlock(this, result, "#{开票信息}")!!
                result = PrintHelper.removeTagBlock(this, result, "#{网单发票抬头}")!!
                result = PrintHelper.removeTagBlock(this, result, "#{网单发票税号}")!!
            } else {
                if (result.contains("#{开票信息}")) {
                    // The combined tag lists only the fields that are present, each ending with
                    // rowEnd.
                    val invoiceStr = StringBuilder()
                    if (!TextUtils.isEmpty(ticket.invoiceTitle)) {
                        invoiceStr.append("抬头: ").append(ticket.invoiceTitle).append(printer.rowEnd)
                    }
                    if (!TextUtils.isEmpty(ticket.taxpayerId)) {
                        invoiceStr.append("税号: ").append(ticket.taxpayerId).append(printer.rowEnd)
                    }
                    result = result.replace("#{开票信息}", invoiceStr.toString())
                }
                result = result.replace("#{网单发票抬头}", ticket.invoiceTitle ?: "")
                result = result.replace("#{网单发票税号}", ticket.taxpayerId ?: "")
            }
        }
        return result
    }

    @JvmField protected var hasFlag: Boolean = false

    @JvmField protected var batchPrint: Boolean = false

    /**
     * 商品名称宽度
     */
    @JvmField protected var nameWidth = 13

    /**
     * 商品名称连同其后空格的最大宽度
     */
    @JvmField protected var amountWidth = 17

    /**
     * 替换模板中的[[ ]]、[% %]占位符为实际打印字节码
     * @param template 模板字符串
     * @return 替换后的字符串
     */
    protected fun replaceTagBrackets(template: String): String {
        var result = template
        // [[ ]] mark height-only enlargement and [% %] mark height-and-width enlargement. These
        // are the same codes the name wrapping looks for.
        result = result.replace("[[", printer.DH_STR)
        result = result.replace("]]", printer.CLR_H_STR)
        result = result.replace("[%", printer.DHDW_STR)
        result = result.replace("%]", printer.CLR_HW_STR)
        return result
    }

    /**
     * 添加积分抵余额信息
     * @param sb StringBuilder 用于追加积分抵余额信息
     */
    fun appendPointMoney(sb: StringBuilder) {
        val appliedMoneyFromCustomerPoint = ticket.appliedMoneyFromCustomerPoint
        // Only a positive amount is printed. The leading comma separates it from text already in
        // sb.
        if (appliedMoneyFromCustomerPoint != null &&
            appliedMoneyFromCustomerPoint > BigDecimal.ZERO
        ) {
            sb.append(",")
            sb.append(
                getResourceString(StringRes.point_ex_money_str)
                    .toString() + appliedMoneyFromCustomerPoint
            )
        }
    }
}
