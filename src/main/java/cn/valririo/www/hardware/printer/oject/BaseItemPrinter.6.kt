package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.GlobalConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.getResString
import cn.valririo.www.util.toPrintStr
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import database.ProductAttributeForClothingTable
import logging.AppLog
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

// Template-filling helpers of the printer base class: invoice, order number,
// receipt status, mark number, prepaid cards, member discount tips, and
// item/group line assembly.
// Members used here but declared elsewhere:
//   private fun buildComboPackageLine(ticketItemPackage: TicketItemPackage): String
//   private fun addReceiptHeaders(sdkTicket: SdkTicket, type: Int, printStrings: ArrayList<String>)
//   private fun buildComboItemLine(groupUid: Long, groupBatchUId: Long, ticketItemPackage: TicketItemPackage): String
//   private fun getMemberSaveMoney(): BigDecimal
//   protected fun appendPrintItem(printProduct: Product, itemStrBuffs: StringBuilder, products: List<Product>?)
//   open fun appendTicketItem(sdkTicketItem: SdkTicketItem, itemStrBuffs: StringBuilder, sdkTicketItems: List<SdkTicketItem>?, forcePrintItemRemark: Boolean)
//   protected fun replaceElectronicInvoice(printStr: String, needPrint: Boolean): String
//   fun getProducts(): List<Product>
//   val ticket: Ticket
//   fun hasProducts(): Boolean
abstract class BaseItemPrinter : BasePrinter() {

    protected lateinit var categoryLabel: String
    protected lateinit var footerText: String

    @JvmField
    protected var hasQuantityTag: Boolean = false

    @JvmField
    protected var columnCount: Int = 0

    @JvmField
    var sdkTicketItems: MutableList<SdkTicketItem>? = null
    @JvmField
    protected var hasFlag = false

    private var productsReady = false

    @JvmField
    protected var lastGroupBatchUid: Long = 0
    private val groupNameCache = HashMap<Long, String>()
    @JvmField
    protected var totalQuantity: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var subtotal: BigDecimal = BigDecimal.ZERO
    @JvmField
    var tagPrices: HashMap<BigDecimal, BigDecimal>? = null
    @JvmField
    protected var amountWidth = 17

    /**
     * 替换打印模板中的电子发票内容
     * @param printStr 模板行
     * @param needPrint 是否需要打印
     */
    protected fun replaceInvoicePlaceholder(printStr: String, needPrint: Boolean): String {
        val inv = replaceElectronicInvoice(printStr, needPrint)
        if (inv.contains("#{电子发票}") || inv.contains("#{E-Invoice}")) {
            val replaceTag: String
            // Both branches keep the text as is and only pick the tag. When both tags are present,
            // the Chinese one wins.
            val newInvoice: String = if (inv.contains("#{电子发票}")) {
                replaceTag = "#{电子发票}"
                inv
            } else {
                replaceTag = "#{E-Invoice}"
                inv
            }
            // The invoice link is printed only for a paid sale that is neither a refund nor
            // reversed, and only when printing is requested. Otherwise the tag block and its scan
            // caption are removed.
            if (BigDecimal.ZERO.compareTo(ticket.takeMoney) < 0 && ticket.sdkTicket.refund != 1 && ticket.sdkTicket.reversed != 1 && needPrint) {
                var invoiceApiUri = if (newInvoice.contains("#{电子发票}") && !GlobalConfig.isCloudEnabled()) {
                    PrintPlaceholderFiller.getMyInvoiceUrl(ticket)
                } else {
                    PrintPlaceholderFiller.getAbroadInvoiceUrl(ticket)
                }
                AppLog.i("invoiceApiUri = $invoiceApiUri")
                // Advanced mode takes the bare URL. Other modes wrap it in "#INVOICE{...}" for the
                // printer layer to handle.
                invoiceApiUri = if (isAdvancedMode) {
                    newInvoice.replace(replaceTag, invoiceApiUri)
                } else {
                    newInvoice.replace(replaceTag, "#INVOICE{$invoiceApiUri}")
                }
                return invoiceApiUri
            } else {
                val tmp = PrintPlaceholderFiller.removeTagBlock(this, newInvoice, replaceTag)!!
                return PrintPlaceholderFiller.removeTagBlock(this, tmp, "扫码开电子发票")!!
            }
        } else {
            return inv
        }

    }

    /**
     * 解析模板中的大类统计参数
     */
    fun parseTopCategoryArgs(itemTemplate: String): String {
        // The flag must be read before the marker is removed from the template.
        hasQuantityTag = itemTemplate.contains("-args<TopCategoryStatistics>")
        return itemTemplate.replace("-args<TopCategoryStatistics>", "")
    }

    /**
     * 替换联台桌台明细
     */
    protected fun replaceTableDetail(printStr: String, tables: MutableList<SdkRestaurantTable>?): String {
        var line = printStr
        // Detail is printed only for joined tables. A single table or none leaves the placeholder
        // blank.
        if (tables.isNullOrEmpty() || tables.size == 1) {
            line = line.replace("#{联台桌台明细}", "")
        } else {
            line = line.replace("#{联台桌台明细}", PrintPlaceholderFiller.tableNoOrDefault(tables, ""))
        }
        return line
    }

    protected open fun appendGroupHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        isBigBold: Boolean,
        itemStrBuffs: StringBuilder,
    ) {
        // lastGroupBatchUid of 0 means the previous line was outside any group. A separator is
        // printed only when a group ends or another group follows it.
        AppLog.i("XXXX lastGroupBatchUid = $lastGroupBatchUid")
        if (groupUid > 0) {
            // The header is written once per group batch. Without a package, no header is written
            // and the batch is not recorded, so the next item of that batch tries again.
            if (lastGroupBatchUid != groupBatchUId && ticketItemPackage != null) {
                if (lastGroupBatchUid != 0L) {
                    itemStrBuffs.append(printUtil.getSeparatorLine())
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
            // Leaving a group closes it with a separator and resets the state, so the next group
            // starts without an extra separator.
            if (lastGroupBatchUid != 0L) {
                itemStrBuffs.append(printUtil.getSeparatorLine())
            }
            lastGroupBatchUid = 0L
        }
    }

    protected fun replaceOrderNo(printStr: String, pendingOrderNo: Int): String {
        var line = printStr
        if (line.contains("#{下单序号}")) {
            // An order number of zero or below prints nothing.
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

        if (printStr.contains("#{票据状态}")) {
            val receiptStatusStr = StringBuilder()
            // Types 2 and 3 set the default text, and any other type starts empty. A reversed,
            // exchange or refund ticket replaces it.
            when (type) {
                2 -> receiptStatusStr.append(getResourceString(R.string.send_receipt))
                3 -> receiptStatusStr.append(getResourceString(R.string.add_print_receipt))
            }

            if (sdkTicket.reversed == 1) {
                // A reversed ticket with any refund value other than 0 counts as a deleted return
                // receipt.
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
                        receiptStatusStr.append(getResString(R.string.refund_exchange) + " --- " + getResourceString(R.string.return_receipt))
                    } else {
                        receiptStatusStr.setLength(0)
                        receiptStatusStr.append(getResString(R.string.refund_exchange) + " --- " + getResourceString(R.string.exchange_job))
                    }
                } else if (sdkTicket.refund == 1) {
                    receiptStatusStr.setLength(0)
                    receiptStatusStr.append(getResourceString(R.string.return_receipt))
                }
            }


            return printStr.replace("#{票据状态}", "$receiptStatusStr")
        } else {
            // Without the placeholder, the status goes into printStrings as header lines and the
            // line itself is returned unchanged.
            addReceiptHeaders(sdkTicket, type, printStrings)
        }

        return printStr
    }

    /**
     * 替换取号的号码
     */
    protected fun replaceMarkNo(printStr: String, markNo: String): String {
        if (GlobalConfig.markNoMode == 4 && GlobalConfig.markNoBigBold) {
            // 删掉原有打印模版的取号套用样式
            var noPrintln = printStr
            // The template's own emphasis or big-bold wrapping is stripped only when both its
            // opening and closing codes surround the placeholder. This keeps styles from nesting
            // around the big-bold mark number.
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

    fun replacePrepaidCards(printStr: String): String {
        return replacePrepaidCardTemplate(printStr, ticket.prepaidCardCostList)
    }

    /**
     * 预付卡
     */
    fun replacePrepaidCardTemplate(printStr: String, prepaidCardCosts: List<PrepaidCardCost>?): String {
        if (printStr.contains("#item-预付卡")) {
            val prepaidStartIndex = printStr.indexOf("#item-预付卡")
            // The closing marker is searched from offset 1 of the block so the opening "#item-预付卡"
            // at offset 0 is skipped. If no closing "#item" exists, indexOf gives -1, the end
            // falls before the start, and the line is returned unchanged. Example: start 10 and
            // closing marker at offset 30 give end 40.
            val prepaidEndIndex = printStr.substring(prepaidStartIndex).indexOf("#item", 1) + prepaidStartIndex
            if (prepaidEndIndex > prepaidStartIndex) {
                // The + 5 takes in the closing "#item" itself. With end 40 the block is characters
                // 10 to 44, so both markers are removed together with the block.
                val itemPrepaidTemplateStr = printStr.substring(prepaidStartIndex, prepaidEndIndex + 5)
                AppLog.i("xyz---->itemPrepaidTemplateStr=$itemPrepaidTemplateStr")
                var prepaidOut = ""
                // With no cards the whole block is replaced by an empty string, and its markers go
                // with it.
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
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                //保存预付卡余额
                var prepaidBalance: BigDecimal = BigDecimal.ZERO

                // Only the first card with a positive balance is printed. If no card has one, the
                // placeholder shows zero rather than the null text.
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

        return printStr
    }

    protected open fun appendProduct(itemStrBuffs: StringBuilder, product: Product) {
        appendProductItems(itemStrBuffs, product, null)
    }

    protected fun replaceMemberDiscountTip(printStr: String, replaceEmpty: Boolean): String {
        var result = printStr
        if (result.contains("#{办会员卡优惠提示}")) {
            // replaceEmpty forces zero, so the tip block is removed instead of filled.
            val benefitForMember = if (replaceEmpty) BigDecimal.ZERO else getMemberSaveMoney()
            result = if (benefitForMember > BigDecimal.ZERO) {
                result.replace("#{办会员卡优惠提示}", getResourceString(R.string.customer_ad_str, benefitForMember.toPrintStr()))
            } else {
                PrintPlaceholderFiller.removeTagBlock(this, result, "#{办会员卡优惠提示}")!!
            }
        }
        return result
    }

    protected open fun appendProductItems(itemStrBuffs: StringBuilder, product: Product, productList: MutableList<Product>?) {
        if (!isAdvancedMode) {
            // In non-advanced mode this may already write the group header. The second call below
            // then finds the batch recorded and writes nothing. In advanced mode that second call
            // is the one that writes the header.
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
        }
        // On this path no item line is appended. Only the group header is written and the quantity
        // and amount totals grow.
        if (productsReady && product.groupUid != 0L && product.ticketItemPackage != null) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
            val sdkProduct = product.sdkProduct
            // Products with these two uids add nothing to the totals.
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isScalePrint: Boolean = GlobalConfig.scaleItemCountAsOne && !TextUtils.isEmpty(product.scaleBarCode)
                var itemQty = product.qty
                // A scale item counts as one piece when so configured. Example: 0.75 kg adds 1 to
                // totalQuantity. Counted products keep their real quantity.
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
                if (hasProducts()) getProducts() else null
            }

            appendPrintItem(product, itemStrBuffs, list)
        }
    }

    fun flushLeft2(length: Int, string: String): String {
        // Advanced mode returns the string without padding. Other modes pad it with spaces to the
        // given length.
        return if (isAdvancedMode) {
            string
        } else {
            StringUtil2.flushLeft(' ', length, string, printer)
        }
    }

    protected fun flushRight2(length: Int, string: String): String {
        return if (isAdvancedMode) {
            string
        } else {
            StringUtil2.flushRight(' ', length, string, printer)
        }
    }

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
                // A missing sell amount adds zero to the subtotal. The product path above adds
                // originalAmount instead.
                subtotal = subtotal.add(sdkTicketItem.sellAmount ?: BigDecimal.ZERO)
            }
        } else {
            appendTicketItem(sdkTicketItem, itemStrBuffs, sdkTicketItems, forcePrintItemRemark)
        }
    }

    protected fun getTagPriceStr(productUid: Long, productTagPrice: BigDecimal?): String {
        // The cache is keyed by product uid only. Once an entry exists, a different
        // productTagPrice passed later is ignored.
        groupNameCache[productUid]?.run { return this }

        val tagPriceValue: BigDecimal? = productTagPrice ?: run {
            val attributeForClothings = ProductAttributeForClothingTable.getInstance()
                .query("productUid=?", arrayOf(productUid.toString()))
            if (ListUtil.isNotEmpty(attributeForClothings)) {
                return@run attributeForClothings[0].tagPrice
            } else {
                return@run null
            }
        }
        val tagPriceStr = if (tagPriceValue == null) "" else DecimalUtil.dcm2AmountString(tagPriceValue)
        // An empty string is cached too, so a product without a tag price is not queried again.
        groupNameCache[productUid] = tagPriceStr

        return tagPriceStr
    }
}
