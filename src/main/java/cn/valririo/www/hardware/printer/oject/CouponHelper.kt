package cn.valririo.www.hardware.printer.oject

import app.config.CurrencyConfig
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import logging.AppLog

abstract class CouponHelper : BasePrinter() {
    @JvmField
    var totalAmount: BigDecimal? = null

    lateinit var products: List<Product>
    @JvmField
    var sdkTicketItems: List<SdkTicketItem>? = null
    lateinit var ticket: Ticket
    protected lateinit var printTitle: String

    /**
     * 列数
     */
    @JvmField
    protected var columnCount = 0

    protected lateinit var categoryLabel: String
    protected lateinit var footerText: String

    private var comboTemplate: String? = null

    private var contextReady: Boolean = false
    private var templateMetaData: ClientPrintTemplateMetaData? = null
    @JvmField
    protected var lastGroupBatchUid: Long = 0L

    @JvmField
    protected var hasCategoryTag: Boolean = false
    @JvmField
    protected var hasCategoryTrTag: Boolean = false
    @JvmField
    protected var hasFlag: Boolean = false
    @JvmField
    protected var hasQuantityTag: Boolean = false
    @JvmField
    protected var batchPrint: Boolean = false
    private var canPrintGroup = true

    @JvmField
    protected var showPrice: Boolean = true

    @JvmField
    protected var nameWidth: Int = 13
    @JvmField
    protected var priceWidth: Int = 6
    @JvmField
    protected var qtyWidth: Int = 4
    @JvmField
    protected var amountWidth: Int = 17

    /**
     * 消费总数
     */
    @JvmField
    protected var totalQuantity: BigDecimal = BigDecimal.ZERO;

    /**
     * 消费总金额
     */
    @JvmField
    protected var subtotal: BigDecimal = BigDecimal.ZERO;

    /**
     * 当前正在打印的分类名
     */
    @JvmField
    protected var currentCategoryName: String = "";

    /**
     * 属性小计金额
     */
    @JvmField
    protected var totalAttributeAmount: BigDecimal = BigDecimal.ZERO

    /**
     * BigDecimal keys are matched with equals, which compares scale as well, so 1.0 and 1.00 are
     * different keys.
     */
    @JvmField
    var discountMap: HashMap<BigDecimal, BigDecimal> = HashMap(4)

    @JvmField
    var priceMap: HashMap<BigDecimal, BigDecimal> = HashMap(4)

    @JvmField
    protected var isShowOriginal = true;

    @JvmField
    protected var showTagPrice = true;

    private val groupNameCache: HashMap<Long, String> = HashMap<Long, String>(8)

    companion object {
        // Returns Int.MIN_VALUE when no order can be decided: this product is in a promotion
        // combo, or either side lacks a product or category. It returns 0 when only the other
        // product is in a combo.
        private fun compareProducts(subClass: CouponHelper, product: Product, product1: Product): Int {
            var result: Int = Int.MIN_VALUE
            // Items of a promotion combo are not ordered by category
            if (!product.discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                if (product1.discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                    result = 0
                } else if (product.sdkProduct != null && product1.sdkProduct != null
                    && product.sdkProduct.sdkCategory != null && product1.sdkProduct.sdkCategory != null
                ) {
                    // With hasQuantityTag set, products are grouped by the category from
                    // TextUtil.getSortCategory first. Ties are then broken by each product's own
                    // category name.
                    val category1: SdkCategory? =
                        if (subClass.hasQuantityTag) TextUtil.getSortCategory(product.sdkProduct.sdkCategory)
                        else product.sdkProduct.sdkCategory
                    val category2: SdkCategory? =
                        if (subClass.hasQuantityTag) TextUtil.getSortCategory(product1.sdkProduct.sdkCategory)
                        else product1.sdkProduct.sdkCategory
                    if (category1 != null && category2 != null) {
                        result = category1.name.compareTo(category2.name)
                        if (result == 0 && subClass.hasQuantityTag) {
                            result = product.sdkProduct.sdkCategory.name.compareTo(
                                product1.sdkProduct.sdkCategory.name
                            )
                        }
                    }
                    // Logged only when both sides have a category, including when result stays
                    // Int.MIN_VALUE because a sort category was null.
                    AppLog.i("numnum.....${product.sdkProduct.sdkCategory.name}-${product1.sdkProduct.sdkCategory.name}=$result")
                }
            }
            return result
        }

        // Same ordering as compareProducts, but discountTypes here holds strings, so the combo
        // type is matched by its toString() form. A null or empty list counts as not in a combo.
        private fun compareSdkTicketItems(subClass: CouponHelper, line: SdkTicketItem, line1: SdkTicketItem): Int {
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
                    val category1 = if (subClass.hasQuantityTag) TextUtil.getSortCategory(line.sdkProduct.sdkCategory) else line.sdkProduct.sdkCategory
                    val category2 = if (subClass.hasQuantityTag) TextUtil.getSortCategory(line1.sdkProduct.sdkCategory) else line1.sdkProduct.sdkCategory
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

    /**
     * Takes the text between the first "#item\n" and the next "#item" that follows, skipping past
     * a "#item1\n" section if there is one. If no later "#item" exists, no template is set.
     */
    private fun splitComboTemplate(printStr: String) {
        if (printStr.contains("#item")) {
            val index = printStr.indexOf("#item\n")
            if (index > -1) {
                val startIndex = index + "#item\n".length
                val comboIndex = printStr.indexOf("#item1\n", startIndex)
                // The closing tag is searched after "#item1" when the template has one
                val lastIndex = printStr.indexOf("#item", (if (comboIndex > -1) comboIndex else index) + "#item\n".length)
                if (lastIndex > -1) {
                    if (index < lastIndex) {
                        val comboStr = printStr.substring(startIndex, lastIndex)
                        setItemTemplateWithComboStr(comboStr)
                        AppLog.i("itemTemplateWithComboStr = ${getItemTemplateWithCombo()}")
                        val template: String = if (comboTemplate != null) {
                            // Greedy match: everything from the first "#item1-套餐" through the last
                            // "#item1\n" is dropped from the plain item template.
                            val regex = Regex("#item1-套餐[\\s\\S]*#item1\\n")
                            getItemTemplateWithCombo().replace(regex, "")
                        } else {
                            getItemTemplateWithCombo()
                        }
                        setItemTemplateStr(template)
                    } else {
                        setItemTemplateStr(buildHeaderTemplate())
                    }

                }
            }

        }
    }

    /**
     * Builds "* name(<symbol>price)    X qty". When the combo template carries args<hidePrice>,
     * the price part is left out and "* name X qty" is returned at once.
     */
    private fun buildComboPackageLine(ticketItemPackage: TicketItemPackage): String {
        val printProductName = StringBuilder(32)
        val qty = ticketItemPackage.qty
        val sellPrice = ticketItemPackage.sellPrice
        val name = TextUtil.formatName(ticketItemPackage.name)
        printProductName.append("* ").append(name)
        // The return inside run exits buildComboPackageLine itself, because run is inline.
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
     * Same layout as buildComboPackageLine, but the price comes from the standard package's price
     * field.
     */
    private fun buildStandardPackageLine(ticketItemStandardPackage: TicketItemStandardPackage): String {
        val printProductName = StringBuilder(32)
        val qty = ticketItemStandardPackage.qty
        val sellPrice = ticketItemStandardPackage.price
        val name = TextUtil.formatName(ticketItemStandardPackage.name)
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
     * Only acts when the template contains the discount-prefix check marker. A discounted line
     * gets productName inserted just before the marker. Otherwise the text between the nearest
     * preceding "[$" and the marker is replaced by productName.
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
                // Positions come from itemStr, which still equals tempStr here, so they are valid
                // for replaceRange.
                for (preIndex in StringUtil2.indexesOf(itemStr, "[$")) {
                    if (preIndex < index) {
                        if (prefixIndex == -1 || preIndex > prefixIndex) {
                            prefixIndex = preIndex
                        }
                    }
                }
                if (prefixIndex != -1) {
                    // The +2 keeps the "[$" opener and replaces only what follows it.
                    tempStr = tempStr.replaceRange(prefixIndex + 2, index, productName).toString()
                }
            }
            // The name has already been placed through the prefix, so the plain name placeholders
            // are emptied to avoid printing it twice.
            tempStr = tempStr.replace("#{商品名称}", "")
            tempStr = tempStr.replace("#{品项}", "")
            tempStr = tempStr.replace("#{品名}", "")
        }
        return tempStr
    }

    /**
     * Type 3 adds a reprint notice and type 2 a sent notice. Both can appear together with the
     * reversal, exchange or return notice below.
     */
    private fun addReceiptHeaders(
        sdkTicket: SdkTicket,
        type: Int,
        printStrings: java.util.ArrayList<String>,
    ) {
        if (type == 3) {
            printStrings.addAll(printUtil.noticeLines(getResourceString(R.string.add_print_receipt)))
        }
        if (type == 2) {
            printStrings.addAll(printUtil.noticeLines(getResourceString(R.string.send_receipt)))
        }
        // A reversed ticket takes precedence over exchange mode and plain returns. refund 0 marks
        // a reversed sale, and any other value a reversed return.
        if (sdkTicket.reversed == 1) {
            if (sdkTicket.refund == 0) {
                printStrings.addAll(printUtil.deleteNoticeLines(getResourceString(R.string.del_sale_receipt)))
            } else {
                printStrings.addAll(printUtil.deleteNoticeLines(getResourceString(R.string.del_return_receipt)))
            }
            printStrings.add(printUtil.dividerLine())
        } else if (ticket.isExchangeMode) {
            // In exchange mode, refund 1 or 3 is printed as the return side of the exchange. Every
            // other value is printed as the exchange side.
            if (sdkTicket.refund == 1 || sdkTicket.refund == 3) {
                printStrings.addAll(
                    printUtil.returnNoticeLines(
                        (TextUtil.getString(R.string.refund_exchange) + " --- ") +
                            getResourceString(
                                R.string.return_receipt
                            )
                    )
                )
                printStrings.add(printUtil.dividerLine())
            } else {
                printStrings.addAll(
                    printUtil.returnNoticeLines(
                        (TextUtil.getString(R.string.refund_exchange) + " --- ") +
                            getResourceString(
                                R.string.exchange_job
                            )
                    )
                )
                printStrings.add(printUtil.dividerLine())
            }
        } else if (sdkTicket.refund == 1 || type == 3 && sdkTicket.refund == 3) {
            printStrings.addAll(printUtil.returnNoticeLines(getResourceString(R.string.return_receipt)))
            printStrings.add(printUtil.dividerLine())
        }
    }

    /**
     * The first widget of type "Product" decides. With no metadata, no widgets, or no Product
     * widget, prices are shown.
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
     * Requires comboTemplate to be non-null. Both the discounted price and the subtotal are filled
     * with the package price. Unit and barcode are emptied for combo items.
     */
    private fun buildComboItemLine(groupUid: Long, groupBatchUId: Long, ticketItemPackage: TicketItemPackage): String {
        val tempComboStr = comboTemplate!!
        val itemCount = countItemPlaceholders(tempComboStr)
        var itemStr = tempComboStr
            .replace("#{单价}", flushRight2(priceWidth, TextUtil.priceToString(ticketItemPackage.sellPrice)))
            .replace("#{数量}", flushRight2(qtyWidth, TextUtil.numberToString(ticketItemPackage.qty)))
            .replace("#{折后价}", TextUtil.priceToString(ticketItemPackage.price))
            .replace("#{小计}", TextUtil.priceToString(ticketItemPackage.price))
            .replace("#{单位}", "")
            .replace("#{条码}", "")

        if (itemStr.contains("#{商品原价小计}")) {
            // Sums the original amount over every line of the same combo, matched by groupUid and
            // groupBatchUId. products is used only when sdkTicketItems is null or empty.
            var oriTotalAmount: BigDecimal = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(sdkTicketItems)) {
                for (sdkTicketItem in sdkTicketItems!!) {
                    if (sdkTicketItem.groupUId == groupUid && sdkTicketItem.groupBatchUId == groupBatchUId) {
                        val sellAmount = sdkTicketItem.sellAmount
                        if (sellAmount != null) {
                            oriTotalAmount = oriTotalAmount.add(sellAmount)
                        } else {
                            // Used when sellAmount is missing: (sellPrice + original attribute
                            // values) × quantity. For example, price 10 with attributes 2 and 1 at
                            // quantity 3 gives 39.
                            var amount: BigDecimal = BigDecimal.ZERO
                            amount = amount.add(sdkTicketItem.sellPrice)
                            if (ListUtil.isNotEmpty(sdkTicketItem.sdkProductAttributes)) {
                                for (sdkTicketItemAttribute in sdkTicketItem.sdkProductAttributes) {
                                    amount = amount.add(
                                        DecimalUtil.str2Decimal(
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
            itemStr = itemStr.replace("#{商品原价小计}", TextUtil.numberToString(oriTotalAmount))
        }

        val productItemStrBuffer = StringBuilder(maxLineLen * 2)
        return formatProductLine(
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

}
