package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.TextUtil.flushRight
import cn.valririo.www.util.makeLTR
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import java.math.BigDecimal

/**
 * 打印基类
 */
abstract class CouponHelper : BasePrinter() {

    @JvmField
    var totalAmount: BigDecimal? = null

    /**
     * 单据信息
     */
    lateinit var ticket: Ticket

    /**
     * 商品列表
     */
    lateinit var products: List<Product>

    @JvmField
    var sdkTicketItems: List<SdkTicketItem>? = null

    protected lateinit var printTitle: String

    @JvmField
    protected var columnCount = 0

    protected lateinit var categoryLabel: String

    protected lateinit var footerText: String

    private var contextReady = false

    /**
     * 模板元数据信息
     */
    private var templateMetaData: ClientPrintTemplateMetaData? = null

    @JvmField
    protected var lastGroupBatchUid: Long = 0

    @JvmField
    protected var hasFlag: Boolean = false

    @JvmField
    protected var hasQuantityTag: Boolean = false

    @JvmField
    protected var batchPrint: Boolean = false

    private var canPrintGroup: Boolean = true

    @JvmField
    protected var showPrice: Boolean = true

    @JvmField
    protected var nameWidth: Int = 13

    /**
     * 金额列宽
     */
    @JvmField
    protected var lenMoney: Int = 6

    /**
     * 商品数量列宽
     */
    @JvmField
    protected var qtyWidth: Int = 4

    /**
     * 商品小计栏宽度
     */
    @JvmField
    protected var amountWidth: Int = 17

    @JvmField
    protected var subtotal: BigDecimal? = null

    @JvmField
    protected var currentCategoryName: String? = null

    @JvmField
    var discountMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    var priceMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    protected var isShowOriginal: Boolean = false

    @JvmField
    protected var showTagPrice = false

    private val groupNameCache: HashMap<Long, String> = HashMap()

    /**
     * 打印商品行信息的所有准备信息
     */
    inner class ItemInfoBuilder {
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

        private var forcePrintItemRemark: Boolean = false

        private var hidePrice: Boolean = false

        private var isComboDetail: Boolean = false

        private val itemStrBuffer: StringBuilder = StringBuilder()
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
         * 按模板生成商品行并追加到 itemStrBuffer
         */
        fun buildItemStr() {
            // Uses the combo template only for combo items when one is configured; otherwise the
            // normal item template, which must be non-null or this throws.
            val template = (if (isCombo && comboItemTemplateStr != null) comboItemTemplateStr else itemTemplateStr)!!
            val templateType = getTemplateType(template)
            // Writes the outer amountWidth, so the value persists for later items: 17 for template
            // type 4, unchanged for classes whose name contains "Kitchen", 19 otherwise.
            amountWidth = if (templateType == 4) {
                17
            } else if (this@CouponHelper::class.simpleName!!.contains("Kitchen")) {
                amountWidth
            } else {
                19
            }

            // 模板中备注被样式指令包裹时，去掉包裹并记住样式，备注内容再按该样式输出
            var itemContent: String
            val isHighlightRemark: Boolean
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
            // Without extended prices the tax and with/without-tax price columns become blank but
            // still padded.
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
            // Combo items with hidden prices still get a one-space value, so formatColumn pads the
            // unit-price column to lenMoney instead of leaving it empty.
            val unitPrice = if (isCombo && hidePrice) {
                " "
            } else {
                formatMoney(DecimalUtil.formatNumberStr(sellPriceStr))
            }
            itemStr = itemStr.replace("#{单价}", formatColumn(lenMoney, unitPrice))
                .replace("#{批发模式下商品原价}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(originalSellPriceStr))))
                .replace("#{会员价}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(customerPriceStr))))
                .replace("#{数量}", formatColumn(qtyWidth, qtyStr))
                .replace("#{小计}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(itemAmountStr))))
                .replace("#{折后价}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(dstPriceStr))))
                .replace("#{导购员}", guiderName ?: getResourceString(R.string.null_str))
                .replace("#{商品导购}", guiderName ?: getResourceString(R.string.null_str))
                .replace("#{导购员编号}", guiderNumber ?: getResourceString(R.string.null_str))
                .replace("#{单位}", productUnit)
                .replace("#{税费}", formatColumn(lenMoney, formatMoney(DecimalUtil.bigDecimalToString(tax))))
                .replace("#{商品税费}", formatColumn(lenMoney, formatMoney(extTaxStr)))
                .replace("#{含税单价}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(extPriceWithTaxStr))))
                .replace("#{不含税单价}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(extPriceWithoutTaxStr))))
                .replace("#{折扣}", formatColumn(lenMoney, formatMoney(discountStr)))
                .replace("#{税后单价}", formatColumn(lenMoney, formatMoney(DecimalUtil.formatNumberStr(priceWithoutTaxStr))))
                .replace("#{商品原价小计}", formatColumn(lenMoney + 1, formatMoney(DecimalUtil.formatNumberStr(originalItemAmount))))

            val taxValue = tax
            // "S" only for a positive tax; null, zero or negative tax all print "Z".
            val taxMark = if (taxValue != null && taxValue > BigDecimal.ZERO) "S" else "Z"
            itemStr = itemStr.replace("#{商品含税标记}", taxMark)
                .replace("#{商品描述}", description ?: "")

            // Advanced mode inserts the spec as is; otherwise it is right-aligned within lenMoney
            // columns.
            itemStr = if (isAdvancedMode) {
                itemStr.replace("#{规格}", spec.makeLTR() ?: "")
                    .replace("#{商品规格}", spec.makeLTR() ?: "")
            } else {
                itemStr.replace("#{规格}", flushRight(lenMoney, spec.makeLTR() ?: "", printer))
                    .replace("#{商品规格}", flushRight(lenMoney, spec.makeLTR() ?: "", printer))
            }

            // An empty category removes the tag through removeTag rather than replacing it with
            // nothing.
            var content: String? = if (TextUtils.isEmpty(category)) {
                this@CouponHelper.removeTag(itemStr, "#{品类}")
            } else {
                itemStr.replace("#{品类}", category ?: "")
            }
            // A production date stored as the text "null", in any case, counts as missing, and its
            // tag is removed rather than printed.
            content = if (!TextUtils.isEmpty(productionDate) && !productionDate.equals("null", true)) {
                content?.replace("#{生产日期}", productionDate ?: "")
            } else {
                this@CouponHelper.removeTag(content, "#{生产日期}")
            }
            // Zero or negative shelf life removes the tag instead of printing the number.
            content = if (shelfLife > 0) {
                content?.replace("#{保质期}", "" + shelfLife)
            } else {
                this@CouponHelper.removeTag(content, "#{保质期}")
            }

            val remarkStrSb = StringBuilder()
            if (!remarkStr.isNullOrEmpty()) {
                // A remark that already contains line feeds is taken as laid out: it is wrapped
                // whole in the remembered style and ends with one LF. This reassigns the builder's
                // remarkStr, so the wrapped text stays for any later call.
                if (remarkStr!!.contains(printer.LF)) {
                    if (isEmphasisRemark) {
                        remarkStr = printer.emphasisOn + remarkStr + printer.emphasisOff
                    } else if (isHighlightRemark) {
                        remarkStr = printer.highlightOn + remarkStr + printer.highlightOff
                    }
                    remarkStrSb.append(remarkStr)
                    remarkStrSb.append(printer.LF)
                } else {
                    // Single-line remarks are split by the helper matching their style; advanced
                    // mode keeps the remark as one unsplit line.
                    val remarkLines: ArrayList<String> = if (isEmphasisRemark) {
                        printUtil.splitEmphasisLines(remarkStr)
                    } else if (isHighlightRemark) {
                        printUtil.splitHighlightLines(remarkStr)
                    } else if (isAdvancedMode) {
                        arrayListOf(remarkStr!!)
                    } else {
                        printUtil.splitRemarkLines(remarkStr)
                    }
                    for (remarkLine in remarkLines) {
                        remarkStrSb.append(remarkLine)
                    }
                }
            }

            // "#{备注}\n" must be replaced before the bare tag so the template's newline goes away
            // with it; remark lines carry their own line breaks, and an empty remark then leaves
            // no blank line.
            var printStr = content!!.replace("#{备注}\n", remarkStrSb.toString())
                .replace("#{备注}", remarkStrSb.toString())
                .replace("#{备注-换行}\n", remarkStrSb.toString())
                .replace("#{备注-换行}", remarkStrSb.toString())
            printStr = printStr.replace("#{口味}", attrStr ?: "")

            var replacedStr = this@CouponHelper.replaceTag(printStr, "#{批次号}", batchCostStr)
            // The color-size tag is filled with the built remark text, not with color or size.
            replacedStr = this@CouponHelper.replaceTag(replacedStr, "#{颜色尺码}", remarkStrSb.toString())
            printStr = replacedStr!!.replace("#{颜色}", color ?: "")
                .replace("#{尺码}", sizeStr ?: "")
                .replace("#{吊牌价}", clothingTagPrice)
                .replace("#{套餐信息}", comboInfo ?: "")

            // 序号不足两位时补0
            val serialStr = if (serialNumber != 0) {
                // Zero means no serial and prints nothing; e.g. 7 becomes "07", 12 stays "12".
                if (serialNumber < 10) "0$serialNumber" else serialNumber.toString()
            } else {
                emptyStr
            }
            printStr = printStr.replace("#{序号}", serialStr)
                .replace("#{下单序号}", serialStr)
                .replace("#{制作暗码}", hiddenCode)

            val formattedItemStr = formatItemStr(printStr)
            // The buffer built so far is passed in with the template and type; the returned line
            // is appended afterwards.
            val productLine = formatProductLine(
                productName,
                formattedItemStr,
                templateType,
                template,
                itemStrBuffer,
                productNameTR,
                isComboDetail,
                fontSize
            )
            itemStrBuffer.append(productLine)
            // 模板中没有备注占位时，按需在商品行下方单独打印备注
            if (!productLine.contains("#{备注}") && !TextUtils.isEmpty(remarkStrSb) && forcePrintItemRemark) {
                // Each chunk of at most maxLineLen characters is highlighted and ends with its own
                // LF.
                for (remarkLine in printUtil.splitByLength(remarkStrSb.toString(), maxLineLen)) {
                    itemStrBuffer.append(printer.highlightOn).append(remarkLine).append(printer.highlightOff)
                        .append(printer.LF)
                }
            }
        }
    }
}
