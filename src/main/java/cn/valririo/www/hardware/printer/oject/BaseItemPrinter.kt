/*
 * Fills receipt print templates. Products or ticket lines become item lines, and tags are replaced
 * for invoice, payment, order, mark number, prepaid card, delivery barcode and receipt status;
 * combo groups are laid out as headers or package text. prepareTemplate splits a template into the
 * item template, the raw item block and an optional combo sub-template, and adjustColumnWidths
 * picks column widths from maxLineLen. Each item goes through appendProductItems or
 * appendSdkTicketItem into appendPrintItem or appendTicketItem. Those fill an ItemInfoBuilder
 * whose buildItemStr writes the finished line into a shared StringBuilder. Fields such as
 * subtotal, totalQuantity, the attribute totals, currentCategoryName and lastGroupBatchUid build
 * up across calls and are never reset here, so items must be appended in print order.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import logging.AppLog
import print.TicketPrinter as AbstractEscPrinter
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import app.config.AppState
import java.math.BigDecimal
import kotlin.jvm.JvmField
import attribute.AttributeConverter
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductTextUtil
import cn.valririo.www.util.ScaleUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import app.config.GlobalConfig
import app.checkout.surcharge.SellingManager
import app.print.productsale.TemplateParser
import java.math.RoundingMode
import java.util.HashMap
import kotlin.jvm.JvmOverloads
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken
import app.db.ProductDao
import cn.valririo.www.mo.HangTicket
import cn.valririo.www.util.DateUtil
import app.db.CashierDao
import app.db.GuiderDao
import resources.ImageOptions
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.TicketItemPackage
import app.db.ClothingAttributeDao
import java.util.ArrayList
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.util.makeLTR
import cn.valririo.www.vo.TicketItemStandardPackage
import app.config.CurrencyConfig
import cn.valririo.www.vo.SdkCategory



// Template-filling helpers of the printer base class: invoice, order number,
// receipt status, mark number, prepaid cards, member discount tips, and
// item/group line assembly.
// Members used here but declared elsewhere:
//   private fun buildComboPackageLine(ticketItemPackage: TicketItemPackage): String
//   private fun addReceiptHeaders(sdkTicket: SdkTicket, type: Int, printStrings: ArrayList<String>)
//   private fun buildComboItemLine(groupUid: Long, groupBatchUId: Long, ticketItemPackage: TicketItemPackage): String
//   private fun calculateSaveMoney(): BigDecimal
//   protected fun appendPrintItem(printProduct: Product, itemStrBuffs: StringBuilder, products: List<Product>?)
//   open fun appendTicketItem(sdkTicketItem: SdkTicketItem, itemStrBuffs: StringBuilder, sdkTicketItems: List<SdkTicketItem>?, forcePrintItemRemark: Boolean)
//   protected fun replaceElectronicInvoice(printStr: String, needPrint: Boolean): String
//   fun getProducts(): List<Product>
//   val ticket: Ticket
//   fun hasProducts(): Boolean

/**
 * 打印基类
 */

abstract class BaseItemPrinter : BasePrinter() {

    /**
     * Running sum of line amounts. appendPrintItem adds each product's originalAmount,
     * appendTicketItem adds sellAmount or the rounded sell total, and summary-mode combo sub-items
     * add their amounts. Nothing here resets it, so it covers every item appended since the
     * printer was set up.
     */
    @JvmField
    protected var subtotal: BigDecimal = BigDecimal.ZERO

    /**
     * Passed to AppState.getTagPrintStr when attribute text is built. In advanced mode a combo
     * item sets it to the opposite of isSubProductPriceHidden, and that value then stays for every
     * later item, combo or not.
     */
    @JvmField
    protected var isShowOriginal: Boolean = false

    /**
     * Per-product-uid cache of the formatted clothing tag price built by getTagPriceStr. An empty
     * string is cached too, so the database lookup runs at most once per uid for this printer.
     */
    private val groupNameCache = HashMap<Long, String>()

    /**
     * Puts the product name into an item line. In advanced mode it adds a waiting prefix for flag
     * 5, fills the discount-prefix block and swaps the name and -TR tags. Otherwise it counts the
     * spaces after #{商品名称} in the raw template to learn how far the name may run. It then either
     * pads the name into that room or, when the name is too wide, writes the lines straight into
     * itemBuf with the name wrapped and returns an empty string. A template without the tag comes
     * back unchanged.
     */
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
        // Only the advanced-mode branch uses this prefix: a flag of 5 puts the
        // kitchen_receipt_wait text before the name.
        val productNamePrefix = if (productFlag == 5) getResourceString(R.string.kitchen_receipt_wait) else ""

        if (!isAdvancedMode) {
            val productNameTag = "#{商品名称}"

            // Spaces are counted in template, the unreplaced item template, not in itemStr, so the
            // count reflects the layout as written before any tag was padded.
            val newItemStr =  if ((template.indexOf(productNameTag)) >= 0) {
                productNameSpaceLenth = 0
                val endIndex = template.indexOf(productNameTag) + productNameTag.length
                for (i in endIndex until template.length) {
                    if (' ' == template[i]) productNameSpaceLenth++ else break
                }
                // Example: three spaces after the tag give a count of 3, kept as 2, while a single
                // space stays 1. Only the counted spaces are replaced below, so one of the
                // original three remains as a gap before the next column.
                productNameSpaceLenth = if (productNameSpaceLenth > 1) productNameSpaceLenth - 1 else productNameSpaceLenth
                AppLog.debug( "chl", "productNameSpaceLenth===$productNameSpaceLenth")

                // Width is measured in print columns by StringUtil.getPrintWidth for this printer,
                // not by String.length.
                val productNameLength = StringUtil.getPrintWidth(productName, printer)
                // 判断商品名称后面是否为换行符
                val nextIsLine = itemStr.contains("$productNameTag\n")
                AppLog.debug("chl", "needNewLine===$nextIsLine")
                // Wrapping is considered only when the name is wider than nameWidth and the
                // template does not already put a line break right after the tag. With a break
                // after the tag, the else branch pads the name on its own line.
                if (!nextIsLine && productNameLength > nameWidth) {
                    // Worked case: nameWidth 13 and a space count of 2 give 15 columns. A
                    // 20-column name exceeds 15 and is wrapped here; a 14-column name goes to the
                    // else branch and is padded without wrapping.
                    if (productNameLength > nameWidth + productNameSpaceLenth) {
                        // 超过名称可到达的列宽的长度，需要换行显示，修改标签维持原样，单独处理
                        var result = itemStr
                        // Each template line is handled on its own. The line holding the tag gets
                        // the first name segment, later segments go on lines indented to the tag's
                        // column, and other non-empty lines are copied as they are; all of it goes
                        // into itemBuf.
                        val itemArray = itemStr.split("\n")
                        for (item in itemArray) {
                            if (item.contains(productNameTag)) {
                                val sb = StringBuilder()
                                // The text before the tag sets the indent for continuation lines.
                                // Printer size commands are stripped first so that only the
                                // visible header text is measured.
                                var header = item.substring(0, item.indexOf(productNameTag)) //获取下一行模板的头部空格

                                if (header.contains(printer.DHDW_STR)) header = header.replace(printer.DHDW_STR, "") //防止宽高带上字节码
                                if (header.contains(printer.DH_STR)) header = header.replace(printer.DH_STR, "")
                                if (header.contains(printer.CLR_HW_STR)) header = header.replace(printer.CLR_HW_STR, "")
                                if (header.contains(printer.CLR_H_STR)) header = header.replace(printer.CLR_H_STR, "")

                                val headerLength = StringUtil.getPrintWidth(header, printer)

                                for (i in 0 until headerLength) {
                                    sb.append(" ")
                                }

                                // Width of each name segment: nameWidth plus the counted spaces,
                                // capped at amountWidth. When the template has exactly one of the
                                // tags counted by isSimpleProductItem, the name gets twice
                                // nameWidth instead. With nameWidth 13 and 2 spaces this gives 15,
                                // or 26 in the one-tag case.
                                var lengthProductName: Int = nameWidth + productNameSpaceLenth

                                if (productItemContentCnt == 1) {
                                    lengthProductName = nameWidth * 2
                                } else {
                                    if (lengthProductName > this.amountWidth) {
                                        lengthProductName = this.amountWidth
                                    }
                                }
                                // 对商品的名称根据约束条件进行斩断，放到一个数组中
                                val productNameArray = printUtil.splitByWidth(productName, lengthProductName)

                                val pnCnt = productNameArray.size
                                for (i in 0 until pnCnt) {
                                    if (0 == i) { // 第一行随其他内容
                                        var line1 = productNameArray[0]
                                        // A first segment narrower than the column gets one
                                        // trailing space before it is padded.
                                        if (StringUtil.getPrintWidth(line1, printer) < lengthProductName) line1 = "$line1 "
                                        // When spaces were counted, the tag together with exactly
                                        // that many spaces is replaced, so the padded segment
                                        // takes their room.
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
                                        // Once the name line is in itemBuf, the return value
                                        // becomes empty, so the caller's later append adds nothing
                                        // on top of the lines already written.
                                        result = ""
                                    } else { // 第二行是单独一行，需要注意是否有放大
                                        var handled = false

                                        // Continuation segments keep the enlargement the tag line
                                        // uses. Double height and width is checked first, then
                                        // double height alone, else the segment is plain; each
                                        // segment is preceded by the indent built from the header
                                        // width.
                                        if (StringUtil.hasContent(printer.DHDW_STR)
                                            && item.contains(printer.DHDW_STR)
                                        ) { // 宽高放大
                                            itemBuf.append(sb.toString())
                                            itemBuf.append(printer.DHDW_STR + productNameArray[i] + printer.CLR_HW_STR)
                                            itemBuf.append(printer.newLine)
                                            handled = true
                                        }

                                        if (!handled
                                            && StringUtil.hasContent(printer.DH_STR)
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
                                itemBuf.append(item).append(printer.newLine)
                            }
                        }
                        // Empty when the tag line was found, since everything went into itemBuf.
                        result

                    } else { // 虽然商品名称的长度超过了nameWidth，但是没有超过采用nameWidth + productNameSpaceLenth计算的长度，不需要换行显示，但是仍然不能被后面的金额覆盖
                        val spaceAccessBuf = StringBuffer()
                        for (i in 0 until productNameSpaceLenth) {
                            spaceAccessBuf.append(" ")
                        }
                        val spaceAccessStr = spaceAccessBuf.toString()
                        // The name fits within nameWidth plus the spaces, so it is not wrapped.
                        // Pad width is nameWidth, or amountWidth when their sum exceeds it; with
                        // nameWidth 13, 5 spaces and amountWidth 17, 18 exceeds 17, so the width
                        // is 17.
                        val tempLenth = if (nameWidth + productNameSpaceLenth > this.amountWidth) {
                            this.amountWidth
                        } else {
                            nameWidth
                        }
                        AppLog.info("PPPPPP spaceBuf = $spaceAccessBuf")
                        itemStr.replace(productNameTag + spaceAccessStr, flushLeft2(tempLenth, productName))
                    }
                } else {
                    // Normal case, where the name fits or the tag is followed by a line break. The
                    // name is padded to nameWidth plus the spaces, capped at amountWidth so it
                    // cannot run into the amount column: 13 + 2 = 15 stays 15, while 13 + 6 = 19
                    // becomes 17.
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
                    // Scale-weight ESC printers go through StringUtil.replaceItemName instead of
                    // a plain replace.
                    if (escPrinter is AbstractEscPrinter && escPrinter.isScaleWeight) {
                        StringUtil.replaceItemName(itemStr, productNameTag + spaceAccessBuf, flushLeft2(lenth, productName))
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
            val normalizedName = TextUtil.nullToEmpty(productName)!!
            val productNameMargin = productNamePrefix + normalizedName
            // applyProductNamePrefix runs before the plain tag swap because it places the name
            // inside the discount-prefix block and then clears the name tags. Without that block
            // it returns the line unchanged, and the replacements below do the work.
            val productNameStr = applyProductNamePrefix(itemStr, isSpecial, productNameMargin)
            val newItemStr = productNameStr.replace("#{商品名称}", productNameMargin)
                .replace("#{品项}", productNameMargin)
                .replace("#{品名}", productNameMargin)

            // A null traditional name prints as empty text in all three -TR tags.
            val productNameTraditionalStr = TextUtil.nullToEmpty(traditionalName)
            return newItemStr.replace("#{商品名称-TR}", productNameTraditionalStr ?: "")
                .replace("#{品项-TR}", productNameTraditionalStr ?: "")
                .replace("#{品名-TR}", productNameTraditionalStr ?: "")
        }
    }

    /**
     * 计算总节省金额
     */
    private fun calculateSaveMoney(): BigDecimal {
        // Only products outside combos (groupUid not above 0) with a non-zero member price count.
        // Each adds (discountedSellPrice minus customerPrice) times qty when that difference is
        // positive. Example: 12.00 against 10.00 with qty 3 adds 6.00. A member price at or above
        // the sell price adds nothing, so the total never goes negative.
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

    /**
     * Ticket lines of the receipt, read by moveSpecialItemsToEnd, sortItemsByCategory,
     * appendSdkTicketItem and buildComboItemLine. moveSpecialItemsToEnd requires it to be non-null
     * for types 1, 2, 3 and 6.
     */
    @JvmField
    var sdkTicketItems: MutableList<SdkTicketItem>? = null

    /**
     * 打印标题
     */
    protected lateinit var printTitle: String

    protected lateinit var printSubtitle: String

    protected lateinit var printRemark: String

    /**
     * Moves lines whose product uid is one of two fixed values to the end, keeping their order and
     * the order of the rest. Type 0 works on products, types 1, 2, 3 and 6 work on sdkTicketItems,
     * and any other type changes nothing. Example: [A, S, B], with S matching, becomes [A, B, S].
     */
    protected open fun moveSpecialItemsToEnd(type: Int) {
        when (type) {
            0 -> {
                // 接上进行排序
                val lastUidItems = ArrayList<Product>()
                val iterator = products.iterator()

                while (iterator.hasNext()) {
                    val p = iterator.next()
                    if (p.sdkProduct.uid == 999912388869479999L ||
                        p.sdkProduct.uid == 88881238886947888L
                    ) {
                        lastUidItems.add(p)
                        iterator.remove()
                    }
                }
                if (lastUidItems.isNotEmpty()) products.addAll(lastUidItems)
            }

            1, 2, 3, 6 -> {
                // 接上进行排序
                val lastUidItems = ArrayList<SdkTicketItem>()
                val iterator = sdkTicketItems!!.iterator()

                while (iterator.hasNext()) {
                    val p = iterator.next()
                    if (p.sdkProduct.uid == 999912388869479999L ||
                        p.sdkProduct.uid == 88881238886947888L
                    ) {
                        lastUidItems.add(p)
                        iterator.remove()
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
        // The in-store pay method codes listed below map to localized names, compared without
        // case. Any other method is looked up by payMethodCode in AppState.customerPayMethods;
        // with several matches the last one wins, and with none the raw payMethod is returned.
        var payMethodName = payment.payMethod
        when {
            "alipayInStore".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(R.string.alipay)

            "wxpayInStore".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(R.string.wxpay)

            "jdpayInStore".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(R.string.jdpay)

            "posScanJdPay".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(R.string.jdpay)

            "PlatformBalance".equals(payMethodName, ignoreCase = true) ->
                payMethodName = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)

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
        // Work happens only when one of the three invoice tags is present. With neither a title
        // nor a taxpayer id, all three tags go through removeTagBlock. Otherwise #{开票信息} becomes
        // one row per present value, each ended with printer.rowEnd, and the other two tags take
        // the raw values, empty when null.
        var result = printStr
        if (result.contains("#{开票信息}") || result.contains("#{网单发票抬头}") || result.contains("#{网单发票税号}")) {
            if (TextUtils.isEmpty(ticket.invoiceTitle) && TextUtils.isEmpty(ticket.taxpayerId)) {
                result = removeTagBlock(result, "#{开票信息}")!!
                result = removeTagBlock(result, "#{网单发票抬头}")!!
                result = removeTagBlock(result, "#{网单发票税号}")!!
            } else {
                if (result.contains("#{开票信息}")) {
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

    /**
     * Set by sortItemsByCategory when the item template carries -args<ShowOriginAmount>. Category
     * subtotal lines then show the original amount next to the actual one.
     */
    @JvmField
    protected var hasFlag: Boolean = false

    /**
     * Together with GlobalConfig.isCloudEnabled, turns on the per-item tax and service-fee
     * accumulation in appendPrintItem.
     */
    @JvmField
    protected var batchPrint: Boolean = false

    /**
     * 商品名称宽度
     */
    @JvmField
    protected var nameWidth = 13

    /**
     * 商品名称连同其后空格的最大宽度
     */
    @JvmField
    protected var amountWidth = 17

    /**
     * 替换模板中的[[ ]]、[% %]占位符为实际打印字节码
     * @param template 模板字符串
     * @return 替换后的字符串
     */
    protected fun replaceTagBrackets(template: String): String {
        // Bracket markers become printer commands: [[ and ]] become DH_STR and CLR_H_STR, and [%
        // and %] become DHDW_STR and CLR_HW_STR. Example: "[[Total]]" becomes DH_STR + "Total" +
        // CLR_H_STR.
        var result = template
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
        // Adds "," plus the point_ex_money_str text and the amount only when points covered a
        // positive amount. With null or zero nothing is added, so describePayments' text ends at
        // the last payment.
        val appliedMoneyFromCustomerPoint = ticket.appliedMoneyFromCustomerPoint
        if (appliedMoneyFromCustomerPoint != null &&
            appliedMoneyFromCustomerPoint > BigDecimal.ZERO
        ) {
            sb.append(",")
            sb.append(
                getResourceString(R.string.point_ex_money_str)
                    .toString() + appliedMoneyFromCustomerPoint
            )
        }
    }

    /**
     * In batch or cloud mode, appendPrintItem overwrites this with the store tax rate for each
     * item and uses it to derive the service-fee tax, so there it holds a rate rather than an
     * amount.
     */
    @JvmField
    var totalAmount: BigDecimal? = null

    lateinit var ticket: Ticket

    lateinit var printProducts: List<Product>

    protected lateinit var headerStr: String

    @JvmField
    protected var lineWidth = 0

    protected lateinit var bodyStr: String

    protected lateinit var footerStr: String

    /**
     * Text between a #item1-套餐 or #item1-套餐汇总 tag and the next #item1, set by parseComboTemplate.
     * When it is non-null, combo lines use it and splitComboTemplate strips that block from the
     * item template; when null, combos use the ordinary item template.
     */
    protected var comboTemplate: String? = null

    protected var itemOk: Boolean = false

    /**
     * Parsed template metadata, set at most once by loadTemplateMeta; isSubProductPriceHidden
     * reads its first Product widget.
     */
    private var templateMetaData: ClientPrintTemplateMetaData? = null

    @JvmField
    protected var printTime: Long = 0

    /**
     * Set by sortItemsByCategory when the item template has #{品类}; it turns on the category
     * subtotal line.
     */
    @JvmField
    protected var hasCategoryTag: Boolean = false

    /**
     * Set when the template has #{品類-TR}'s counterpart #{品类-TR}; it turns on the translated
     * category line but does not trigger sorting.
     */
    @JvmField
    protected var hasCategoryTrTag: Boolean = false

    /**
     * Set by parseTopCategoryArgs from -args<TopCategoryStatistics>. Category grouping, subtotals
     * and sorting then use TextUtil.getTopCategory instead of the item's own category.
     */
    @JvmField
    protected var hasQuantityTag: Boolean = false

    /**
     * Cleared through setTemplateEnabled. When false, advanced-mode combo items print without the
     * combo package text.
     */
    private var canPrintGroup: Boolean = true

    /**
     * Columns for the unit price and the other money tags, also read through lenMoney;
     * adjustColumnWidths sets it from the line width.
     */
    @JvmField
    protected var priceWidth = 6

    /**
     * Columns for #{数量}, set by adjustColumnWidths.
     */
    @JvmField
    protected var qtyWidth = 4

    /**
     * Running item count. Each line adds its quantity, a scale-barcode or weigh-log line whose
     * product is not counted by piece adds 1, and the two fixed product uids add nothing.
     */
    @JvmField
    protected var totalQuantity: BigDecimal = BigDecimal.ZERO

    /**
     * Category of the last subtotal line printed. A subtotal line is emitted only when an item's
     * category differs from it, so items need to be grouped by category, as sortItemsByCategory
     * does, to get one line per category.
     */
    protected var currentCategoryName: String? = null

    /**
     * Sum of current attribute prices, scaled by quantity, that appendPrintItem adds.
     */
    @JvmField
    protected var totalAttributeAmount: BigDecimal = BigDecimal.ZERO

    @JvmField
    var taxFeeRateMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    var serviceFeeRateMap: HashMap<BigDecimal, BigDecimal>? = null

    /**
     * Latches to true the first time an item template carries -args<ShowPrice>. The argument is
     * then stripped from itemTemplateStr, so later items learn of it only through this flag.
     */
    protected var showTagPrice: Boolean = false

    private val tagPriceStrMap: HashMap<Long, String> = HashMap()

    /**
     * Renders one Product into itemStrBuffs. It adds to totalQuantity and subtotal, builds a
     * category subtotal line when the category changes, sums attribute prices and assembles the
     * remark. It then formats prices and quantity, accumulates tax in batch or cloud mode,
     * decorates the name and hands every value to an ItemInfoBuilder. products is the full list
     * used for the category sums and the 1-based print order; null skips both.
     */
    @JvmOverloads
    protected fun appendPrintItem(printProduct: Product, itemStrBuffs: StringBuilder, products: List<Product>? = null) {
        val sdkProduct = printProduct.sdkProduct
        val qty = printProduct.qty
        var amount = printProduct.amount
        val sellPrice = sdkProduct.sellPrice
        val noTaxTotal = sellPrice.multiply(qty)
        // With GlobalConfig.scaleBarcodeQtyAsOne, a product carrying a scale barcode counts and
        // prints as quantity 1 unless it is counted by piece; a 0.45 weighed item adds 1, not
        // 0.45.
        val isScaleBarcodeItem =
            GlobalConfig.scaleBarcodeQtyAsOne && !TextUtils.isEmpty(printProduct.scaleBarCode)
        // these two product uids are left out of the total quantity
        if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
            totalQuantity = totalQuantity.add(if (isScaleBarcodeItem && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        }

        var categoryStr = ""
        var categoryStr2 = ""
        // No category line is built for products in a promotion combo, for products without a
        // category, or when no list was given to total over.
        if (sdkProduct.sdkCategory != null && (hasCategoryTag || hasCategoryTrTag) && products != null
            && !printProduct.discountTypes.contains(
                DiscountType.PROMOTION_COMBO
            )
        ) {
            var category = sdkProduct.sdkCategory
            if (hasQuantityTag) {
                category = TextUtil.getTopCategory(category)
            }
            val cate = TextUtil.nullToEmpty(category.name)
            // Worked case with sorted products A and B in category X (amounts 10 and 5), then C in
            // Y (8). A gets ">>X" with 15, B gets no line because the category is unchanged, and C
            // gets ">>Y" with 8.
            if (currentCategoryName != cate) {
                currentCategoryName = cate
                var categoryTotalAmount = BigDecimal.ZERO
                var categoryTotalAmount2 = BigDecimal.ZERO
                // The total includes every non-combo product in the list whose category name
                // matches, wherever it sits in the list; only where the line appears depends on
                // order.
                for (p in products) {
                    if (p.discountTypes.contains(DiscountType.PROMOTION_COMBO)
                        || p.sdkProduct.sdkCategory == null
                    ) {
                        continue
                    }

                    var pcategory = p.sdkProduct.sdkCategory
                    if (hasQuantityTag) {
                        pcategory = TextUtil.getTopCategory(pcategory)
                    }
                    if (currentCategoryName == pcategory.name) {
                        categoryTotalAmount =
                            categoryTotalAmount.add(p.amount)
                        categoryTotalAmount2 = categoryTotalAmount2.add(p.originalAmount)
                    }
                }

                // hasFlag picks the format that shows both the actual total and the original
                // total.
                val tempCategoryStr =
                    if (hasFlag) ManagerApp.getInstance().getString(
                        R.string.sell_print_amount_with_original_price,
                        DecimalUtil.toAmountStr(categoryTotalAmount),
                        DecimalUtil.toAmountStr(categoryTotalAmount2)
                    ) else ManagerApp.getInstance().getString(
                        R.string.sell_print_amount,
                        DecimalUtil.toAmountStr(categoryTotalAmount)
                    )
                categoryStr = if (hasCategoryTag) ">>" + currentCategoryName + tempCategoryStr else ""
                categoryStr2 = if (hasCategoryTrTag) ">>" + TextUtil.nullToEmpty(ProductTextUtil.getCategoryTrName(category)) + tempCategoryStr else ""
            }
        }

        var productTotalAttributePrice = BigDecimal.ZERO
        var separator = ","
        // #{备注-换行} in the template joins remark parts with line breaks instead of commas.
        if (itemTemplateStr.contains("#{备注-换行}")) {
            separator = printer.newLine
        }

        val tags = AttributeConverter.convert(printProduct.tags)
        var remarkText = SellingManager.buildArticleNote(sdkProduct)
        val noRemark = printProduct.remarks.isNullOrEmpty()
        // The remark is assembled only when there are remarks, attributes, a package option or
        // flag 5. Otherwise remarkText stays the article note from
        // SellingManager.buildArticleNote.
        val needHandleTagRemark = !noRemark || tags != null && tags.size > 0 || printProduct.packageOption != null || printProduct.flag == 5
        if (needHandleTagRemark) {
            if (tags != null && tags.isNotEmpty()) {
                for (attr in tags) {
                    val tmpQ = attr.selectedQty
                    // Each attribute counts selectedQty times. Worked case: value 2, original 3,
                    // selectedQty 2, qty 3, no fixed price. Each pass adds 9 to the product's
                    // original attribute total and 6 to totalAttributeAmount, so 18 and 12 in all.
                    // With fixedPrice 1, each pass adds 3 and 2 instead.
                    for (i in 0 until tmpQ) {
                        var originalAttrPrice = DecimalUtil.str2Decimal(attr.originalAttributeValue)
                        // Attributes whose original value is zero add nothing to either total.
                        if (originalAttrPrice.compareTo(BigDecimal.ZERO) != 0) {
                            var attrPrice = BigDecimal(attr.attributeValue)
                            val tagAmount = BigDecimal.ZERO

                            // a fixed price of 0, or none at all, scales the attribute price with the quantity
                            val fixedPrice = attr.fixedPrice
                            if (fixedPrice != null) {
                                if (fixedPrice == 0) {
                                    attrPrice = attrPrice.multiply(printProduct.qty)
                                    originalAttrPrice = originalAttrPrice.multiply(printProduct.qty)
                                }
                            } else {
                                attrPrice = attrPrice.multiply(printProduct.qty)
                                originalAttrPrice = originalAttrPrice.multiply(printProduct.qty)
                            }

                            productTotalAttributePrice = productTotalAttributePrice.add(originalAttrPrice)
                            totalAttributeAmount = totalAttributeAmount.add(attrPrice)
                        }
                    }
                }
            }
            // Attribute text joins the remark only outside advanced mode; advanced templates get
            // it through #{口味} from attrStr below.
            val tagBuffer = if (!isAdvancedMode) {
                AppState.getTagPrintStr(
                    tags,
                    isShowOriginal,
                    separator,
                    false
                )
            } else {
                StringBuffer(0)
            }

            // ticket may not be set for this print. When it is set and its order source is
            // anything other than the order_source_ziying text, the article note is dropped and
            // only the item's own remarks and options remain.
            if (this::ticket.isInitialized) {
                val orderSource = ticket.orderSource
                if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                    remarkText = ""
                }
            }

            // Remark parts in order: article note, item remarks, package option remark, attribute
            // text. They are joined by separator, and empty parts are skipped.
            val remarks = printProduct.remarks
            if (remarks != null && remarks != "") {
                remarkText = if (remarkText == "") remarks else "$remarkText$separator$remarks"
            }
            if (printProduct.packageOption != null && printProduct.packageOption.optionProduct != null) {
                remarkText = if (remarkText.isNotEmpty()) {
                    "$remarkText$separator${printProduct.packageOption.remarkStr}"
                } else {
                    printProduct.packageOption.remarkStr
                }
            }
            if (tagBuffer.isNotEmpty()) {
                remarkText = if (remarkText.isNotEmpty()) "$remarkText$separator$tagBuffer" else tagBuffer.toString()
            }
        }
        // Subtotal uses the original amount, while #{小计} prints amount as formatted before any tax
        // adjustment.
        subtotal = subtotal.add(printProduct.originalAmount)
        var currentPrice = sdkProduct.sellPrice
        val itemSellPrice = DecimalUtil.dcm2AmountString(sellPrice)
        val originalSellPrice = DecimalUtil.toPriceStr(
            if (printProduct.productExtPrice == null) sellPrice else printProduct.productExtPrice.originalSellPrice
        )
        // Formatted before the tax-excluded branch divides amount, so #{小计} shows the full line
        // amount; the adjusted amount is used only for tax accumulation.
        val itemAmount = DecimalUtil.formatAmount(amount)

        // 购买数量 部分商品按秤打印数量
        var qtyStr: String = printProduct.covertQty2Time() ?: if (GlobalConfig.appType == "uepay") ScaleUtil.formatWeightText(
            sdkProduct.baseUnitName,
            qty
        ) else if (isScaleBarcodeItem && !sdkProduct.isCounting) {
            "1"
        } else {
            // Quantity text is chosen in this order. A time-based text from covertQty2Time wins.
            // Then one app type uses ScaleUtil's weight text, and scale-barcode items print "1".
            // Otherwise decimals are forced only for weighed or barcode-scale products, and never
            // on an integer-quantity device.
            val forceFloat = sdkProduct.isWeighting || sdkProduct.isBarcodeScaleProduct
            DecimalUtil.formatQty(
                qty,
                "0",
                GlobalConfig.qtyDecimalDigits,
                DeviceUtil.isIntQtyDevice() || !forceFloat
            )
        }
        // A positive auxiliary quantity is appended in brackets with its unit name, for example
        // qty "2" plus 1 of unit "box" gives "2(1box)".
        val auxiliaryQuantity = printProduct.auxiliaryQuantity
        if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
            val qt = auxiliaryQuantity
            val hfUnit = printProduct.auxiliaryUnitName
            qtyStr = qtyStr + "(" + DecimalUtil.dcm2String(qt) + hfUnit + ")"
        }

        var name = sdkProduct.name
        // Hotpot base items print their hotpot type before the name, joined by "-".
        if (printProduct.isHotpotBase) {
            name = printProduct.hotpotType.toString() + "-" + name
        }

        val barcode = sdkProduct.barcode ?: ""

        val taxFee = printProduct.taxFee
        val totalTagsAmount = printProduct.tagsAmount
        val originalTagsAmount = printProduct.originalTagsAmount
        val takeAwayNum = printProduct.takeAwayNum
        // A positive take-away count puts the take_away_sign text before the name.
        if (takeAwayNum != null && takeAwayNum > BigDecimal.ZERO) {
            name = getResourceString(R.string.take_away_sign) + name
        }
        // With tax-excluded prices, amount becomes a tax-free unit value: (amount - tags amount -
        // tax) / qty, to 3 places, half up. Example: 33 - 3 - 3 = 27, over qty 3, gives 9.000.
        // Requiring qty above zero keeps the division away from zero.
        if (GlobalConfig.taxExcludedPrice && qty > BigDecimal.ZERO && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            currentPrice = sdkProduct.sellPriceWithoutTax
            amount = amount.subtract(totalTagsAmount).subtract(taxFee)
            amount = amount.divide(qty, 3, RoundingMode.HALF_UP)
        }

        var serviceFeeAmount = BigDecimal.ZERO
        // Tax and service-fee totals are collected only in batch print or cloud mode.
        if (batchPrint || GlobalConfig.isCloudEnabled()) {
            serviceFeeAmount = BigDecimal.ZERO
            val serviceFeeRate = printProduct.serviceFee
            totalAmount = AppState.storeConfig.taxFeeRate
            if (GlobalConfig.serviceFeeTaxable
                && serviceFeeRate != null && serviceFeeRate.compareTo(BigDecimal.ZERO) != 0
                && totalAmount != null && totalAmount!!.compareTo(BigDecimal.ZERO) != 0
            ) {
                // Service-fee tax is the fee times the store tax rate divided by
                // DecimalUtil.HUNDRED, to 5 places, half even; a fee of 10 at a rate of 6 gives
                // 0.60000. It stays zero unless service fees are taxable and both values are
                // non-zero.
                serviceFeeAmount = serviceFeeRate.multiply(totalAmount).divide(
                    DecimalUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN
                )
            }

            // With tax-excluded prices and a taxed product, the tags amount removed above is added
            // back before accumulation; otherwise amount passes as computed.
            if (!(GlobalConfig.taxExcludedPrice
                    && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0)
            ) {
                accumulateTaxRate(sdkProduct,
                    taxFee,
                    amount,
                    serviceFeeRate,
                    serviceFeeAmount
                )
            } else {
                accumulateTaxRate(sdkProduct, taxFee, amount.add(
                        totalTagsAmount
                    ),
                    serviceFeeRate, serviceFeeAmount
                )
            }
        }

        // Products marked as non-discountable print their sell price as the discounted price.
        val dstPriceStr = if (!sdkProduct.isDisableDiscountProduct) DecimalUtil.dcm2AmountString(printProduct.discountedSellPrice) else itemSellPrice

        var guiderName: String? = null
        var guiderNumber: String? = null
        val guiders = printProduct.sdkGuiders
        // Names and job numbers are each joined with commas, and the trailing comma is dropped;
        // two guiders give "A,B" and "01,02". With no guiders both stay null and print as
        // null_str.
        if (ListUtil.isNotEmpty(guiders)) {
            val guiderNameStrBuilder = StringBuilder(32)
            val guiderNumberStrBuilder = StringBuilder(32)
            for (guider in guiders) {
                guiderNameStrBuilder.append(guider.name).append(",")
                guiderNumberStrBuilder.append(guider.jobNumber).append(",")
            }
            guiderNameStrBuilder.deleteCharAt(guiderNameStrBuilder.length - 1)
            guiderNumberStrBuilder.deleteCharAt(guiderNumberStrBuilder.length - 1)
            guiderName = guiderNameStrBuilder.toString()
            guiderNumber = guiderNumberStrBuilder.toString()
        }

        // The promotion discount is turned into a percentage string by
        // ClickUtil.getDiscountPercent.
        val discount = DecimalUtil.dcm2String(ClickUtil.getDiscountPercent(printProduct.promotionDiscount))

        val isManualGift = printProduct.manualGift
        val discountTypes = printProduct.discountTypes
        // Free items, marked as a manual gift or carrying ITEM_MANUAL_GIFT, get the
        // product_print_free text in 【】 before the name.
        if (isManualGift == true || discountTypes?.contains(DiscountType.ITEM_MANUAL_GIFT) == true) {
            name = "【" + getResourceString(R.string.product_print_free) + "】" + name
        }

        // Subclasses can reshape the name through formatProductName; the base version returns it
        // unchanged.
        name = formatProductName(printProduct, name)

        val taxFeeRate: BigDecimal? = printProduct.sdkProduct.taxFeeRate
        // In cloud mode, a product with a positive tax rate that actually carries tax gets "[SV-"
        // + rate + "%]" after its name.
        if (GlobalConfig.isCloudEnabled() && taxFeeRate != null && taxFeeRate.compareTo(
                BigDecimal.ZERO
            ) > 0 && printProduct.taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            name = name + "[SV-" + DecimalUtil.dcm2String(taxFeeRate) + "%]"
        }

        // Marks the line as discounted; applyProductNamePrefix uses it to fill the #{品名折扣前缀}
        // block.
        val hasDiscount =
            discountTypes?.contains(DiscountType.ITEM_MANUAL_DISCOUNT) == true || discountTypes?.contains(
                DiscountType.PROMOTION_PRODUCT_DISCOUNT
            ) == true
        val baseUnit = baseUnitName(sdkProduct)
        val specification = sdkProduct.attribute6
        // Original line total: sell price times qty plus the attribute originals collected above;
        // 5 x 3 + 18 gives 33.
        val originalAmount =
            DecimalUtil.dcm2AmountString(noTaxTotal.add(productTotalAttributePrice))
        val productionDate = sdkProduct.productionDate
        val shelfLife = sdkProduct.shelfLife
        // A product counts as a combo item when it has a group uid above 0 or a standard package.
        val isCombo = printProduct.groupUid > 0 || printProduct.ticketItemStandardPackage != null
        var customerPrice: BigDecimal = BigDecimal.ZERO
        // The member price is looked up only when the template prints #{会员价}, which needs
        // ticket.sdkTicket; otherwise it prints as zero.
        if (itemTemplateStr.contains("#{会员价}")) {
            customerPrice =
                AppState.getCustomerPrice(ticket.sdkTicket.sdkCustomer, sdkProduct)
        }

        var batchCostStr = ""
        // Each batch adds "batchNo x qty，", and the last character, the final full-width comma, is
        // cut off.
        if (ListUtil.isNotEmpty(printProduct.productBatches)) {
            for (productBatch in printProduct.productBatches) {
                batchCostStr += productBatch.productBatch.batchNo + " x " + DecimalUtil.dcm2String(productBatch.qty) + "，"
            }
            batchCostStr = batchCostStr.substring(0, batchCostStr.length - 1)
        }

        /* 颜色尺码 */
        val colorSizeArr = SellingManager.getSpecArray(sdkProduct)

        /** 服装组装 */
        val sdkProductUid = sdkProduct.uid
        val clothingTagPrice = sdkProduct.productAttributeForClothing?.tagPrice
        // Uses the product's clothing tag price or, if that is null, the first clothing attribute
        // row from the database, cached per uid.
        val clothingTagPriceStr = getTagPriceStr(sdkProductUid, clothingTagPrice)

        var isHidden = false
        // In advanced mode, a combo item takes isHidden from the template metadata and sets
        // isShowOriginal to its opposite; both stay unchanged for non-combo items.
        if (isAdvancedMode) {
            if (isCombo) {
                val condition = isSubProductPriceHidden()
                // 主商品打印高级模式打印原价
                isHidden = condition
                isShowOriginal = !condition
            }
        }

        if (!showTagPrice) {
            showTagPrice = TemplateParser.parseArgs(itemTemplateStr).contains("ShowPrice")
        }

        val attrStr = AppState.getTagPrintStr(tags, showTagPrice).toString()
        // The argument is stripped from both templates so it never prints; showTagPrice keeps the
        // setting for later items.
        itemTemplateStr = itemTemplateStr.replace("-args<ShowPrice>", "")
        comboTemplate = comboTemplate?.replace("-args<ShowPrice>", "")

        // "*" marks a taxed product's price as tax-excluded when GlobalConfig.taxExcludedPrice is
        // on; otherwise #{含税标识} prints empty.
        val replace = if (GlobalConfig.taxExcludedPrice && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) "*" else ""
        // The calls below only store values. Nothing is rendered until buildItemStr at the end, so
        // the translated fields and combo info set in between still count.
        val b = ItemInfoBuilder(itemStrBuffs)
            .withIsCombo(isCombo)
            .sellPriceStr(itemSellPrice)
            .withOriginalSellPriceStr(originalSellPrice)
            .withItemAmountStr(itemAmount)
            .qtyStr(qtyStr)
            .productName(name)
            .withSpecification(specification)
            .withBarcode(barcode)
            .withDstPriceStr(dstPriceStr)
            .withRemarkStr(remarkText)
            .withGuiderName(guiderName)
            .withGuiderNumber(guiderNumber)
            .withTax(taxFee)
            .withDiscountStr(discount)
            .withPriceWithoutTaxStr(DecimalUtil.dcm2AmountString(currentPrice))
            .productUnit(baseUnit)
            .withOriginalItemAmountStr(originalAmount)
            .withCategoryStr(categoryStr)
            .withProductionDate(productionDate)
            .withShelfLife(shelfLife)
            .withProductExtPrice(printProduct.productExtPrice)
            .productCustomerPriceStr(DecimalUtil.dcm2AmountString(customerPrice))
            .withProductCode(sdkProduct.attribute4)
            .withBatchCostStr(batchCostStr)
            .withColorStr(colorSizeArr[0])
            .withSizeStr(colorSizeArr[1])
            .withClothingTagPriceStr(clothingTagPriceStr)
            .withAttrStr(attrStr)
            .withComboHidePrintSubProductPrice(isHidden)
            .withDescription(sdkProduct.description)
            .withScaleBarCode(printProduct.scaleBarCode)
            .withTaxSymbol(replace)
            .withIsDiscount(hasDiscount)
            .withHiddenCode(getCipherString(itemTemplateStr, sdkProduct, tags))
        // A line without a flag (a sale line) is a plain one, 0.
        b.withProductFlag(printProduct.flag ?: 0)

        // Translated values are set only when a translation language is configured and the
        // template uses that tag; otherwise those tags print empty.
        if (GlobalConfig.trLanguage != null) {
            if (itemTemplateStr.indexOf("#{商品名称-TR}") != -1 || itemTemplateStr.indexOf("#{品名-TR}") != -1 || itemTemplateStr.indexOf("#{品项-TR}") != -1) {
                b.productNameTR(ProductTextUtil.getTrName(sdkProduct) ?: "")
            }
            if (hasCategoryTrTag) {
                b.withCategoryStrTr(categoryStr2)
            }
            if (itemTemplateStr.indexOf("#{规格-TR}") != -1) {
                b.specificationTR(ProductTextUtil.getTrSpec(sdkProduct) ?: "")
            }
            if (itemTemplateStr.indexOf("#{口味-TR}") != -1) {
                b.withAttrStrTr(
                    AppState.getTagPrintStr(
                        tags, isShowOriginal, "/", true
                    ).toString()
                )
            }
        }

        // the order is only set when the product is found in the list
        if (products != null) {
            var productOrder = 0
            for (pos in products.indices) {
                productOrder++
                if (printProduct === products[pos]) {
                    b.withProductOrder(productOrder)
                    break
                }
            }
        }

        // Advanced-mode combo package text. The standard package's batch uid wins over the
        // product's own, and later members of a batch whose text was already printed get null
        // combo info.
        if (isAdvancedMode && isCombo) {
            if (canPrintGroup) {
                val groupBatchUid: Long
                val batchPackage = printProduct.ticketItemStandardPackage
                groupBatchUid = batchPackage?.groupBatchUId ?: printProduct.groupBatchUId
                b.withComboInfo(
                    buildGroupItems(
                        printProduct.groupUid,
                        groupBatchUid,
                        printProduct.ticketItemPackage,
                        batchPackage
                    )
                )
            }
        }
        // Renders the line into itemStrBuffs.
        b.buildItemStr()
    }

    @JvmField
    protected var enabled = false

    /**
     * Builds the payment summary text. For type 2 with a ticket paymentMethod, that single value
     * is mapped to a localized name. Otherwise each ticket payment becomes "name:amount", the
     * entries are joined by commas, and any point money from appendPointMoney follows.
     */
    open fun describePayments(type: Int): String {
        val stringBuilder = StringBuilder(32)
        //sdk单据支付方式
        val sdkTicketPayments: List<SdkTicketPayment>
        if (type == 2 && StringUtil.isNotEmpty(ticket.paymentMethod)) {
            val payment = ticket.paymentMethod
            stringBuilder.append(when {
                payment.equals("Cash", ignoreCase = true) -> getResourceString(R.string.pay_face)
                payment.equals("CustomerBalance", ignoreCase = true) -> getResourceString(
                    R.string.balance_pay
                )

                payment.equals("AliPay", ignoreCase = true) || payment.equals(
                    "FastAliPay",
                    ignoreCase = true
                ) -> ManagerApp.getInstance().getString(R.string.alipay)

                payment.equals("Wxpay", ignoreCase = true) -> ManagerApp.getInstance()
                    .getString(R.string.wxpay)

                payment.equals(
                    "PlatformBalance",
                    ignoreCase = true
                ) -> {
                    ManagerApp.getInstance()
                        .getString(R.string.order_source_ziying_platform_pay)
                }

                else -> payment
            })
        } else {
            //具体到支付方式没执行，走到了这里
            sdkTicketPayments = ticket.sdkTicketpayments ?: mutableListOf()
            val size = sdkTicketPayments.size
            var payTotal = BigDecimal.ZERO
            //换货退款时金额前加负号
            var showReal = false
            // Only in exchange mode on a refund ticket: showReal is true for a single payment, or
            // when the last payment's code is -119 and its amount is below the ticket total.
            if (ticket.isExchangeMode && ticket.sdkTicket.refund == 1) {
                showReal = if (sdkTicketPayments.size == 1) {
                    true
                } else {
                    val lastPayment = sdkTicketPayments.last()
                    val lastPayMethod = lastPayment.payMethodCode
                    (lastPayMethod != null
                            && lastPayMethod.toInt() == -119
                            && sdkTicketPayments.last().amount < ticket.sdkTicket.totalAmount)
                }
            }

            // Example: an exchange refund with payments P1 20 and P2 5, where P2 has code -119 and
            // the total is 30. Every entry but the last gets a minus sign, giving "P1:-20,P2:5",
            // with the amounts as DecimalUtil.format renders them. A single payment gets a minus
            // sign; without showReal no entry does.
            for ((index, sdkTicketPayment) in sdkTicketPayments.withIndex()) {
                //获取到支付方式名称
                val name = payMethodName(sdkTicketPayment)
                payTotal = payTotal.add(sdkTicketPayment.amount)
                if (showReal && sdkTicketPayments.size == 1) {
                    if (ticket.isExchangeMode && ticket.sdkTicket.refund == 1) {
                        stringBuilder.append("$name:-${DecimalUtil.format(sdkTicketPayment.amount)}")
                    } else {
                        stringBuilder.append("$name:${DecimalUtil.format(sdkTicketPayment.amount)}")
                    }
                } else if (showReal && index < sdkTicketPayments.size - 1) {
                    stringBuilder.append("$name:-${DecimalUtil.format(sdkTicketPayment.amount)}")
                } else {
                    stringBuilder.append("$name:${DecimalUtil.format(sdkTicketPayment.amount)}")
                }
                // A comma goes between entries only, never after the last one.
                if (index != (size - 1)) {
                    stringBuilder.append(",")
                }
            }

            appendPointMoney(stringBuilder)

        }
        return stringBuilder.toString()
    }

    /**
     * appendTicketItem overwrites this with the store tax rate before it derives the service-fee
     * tax.
     */
    @JvmField
    var allAttributes: BigDecimal? = null

    /**
     * Products of this print; hasProducts tells whether it has been set.
     */
    lateinit var products: MutableList<Product>

    @JvmField
    var ticketItems: List<SdkTicketItem>? = null

    /**
     * Item line template. splitComboTemplate or expandComboItems sets it, otherwise
     * prepareTemplate's header fallback does; ShowPrice arguments are stripped from it as items
     * are rendered.
     */
    protected lateinit var itemTemplateStr: String

    @JvmField
    protected var maxLineWidth = 0

    private var templateInitialized = false

    @JvmField
    protected var ticketUid = 0L

    /**
     * Turns on tax and service-fee accumulation in appendTicketItem.
     */
    @JvmField
    protected var attributePackages = false

    @JvmField
    protected var nameColumnWidth = 13

    @JvmField
    protected var qtyColumnWidth = 6

    @JvmField
    protected var priceColumnWidth = 4

    @JvmField
    protected var amountColumnWidth = 17

    /**
     * Sum of attribute values, scaled by quantity, that appendTicketItem adds.
     */
    @JvmField
    protected var attributeTotalAmount: BigDecimal = BigDecimal.ZERO

    @JvmField
    var taxAmountMap: HashMap<BigDecimal, BigDecimal> = HashMap()

    @JvmField
    var serviceFeeTaxAmountMap: HashMap<BigDecimal, BigDecimal> = HashMap()

    private val cachedStrByUid = HashMap<Long, String>()

    /**
     * Renders one SdkTicketItem into itemStrBuffs, which must be non-null. It parallels
     * appendPrintItem for ticket lines but reads discount types as name strings, uses the
     * priceWithoutTax and serviceFeeTaxEnabled settings, takes totals from the line's own fields
     * and can force the remark onto its own lines. sdkTicketItems feeds the category subtotal and
     * the 1-based print order; null skips both.
     */
    @JvmOverloads
    open fun appendTicketItem(sdkTicketItem: SdkTicketItem, itemStrBuffs: StringBuilder?, sdkTicketItems: List<SdkTicketItem>? = null, forcePrintItemRemark: Boolean) {
        val sdkProduct = sdkTicketItem.getSdkProduct()
        var categoryNamePrintStr = ""
        var categoryTrNamePrintStr = ""
        // Category subtotal line, printed once for each new category
        if (sdkProduct.getSdkCategory() != null && sdkTicketItems != null && (hasCategoryTag || hasCategoryTrTag)) {
            // Lines in a promotion combo never open a category line.
            if (sdkTicketItem.getDiscountTypes() == null || sdkTicketItem.getDiscountTypes().isEmpty() || !sdkTicketItem.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name)) {
                val categoryName: String
                // The trimmed category name is compared with currentCategoryName, so a subtotal
                // line appears only when the category changes between consecutive lines.
                val categoryCloneToUse = if (hasQuantityTag) TextUtil.getTopCategory(sdkProduct.getSdkCategory()) else sdkProduct.getSdkCategory()
                categoryName = TextUtil.trimName(categoryCloneToUse!!.getName())!!
                if (currentCategoryName != categoryName) {
                    currentCategoryName = categoryName
                    val categoryAmount: BigDecimal
                    val categoryOriginalSellPrice: BigDecimal
                    var tempCategoryOriginalSellPrice: BigDecimal = BigDecimal.ZERO
                    var tempCategoryOriginalSellPrice1: BigDecimal = tempCategoryOriginalSellPrice

                    // The category total sums totalAmount, and TextUtil.getOriginalAmount for the
                    // original figure, over every non-combo line with a matching category name,
                    // wherever it sits in the list.
                    for (ticketItem in sdkTicketItems) {
                        if (ticketItem.getSdkProduct().getSdkCategory() != null
                            && (ticketItem.getDiscountTypes() == null || ticketItem.getDiscountTypes().isEmpty() || !ticketItem.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name))) {

                            val CategoryCloneToUse = if (hasQuantityTag) TextUtil.getTopCategory(ticketItem.getSdkProduct().getSdkCategory())
                            else ticketItem.getSdkProduct().getSdkCategory()

                            if (currentCategoryName == CategoryCloneToUse!!.getName()) {
                                tempCategoryOriginalSellPrice = tempCategoryOriginalSellPrice.add(ticketItem.totalAmount)
                                tempCategoryOriginalSellPrice1 = tempCategoryOriginalSellPrice1.add(TextUtil.getOriginalAmount(ticketItem))

                            }
                        }

                    }
                    categoryAmount = tempCategoryOriginalSellPrice
                    categoryOriginalSellPrice = tempCategoryOriginalSellPrice1
                    val str = if (hasFlag) ManagerApp.getInstance().getString(R.string.sell_print_amount_with_original_price, DecimalUtil.formatAmount(categoryAmount), DecimalUtil.formatAmount(categoryOriginalSellPrice)) else ManagerApp.getInstance().getString(R.string.sell_print_amount, DecimalUtil.formatAmount(categoryAmount))
                    categoryNamePrintStr = if (hasCategoryTag) ">>" + currentCategoryName + str else ""
                    // The translated line falls back to the plain category name when no
                    // translation exists.
                    categoryTrNamePrintStr = if (hasCategoryTrTag) ">>" + (TextUtil.trimName(ProductTextUtil.getCategoryTrName(categoryCloneToUse)) ?: currentCategoryName) + str else ""
                }
            }
        }
        val currentQuantity = sdkTicketItem.getQuantity()
        val totalAmount = sdkTicketItem.totalAmount
        // When GlobalConfig.tagWeighLogEnabled is on, lines with weigh-log serials count and print
        // as quantity 1 unless the product is counted by piece.
        val isWeightPackageItem = GlobalConfig.tagWeighLogEnabled && ListUtil.isNotEmpty(sdkTicketItem.getTagWeighLogSns())
        if (sdkProduct.getUid() != 88881238886947888L && sdkProduct.getUid() != 999912388869479999L) {
            totalQuantity = totalQuantity.add(if (isWeightPackageItem && !sdkProduct.isCounting()) BigDecimal.ONE else currentQuantity)
        }
        var currentSellPrice = sdkTicketItem.sellPrice
        val itemSellTotalPrice = currentSellPrice.multiply(currentQuantity)
        val sellPriceStr = DecimalUtil.dcm2AmountString(currentSellPrice)
        // The original price comes from the extended price record when there is one, else from the
        // current sell price.
        val originalSellPriceStr = DecimalUtil.formatPrice(if (sdkTicketItem.getProductExtPrice() == null) currentSellPrice else sdkTicketItem.getProductExtPrice().getOriginalSellPrice())
        val discountedSellPriceStr = DecimalUtil.formatPrice(sdkTicketItem.discountedSellPrice)
        // A time-based quantity text takes priority; the numeric formatting below applies only
        // when it is null.
        var qtyStr = sdkTicketItem.covertQty2Time()
        if (qtyStr == null) {
            qtyStr = if (isWeightPackageItem && !sdkProduct.isCounting()) {
                "1"
            } else {
                DecimalUtil.formatQuantity(currentQuantity, "0", GlobalConfig.quantityDecimalDigits, DeviceUtil.isIntQtyDevice() || !sdkProduct.isWeighting() && !sdkProduct.isBarcodeScaleProduct())
            }
        }
        // An auxiliary unit quantity is appended in brackets, so "3" with 1 "box" becomes
        // "3(1box)".
        if (sdkTicketItem.getAuxiliaryUnitQuantity() != null) {
            // 增加辅助单位
            val auxiliaryQuantity = sdkTicketItem.getAuxiliaryUnitQuantity().getAuxiliaryQuantity()
            val auxiliaryUnitName = sdkTicketItem.getAuxiliaryUnitName()
            val s = "(" + DecimalUtil.dcm2String(auxiliaryQuantity) + auxiliaryUnitName + ")"
            qtyStr += s
        }
        var itemName = sdkProduct.name
        val barcode = sdkProduct.getBarcode() ?: ""

        val taxFee = sdkTicketItem.getTaxFee()

        // Self-service lines carry JSON extras. When they mark a hotpot base, the hotpot type goes
        // before the name; the JSON is parsed on every call.
        if (StringUtil.isNotEmpty(sdkTicketItem.getSelfServiceOrderExtData())) {
            val typeToken = object : TypeToken<SelfserviceExtData>() {}.type
            val selfserviceExtData: SelfserviceExtData = JsonUtil.getInstance().fromJson(sdkTicketItem.getSelfServiceOrderExtData(), typeToken)
            if (selfserviceExtData.getIsHotpotBaseProduct()) {
                itemName = selfserviceExtData.getHotpotType().toString() + "-" + itemName
            }
        }
        if (sdkTicketItem.takeAwayNum != null && sdkTicketItem.takeAwayNum.compareTo(BigDecimal.ZERO) > 0) {
            itemName = getResourceString(R.string.take_away_sign) + itemName
        }
        val productTax: BigDecimal? = sdkTicketItem.getSdkProduct().getTaxFeeRate()
        if (GlobalConfig.isCloudEnabled() && productTax != null && productTax.compareTo(
                BigDecimal.ZERO
            ) > 0 && taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            itemName = itemName + "[SV-" + DecimalUtil.dcm2String(productTax) + "%]"
        }
        var itemBuyTotalPrice = totalAmount
        // Tax-free unit value: (total - tags amount - tax) / quantity, to 3 places, half up. For
        // example (20 - 2 - 1.8) / 2 gives 8.100. It applies only when quantity is positive and
        // tax is non-zero.
        if (GlobalConfig.priceWithoutTax && currentQuantity.compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            currentSellPrice = sdkProduct.getSellPriceWithoutTax()
            itemBuyTotalPrice = itemBuyTotalPrice.subtract(sdkTicketItem.getTagsAmount())
            itemBuyTotalPrice = itemBuyTotalPrice.subtract(taxFee)
            itemBuyTotalPrice = itemBuyTotalPrice.divide(currentQuantity, 3, BigDecimal.ROUND_HALF_UP)
        }
        // Tax and service-fee accumulation for this line.
        if (attributePackages) {
            val serviceFee = sdkTicketItem.serviceFee
            allAttributes = AppState.storeConfig.taxFeeRate
            var serviceFeeTax: BigDecimal? = BigDecimal.ZERO
            // Service-fee tax is the fee times the store tax rate divided by
            // DecimalUtil.PERCENT_BASE, to 5 places, half even. It stays zero when the feature is
            // off or either value is zero.
            if (GlobalConfig.serviceFeeTaxEnabled && serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                if (allAttributes != null && allAttributes!!.compareTo(BigDecimal.ZERO) != 0) {
                    serviceFeeTax = serviceFee.multiply(allAttributes)
                    serviceFeeTax = serviceFeeTax!!.divide(DecimalUtil.PERCENT_BASE, 5, BigDecimal.ROUND_HALF_EVEN)
                }
            }
            // With tax-excluded prices on a taxed product, the tags amount is added back to the
            // per-unit value before accumulation.
            if (GlobalConfig.priceWithoutTax && sdkProduct.getTaxFeeRate().compareTo(BigDecimal.ZERO) != 0) {
                itemBuyTotalPrice = itemBuyTotalPrice.add(sdkTicketItem.getTagsAmount())
                accumulateTaxRate(sdkProduct, taxFee, itemBuyTotalPrice, serviceFee, serviceFeeTax!!)
            } else {
                accumulateTaxRate(sdkProduct, taxFee, itemBuyTotalPrice, serviceFee, serviceFeeTax!!)
            }
        }

        // The remark starts from the article note, which is cleared below for lines from other
        // order sources.
        var inventoryStr = SellingManager.buildArticleNote(sdkProduct)
        var attributeTotalPrice: BigDecimal = BigDecimal.ZERO
        // #{备注-换行} joins remark parts with printer.lineSeparator instead of commas.
        val splitStr = if (itemTemplateStr.contains("#{备注-换行}")) printer.lineSeparator else ","
        val productAttributes = AttributeConverter.convert(sdkTicketItem.getSdkProductAttributes())
        if (sdkTicketItem.getRemarks() != null &&
            sdkTicketItem.getRemarks() != ""
            || productAttributes != null &&
            !productAttributes.isEmpty()
            || sdkTicketItem.getProductPackageOption() != null
        ) {
            if (ListUtil.isNotEmpty(productAttributes)) {
                for (productAttribute in productAttributes!!) {
                    var attributePrice = DecimalUtil.str2Decimal(productAttribute.getOriginalAttributeValue())

                    // Worked case: original 2, value 1.5, attribute quantity 1, line quantity 4,
                    // fixed price 0. The original total is 2 x 1 x 4 = 8 and the value total is
                    // 1.5 x 1 x 4 = 6. A non-zero fixed price skips the line-quantity factor,
                    // giving 2 and 1.5.
                    attributePrice = attributePrice.multiply(productAttribute.quantity)
                    // Attributes whose original value is zero add nothing.
                    if (attributePrice.compareTo(BigDecimal.ZERO) != 0) {
                        var attributeSubtotal = BigDecimal(productAttribute.getAttributeValue())
                        attributeSubtotal = attributeSubtotal.multiply(productAttribute.quantity)
                        val productAttributesAmount: BigDecimal = BigDecimal.ZERO
                        if (productAttribute.fixedPrice != null) {
                            if (productAttribute.fixedPrice == 0) {
                                attributeSubtotal = attributeSubtotal.multiply(sdkTicketItem.getQuantity())
                                attributePrice = attributePrice.multiply(sdkTicketItem.getQuantity())
                            }
                        } else {
                            attributeSubtotal = attributeSubtotal.multiply(sdkTicketItem.getQuantity())
                            attributePrice = attributePrice.multiply(sdkTicketItem.getQuantity())
                        }
                        attributeTotalPrice = attributeTotalPrice.add(attributePrice)
                        attributeTotalAmount = attributeTotalAmount.add(attributeSubtotal)
                    }
                }
            }

            val attributeStrBuff = if (!isAdvancedMode)
                AppState.getTagPrintStr(productAttributes, isShowOriginal, splitStr, false)
            else
                StringBuffer(0)
            val finalInventoryStr = sdkTicketItem.getRemarks()
            var ticketInventoryStr = finalInventoryStr
            val orderSource = ticket.orderSource
            // Unlike appendPrintItem, ticket is read here without an initialization check, so it
            // must be set before ticket lines are printed.
            if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                inventoryStr = ""
            }

            // Article note then item remarks, joined by splitStr; when either is empty, the other
            // is used alone.
            if (sdkTicketItem.getRemarks() == null || sdkTicketItem.getRemarks() == "") {
                ticketInventoryStr = inventoryStr
            } else {
                if (inventoryStr != "") {
                    ticketInventoryStr = inventoryStr + splitStr + finalInventoryStr
                }
            }

            // The package option remark is added only when its option product is found through
            // ProductDao.
            if (sdkTicketItem.getProductPackageOption() != null
                && ProductDao.getInstance().queryByUid(sdkTicketItem.getProductPackageOption().getOptionProductUid()) != null
            ) {
                ticketInventoryStr = if (ticketInventoryStr.length > 0) ticketInventoryStr + splitStr + sdkTicketItem.getProductPackageOption().getRemarkStr() else sdkTicketItem.getProductPackageOption().getRemarkStr()
            }
            // whether to append the attribute string
            inventoryStr = if (attributeStrBuff.length > 0) {
                if (ticketInventoryStr.length > 0) ticketInventoryStr + splitStr + attributeStrBuff else attributeStrBuff.toString()
            } else {
                ticketInventoryStr
            }
        }

        // Subtotal prefers sellAmount. Without it, the sell price times quantity plus the
        // attribute originals is used, rounded to 2 places half up; 2.50 x 3 + 1.005 = 8.505
        // becomes 8.51.
        if (sdkTicketItem.sellAmount != null) {
            subtotal = subtotal.add(sdkTicketItem.sellAmount)
        } else {
            val sellTotalPrice = itemSellTotalPrice.add(attributeTotalPrice).setScale(2, BigDecimal.ROUND_HALF_UP)
            subtotal = subtotal.add(sellTotalPrice)
        }
        val totalPriceStr = DecimalUtil.formatTotal(totalAmount)

        val sdkGuiders = sdkTicketItem.getSdkGuiders()
        var guiderName: String? = null
        var guiderNumber: String? = null
        // Guider names and numbers are joined with commas, and the trailing comma is removed.
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            var nameBuilder = StringBuilder(32)
            var numberBuilder = StringBuilder(32)
            for (i in sdkGuiders) {
                nameBuilder.append(i.name)
                nameBuilder.append(",")

                numberBuilder.append(i.jobNumber)
                numberBuilder.append(",")
            }
            nameBuilder.deleteCharAt(nameBuilder.length - 1)
            numberBuilder.deleteCharAt(numberBuilder.length - 1)

            guiderName = nameBuilder.toString()
            guiderNumber = numberBuilder.toString()
        }

        val discount = ClickUtil.getDiscountPercent(sdkTicketItem.getDiscount())
        val discountStr = DecimalUtil.dcm2String(discount)
        var itemNameForPrint = itemName
        // Manual gift lines get the product_print_free text in square brackets before the name.
        if (sdkTicketItem.getDiscountTypes() != null && sdkTicketItem.getDiscountTypes().contains(DiscountType.ITEM_MANUAL_GIFT.name)) {
            itemNameForPrint = "[" + getResourceString(R.string.product_print_free) + "]" + itemName
        }
        val unit = baseUnitName(sdkProduct)
        // Original line total for #{商品原价小计}: sell price times quantity plus the attribute
        // originals, unrounded.
        val itemSellPriceStr = DecimalUtil.dcm2AmountString(itemSellTotalPrice.add(attributeTotalPrice))
        val productionDate = sdkTicketItem.getProductionDate()
        val shelfLife: Int = sdkTicketItem.getShelfLife()
        val combo = sdkTicketItem.getGroupUId() > 0 || sdkTicketItem.getTicketItemStandardPackage() != null

        // The member price is looked up only when #{会员价} is in the template.
        val customerPrice = if (itemTemplateStr.contains("#{会员价}")) AppState.getCustomerPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct) else BigDecimal.ZERO
        val chosenBatchCosts = sdkTicketItem.getBatchCosts()
        var batchCostStr = ""
        // Each batch adds "batchNo x cost，", and the final full-width comma is cut off.
        if (ListUtil.isNotEmpty(chosenBatchCosts)) {
            var chosenBatchStr = ""
            for (cost in chosenBatchCosts) {
                chosenBatchStr = chosenBatchStr + cost.getBatchNo() + " x " + DecimalUtil.dcm2String(cost.getCost()) + "，"
            }
            batchCostStr = chosenBatchStr.substring(0, chosenBatchStr.length - 1)
        }
        val colorAndSize = SellingManager.getSpecArray(sdkTicketItem.getSdkProduct())
        val clothingTagPriceStr = getTagPriceStr(sdkProduct.getUid(), if (sdkProduct.getProductAttributeForClothing() != null) sdkProduct.getProductAttributeForClothing().getTagPrice() else null)
        val isSubPriceHidden: Boolean
        // Advanced-mode combos read the hide flag from the metadata and set isShowOriginal to its
        // opposite, for this line and later ones.
        if (isAdvancedMode && combo) {
            isSubPriceHidden = isSubProductPriceHidden()
            isShowOriginal = !isSubPriceHidden
        } else {
            isSubPriceHidden = false
        }

        // Same ShowPrice latch as in appendPrintItem.
        if (!showTagPrice) {
            showTagPrice = TemplateParser.parseArgs(itemTemplateStr).contains("ShowPrice")
        }
        val attributePrintStr: String = AppState.getTagPrintStr(productAttributes, showTagPrice).toString()
        itemTemplateStr = itemTemplateStr.replace("-args<ShowPrice>", "")
        comboTemplate = comboTemplate?.replace("-args<ShowPrice>", "")
        val percentage = if (GlobalConfig.priceWithoutTax && sdkProduct.getTaxFeeRate().compareTo(BigDecimal.ZERO) != 0) "*" else ""
        val itemInfoBuilder = ItemInfoBuilder(itemStrBuffs!!)
        itemInfoBuilder.withIsCombo(combo)
            .sellPriceStr(sellPriceStr)
            .withOriginalSellPriceStr(originalSellPriceStr)
            .withItemAmountStr(totalPriceStr)
            .qtyStr(qtyStr!!)
            .productName(itemNameForPrint)
            .withSpecification(sdkProduct.getAttribute6())
            .withBarcode(barcode)
            .withDstPriceStr(discountedSellPriceStr)
            .withRemarkStr(inventoryStr)
            .withGuiderName(guiderName)
            .withGuiderNumber(guiderNumber)
            .withTax(taxFee)
            .withDiscountStr(discountStr)
            .withPriceWithoutTaxStr(DecimalUtil.dcm2AmountString(currentSellPrice))
            .productUnit(unit)
            .withOriginalItemAmountStr(itemSellPriceStr)
            .withCategoryStr(categoryNamePrintStr)
            .withProductionDate(productionDate)
            .withShelfLife(shelfLife)
            .withProductExtPrice(sdkTicketItem.getProductExtPrice())
            .productCustomerPriceStr(DecimalUtil.dcm2AmountString(customerPrice))
            .withProductCode(sdkProduct.getAttribute4())
            .withBatchCostStr(batchCostStr)
            .withColorStr(colorAndSize[0])
            .withSizeStr(colorAndSize[1])
            .withClothingTagPriceStr(clothingTagPriceStr)
            .withAttrStr(attributePrintStr)
            .withForcePrintItemRemark(forcePrintItemRemark)
            .withDescription(sdkProduct.getDescription())
            .withTaxSymbol(percentage)
            .withHiddenCode(getCipherString(itemTemplateStr, sdkTicketItem.getSdkProduct(), productAttributes))

        if (GlobalConfig.trLanguage != null) {
            if (itemTemplateStr.contains("#{商品名称-TR}") || itemTemplateStr.contains("#{品项-TR}") || itemTemplateStr.contains("#{品名-TR}")) {
                val productNameTr = ProductTextUtil.getTrName(sdkProduct)
                itemInfoBuilder.productNameTR(if (productNameTr == null) "" else productNameTr)
            }
            if (hasCategoryTrTag) {
                itemInfoBuilder.withCategoryStrTr(categoryTrNamePrintStr)
            }
            if (itemTemplateStr.contains("#{规格-TR}")) {
                val trSpecStr = ProductTextUtil.getTrSpec(sdkProduct)
                itemInfoBuilder.specificationTR(trSpecStr)
            }
            if (itemTemplateStr.contains("#{口味-TR}")) {
                val trTasteStr: String = AppState.getTagPrintStr(productAttributes, isShowOriginal, "/", true).toString()
                itemInfoBuilder.withAttrStrTr(trTasteStr)
            }
        }

        // The first weigh-log serial prints as #{称重码}.
        if (sdkTicketItem.getTagWeighLogSns() != null && !sdkTicketItem.getTagWeighLogSns().isEmpty()) {
            itemInfoBuilder.withScaleBarCode(sdkTicketItem.getTagWeighLogSns()[0])
        }

        // 商品顺序
        if (sdkTicketItems != null) {
            // The 1-based position is found by identity, not equals. A line missing from the list
            // gets no order, and #{序号} then prints empty.
            var index = 0
            val iterator = sdkTicketItems.iterator()
            while (iterator.hasNext()) {
                index++
                if (sdkTicketItem === iterator.next()) {
                    itemInfoBuilder.withProductOrder(index)
                    break
                }
            }
        }

        // Combo info and the hide flag are set only in this branch, so outside advanced mode combo
        // sub-prices are never hidden.
        if (isAdvancedMode && combo && canPrintGroup) {
            val comboStr = buildGroupItems(sdkTicketItem.getGroupUId(),
                if (sdkTicketItem.getTicketItemStandardPackage() != null) sdkTicketItem.getTicketItemStandardPackage().getGroupBatchUId() else sdkTicketItem.getGroupBatchUId(),
                sdkTicketItem.getTicketItemPackage(), sdkTicketItem.getTicketItemStandardPackage())
            itemInfoBuilder.withComboInfo(comboStr)
            itemInfoBuilder.withComboHidePrintSubProductPrice(isSubPriceHidden)
        }
        itemInfoBuilder.buildItemStr()
    }

    protected lateinit var categoryLabel: String

    @JvmField
    var discountMap: HashMap<BigDecimal, BigDecimal> = HashMap()

    private var contextReady = false

    /**
     * Fills #{外卖出餐一维码} from the ticket's order source and serial. Three groups of delivery
     * sources, matched by resource strings or fixed codes, each give "_WAIMAI_" plus a code. The
     * first group converts the serial with a StringUtil helper and prefixes M, the second uses
     * another helper, and the third uses the raw serial wrapped in #barcode{} outside advanced
     * mode. A missing serial empties the tag.
     */
    fun applyDeliveryBarcode(printStr: String): String {
        var s = printStr
        if (s.contains("#{外卖出餐一维码}")) {
            val orderSource = ticket.orderSource
            if (ManagerApp.getInstance().getString(R.string.order_source_meituan) == orderSource
                    || "MEITUAN_WAIMAI" == orderSource
                    || ManagerApp.getInstance().getString(R.string.order_source_meituan_pinhaofan) == orderSource) {
                val orderSourceSn = ticket.orderSourceSn
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    val mtCode = "M${StringUtil.toMeituanCode(orderSourceSn)}"
                    AppLog.info("mtCode", "mtCode=$mtCode   ticket.getOrderSourceSn()=$orderSourceSn")
                    s = s.replace("#{外卖出餐一维码}", "_WAIMAI_$mtCode")
                } else {
                    s = s.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(R.string.order_source_ele) == orderSource
                    || "ELEME_WAIMAI" == orderSource
                    || ManagerApp.getInstance().getString(R.string.order_source_tfs) == orderSource
                    || ManagerApp.getInstance().getString(R.string.order_source_ele_baopintuan) == orderSource) {
                val orderSourceSn = ticket.orderSourceSn
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    val eleCode = StringUtil.toElemeCode(orderSourceSn)
                    AppLog.info("eleCode", "eleCode=$eleCode   ticket.getOrderSourceSn()=$orderSourceSn")
                    s = s.replace("#{外卖出餐一维码}", "_WAIMAI_$eleCode")
                } else {
                    s = s.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(R.string.order_source_jingdong) == orderSource
                    || "JDDJ_MIAOSONG" == orderSource) {
                val orderSourceSn = ticket.orderSourceSn
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    AppLog.info("jingdongCode", "jingdongCode=$orderSourceSn")
                    val jdCode = "_WAIMAI_$orderSourceSn"
                    s = s.replace(
                            "#{外卖出餐一维码}",
                            if (!isAdvancedMode) "#barcode{$jdCode}" else jdCode
                    )
                } else {
                    s = s.replace("#{外卖出餐一维码}", "")
                }
            } else {
                // For any other source, the other order barcode tag is blanked together with this
                // one.
                s = s.replace("#{美团订单一维码}", "")
                        .replace("#{外卖出餐一维码}", "")
            }
        }
        return s
    }

    // Counts how many of the quantity, price, subtotal and size tags the item template uses.
    fun isSimpleProductItem(itemTemplateStr: String): Int {
        // The count ranges from 0 to 5, with #{商品规格} and #{规格} together counting once. A template
        // with #{单价}, #{数量} and #{小计} gives 3. buildItemStr treats 4 as the narrower amount
        // layout, and buildProductNameText gives the name twice nameWidth when the count is 1.
        var i = 0
        if (itemTemplateStr.contains("#{数量}")) i++
        if (itemTemplateStr.contains("#{折后价}")) i++
        if (itemTemplateStr.contains("#{单价}")) i++
        if (itemTemplateStr.contains("#{小计}")) i++
        if (itemTemplateStr.contains("#{商品规格}") || itemTemplateStr.contains("#{规格}")) i++
        AppLog.debug("chl", "isSimpleProductItem cnt ===$i")
        return i
    }

    /**
     * For templates with an #item-退菜 block. The text between "#item-退菜\n" and the next #item tag,
     * searched after any #item1 line, becomes itemTemplateWithComboStr. itemTemplateStr becomes
     * that text, minus the combo sub-template when comboTemplate is set. A missing closing tag
     * leaves both untouched.
     */
    protected open fun expandComboItems(printStr: String) {
        if (printStr.contains("#item-退菜")) {
            var comboStartIndex = printStr.indexOf("#item-退菜\n", 0)
            if (comboStartIndex > -1) {
                // Searches start 6 characters in, past "#item-", so the opening tag itself is not
                // found again.
                val comboGroupIndex = printStr.indexOf("#item1\n", comboStartIndex + 6)
                val comboEndIndex = printStr.indexOf(
                        "#item",
                        if (comboGroupIndex > -1) comboGroupIndex + 6 else comboStartIndex + 6
                )
                if (comboEndIndex > -1) {
                    val partialItemTemplate: String
                    if (comboStartIndex < comboEndIndex) {
                        // skip past the "#item-退菜\n" tag line
                        comboStartIndex += 9
                        // The 9 skipped characters are the six of "#item-", the two after it and
                        // the newline.
                        itemTemplateWithComboStr = printStr.substring(comboStartIndex, comboEndIndex)
                        AppLog.log("itemTemplateWithComboStr = ${itemTemplateWithComboStr}")
                        // The regex is greedy, so everything from the first #item1-套餐 to the last
                        // "#item1\n" is dropped.
                        partialItemTemplate = if (comboTemplate != null) {
                            itemTemplateWithComboStr.replace("#item1-套餐[\\s\\S]*#item1\\n".toRegex(), "")
                        } else {
                            itemTemplateWithComboStr
                        }
                    } else {
                        // If the closing tag comes before the opening tag, the current
                        // itemTemplateStr is kept.
                        partialItemTemplate = itemTemplateStr
                    }
                    itemTemplateStr = partialItemTemplate
                }
            }
        }
    }

    /**
     * Reorders so that items of the same standard package (non-zero package uid) sit together,
     * with groups in order of first appearance, followed by all non-package items in their
     * original order. Example: [A(p1), B, C(p2), D(p1)] becomes [A, D, C, B]. Lists of size 0 or
     * 1, or lists without packages, come back as the same list object.
     */
    protected fun groupPackageProducts(products: List<Product>): List<Product> {
        if (products.size <= 1) return products
        val packageMap = LinkedHashMap<Long, MutableList<Product>>()
        val nonPackageList = ArrayList<Product>()
        for (product in products) {
            val tsp = product.ticketItemStandardPackage
            if (tsp != null && tsp.uid != 0L) {
                packageMap.getOrPut(tsp.uid) { ArrayList() }.add(product)
            } else {
                nonPackageList.add(product)
            }
        }
        if (packageMap.isEmpty()) return products
        val result = ArrayList<Product>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(nonPackageList)
        return result
    }

    /**
     * Buckets products by cartId in first-seen order; a null cartId goes under the empty-string
     * key, and null input gives null.
     */
    fun groupProductsByCartId(products: List<Product>?): Map<String, List<Product>>? {
        if (products == null) return null
        val map = LinkedHashMap<String, MutableList<Product>>()
        for (product in products) {
            val cartId = product.cartId ?: ""
            map.getOrPut(cartId) { ArrayList() }.add(product)
        }
        return map
    }

    /**
     * Same bucketing for ticket lines.
     */
    fun groupTicketItemsByCartId(sdkTicketItems: List<SdkTicketItem>?): Map<String, List<SdkTicketItem>>? {
        if (sdkTicketItems == null) return null
        val map = LinkedHashMap<String, MutableList<SdkTicketItem>>()
        for (sdkTicketItem in sdkTicketItems) {
            val cartId = sdkTicketItem.cartId ?: ""
            map.getOrPut(cartId) { ArrayList() }.add(sdkTicketItem)
        }
        return map
    }

    /**
     * Ticket-line version of groupPackageProducts, with the same ordering and the same early
     * returns.
     */
    protected fun groupPackageTicketItems(ticketItems: List<SdkTicketItem>): List<SdkTicketItem> {
        if (ticketItems.size <= 1) return ticketItems
        val packageMap = LinkedHashMap<Long, MutableList<SdkTicketItem>>()
        val nonPackageList = ArrayList<SdkTicketItem>()
        for (item in ticketItems) {
            val tsp = item.ticketItemStandardPackage
            if (tsp != null && tsp.uid != 0L) {
                packageMap.getOrPut(tsp.uid) { ArrayList() }.add(item)
            } else {
                nonPackageList.add(item)
            }
        }
        if (packageMap.isEmpty()) return ticketItems
        val result = ArrayList<SdkTicketItem>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(nonPackageList)
        return result
    }

    protected fun addCustomerInfo(printStrings: ArrayList<String>) {
        // Adds a divider and one row for each of name, phone and address that is present. The
        // customer comment row is added only when at least one of those three exists.
        if (!TextUtils.isEmpty(ticket.orderName) || !TextUtils.isEmpty(ticket.orderTel) || !TextUtils.isEmpty(ticket.orderAddress)) {
            printStrings.add(printUtil.dividerLine())
            if (!TextUtils.isEmpty(ticket.orderName)) {
                printStrings.add(getResourceString(R.string.name_str) + ticket.orderName + printer.lineEnd)
            }
            if (!TextUtils.isEmpty(ticket.orderTel)) {
                printStrings.add(getResourceString(R.string.tel_str) + ticket.orderTel + printer.lineEnd)
            }
            if (!TextUtils.isEmpty(ticket.orderAddress)) {
                printStrings.add(getResourceString(R.string.addr_str) + ticket.orderAddress + printer.lineEnd)
            }
            if (!TextUtils.isEmpty(ticket.orderComment)) {
                printStrings.add(getResourceString(R.string.customer_remarks_str) + ticket.orderComment + printer.lineEnd)
            }
        }
    }

    /**
     * Fills a pending-order template from the HangTicket's socket order: cashier, order number,
     * mark number, pickup code, food type, payment, times, guest count, remark and guider. Tax and
     * service-fee tags are blanked, and most missing values print as null_str.
     */
    protected open fun fillOrderTemplate(hangTicket: HangTicket, danHao: String?, printStr: String): String {
        val sdkSocketOrder = hangTicket.sdkSocketOrder
        var str = printStr

        val cashierUid = sdkSocketOrder.cashierUid
        // The cashier is looked up through CashierDao by uid. Both cashier tags take the first
        // matching row and become empty when there is none.
        val sdkCashiers = CashierDao.getInstance().query("uid=?", arrayOf("" + cashierUid))
        if (ListUtil.isNotEmpty(sdkCashiers)) {
            val sdkCashier = sdkCashiers[0]
            val cashierName = sdkCashier.name
            str = str.replace("#{收银员姓名}", cashierName)
            val jobNumber = sdkCashier.jobNumber
            str = str.replace("#{收银员工号}", jobNumber)
        } else {
            str = str.replace("#{收银员姓名}", "")
                    .replace("#{收银员工号}", "")
        }
        str = str.replace("#{单据号}", "" + sdkSocketOrder.number)
        // The mark number comes from getTableNoText with the template metadata, the tables and
        // markNO. Null becomes empty before replaceMarkNo applies any big-bold styling.
        var markNo: String? = getTableNoText(
                templateMetaData,
                sdkSocketOrder.sdkRestaurantTables,
                sdkSocketOrder.markNO,
                null,
                null
        )
        // The pickup code prefers the ticket's daySeq and falls back to the order's markNO.
        val daySeq = if (ticket.daySeq != null) ticket.daySeq else sdkSocketOrder.markNO
        if (markNo == null) markNo = ""
        str = replaceMarkNo(str, markNo)
        str = str.replace("#{取餐码}", daySeq ?: getResourceString(R.string.null_str))
        str = str.replace(
                "#{点送方式}",
                sdkSocketOrder.foodType ?: getResourceString(R.string.null_str)
        )
        str = str.replace(
                "#{支付方式}",
                sdkSocketOrder.payment ?: getResourceString(R.string.null_str)
        )
        str = str.replace("#{打印时间}", DateUtil.getDateTimeStr())
        // Both the order-time and arrival-time tags take the order datetime.
        str = str.replace("#{下单时间}", sdkSocketOrder.datetime)
        str = str.replace("#{到店时间}", sdkSocketOrder.datetime)
        val count = hangTicket.sdkSocketOrder.count
        // A guest count of zero or less prints null_str.
        if (count > 0) {
            str = str.replace("#{就餐人数}", "" + count)
        } else {
            str = str.replace(
                    "#{就餐人数}",
                    getResourceString(R.string.null_str)
            )
        }
        val mark = sdkSocketOrder.remark
        // With a remark, the tag takes mark_str plus the remark; without one, the tag's block is
        // removed.
        str = if (!TextUtils.isEmpty(mark)) {
            str.replace("#{备注}", getResourceString(R.string.mark_str) + mark)
                    .replace(
                            "#{备注}" + "\n",
                            (getResourceString(R.string.mark_str) + mark).trimIndent()
                    )
        } else {
            removeTagBlock(str, "#{备注}")!!
        }
        // The guider is looked up by guiderUid only when the template uses #{导购员}. A found guider
        // with a non-zero uid prints as "name/jobNumber", and no matching row prints null_str.
        if (str.contains("#{导购员}")) {
            val guiderUid = sdkSocketOrder.guiderUid
            val sdkGuiders = GuiderDao.getInstance().query("uid=?", arrayOf("" + guiderUid!!))
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                val guider = sdkGuiders[0]
                AppLog.log("sdkGuider = $guider")
                if (guider != null && guider.uid != 0L) {
                    val replaceNick = guider.name + "/" + guider.jobNumber
                    str = str
                            .replace("#{导购员}" + "\n", replaceNick.trimIndent())
                            .replace("#{导购员}", replaceNick)
                }
            } else {
                str = str.replace(
                        "#{导购员}",
                        getResourceString(R.string.null_str)
                )
            }
        }
        str = str.replace("#{税费}", "")
        str = str.replace("#{服务费}", "")
        return str
    }

    /**
     * Parses the metadata JSON only while none is stored, so the first successful parse wins for
     * this printer. Empty input is ignored, and a parse failure leaves the field null so that a
     * later call can try again.
     */
    fun loadTemplateMeta(meta: String) {
        if (TextUtils.isEmpty(meta)) return
        if (templateMetaData == null) {
            var metaData: ClientPrintTemplateMetaData? = null
            try {
                metaData = JsonUtil.getGson().fromJson(meta, ClientPrintTemplateMetaData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            templateMetaData = metaData
        }
    }

    protected lateinit var footerText: String

    @JvmField
    protected var columnCount: Int = 0

    /**
     * True after parseComboTemplate finds a #item1-套餐汇总 block. Combo sub-items are then counted
     * but not printed, and the group header is built from comboTemplate by buildComboItemLine.
     */
    private var productsReady = false

    /**
     * Group batch uid of the last combo header printed. appendGroupHeader and buildGroupItems
     * share it so that each batch's header appears once, and a non-combo item resets it to 0.
     */
    @JvmField
    protected var lastGroupBatchUid: Long = 0

    @JvmField
    var tagPrices: HashMap<BigDecimal, BigDecimal>? = null

    /**
     * 替换打印模板中的电子发票内容
     * @param printStr 模板行
     * @param needPrint 是否需要打印
     */
    protected fun replaceInvoicePlaceholder(printStr: String, needPrint: Boolean): String {
        // Runs replaceElectronicInvoice first, then fills #{电子发票} or #{E-Invoice}. A URL is
        // printed only for a ticket with takeMoney above zero that is not a refund and not
        // reversed, and only when needPrint is set. #{电子发票} outside cloud mode uses
        // getMyInvoiceUrl, anything else uses getAbroadInvoiceUrl. Advanced mode inserts the raw
        // URL, otherwise it goes into #INVOICE{url}.
        val inv = replaceElectronicInvoice(printStr, needPrint)
        if (inv.contains("#{电子发票}") || inv.contains("#{E-Invoice}")) {
            val replaceTag: String
            val newInvoice: String = if (inv.contains("#{电子发票}")) {
                replaceTag = "#{电子发票}"
                inv
            } else {
                replaceTag = "#{E-Invoice}"
                inv
            }
            if (BigDecimal.ZERO.compareTo(ticket.takeMoney) < 0 && ticket.sdkTicket.refund != 1 && ticket.sdkTicket.reversed != 1 && needPrint) {
                var invoiceApiUri = if (newInvoice.contains("#{电子发票}") && !GlobalConfig.isCloudEnabled()) {
                    getMyInvoiceUrl(ticket)
                } else {
                    getAbroadInvoiceUrl(ticket)
                }
                AppLog.i("invoiceApiUri = $invoiceApiUri")
                invoiceApiUri = if (isAdvancedMode) {
                    newInvoice.replace(replaceTag, invoiceApiUri)
                } else {
                    newInvoice.replace(replaceTag, "#INVOICE{$invoiceApiUri}")
                }
                return invoiceApiUri
            } else {
                // Without a URL, the tag's block and the 扫码开电子发票 block are both removed.
                val tmp = removeTagBlock(newInvoice, replaceTag)!!
                return removeTagBlock(tmp, "扫码开电子发票")!!
            }
        } else {
            return inv
        }

    }

    /**
     * 解析模板中的大类统计参数
     */
    fun parseTopCategoryArgs(itemTemplate: String): String {
        // Reads the top-category flag from the item template and returns the template without the
        // argument, so the argument never prints.
        hasQuantityTag = itemTemplate.contains("-args<TopCategoryStatistics>")
        return itemTemplate.replace("-args<TopCategoryStatistics>", "")
    }

    /**
     * 替换联台桌台明细
     */
    protected fun replaceTableDetail(printStr: String, tables: MutableList<SdkRestaurantTable>?): String {
        var line = printStr
        // Table detail prints only for joined tables; null, empty or a single table blanks the
        // tag.
        if (tables.isNullOrEmpty() || tables.size == 1) {
            line = line.replace("#{联台桌台明细}", "")
        } else {
            line = line.replace("#{联台桌台明细}", tableNoOrDefault(tables, ""))
        }
        return line
    }

    /**
     * Prints the combo header in non-advanced or summary mode. For a combo item with a package,
     * each new group batch gets a divider (unless it is the first group) and then either the
     * summary line from buildComboItemLine, when productsReady, or the package line, optionally
     * big-bold. A non-combo item after a group prints a divider and resets the batch uid. Example:
     * batches 7, 7, 9 and then a plain item give header 7, divider, header 9, divider.
     */
    protected open fun appendGroupHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        isBigBold: Boolean,
        itemStrBuffs: StringBuilder,
    ) {
        AppLog.i("XXXX lastGroupBatchUid = $lastGroupBatchUid")
        if (groupUid > 0) {
            if (lastGroupBatchUid != groupBatchUId && ticketItemPackage != null) {
                if (lastGroupBatchUid != 0L) {
                    itemStrBuffs.append(printUtil.dividerLine())
                }
                if (productsReady) {
                    itemStrBuffs.append(buildComboItemLine(groupUid, groupBatchUId, ticketItemPackage))
                } else {
                    val packageLine = buildComboPackageLine(ticketItemPackage)
                    if (isBigBold) {
                        itemStrBuffs.append(printer.bigBoldOn)
                    }
                    itemStrBuffs.append(packageLine)
                    if (isBigBold) {
                        itemStrBuffs.append(printer.bigBoldOff)
                    }
                    itemStrBuffs.append(printer.lineFeed)
                }

                lastGroupBatchUid = groupBatchUId
            }
        } else {
            if (lastGroupBatchUid != 0L) {
                itemStrBuffs.append(printUtil.dividerLine())
            }
            lastGroupBatchUid = 0L
        }
    }

    /**
     * A positive number fills #{下单序号}; zero or a negative number empties it.
     */
    protected fun replaceOrderNo(printStr: String, pendingOrderNo: Int): String {
        var line = printStr
        if (line.contains("#{下单序号}")) {
            line = if (pendingOrderNo > 0) {
                line.replace("#{下单序号}", pendingOrderNo.toString())
            } else {
                line.replace("#{下单序号}", "")
            }
        }
        return line
    }

    /**
     * 订单状态（打印的时候是什么状态）
     * 2:发送小票
     * 3:补打小票
     */
    protected open fun replaceReceiptStatus(printStr: String, sdkTicket: SdkTicket, type: Int, printStrings: ArrayList<String>): String {

        // Type 2 or 3 gives send_receipt or add_print_receipt, and any reversed, exchange-mode or
        // refund state then replaces that text. A reversed refund ticket printed as type 3 shows
        // del_return_receipt; any other type on a plain sale leaves the tag empty.
        if (printStr.contains("#{票据状态}")) {
            val receiptStatusStr = StringBuilder()
            when (type) {
                2 -> receiptStatusStr.append(getResourceString(R.string.send_receipt))
                3 -> receiptStatusStr.append(getResourceString(R.string.add_print_receipt))
            }

            if (sdkTicket.reversed == 1) {
                if (sdkTicket.refund == 0) {
                    receiptStatusStr.setLength(0)
                    receiptStatusStr.append(getResourceString(R.string.del_sale_receipt))
                } else {
                    receiptStatusStr.setLength(0)
                    receiptStatusStr.append(getResourceString(R.string.del_return_receipt))
                }
            } else {
                if (ticket.isExchangeMode) {
                    if (sdkTicket.refund == 1) {
                        receiptStatusStr.setLength(0)
                        receiptStatusStr.append(ImageOptions.getString(R.string.refund_exchange) + " --- " + getResourceString(R.string.return_receipt))
                    } else {
                        receiptStatusStr.setLength(0)
                        receiptStatusStr.append(ImageOptions.getString(R.string.refund_exchange) + " --- " + getResourceString(R.string.exchange_job))
                    }
                } else if (sdkTicket.refund == 1) {
                    receiptStatusStr.setLength(0)
                    receiptStatusStr.append(getResourceString(R.string.return_receipt))
                }
            }

            return printStr.replace("#{票据状态}", "$receiptStatusStr")
        } else {
            // Without the tag, the status goes in as separate title lines added to printStrings,
            // and printStr comes back unchanged.
            addReceiptHeaders(sdkTicket, type, printStrings)
        }

        return printStr
    }

    /**
     * 替换取号的号码
     */
    protected fun replaceMarkNo(printStr: String, markNo: String): String {
        // In mark-number mode 4 with big-bold on, any emphasis or big-bold pair already around
        // #{牌号} is removed first, but only when both its on and off commands appear. The number is
        // then wrapped in big-bold, so it is not styled twice. In other modes the number is
        // inserted as is.
        if (GlobalConfig.markNoMode == 4 && GlobalConfig.markNoBigBold) {
            // 删掉原有打印模版的取号套用样式
            var noPrintln = printStr
            if (noPrintln.contains("${printer.emphasisOn}#{牌号}") && noPrintln.contains("#{牌号}${printer.emphasisOff}") ||
                noPrintln.contains("${printer.bigBoldOn}#{牌号}") && noPrintln.contains("#{牌号}${printer.bigBoldOff}")
            ) {
                noPrintln =
                    noPrintln.replace("${printer.bigBoldOn}#{牌号}${printer.bigBoldOff}", "#{牌号}").replace("${printer.emphasisOn}#{牌号}${printer.emphasisOff}", "#{牌号}")
            }

            val localMakeDef = "${printer.bigBoldOn}$markNo${printer.bigBoldOff}"
            // 设置特定套用样式
            return noPrintln.replace("#{牌号}", localMakeDef)
        } else {
            return printStr.replace("#{牌号}", markNo)
        }
    }

    /**
     * Fills the prepaid-card parts from the ticket's prepaid card costs.
     */
    fun replacePrepaidCards(printStr: String): String {
        return replacePrepaidCardTemplate(printStr, ticket.prepaidCardCostList)
    }

    /**
     * 预付卡
     */
    fun replacePrepaidCardTemplate(printStr: String, prepaidCardCosts: List<PrepaidCardCost>?): String {
        // With an #item-预付卡 block, the block up to and including the next #item tag is repeated
        // once per card, with number, balance and spend filled in and the markers stripped. With
        // no cards the block is removed.
        if (printStr.contains("#item-预付卡")) {
            val prepaidStartIndex = printStr.indexOf("#item-预付卡")
            // The search starts one character into the block so that it does not match its own
            // #item-预付卡 opener; the offset is then made absolute again.
            val prepaidEndIndex = printStr.substring(prepaidStartIndex).indexOf("#item", 1) + prepaidStartIndex
            if (prepaidEndIndex > prepaidStartIndex) {
                // The +5 keeps the closing "#item" inside the replaced text.
                val itemPrepaidTemplateStr = printStr.substring(prepaidStartIndex, prepaidEndIndex + 5)
                AppLog.i("xyz---->itemPrepaidTemplateStr=$itemPrepaidTemplateStr")
                var prepaidOut = ""
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (prepaidCardCost in prepaidCardCosts!!) {
                        prepaidOut += (itemPrepaidTemplateStr.replace("#item-预付卡\n", "").replace("#item-预付卡", "")
                            .replace("#{预付卡卡号}", prepaidCardCost.cardNumber ?: "")
                            .replace("#{预付卡余额}", DecimalUtil.dcm2PrintString(prepaidCardCost.balance))
                            .replace("#{预付卡消费}", DecimalUtil.dcm2AmountString(prepaidCardCost.amount)).replace("#item\n", "").replace("#item", ""))
                    }
                }

                return printStr.replace(itemPrepaidTemplateStr, prepaidOut)
            }
        } else {
            // Without a block, #{预付卡余额} takes the first positive card balance, zero when no
            // balance is positive, or null_str when there are no cards.
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                //保存预付卡余额
                var prepaidBalance: BigDecimal = BigDecimal.ZERO

                // Example: balances 0, 50 and 30 give 50; all zero gives 0.
                for (prepaidCardCost in prepaidCardCosts!!) {
                    if (BigDecimal.ZERO < prepaidCardCost.balance) {
                        prepaidBalance = prepaidCardCost.balance
                        break
                    }
                }

                return printStr.replace("#{预付卡余额}", DecimalUtil.dcm2String(prepaidBalance))
            } else {
                return printStr.replace("#{预付卡余额}", getResourceString(R.string.null_str))
            }
        }

        // Reached only when the block has no closing #item; the text is returned unchanged.
        return printStr
    }

    /**
     * Default product rendering with no list, so appendProductItems falls back to products when
     * they are set.
     */
    protected open fun appendProduct(itemStrBuffs: StringBuilder, product: Product) {
        appendProductItems(itemStrBuffs, product, null)
    }

    /**
     * Fills the member-card savings tip with calculateSaveMoney's total. When replaceEmpty is set
     * or the savings are zero, the tag's block is removed instead.
     */
    protected fun replaceMemberDiscountTip(printStr: String, replaceEmpty: Boolean): String {
        var result = printStr
        if (result.contains("#{办会员卡优惠提示}")) {
            val benefitForMember = if (replaceEmpty) BigDecimal.ZERO else calculateSaveMoney()
            result = if (benefitForMember > BigDecimal.ZERO) {
                result.replace("#{办会员卡优惠提示}", getResourceString(R.string.customer_ad_str, DecimalUtil.dcm2PrintString(benefitForMember)))
            } else {
                removeTagBlock(result, "#{办会员卡优惠提示}")!!
            }
        }
        return result
    }

    /**
     * Entry point for one product line. Outside advanced mode the combo header comes first. In
     * summary mode (productsReady) a combo sub-item is not printed; it calls appendGroupHeader
     * again, which adds nothing when the first call already printed this batch, and adds its
     * quantity and original amount to the totals. Everything else goes to appendPrintItem with
     * productList, or with products when they are set.
     */
    protected open fun appendProductItems(itemStrBuffs: StringBuilder, product: Product, productList: MutableList<Product>?) {
        if (!isAdvancedMode) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
        }
        if (productsReady && product.groupUid != 0L && product.ticketItemPackage != null) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
            val sdkProduct = product.sdkProduct
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                // Same count-as-one rule for scale items as in appendPrintItem, keyed on
                // GlobalConfig.scaleItemCountAsOne; the two fixed uids are skipped.
                val isScalePrint: Boolean = GlobalConfig.scaleItemCountAsOne && !TextUtils.isEmpty(product.scaleBarCode)
                var itemQty = product.qty
                if (isScalePrint && !sdkProduct.isCounting) {
                    itemQty = BigDecimal.ONE;
                }

                totalQuantity = totalQuantity.add(itemQty)
                subtotal = subtotal.add(product.originalAmount)
            }
        } else {
            val list = if (productList != null) {
                productList
            } else {
                if (hasProducts()) products else null
            }

            appendPrintItem(product, itemStrBuffs, list)
        }
    }

    /**
     * Left-aligns by padding on the right to length print columns; advanced mode returns the text
     * unpadded.
     */
    fun flushLeft2(length: Int, string: String): String {
        return if (isAdvancedMode) {
            string
        } else {
            StringUtil.padRight(' ', length, string, printer)
        }
    }

    /**
     * Right-aligns by padding on the left to length print columns; advanced mode returns the text
     * as is.
     */
    protected fun flushRight2(length: Int, string: String): String {
        return if (isAdvancedMode) {
            string
        } else {
            StringUtil.padLeft(' ', length, string, printer)
        }
    }

    /**
     * Ticket-line counterpart of appendProductItems. In summary mode, combo sub-lines only update
     * the header and the totals, with a null sellAmount counted as zero. Other lines go to
     * appendTicketItem with the sdkTicketItems field as the list.
     */
    @JvmOverloads
    protected open fun appendSdkTicketItem(itemStrBuffs: StringBuilder, sdkTicketItem: SdkTicketItem, forcePrintItemRemark: Boolean = false) {
        if (!isAdvancedMode) {
            appendGroupHeader(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage, false, itemStrBuffs)
        }
        if (productsReady && sdkTicketItem.groupUId != 0L && sdkTicketItem.ticketItemPackage != null) {
            appendGroupHeader(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage, false, itemStrBuffs)
            val sdkProduct = sdkTicketItem.sdkProduct
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isScalePrint: Boolean = GlobalConfig.scaleItemCountAsOne && ListUtil.isNotEmpty(sdkTicketItem.tagWeighLogSns)
                val itemQty = if (isScalePrint && !sdkProduct.isCounting) {
                    BigDecimal.ONE
                } else {
                    sdkTicketItem.quantity
                }
                totalQuantity = totalQuantity.add(itemQty)
                subtotal = subtotal.add(sdkTicketItem.sellAmount ?: BigDecimal.ZERO)
            }
        } else {
            appendTicketItem(sdkTicketItem, itemStrBuffs, sdkTicketItems, forcePrintItemRemark)
        }
    }

    /**
     * Returns the cached string for the uid when there is one. Otherwise it uses productTagPrice,
     * or the first ClothingAttributeDao row's tag price, formats it with dcm2AmountString (empty
     * when there is none) and caches the result.
     */
    protected fun getTagPriceStr(productUid: Long, productTagPrice: BigDecimal?): String {
        groupNameCache[productUid]?.run { return this }

        val tagPriceValue: BigDecimal? = productTagPrice ?: run {
            val attributeForClothings = ClothingAttributeDao.getInstance()
                .queryList("productUid=?", arrayOf(productUid.toString()))
            if (ListUtil.isNotEmpty(attributeForClothings)) {
                return@run attributeForClothings[0].tagPrice
            } else {
                return@run null
            }
        }
        val tagPriceStr = if (tagPriceValue == null) "" else DecimalUtil.dcm2AmountString(tagPriceValue)
        groupNameCache[productUid] = tagPriceStr

        return tagPriceStr
    }

    protected lateinit var template: String

    protected lateinit var itemTemplateWithComboStr: String

    @JvmField
    var priceMap : HashMap<BigDecimal, BigDecimal> = HashMap()

    /** Service fees are taxed at the store's tax rate. */
    val serviceTaxRate: BigDecimal?
        get() = AppState.storeConfig.taxFeeRate

    /**
     * Plain tag swaps for table number, table number without area, and area name.
     */
    protected fun replaceTableNames(
        printStr: String,
        tableNo: String,
        tableNoNoArea: String,
        areaName: String
    ): String =
        printStr
            .replace("#{桌号}", tableNo)
            .replace("#{桌号(不包含区域名)}", tableNoNoArea)
            .replace("#{桌台区域名}", areaName)

    /**
     * With #item markers, the raw item block held in itemTemplateWithComboStr is replaced by the
     * rendered lines, and leftover #item markers are removed. Templates without markers put the
     * lines in place of #{商品信息} and the newline after it.
     */
    protected fun replaceItemsPlaceholder(itemStrs: String, printStr: String): String =
        if (printStr.contains("#item")) {
            printStr
                .replace(itemTemplateWithComboStr, itemStrs)
                .replace("#item\n", "")
                .replace("#item", "")
        } else {
            printStr.replace("#{商品信息}\n", itemStrs)
        }

    /**
     * Handles the electronic-invoice check block. For a ticket with takeMoney above zero that is
     * not a refund and not reversed, and only when needPrint is set, #{电子发票} is filled with
     * getMyInvoiceUrl, StringUtil.replaceBlock processes the block and the start marker is
     * rewritten as -check<电子发票>. Otherwise StringUtil.removeBlock drops the block. Templates
     * without the block come back as they are.
     */
    protected fun replaceElectronicInvoice(printStr: String, needPrint: Boolean): String {
        return if (!printStr.contains("#{:start}-check<电子发票>")) {
            printStr
        } else if (BigDecimal.ZERO < ticket.takeMoney
            && ticket.sdkTicket.refund != 1
            && ticket.sdkTicket.reversed != 1
            && needPrint
        ) {
            // The URL is filled in before the block is processed, so the placeholder is already
            // resolved when StringUtil.replaceBlock handles the block.
            val replaced = printStr.replace("#{电子发票}", getMyInvoiceUrl(ticket))
            val block = StringUtil.replaceBlock(replaced, "#{:start}-check<电子发票>", "#{:end}\n", "")
            block.replace("#{:start}-check<电子发票>", "-check<电子发票>")
        } else {
            StringUtil.removeBlock(printStr, "#{:start}-check<电子发票>", "#{:end}\n", "")
        }
    }

    /**
     * Records the combo sub-template and whether summary mode applies. "#item1-套餐汇总" is 11
     * characters, so +12 starts the capture one character past the tag; "#item1-套餐" is 9
     * characters, hence +10. The summary tag is tested first because it begins with the shorter
     * tag.
     */
    protected open fun parseComboTemplate(printStr: String) {
        if (printStr.contains("#item1-套餐汇总")) {
            val groupIndex = printStr.indexOf("#item1-套餐汇总", 0)
            val end = printStr.indexOf("#item1", groupIndex + 12)
            if (groupIndex < end) {
                comboTemplate = printStr.substring(groupIndex + 12, end)
            }
            // Summary mode: combo sub-items are counted but not printed; see appendProductItems.
            contextReady = true
            productsReady = true
        } else if (printStr.contains("#item1-套餐")) {
            val itemIndex = printStr.indexOf("#item1-套餐", 0)
            val end = printStr.indexOf("#item1", itemIndex + 10)
            if (itemIndex < end) {
                comboTemplate = printStr.substring(itemIndex + 10, end)
            }
            contextReady = false
            productsReady = false
        }
        AppLog.i("comboTemplate = $comboTemplate")
    }

    /**
     * Fallback item template: name, price, quantity and subtotal tags, with gaps that grow with
     * maxLineLen. Widths up to 32, and widths above 64, keep the tightest spacing.
     */
    protected fun buildHeaderTemplate(): String {
        var header = "${"#{商品名称}"}  ${"#{单价}"}${"#{数量}"}${"#{小计}"}\n"
        when {
            maxLineLen > 32 && maxLineLen <= 42 ->
                header = "${"#{商品名称}"}     ${"#{单价}"}     ${"#{数量}"}    ${"#{小计}"}\n"
            maxLineLen > 42 && maxLineLen <= 48 ->
                header = "${"#{商品名称}"}       ${"#{单价}"}       ${"#{数量}"}      ${"#{小计}"}\n"
            maxLineLen > 48 && maxLineLen <= 64 ->
                header = "${"#{商品名称}"}         ${"#{单价}"}         ${"#{数量}"}        ${"#{小计}"}\n"
        }
        return header
    }

    /**
     * Sets nameWidth, priceWidth and qtyWidth for line widths of 32, 42, 48 or 64; any other width
     * leaves the previous values. There are separate tables for one vendor value, for #item
     * templates in English and non-English builds, and for the rest. Example: a 48-column #item
     * template in a non-English build gives 14, 4 and 4.
     */
    protected open fun adjustColumnWidths() {
        // 列宽计算（按行宽与是否简化模式做出适配）
        var nameBase: Int
        var priceBase: Int
        var qtyBase: Int
        columnCount = 0
        // This vendor value has its own table, which sets price and quantity widths only for #item
        // templates.
        if ("landiERP" == GlobalConfig.vendor) {
            if (!template.contains("#item"))
                when (maxLineLen) {
                    32 -> nameWidth = 12
                    42 -> nameWidth = 14
                    48 -> nameWidth = 16
                    64 -> nameWidth = 16
                }
            else
                when (maxLineLen) {
                    32 -> {
                        nameWidth = 12
                        priceWidth = 6
                        qtyWidth = 4
                    }
                    42 -> {
                        nameWidth = 14
                        priceWidth = 6
                        qtyWidth = 4
                    }
                    48 -> {
                        nameWidth = 16
                        priceWidth = 7
                        qtyWidth = 5
                    }
                    64 -> {
                        nameWidth = 16
                        priceWidth = 7
                        qtyWidth = 5
                    }
                }

        } else if (template.contains("#item")) {
            when (maxLineLen) {
                32 -> {
                    nameBase = 10
                    priceBase = 7
                    qtyBase = 4
                    // English builds use the base widths, for example 10, 7 and 4 at 32 columns.
                    if (ClickUtil.isEnLocalVersion()) {
                        nameWidth = nameBase
                        priceWidth = priceBase
                        qtyWidth = qtyBase
                    } else {
                        nameWidth = 12
                        priceWidth = 4
                        qtyWidth = 4
                    }
                }

                42 -> {
                    nameBase = 10
                    priceBase = 7
                    qtyBase = 4
                    if (ClickUtil.isEnLocalVersion()) {
                        nameWidth = nameBase
                        priceWidth = priceBase
                        qtyWidth = qtyBase
                    } else {
                        nameWidth = 14
                        priceWidth = 4
                        qtyWidth = 4
                    }
                }

                48 -> {
                    nameBase = 14
                    priceBase = 7
                    qtyBase = 4
                    if (ClickUtil.isEnLocalVersion()) {
                        nameWidth = nameBase
                        priceWidth = priceBase
                        qtyWidth = qtyBase
                    } else {
                        nameWidth = 14
                        priceWidth = 4
                        qtyWidth = 4
                    }
                }

                64 -> {
                    nameBase = 16
                    priceBase = 7
                    qtyBase = 4
                    if (ClickUtil.isEnLocalVersion()) {
                        nameWidth = nameBase
                        priceWidth = priceBase
                        qtyWidth = qtyBase
                    } else {
                        nameWidth = 16
                        priceWidth = 4
                        qtyWidth = 4
                    }
                }
            }
        } else {
            when (this.maxLineLen) {
                32 -> nameWidth = 12
                42 -> nameWidth = 14
                48 -> nameWidth = 16
                64 -> nameWidth = 16
            }
        }
        // Wide fonts override the name width last: 16, 20 or 36 for 32, 48 or 64 columns, and 30
        // for any other width, including 42.
        if (DeviceUtil.isWideFont()) {
            when (this.maxLineLen) {
                32 -> nameWidth = 16
                48 -> nameWidth = 20
                64 -> nameWidth = 36
                else -> nameWidth = 30
            }
        }
    }

    fun hasProducts(): Boolean = this::products.isInitialized

    fun hasTemplate(): Boolean = this::template.isInitialized

    /**
     * Hook for subclasses to change the printed name; appendPrintItem calls it after gift marking.
     */
    protected open fun formatProductName(printProduct: Product, productName: String): String = productName

    /**
     * parseComboTemplate must run first, because splitComboTemplate strips the combo sub-template
     * only when comboTemplate is already set. If neither call produced an item template, the built
     * header serves as both the item template and the raw block, and combos use no sub-template.
     */
    protected open fun prepareTemplate(printStr: String) {
        parseComboTemplate(printStr)
        splitComboTemplate(printStr)
        if (!this::itemTemplateStr.isInitialized) {
            itemTemplateStr = buildHeaderTemplate()
            itemTemplateWithComboStr = itemTemplateStr
            comboTemplate = null
        }
    }

    /**
     * Sorting happens only when the template has #{品类}: products for type 0, ticket lines for
     * types 1, 2, 3, 6 and 8. Kotlin's sortWith on a list is stable, so equal items keep their
     * relative order.
     */
    protected open fun sortItemsByCategory(type: Int) {
        if (itemTemplateStr.contains("#{品类}")) {
            hasCategoryTag = true
            when (type) {
                // This printer is passed in so the comparators read its hasQuantityTag.
                0 -> products.sortWith { item1, item2 -> compareProducts(this@BaseItemPrinter, item1, item2) }
                1, 2, 3, 6, 8 -> sdkTicketItems?.sortWith { item1, item2 ->
                    compareSdkTicketItems(this@BaseItemPrinter, item1, item2)
                }
            }
        }
        if (itemTemplateStr.contains("#{品类-TR}")) {
            hasCategoryTrTag = true
        }
        // -args<ShowOriginAmount> makes category lines show original amounts as well.
        if (itemTemplateStr.contains("-args<ShowOriginAmount>")) {
            hasFlag = true
        }
    }

    // Returns the package line only for the first item of each group batch.
    protected open fun buildGroupItems(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        ticketItemStandardPackage: TicketItemStandardPackage?
    ): String? {
        // Standard packages dedupe by batch uid alone. Classic combos need a groupUid above 0 and
        // a package, and a plain item resets the batch uid so the next combo prints its package
        // text again.
        AppLog.i("XXXX lastGroupBatchUid = $lastGroupBatchUid")

        if (ticketItemStandardPackage != null) {
            if (lastGroupBatchUid == groupBatchUId) {
                return null
            }
            lastGroupBatchUid = groupBatchUId
            return buildStandardPackageLine(ticketItemStandardPackage)
        } else {
            if (groupUid > 0) {
                if (lastGroupBatchUid == groupBatchUId) {
                    return null
                }
                lastGroupBatchUid = groupBatchUId
                if (ticketItemPackage == null) {
                    return null
                }
                return buildComboPackageLine(ticketItemPackage)
            } else {
                lastGroupBatchUid = 0
                return null
            }
        }
    }

    /**
     * Turns advanced-mode combo package text on or off.
     */
    protected fun setTemplateEnabled(enabled: Boolean) {
        canPrintGroup = enabled
    }

    /**
     * Read-only view of the parsed metadata for subclasses.
     */
    protected val printTemplateMetaData: ClientPrintTemplateMetaData?
        get() = templateMetaData

    @JvmField
    protected var showPrice: Boolean = true

    /**
     * Copies the item block between "#item\n" and the closing #item tag into
     * itemTemplateWithComboStr. itemTemplateStr becomes that block, minus the combo sub-template
     * when comboTemplate is set. Without "#item\n" or a closing tag, both fields stay as they
     * were.
     */
    private fun splitComboTemplate(printStr: String) {
        if (printStr.contains("#item")) {
            val index = printStr.indexOf("#item\n")
            if (index > -1) {
                // Six characters: "#item" and the newline.
                val startIndex = index + "#item\n".length
                val comboIndex = printStr.indexOf("#item1\n", startIndex)
                // The closing tag is searched after "#item1" when the template has one
                val lastIndex = printStr.indexOf("#item", (if (comboIndex > -1) comboIndex else index) + "#item\n".length)
                if (lastIndex > -1) {
                    if (index < lastIndex) {
                        val comboStr = printStr.substring(startIndex, lastIndex)
                        itemTemplateWithComboStr = comboStr
                        AppLog.i("itemTemplateWithComboStr = ${itemTemplateWithComboStr}")
                        // The regex is greedy: everything from the first #item1-套餐 through the
                        // last "#item1\n" is removed.
                        val template: String = if (comboTemplate != null) {
                            val regex = Regex("#item1-套餐[\\s\\S]*#item1\\n")
                            itemTemplateWithComboStr.replace(regex, "")
                        } else {
                            itemTemplateWithComboStr
                        }
                        itemTemplateStr = template
                    } else {
                        itemTemplateStr = buildHeaderTemplate()
                    }

                }
            }

        }
    }

    /**
     * Combo package text: "* name(" + currency symbol + price + ")", four spaces, "X " and the
     * quantity, so a set of 2 reads "* Set(" + symbol + price + ")    X 2". When comboTemplate
     * contains args<hidePrice>, the price part is left out, giving "* Set X 2".
     */
    private fun buildComboPackageLine(ticketItemPackage: TicketItemPackage): String {
        val printProductName = StringBuilder(32)
        val qty = ticketItemPackage.qty
        val sellPrice = ticketItemPackage.sellPrice
        val name = TextUtil.nullToEmpty(ticketItemPackage.name)
        printProductName.append("* ").append(name)
        comboTemplate?.run {
            if (contains("args<hidePrice>")) {
                return printProductName.append(" X ").append(
                    DecimalUtil.formatQuantity(
                        qty
                    )
                ).toString()
            }
        }
        printProductName.append("(").append(CurrencyConfig.symbol).append(DecimalUtil.formatPrice(sellPrice))
            .append(")   ")
            .append(" X ").append(DecimalUtil.formatQuantity(qty))
        return printProductName.toString()
    }

    /**
     * Same layout for a standard package, using its price field.
     */
    private fun buildStandardPackageLine(ticketItemStandardPackage: TicketItemStandardPackage): String {
        val printProductName = StringBuilder(32)
        val qty = ticketItemStandardPackage.qty
        val sellPrice = ticketItemStandardPackage.price
        val name = TextUtil.nullToEmpty(ticketItemStandardPackage.name)
        printProductName.append("* ").append(name)
        comboTemplate?.run {
            if (contains("args<hidePrice>")) {
                return printProductName.append(" X ").append(
                    DecimalUtil.formatQuantity(
                        qty
                    )
                ).toString()
            }
        }
        printProductName.append("(").append(CurrencyConfig.symbol).append(DecimalUtil.formatPrice(sellPrice))
            .append(")   ")
            .append(" X ").append(DecimalUtil.formatQuantity(qty))
        return printProductName.toString()
    }

    /**
     * Handles the $]-check<#{品名折扣前缀}> block; lines without the marker come back unchanged. A
     * discounted line gets the name inserted right before the marker. Otherwise the text between
     * the nearest preceding [$ and the marker is replaced by the name. The plain name tags are
     * then cleared, since the name is already placed. Example: "[$P$]-check<...>" becomes
     * "[$PName$]..." when discounted and "[$Name$]..." otherwise.
     */
    private fun applyProductNamePrefix(
        itemStr: String,
        isDiscount: Boolean,
        productName: String,
    ): String {
        var tempStr = itemStr
        val index = tempStr.indexOf("$]-check<#{品名折扣前缀}>")
        if (index != -1) {
            if (isDiscount) {
                tempStr = tempStr.replaceRange(index, index, productName).toString()
            } else {
                var prefixIndex = -1
                for (preIndex in StringUtil.indexesOf(itemStr, "[$")) {
                    if (preIndex < index) {
                        if (prefixIndex == -1 || preIndex > prefixIndex) {
                            prefixIndex = preIndex
                        }
                    }
                }
                if (prefixIndex != -1) {
                    tempStr = tempStr.replaceRange(prefixIndex + 2, index, productName).toString()
                }
            }
            tempStr = tempStr.replace("#{商品名称}", "")
            tempStr = tempStr.replace("#{品项}", "")
            tempStr = tempStr.replace("#{品名}", "")
        }
        return tempStr
    }

    /**
     * Adds the receipt status as title lines when the template has no status tag. Unlike
     * replaceReceiptStatus, the type 2 or 3 title is kept and the reversed, exchange or refund
     * title follows it with a divider. Here a refund value of 3 also counts as a return in
     * exchange mode, and outside it when the type is 3.
     */
    private fun addReceiptHeaders(
        sdkTicket: SdkTicket,
        type: Int,
        printStrings: java.util.ArrayList<String>,
    ) {
        if (type == 3) {
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.add_print_receipt)))
        }
        if (type == 2) {
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.send_receipt)))
        }
        if (sdkTicket.reversed == 1) {
            if (sdkTicket.refund == 0) {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)))
            } else {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)))
            }
            printStrings.add(printUtil.dividerLine())
        } else if (ticket.isExchangeMode) {
            if (sdkTicket.refund == 1 || sdkTicket.refund == 3) {
                printStrings.addAll(
                    printUtil.titleLines(
                        (ImageOptions.getString(R.string.refund_exchange) + " --- ") +
                            getResourceString(
                                R.string.return_receipt
                            )
                    )
                )
                printStrings.add(printUtil.dividerLine())
            } else {
                printStrings.addAll(
                    printUtil.titleLines(
                        (ImageOptions.getString(R.string.refund_exchange) + " --- ") +
                            getResourceString(
                                R.string.exchange_job
                            )
                    )
                )
                printStrings.add(printUtil.dividerLine())
            }
        } else if (sdkTicket.refund == 1 || type == 3 && sdkTicket.refund == 3) {
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)))
            printStrings.add(printUtil.dividerLine())
        }
    }

    /**
     * The first widget of type Product decides. With no metadata, no widgets or no Product widget,
     * prices are shown.
     */
    private fun isSubProductPriceHidden(): Boolean {
        templateMetaData ?: return false
        if (templateMetaData!!.widgets.isNullOrEmpty()) {
            return false
        }
        var i = 0
        while (i < templateMetaData!!.widgets.size) {
            val widget: ClientPrintTemplateMetaData.Widget = templateMetaData!!.widgets[i]
            if ("Product" == widget.type) {
                return widget.isHidePrintSubProductPrice
            }
            i++
        }
        return false
    }

    /**
     * Summary-mode combo header. comboTemplate, which must be non-null here, is filled with the
     * package's price and quantity, and its price goes into both the discounted-price and subtotal
     * tags. Unit and barcode are blanked, the original subtotal is computed if the tag is present,
     * and the package name is placed through buildProductNameText.
     */
    private fun buildComboItemLine(groupUid: Long, groupBatchUId: Long, ticketItemPackage: TicketItemPackage): String {
        val tempComboStr = comboTemplate!!
        val itemCount = isSimpleProductItem(tempComboStr)
        var itemStr = tempComboStr
            .replace("#{单价}", flushRight2(priceWidth, DecimalUtil.toPriceStr(ticketItemPackage.sellPrice)))
            .replace("#{数量}", flushRight2(qtyWidth, DecimalUtil.formatNumber(ticketItemPackage.qty)))
            .replace("#{折后价}", DecimalUtil.toPriceStr(ticketItemPackage.price))
            .replace("#{小计}", DecimalUtil.toPriceStr(ticketItemPackage.price))
            .replace("#{单位}", "")
            .replace("#{条码}", "")

        // #{商品原价小计} sums the group batch's members, from sdkTicketItems when that list is
        // non-empty, else from products. A ticket line without sellAmount counts (sell price +
        // each attribute original) times quantity, so (10 + 1 + 2) x 2 gives 26.
        if (itemStr.contains("#{商品原价小计}")) {
            var oriTotalAmount: BigDecimal = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(sdkTicketItems)) {
                for (sdkTicketItem in sdkTicketItems!!) {
                    if (sdkTicketItem.groupUId == groupUid && sdkTicketItem.groupBatchUId == groupBatchUId) {
                        val sellAmount = sdkTicketItem.sellAmount
                        if (sellAmount != null) {
                            oriTotalAmount = oriTotalAmount.add(sellAmount)
                        } else {
                            var amount: BigDecimal = BigDecimal.ZERO
                            amount = amount.add(sdkTicketItem.sellPrice)
                            if (ListUtil.isNotEmpty(sdkTicketItem.sdkProductAttributes)) {
                                for (sdkTicketItemAttribute in sdkTicketItem.sdkProductAttributes) {
                                    amount = amount.add(
                                        DecimalUtil.nullToZero(
                                            sdkTicketItemAttribute.attributeOriginalValue
                                        )
                                    )
                                }
                            }
                            amount = amount.multiply(sdkTicketItem.quantity)
                            oriTotalAmount = oriTotalAmount.add(amount)
                        }
                    }
                }
            } else if (ListUtil.isNotEmpty(products)) {
                for (product in products) {
                    if (product.groupUid == groupUid && product.groupBatchUId == groupBatchUId) {
                        oriTotalAmount = oriTotalAmount.add(product.originalAmount)
                    }
                }
            }
            itemStr = itemStr.replace("#{商品原价小计}", DecimalUtil.formatNumber(oriTotalAmount))
        }

        val productItemStrBuffer = StringBuilder(maxLineLen * 2)
        // The raw comboTemplate is passed as the layout template so the spaces after the name tag
        // are counted before any padding; flag 0 and no translation.
        return buildProductNameText(
            ticketItemPackage.name,
            itemStr,
            itemCount,
            tempComboStr,
            productItemStrBuffer,
            null,
            false,
            0
        )
    }

    /**
     * 金额列宽 (the price column's width, priceWidth, as the column layout sets it)
     */
    protected var lenMoney: Int
        get() = priceWidth
        set(value) { priceWidth = value }

    /**
     * 打印商品行信息的所有准备信息
     */

    /**
     * Fluent builder. Every with* call returns this so calls can be chained, and a repeated call
     * overwrites the earlier value. As an inner class it reads the outer printer's state, such as
     * comboTemplate.
     */
    inner class ItemInfoBuilder(private val itemStrBuffs: StringBuilder = StringBuilder()) {
        //保质期
        private var shelfLife: Int = 0

        //生产日期
        private var productionDate: String? = null

        //商品分类信息
        private var category: String? = null

        //使用套餐模板
        private var isCombo: Boolean = false

        //商品序号
        private var serialNumber: Int = 0

        //税费
        private var tax: BigDecimal? = null

        private var fontSize: Int = 0

        /**
         * When true and the template has no remark tag, buildItemStr prints the remark under the
         * line, highlighted.
         */
        private var forcePrintItemRemark: Boolean = false

        private var hidePrice: Boolean = false

        private var isComboDetail: Boolean = false

        /**
         * The StringBuilder passed in. buildItemStr and buildProductNameText's wrap path append to
         * it.
         */
        private val itemStrBuffer: StringBuilder = itemStrBuffs

        private lateinit var sellPriceStr: String //单价字符串

        private lateinit var originalSellPriceStr: String //原价字符串

        private lateinit var itemAmountStr: String //商品小计

        private var customerPriceStr: String? = null //会员价

        private lateinit var qtyStr: String //数量

        private lateinit var productName: String //商品名称

        private var productNameTR: String? = null

        private var itemCode: String? = null //商品货号

        private lateinit var dstPriceStr: String //折后价

        private var tagStr: String? = null //含税标识

        private var spec: String? = null //商品规格

        private lateinit var discountStr: String //商品折扣

        private lateinit var priceWithoutTaxStr: String //税后单价

        private var barcode: String? = null //条码

        private var scaleBarCode: String? = null //称重码

        private var attrStr: String? = null //口味信息

        private var sizeStr: String? = null //尺码信息

        private var comboInfo: String? = null //套餐信息

        private var color: String? = null //颜色

        private var hiddenCode: String = "" //制作暗码

        private lateinit var productUnit: String //计量单位

        private var guiderName: String? = null //导购员

        private var guiderNumber: String? = null //导购员编号

        private var remarkStr: String? = null //备注信息

        private var description: String? = null

        private var clothingTagPrice: String = "" //吊牌价

        private var extPrice: ProductExtPrice? = null

        private var extraInfo: String? = null

        private var originalItemAmount: String? = null //原价小计

        private var batchCostStr: String? = null //批次号

        /**
         * 按模板生成商品行并追加到 itemStrBuffs
         */
        fun buildItemStr() {
            // Combo lines use comboTemplate when one exists, otherwise the item template.
            val template = (if (isCombo && comboTemplate != null) comboTemplate else itemTemplateStr)!!
            val templateType = isSimpleProductItem(template)
            // Sets the shared amountWidth. It is 17 when the template has exactly four counted
            // tags, unchanged for classes whose simple name contains Kitchen, and 19 otherwise;
            // buildProductNameText caps name widths with it.
            amountWidth = if (templateType == 4) {
                17
            } else if (this@BaseItemPrinter::class.simpleName!!.contains("Kitchen")) {
                amountWidth
            } else {
                19
            }

            // 模板中备注被样式指令包裹时，去掉包裹并记住样式，备注内容再按该样式输出
            var itemContent: String
            val isHighlightRemark: Boolean
            // A remark tag wrapped in highlight or emphasis commands is unwrapped here, and the
            // remark text gets that style back below.
            if (template.contains(printer.highlightOn + "#{备注}" + printer.highlightOff)) {
                itemContent = template.replace(printer.highlightOn + "#{备注}" + printer.highlightOff, "#{备注}")
                isHighlightRemark = true
            } else {
                itemContent = template
                isHighlightRemark = false
            }
            val isEmphasisRemark: Boolean
            if (template.contains(printer.emphasisOn + "#{备注}" + printer.emphasisOff)) {
                itemContent = template.replace(printer.emphasisOn + "#{备注}" + printer.emphasisOff, "#{备注}")
                isEmphasisRemark = true
            } else {
                isEmphasisRemark = false
            }

            val extPrice = this.extPrice
            val emptyStr = ""
            val extTaxStr: String
            val extPriceWithTaxStr: String
            val extPriceWithoutTaxStr: String
            // Extended price strings for the tax tags; empty when there is no extended price
            // record.
            if (extPrice != null) {
                extTaxStr = DecimalUtil.bigDecimalToString(extPrice.totalOriginalTaxPrice)
                extPriceWithTaxStr = DecimalUtil.bigDecimalToString(extPrice.totalOriginalPriceWithTax)
                extPriceWithoutTaxStr = DecimalUtil.bigDecimalToString(extPrice.totalOriginalPriceWithoutTax)
            } else {
                extTaxStr = ""
                extPriceWithTaxStr = ""
                extPriceWithoutTaxStr = ""
            }

            var itemStr = itemContent.replace("#{条码}", barcode ?: "")
                .replace("#{货号}", itemCode ?: "")
                .replace("#{称重码}", scaleBarCode ?: "")
                .replace("#{含税标识}", tagStr ?: "")
            // Hidden sub-prices print a single space in #{单价}.
            val unitPrice = if (isCombo && comboHidePrintSubProductPrice) {
                " "
            } else {
                formatMoney(DecimalUtil.formatNumberStr(sellPriceStr))
            }
            // Money tags are right-aligned in lenMoney columns and the quantity in qtyWidth;
            // #{商品原价小计} gets one extra column.
            itemStr = itemStr.replace("#{单价}", flushRight2(lenMoney, unitPrice))
                .replace("#{批发模式下商品原价}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(originalSellPriceStr))))
                .replace("#{会员价}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(customerPriceStr))))
                .replace("#{数量}", flushRight2(qtyWidth, qtyStr))
                .replace("#{小计}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(itemAmountStr))))
                .replace("#{折后价}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(dstPriceStr))))
                .replace("#{导购员}", guiderName ?: getResourceString(R.string.null_str))
                .replace("#{商品导购}", guiderName ?: getResourceString(R.string.null_str))
                .replace("#{导购员编号}", guiderNumber ?: getResourceString(R.string.null_str))
                .replace("#{单位}", productUnit)
                .replace("#{税费}", flushRight2(lenMoney, formatMoney(DecimalUtil.bigDecimalToString(tax))))
                .replace("#{商品税费}", flushRight2(lenMoney, formatMoney(extTaxStr)))
                .replace("#{含税单价}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(extPriceWithTaxStr))))
                .replace("#{不含税单价}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(extPriceWithoutTaxStr))))
                .replace("#{折扣}", flushRight2(lenMoney, formatMoney(discountStr)))
                .replace("#{税后单价}", flushRight2(lenMoney, formatMoney(DecimalUtil.formatNumberStr(priceWithoutTaxStr))))
                .replace("#{商品原价小计}", flushRight2(lenMoney + 1, formatMoney(DecimalUtil.formatNumberStr(originalItemAmount))))

            val taxValue = tax
            // Tax mark: S for a positive tax, Z for zero, negative or null.
            val taxMark = if (taxValue != null && taxValue > BigDecimal.ZERO) "S" else "Z"
            itemStr = itemStr.replace("#{商品含税标记}", taxMark)
                .replace("#{商品描述}", description ?: "")

            // Outside advanced mode the spec is right-aligned to lenMoney columns.
            itemStr = if (isAdvancedMode) {
                itemStr.replace("#{规格}", spec.makeLTR() ?: "")
                    .replace("#{商品规格}", spec.makeLTR() ?: "")
            } else {
                itemStr.replace("#{规格}", StringUtil.alignRight(lenMoney, spec.makeLTR() ?: "", printer))
                    .replace("#{商品规格}", StringUtil.alignRight(lenMoney, spec.makeLTR() ?: "", printer))
            }

            // An empty category, an empty production date or the text "null", or a shelf life that
            // is not positive removes the tag's block instead of printing blanks.
            var content: String? = if (TextUtils.isEmpty(category)) {
                this@BaseItemPrinter.removeTagBlock(itemStr, "#{品类}")
            } else {
                itemStr.replace("#{品类}", category ?: "")
            }
            content = if (!TextUtils.isEmpty(productionDate) && !productionDate.equals("null", true)) {
                content?.replace("#{生产日期}", productionDate ?: "")
            } else {
                this@BaseItemPrinter.removeTagBlock(content, "#{生产日期}")
            }
            content = if (shelfLife > 0) {
                content?.replace("#{保质期}", "" + shelfLife)
            } else {
                this@BaseItemPrinter.removeTagBlock(content, "#{保质期}")
            }

            val remarkStrSb = StringBuilder()
            if (!remarkStr.isNullOrEmpty()) {
                // A remark that already contains line feeds is wrapped whole in the saved style
                // and followed by a line feed. A single-line remark is split into lines by
                // printUtil, and styled line by line, or kept whole in advanced mode.
                if (remarkStr!!.contains(printer.LF)) {
                    if (isEmphasisRemark) {
                        remarkStr = printer.emphasisOn + remarkStr + printer.emphasisOff
                    } else if (isHighlightRemark) {
                        remarkStr = printer.highlightOn + remarkStr + printer.highlightOff
                    }
                    remarkStrSb.append(remarkStr)
                    remarkStrSb.append(printer.LF)
                } else {
                    val remarkLines: ArrayList<String> = if (isEmphasisRemark) {
                        printUtil.splitEmphasisLines(remarkStr)
                    } else if (isHighlightRemark) {
                        printUtil.splitHighlightLines(remarkStr)
                    } else if (isAdvancedMode) {
                        arrayListOf(remarkStr!!)
                    } else {
                        printUtil.splitLines(remarkStr)
                    }
                    for (remarkLine in remarkLines) {
                        remarkStrSb.append(remarkLine)
                    }
                }
            }

            // Forms with a trailing newline are replaced first, so an empty remark does not leave
            // a blank line.
            var printStr = content!!.replace("#{备注}\n", remarkStrSb.toString())
                .replace("#{备注}", remarkStrSb.toString())
                .replace("#{备注-换行}\n", remarkStrSb.toString())
                .replace("#{备注-换行}", remarkStrSb.toString())
            printStr = printStr.replace("#{口味}", attrStr ?: "")

            // Batch and colour-size tags go through replaceTagBlock, whose values may be null or
            // empty.
            var replacedStr = this@BaseItemPrinter.replaceTagBlock(printStr, "#{批次号}", batchCostStr)
            // The color-size tag is filled with the color and the size.
            replacedStr = this@BaseItemPrinter.replaceTagBlock(replacedStr, "#{颜色尺码}", listOf(color, sizeStr).filter { !it.isNullOrEmpty() }.joinToString("/"))
            printStr = replacedStr!!.replace("#{颜色}", color ?: "")
                .replace("#{尺码}", sizeStr ?: "")
                .replace("#{吊牌价}", clothingTagPrice)
                .replace("#{套餐信息}", comboInfo ?: "")

            // 序号不足两位时补0
            val serialStr = if (serialNumber != 0) {
                if (serialNumber < 10) "0$serialNumber" else serialNumber.toString()
            } else {
                emptyStr
            }
            printStr = printStr.replace("#{序号}", serialStr)
                .replace("#{下单序号}", serialStr)
                .replace("#{制作暗码}", hiddenCode)

            // Order of steps: translated tags and TR blocks, then bracket markers to printer
            // commands, then the name, whose space count is read from the raw template.
            val formattedItemStr = replaceTagBrackets(formatItemLine(printStr))
            val productLine = buildProductNameText(
                productName,
                formattedItemStr,
                templateType,
                template,
                itemStrBuffer,
                productNameTR,
                isDiscount,
                productFlag
            )
            // productLine is empty when the name was wrapped, since those lines are already in
            // itemStrBuffer.
            itemStrBuffer.append(productLine)
            // 模板中没有备注占位时，按需在商品行下方单独打印备注
            if (!template.contains("#{备注}") && !template.contains("#{备注-换行}") && !TextUtils.isEmpty(remarkStrSb) && forcePrintItemRemark) {
                // Forced remarks are split to the full line width, and each line is highlighted.
                for (remarkLine in printUtil.splitByWidth(remarkStrSb.toString(), maxLineLen)) {
                    itemStrBuffer.append(printer.highlightOn).append(remarkLine).append(printer.highlightOff)
                        .append(printer.LF)
                }
            }
        }

        private var text1: String? = null

        private var text2: String? = null

        private var text3: String? = null

        private var flag1 = false

        private var number1 = 0

        private var flag2 = false

        private var text4: String? = null

        private var text5: String? = null

        private var text6: String? = null

        private var categoryStrTR: String? = null

        private var specificationTR: String? = null

        private var attrStrTR: String? = null

        private var flag3 = false

        private var number2 = 0

        private var flag4 = false

        private var text7: String? = null

        private var text8: String? = null

        private var text9: String? = null

        private var text10: String? = null

        private var text11: String? = null

        private var text12: String? = null

        private var text13: String? = null

        private var text14: String? = null

        private var amount: BigDecimal? = null

        private var text15: String? = null

        private var text16: String? = null

        private var text17: String? = null

        private var text18: String? = null

        private var text19: String? = null

        private var number3 = 0

        private var productExtPrice: ProductExtPrice? = null

        private var text20: String? = null

        private var text21: String? = null

        private var text22 = ""

        private var productCustomerPriceStr = ""

        private var text23 = ""

        private var text24 = ""

        /**
         * Fills the translated spec, category and taste tags. An empty category or taste removes
         * that tag's block; outside advanced mode the spec is right-aligned to priceWidth, the
         * same value as lenMoney.
         */
        private fun formatItemLine(itemStr: String): String {
            var line = itemStr
            if (isAdvancedMode) {
                line = line.replace("#{规格-TR}", specificationTR.makeLTR() ?: "")
                line = line.replace("#{商品规格-TR}", specificationTR.makeLTR() ?: "")
            } else {
                line = line.replace(
                    "#{规格-TR}",
                    StringUtil.alignRight(priceWidth, specificationTR.makeLTR() ?: "", printer)
                )
                line = line.replace(
                    "#{商品规格-TR}",
                    StringUtil.alignRight(priceWidth, specificationTR.makeLTR() ?: "", printer)
                )
            }

            line = if (TextUtils.isEmpty(categoryStrTR)) {
                removeTagBlock(line, "#{品类-TR}")!!
            } else {
                (line.replace("#{品类-TR}", categoryStrTR!!))
            }
            line = if (TextUtils.isEmpty(attrStrTR)) {
                removeTagBlock(line, "#{口味-TR}")!!
            } else {
                (line.replace("#{口味-TR}", attrStrTR!!))
            }
            return line
        }

        /**
         * Sets the member price string that #{会员价} prints.
         */
        fun productCustomerPriceStr(productCustomerPriceStr: String): ItemInfoBuilder {
            this.customerPriceStr = productCustomerPriceStr
            return this
        }

        fun productName(productName: String): ItemInfoBuilder {
            this.productName = productName
            return this
        }

        fun productNameTR(productNameTR: String): ItemInfoBuilder {
            this.productNameTR = productNameTR
            return this
        }

        fun productUnit(productUnit: String): ItemInfoBuilder {
            this.productUnit = productUnit
            return this
        }

        fun qtyStr(qtyStr: String): ItemInfoBuilder {
            this.qtyStr = qtyStr
            return this
        }

        fun sellPriceStr(sellPriceStr: String): ItemInfoBuilder {
            this.sellPriceStr = sellPriceStr
            return this
        }

        fun specificationTR(specificationTR: String): ItemInfoBuilder {
            this.specificationTR = specificationTR
            return this
        }

        private var productCode: String? = null

        private var guiderNumber2: String? = null

        private var priceWithoutTax: String? = null

        private var itemAmount: String? = null

        private var discountStr2: String? = null

        private var discountPriceStr: String? = null

        private var nameStr: String? = null

        private var priceStr: String? = null

        private var brandStr: String? = null

        private var noteStr: String? = null

        private var decimalPlaces = 0

        /**
         * A value of 5 adds the waiting prefix in advanced mode.
         */
        private var productFlag = 0

        private var hasPackaging = false

        /**
         * Chooses how applyProductNamePrefix fills the discount-prefix block.
         */
        private var isDiscount = false

        /**
         * Hides the unit price of combo lines in buildItemStr; set only for advanced-mode combos.
         */
        private var comboHidePrintSubProductPrice = false

        fun withProductCode(productCode: String?): ItemInfoBuilder {
            itemCode = productCode
            return this
        }

        fun withScaleBarCode(scaleBarCode: String?): ItemInfoBuilder {
            this.scaleBarCode = scaleBarCode
            return this
        }

        fun withSpecification(specification: String?): ItemInfoBuilder {
            this.spec = specification
            return this
        }

        fun withBatchCostStr(batchCostStr: String?): ItemInfoBuilder {
            this.batchCostStr = batchCostStr
            return this
        }

        fun withDescription(description: String?): ItemInfoBuilder {
            this.description = description
            return this
        }

        fun withTaxSymbol(taxSymbol: String?): ItemInfoBuilder {
            this.tagStr = taxSymbol
            return this
        }

        fun withColorStr(colorStr: String?): ItemInfoBuilder {
            color = colorStr
            return this
        }

        fun withOriginalSellPriceStr(originalSellPriceStr: String): ItemInfoBuilder {
            this.originalSellPriceStr = originalSellPriceStr
            return this
        }

        fun withSizeStr(sizeStr: String?): ItemInfoBuilder {
            this.sizeStr = sizeStr
            return this
        }

        fun withRemarkStr(remarkStr: String?): ItemInfoBuilder {
            this.remarkStr = remarkStr
            return this
        }

        fun withGuiderName(guiderName: String?): ItemInfoBuilder {
            this.guiderName = guiderName
            return this
        }

        fun withAttrStr(attrStr: String?): ItemInfoBuilder {
            this.attrStr = attrStr
            return this
        }

        fun withGuiderNumber(guiderNumber: String?): ItemInfoBuilder {
            this.guiderNumber = guiderNumber
            return this
        }

        fun withProductionDate(productionDate: String?): ItemInfoBuilder {
            this.productionDate = productionDate
            return this
        }

        fun withIsDiscount(isDiscount: Boolean): ItemInfoBuilder {
            this.isDiscount = isDiscount
            return this
        }

        fun withDiscountStr(discountStr: String): ItemInfoBuilder {
            this.discountStr = discountStr
            return this
        }

        fun withTax(taxFee: BigDecimal?): ItemInfoBuilder {
            tax = taxFee
            return this
        }

        fun withComboInfo(comboInfo: String?): ItemInfoBuilder {
            this.comboInfo = comboInfo
            return this
        }

        fun withCategoryStr(categoryStr: String?): ItemInfoBuilder {
            category = categoryStr
            return this
        }

        fun withCategoryStrTr(categoryStrTR: String): ItemInfoBuilder {
            this.categoryStrTR = categoryStrTR
            return this
        }

        fun withProductFlag(productFlag: Int): ItemInfoBuilder {
            this.productFlag = productFlag
            return this
        }

        fun withAttrStrTr(attrStrTR: String): ItemInfoBuilder {
            this.attrStrTR = attrStrTR
            return this
        }

        fun withBarcode(barcode: String): ItemInfoBuilder {
            this.barcode = barcode
            return this
        }

        fun withPriceWithoutTaxStr(priceWithoutTaxStr: String): ItemInfoBuilder {
            this.priceWithoutTaxStr = priceWithoutTaxStr
            return this
        }

        fun withDstPriceStr(dstPriceStr: String): ItemInfoBuilder {
            this.dstPriceStr = dstPriceStr
            return this
        }

        fun withShelfLife(shelfLife: Int): ItemInfoBuilder {
            this.shelfLife = shelfLife
            return this
        }

        fun withOriginalItemAmountStr(originalItemAmountStr: String?): ItemInfoBuilder {
            originalItemAmount = originalItemAmountStr
            return this
        }

        fun withItemAmountStr(itemAmountStr: String): ItemInfoBuilder {
            this.itemAmountStr = itemAmountStr
            return this
        }

        fun withProductOrder(productOrder: Int): ItemInfoBuilder {
            serialNumber = productOrder
            return this
        }

        fun withClothingTagPriceStr(clothingTagPriceStr: String): ItemInfoBuilder {
            clothingTagPrice = clothingTagPriceStr
            return this
        }

        /**
         * Also sets hasPackaging, which formatMoney reads.
         */
        fun withIsCombo(isCombo: Boolean): ItemInfoBuilder {
            this.isCombo = isCombo
            hasPackaging = isCombo
            return this
        }

        fun withComboHidePrintSubProductPrice(comboHidePrintSubProductPrice: Boolean): ItemInfoBuilder {
            this.comboHidePrintSubProductPrice = comboHidePrintSubProductPrice
            return this
        }

        fun withForcePrintItemRemark(forcePrintItemRemark: Boolean): ItemInfoBuilder {
            this.forcePrintItemRemark = forcePrintItemRemark
            return this
        }

        private fun formatMoney(moneyStr: String?): String {
            // && binds tighter than ||, so a single space comes back when moneyStr is null, or
            // when withIsCombo(true) was set and comboTemplate is null. Otherwise moneyStr
            // is returned unchanged.
            return if (hasPackaging && comboTemplate == null || moneyStr == null) " " else moneyStr
        }

        fun withProductExtPrice(productExtPrice: ProductExtPrice?): ItemInfoBuilder {
            extPrice = productExtPrice
            return this
        }

        fun withHiddenCode(hiddenCode: String): ItemInfoBuilder {
            this.hiddenCode = hiddenCode
            return this
        }
    }

    /**
     * Comparators used by sortItemsByCategory.
     */
    companion object {

        /**
         * An item can be ordered by category when it is outside a promotion combo, has a category
         * and, with the top-category option, also has a top category.
         */
        private fun isSortableByCategory(subClass: BaseItemPrinter, product: Product): Boolean {
            if (product.discountTypes.contains(DiscountType.PROMOTION_COMBO)) return false
            val category = product.sdkProduct?.sdkCategory ?: return false
            return !subClass.hasQuantityTag || TextUtil.getTopCategory(category) != null
        }

        // Products that cannot be ordered by category (in a promotion combo, or lacking a product,
        // category or sort category) come before the others and compare equal among themselves.
        private fun compareProducts(subClass: BaseItemPrinter, product: Product, product1: Product): Int {
            val sortable = isSortableByCategory(subClass, product)
            val sortable1 = isSortableByCategory(subClass, product1)
            if (!sortable || !sortable1) return sortable.compareTo(sortable1)
            var result: Int = Int.MIN_VALUE
            // Items of a promotion combo are not ordered by category
            if (!product.discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                if (product1.discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                    result = 0
                } else if (product.sdkProduct != null && product1.sdkProduct != null
                    && product.sdkProduct.sdkCategory != null && product1.sdkProduct.sdkCategory != null
                ) {
                    val category1: SdkCategory? =
                        if (subClass.hasQuantityTag) TextUtil.getTopCategory(product.sdkProduct.sdkCategory)
                        else product.sdkProduct.sdkCategory
                    val category2: SdkCategory? =
                        if (subClass.hasQuantityTag) TextUtil.getTopCategory(product1.sdkProduct.sdkCategory)
                        else product1.sdkProduct.sdkCategory
                    if (category1 != null && category2 != null) {
                        // Both sides are sortable here, so category names decide. With the
                        // top-category option, equal top categories are ordered by the item's own
                        // category name; with top category Drinks on both sides, leaf Juice comes
                        // before leaf Tea.
                        result = category1.name.compareTo(category2.name)
                        if (result == 0 && subClass.hasQuantityTag) {
                            result = product.sdkProduct.sdkCategory.name.compareTo(
                                product1.sdkProduct.sdkCategory.name
                            )
                        }
                    }
                    // Logged only when both sides have a category.
                    AppLog.i("numnum.....${product.sdkProduct.sdkCategory.name}-${product1.sdkProduct.sdkCategory.name}=$result")
                }
            }
            return result
        }

        /**
         * Ticket-line version, which matches the promotion-combo type by its string form.
         */
        private fun isSortableByCategory(subClass: BaseItemPrinter, line: SdkTicketItem): Boolean {
            if (ListUtil.isNotEmpty(line.discountTypes) && line.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString())) return false
            val category = line.sdkProduct?.sdkCategory ?: return false
            return !subClass.hasQuantityTag || TextUtil.getTopCategory(category) != null
        }

        /**
         * Same ordering as compareProducts, for ticket lines.
         */
        private fun compareSdkTicketItems(subClass: BaseItemPrinter, line: SdkTicketItem, line1: SdkTicketItem): Int {
            val sortable = isSortableByCategory(subClass, line)
            val sortable1 = isSortableByCategory(subClass, line1)
            if (!sortable || !sortable1) return sortable.compareTo(sortable1)
            var result = Int.MIN_VALUE
            // Items of a promotion combo are not ordered by category
            if (!(ListUtil.isNotEmpty(line.discountTypes) && line.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString()))) {
                if (ListUtil.isNotEmpty(line1.discountTypes) &&
                    line1.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString())
                ) {
                    result = 0
                } else if (line.sdkProduct != null && line1.sdkProduct != null
                    && line.sdkProduct.sdkCategory != null && line1.sdkProduct.sdkCategory != null
                ) {
                    val category1 = if (subClass.hasQuantityTag) TextUtil.getTopCategory(line.sdkProduct.sdkCategory) else line.sdkProduct.sdkCategory
                    val category2 = if (subClass.hasQuantityTag) TextUtil.getTopCategory(line1.sdkProduct.sdkCategory) else line1.sdkProduct.sdkCategory
                    if (category1 != null && category2 != null) {
                        result = category1.name.compareTo(category2.name)
                        if (result == 0 && subClass.hasQuantityTag) {
                            result =
                                line.sdkProduct.sdkCategory.name.compareTo(line1.sdkProduct.sdkCategory.name)
                        }
                    }
                }
            }
            return result
        }
    }
}
