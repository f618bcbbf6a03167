package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import java.math.BigDecimal
import java.util.HashMap

abstract class CouponHelper : BasePrinter() {
    /**
     * Fluent builder. Every with* call returns this so calls can be chained, and a repeated call
     * overwrites the earlier value. As an inner class it reads the outer printer's state, such as
     * comboItemTemplateStr.
     */
    inner class ItemInfoBuilder {
        private var productCode: String? = null
        private var spec: String? = null
        private var color: String? = null
        private var extraInfo: String? = null
        private var scaleBarCode: String? = null
        private var description: String? = null
        private var attrStr: String? = null
        private var remarkStr: String? = null
        private var comboInfo: String? = null
        private var tagStr: String? = null
        private var itemCode: String? = null
        private var guiderName: String? = null
        private var guiderNumber2: String? = null
        private var category: String? = null
        private var productUnit: String? = null
        private var productionDate: String? = null
        private var barcode: String? = null
        private var priceWithoutTax: String? = null
        private var itemAmount: String? = null
        private var discountStr2: String? = null
        private var customerPriceStr: String? = null
        private var discountPriceStr: String? = null
        private var clothingTagPrice: String? = null
        private var batchCostStr: String? = null
        private var hiddenCode: String? = null
        private var originalItemAmount: String? = null
        private var categoryStrTR: String? = null
        private var attrStrTR: String? = null
        private var nameStr: String? = null
        private var qtyStr: String? = null
        private var priceStr: String? = null
        private var brandStr: String? = null
        private var noteStr: String? = null
        /**
         * Int settings start at 0 and booleans at false until a with* call sets them.
         */
        private var shelfLife = 0
        private var decimalPlaces = 0
        private var productFlag = 0
        private var isCombo = false
        private var forcePrintItemRemark = false
        private var hasPackaging = false
        private var comboHidePrintSubProductPrice = false
        /**
         * Null until withTax is called, and null may also be passed in.
         */
        private var tax: BigDecimal? = null
        private var extPrice: ProductExtPrice? = null

        fun withProductCode(productCode: String?): ItemInfoBuilder {
            this.productCode = productCode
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

        /**
         * The tax symbol is kept in tagStr.
         */
        fun withTaxSymbol(taxSymbol: String?): ItemInfoBuilder {
            this.tagStr = taxSymbol
            return this
        }

        fun withColorStr(colorStr: String?): ItemInfoBuilder {
            color = colorStr
            return this
        }

        /**
         * The original sell price string is kept in itemCode.
         */
        fun withOriginalSellPriceStr(originalSellPriceStr: String): ItemInfoBuilder {
            itemCode = originalSellPriceStr
            return this
        }

        /**
         * The size string is kept in extraInfo.
         */
        fun withSizeStr(sizeStr: String?): ItemInfoBuilder {
            this.extraInfo = sizeStr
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

        /**
         * The guider number is kept in guiderNumber2.
         */
        fun withGuiderNumber(guiderNumber: String?): ItemInfoBuilder {
            guiderNumber2 = guiderNumber
            return this
        }

        fun withProductionDate(productionDate: String?): ItemInfoBuilder {
            this.productionDate = productionDate
            return this
        }

        /**
         * The flag is stored in isCombo, so isCombo holds the discount flag and not the combo
         * flag.
         */
        fun withIsDiscount(isDiscount: Boolean): ItemInfoBuilder {
            isCombo = isDiscount
            return this
        }

        fun withDiscountStr(discountStr: String): ItemInfoBuilder {
            discountStr2 = discountStr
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
            priceWithoutTax = priceWithoutTaxStr
            return this
        }

        /**
         * The discount price string is kept in discountPriceStr.
         */
        fun withDstPriceStr(dstPriceStr: String): ItemInfoBuilder {
            discountPriceStr = dstPriceStr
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
            itemAmount = itemAmountStr
            return this
        }

        /**
         * The order value is kept in decimalPlaces.
         */
        fun withProductOrder(productOrder: Int): ItemInfoBuilder {
            decimalPlaces = productOrder
            return this
        }

        fun withClothingTagPriceStr(clothingTagPriceStr: String): ItemInfoBuilder {
            clothingTagPrice = clothingTagPriceStr
            return this
        }

        /**
         * The flag is stored in hasPackaging, not isCombo. That is the field formatMoney checks.
         */
        fun withIsCombo(isCombo: Boolean): ItemInfoBuilder {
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
            // when withIsCombo(true) was set and comboItemTemplateStr is null. Otherwise moneyStr
            // is returned unchanged.
            return if (hasPackaging && comboItemTemplateStr == null || moneyStr == null) " " else moneyStr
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

    @JvmField
    var totalAmount: BigDecimal? = null
    var ticket: Ticket? = null
    var products: List<Product>? = null
    @JvmField
    var sdkTicketItems: List<SdkTicketItem>? = null
    protected var printTitle: String? = null
    protected var categoryLabel: String? = null
    protected var footerText: String? = null
    @JvmField
    protected var currentCategoryName: String? = null
    /**
     * Same key rule as priceMap: BigDecimal keys of equal value but different scale, such as 2.5
     * and 2.50, do not match.
     */
    @JvmField
    var discountMap: HashMap<BigDecimal?, BigDecimal?>? = null
    /**
     * Keys are compared with BigDecimal.equals, which counts scale, so 1.0 and 1.00 are separate
     * entries. Null is allowed as both key and value.
     */
    @JvmField
    var priceMap: HashMap<BigDecimal?, BigDecimal?>? = null

    /**
     * 一行列表格
     */
    @JvmField
    protected var columnCount = 0

    /**
     * 上一次批号标识
     */
    @JvmField
    protected var lastGroupBatchUid: Long = 0

    /**
     * 是否显示标识
     */
    @JvmField
    protected var hasFlag: Boolean = false

    /**
     * 数量单位是否需要固定字符 例如 斤   张 等
     */
    @JvmField
    protected var hasQuantityTag: Boolean = false

    /**
     * 是否 批量打印
     */
    @JvmField
    protected var batchPrint: Boolean = false

    /**
     * 小票是否显示价格
     */
    @JvmField
    protected var showPrice: Boolean = true

    /**
     * 品名部分所占位数
     */
    @JvmField
    protected var nameWidth: Int = 13

    /**
     * 价格部分所占位数
     */
    @JvmField
    protected var priceWidth: Int = 6

    /**
     * 数量部分所占位数
     */
    @JvmField
    protected var qtyWidth: Int = 4

    /**
     * 金额部分所占位数
     */
    @JvmField
    protected var amountWidth: Int = 17
    /**
     * Both key and value may be null. One entry is kept per Long key, and the map lives as long as
     * this printer.
     */
    private val groupNameCache = HashMap<Long?, String?>()

    /**
     * 小计 总需要打印
     */
    @JvmField
    protected var subtotal: BigDecimal? = null

    /**
     * 打印前的操作
     */
    private var contextReady: Boolean = false

    private var templateMetaData: ClientPrintTemplateMetaData? = null

    /**
     * 是否显示原价
     */
    @JvmField
    protected var isShowOriginal: Boolean = false

    /**
     * 是否显示标签价
     */
    @JvmField
    protected var showTagPrice: Boolean = false
}
