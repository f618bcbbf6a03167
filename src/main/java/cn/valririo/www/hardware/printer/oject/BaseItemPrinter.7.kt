package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.GlobalConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.makeLTR
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import kotlin.jvm.JvmField
import logging.AppLog

abstract class BaseItemPrinter : BasePrinter() {
    @JvmField
    var totalAmount: BigDecimal? = null
    lateinit var ticket: Ticket

    lateinit var products: MutableList<Product>

    @JvmField
    var sdkTicketItems: MutableList<SdkTicketItem>? = null
    private var templateMetaData: ClientPrintTemplateMetaData? = null
    protected lateinit var template: String
    protected lateinit var itemTemplateStr: String
    protected lateinit var itemTemplateWithComboStr: String
    protected var comboTemplate: String? = null
        private set
    private var contextReady = false
    private var canPrintGroup = true

    @JvmField
    protected var columnCount = 0
    @JvmField
    protected var lastGroupBatchUid: Long = 0
    @JvmField
    protected var hasCategoryTag = false
    @JvmField
    protected var hasCategoryTrTag = false
    @JvmField
    protected var hasFlag = false
    @JvmField
    protected var hasQuantityTag = false
    @JvmField
    protected var batchPrint = false

    @JvmField
    protected var nameWidth = 13
    @JvmField
    protected var priceWidth = 6
    @JvmField
    protected var qtyWidth = 4

    @JvmField
    protected var subtotal = BigDecimal.ZERO

    @JvmField
    var discountMap: HashMap<BigDecimal, BigDecimal>? = null
    @JvmField
    var priceMap : HashMap<BigDecimal, BigDecimal>? = null
    @JvmField
    protected var showTagPrice = false
    private val groupNameCache = HashMap<Long, String>()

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

    protected fun replaceItemsPlaceholder(itemStrs: String, printStr: String): String =
        if (printStr.contains("#item")) {
            // The whole item section, combo part included, is swapped for the rendered rows.
            // "#item\n" is removed before "#item" so that marker lines disappear without leaving
            // blank lines.
            printStr
                .replace(itemTemplateWithComboStr, itemStrs)
                .replace("#item\n", "")
                .replace("#item", "")
        } else {
            // The trailing newline is part of what gets replaced, so itemStrs supplies its own
            // line breaks.
            printStr.replace("#{商品信息}\n", itemStrs)
        }

    protected fun replaceElectronicInvoice(printStr: String, needPrint: Boolean): String {
        // Templates without the invoice block are returned unchanged.
        return if (!printStr.contains("#{:start}-check<电子发票>")) {
            printStr
        } else if (BigDecimal.ZERO < ticket.takeMoney
            && ticket.sdkTicket.refund != 1
            && ticket.sdkTicket.reversed != 1
            && needPrint
        ) {
            // The URL is filled in before the block is processed, so the placeholder is already
            // resolved when StringUtil2.replaceBlock handles the block.
            val replaced = printStr.replace("#{电子发票}", PrintPlaceholderFiller.getMyInvoiceUrl(ticket))
            val block = StringUtil2.replaceBlock(replaced, "#{:start}-check<电子发票>", "#{:end}\n", "")
            block.replace("#{:start}-check<电子发票>", "-check<电子发票>")
        } else {
            StringUtil2.removeBlock(printStr, "#{:start}-check<电子发票>", "#{:end}\n", "")
        }
    }

    protected open fun parseComboTemplate(printStr: String) {
        if (printStr.contains("#item1-套餐汇总")) {
            // The marker "#item1-套餐汇总" is 11 characters, so +12 starts the combo template one
            // character past it, skipping the character right after the marker. Searching for the
            // closing "#item1" from there keeps it from matching the opening marker itself.
            val groupIndex = printStr.indexOf("#item1-套餐汇总", 0)
            val end = printStr.indexOf("#item1", groupIndex + 12)
            // With no closing "#item1", indexOf returns -1 and comboTemplate keeps its previous
            // value.
            if (groupIndex < end) {
                comboTemplate = printStr.substring(groupIndex + 12, end)
            }
            // Only the summary form sets contextReady to true. A template with neither marker
            // leaves contextReady unchanged.
            contextReady = true
        } else if (printStr.contains("#item1-套餐")) {
            // "#item1-套餐" is 9 characters, so +10 skips it plus one following character, as in the
            // summary form. This branch is only reached when the longer summary marker is absent.
            val itemIndex = printStr.indexOf("#item1-套餐", 0)
            val end = printStr.indexOf("#item1", itemIndex + 10)
            if (itemIndex < end) {
                comboTemplate = printStr.substring(itemIndex + 10, end)
            }
            contextReady = false
        }
        AppLog.i("comboItemTemplateStr = $comboTemplate")
    }

    protected fun buildHeaderTemplate(): String {
        // This spacing is the default for widths of 32 or less and above 64. Wider paper gets more
        // padding between the columns.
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

    protected open fun adjustColumnWidths() {
        // 列宽计算（按行宽与是否简化模式做出适配）
        var nameBase: Int
        var priceBase: Int
        var qtyBase: Int
        // Each when below has no else, so a maxLineLen other than 32/42/48/64 keeps whatever
        // widths were set before.
        columnCount = 0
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
                    // Compact mode uses the base widths, giving price more room (7) than the
                    // regular layout (4).
                    if (ClickUtil.isCompactMode()) {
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
                    if (ClickUtil.isCompactMode()) {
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
                    if (ClickUtil.isCompactMode()) {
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
                    if (ClickUtil.isCompactMode()) {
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
        // Applied last, so a wide font overrides nameWidth from every branch above. Any width not
        // listed, 42 included, gets 30.
        if (DeviceUtil.isWideFont()) {
            when (this.maxLineLen) {
                32 -> nameWidth = 16
                48 -> nameWidth = 20
                64 -> nameWidth = 36
                else -> nameWidth = 30
            }
        }
    }

    /**
     * Lets callers check before touching products or template, since reading an uninitialised
     * lateinit property throws.
     */
    fun hasProducts(): Boolean = this::products.isInitialized

    fun hasTemplate(): Boolean = this::template.isInitialized

    protected open fun formatProductName(printProduct: Product, productName: String): String = productName

    protected open fun prepareTemplate(printStr: String) {
        // Order matters: the combo template is parsed before splitting. The fallback header runs
        // only when splitting did not set itemTemplateStr.
        parseComboTemplate(printStr)
        splitComboTemplate(printStr)
        if (!this::itemTemplateStr.isInitialized) {
            itemTemplateStr = buildHeaderTemplate()
            itemTemplateWithComboStr = itemTemplateStr
            // Clearing comboTemplate means the generated header never carries a combo section.
            comboTemplate = null
        }
    }

    protected open fun sortItemsByCategory(type: Int) {
        // itemTemplateStr must be initialised before this call. Sorting happens only when the
        // template shows categories. Type 0 sorts products, types 1, 2, 3, 6 and 8 sort
        // sdkTicketItems, and other types are left in their order.
        if (itemTemplateStr.contains("#{品类}")) {
            hasCategoryTag = true
            when (type) {
                0 -> products.sortWith { item1, item2 -> compareProducts(this@BaseItemPrinter, item1, item2) }
                1, 2, 3, 6, 8 -> sdkTicketItems?.sortWith { item1, item2 ->
                    compareSdkTicketItems(this@BaseItemPrinter, item1, item2)
                }
            }
        }
        if (itemTemplateStr.contains("#{品类-TR}")) {
            hasCategoryTrTag = true
        }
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
        AppLog.i("XXXX lastGroupBatchUid = $lastGroupBatchUid")

        // lastGroupBatchUid carries over between calls, so items must be passed in ticket order.
        // Only the first item of each batch gets a package line, and later items of the same batch
        // return null.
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
                // The batch is recorded before this null check, so a batch without package data
                // still suppresses lines for its later items.
                if (ticketItemPackage == null) {
                    return null
                }
                return buildComboPackageLine(ticketItemPackage)
            } else {
                // A non-group item resets the marker, so a following group batch always prints its
                // package line, even if its uid equals the last one seen.
                lastGroupBatchUid = 0
                return null
            }
        }
    }

    protected fun setTemplateEnabled(enabled: Boolean) {
        canPrintGroup = enabled
    }

    protected val printTemplateMetaData: ClientPrintTemplateMetaData?
        get() = templateMetaData

    /**
     * Inner class, so it reads the printer's current priceWidth and printer when a line is
     * formatted. Each setter returns this for chaining.
     */
    inner class ItemInfoBuilder(private val itemStrBuffs: StringBuilder) {
        private var text1: String? = null
        private var text2: String? = null
        private var text3: String? = null
        private var flag1 = false
        private var number1 = 0
        private var flag2 = false
        private var text4: String? = null
        private var text5: String? = null
        private var text6: String? = null
        private var productNameTR: String? = null
        private var categoryStrTR: String? = null
        private var specificationTR: String? = null
        private var attrStrTR: String? = null
        private var flag3 = false
        private var number2 = 0
        private var flag4 = false
        private var text7: String? = null
        private var sellPriceStr: String? = null
        private var text8: String? = null
        private var text9: String? = null
        private var qtyStr: String? = null
        private var productName: String? = null
        private var text10: String? = null
        private var text11: String? = null
        private var text12: String? = null
        private var text13: String? = null
        private var text14: String? = null
        private var amount: BigDecimal? = null
        private var text15: String? = null
        private var text16: String? = null
        private var productUnit: String? = null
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

        private fun formatItemLine(itemStr: String): String {
            var line = itemStr
            // In advanced mode the specification is inserted as is. Otherwise it is right-aligned
            // to priceWidth so it lines up with the price column.
            if (isAdvancedMode) {
                line = line.replace("#{规格-TR}", specificationTR.makeLTR() ?: "")
                line = line.replace("#{商品规格-TR}", specificationTR.makeLTR() ?: "")
            } else {
                line = line.replace(
                    "#{规格-TR}",
                    StringUtil2.flushRight(priceWidth, specificationTR.makeLTR() ?: "", printer)
                )
                line = line.replace(
                    "#{商品规格-TR}",
                    StringUtil2.flushRight(priceWidth, specificationTR.makeLTR() ?: "", printer)
                )
            }

            // An empty value removes the tag's whole block instead of leaving an empty label on
            // the slip.
            line = if (TextUtils.isEmpty(categoryStrTR)) {
                PrintPlaceholderFiller.removeTagBlock(this@BaseItemPrinter, line, "#{品类-TR}")!!
            } else {
                (line.replace("#{品类-TR}", categoryStrTR!!))
            }
            line = if (TextUtils.isEmpty(attrStrTR)) {
                PrintPlaceholderFiller.removeTagBlock(this@BaseItemPrinter, line, "#{口味-TR}")!!
            } else {
                (line.replace("#{口味-TR}", attrStrTR!!))
            }
            return line
        }

        fun productCustomerPriceStr(productCustomerPriceStr: String): ItemInfoBuilder {
            this.productCustomerPriceStr = productCustomerPriceStr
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
    }

    companion object
}
