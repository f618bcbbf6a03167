package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import attribute.AttributeConverter
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductTextUtil
import cn.valririo.www.util.ScaleUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import app.config.AppState
import app.config.GlobalConfig
import res.StringRes
import app.checkout.surcharge.SellingManager
import app.print.productsale.TemplateParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap
import kotlin.jvm.JvmOverloads

/**
 * Renders one product line at a time into a shared buffer. totalQuantity, subtotal,
 * totalAttributeAmount, currentCategoryName, isShowOriginal and showTagPrice carry over from one
 * appendPrintItem call to the next, so they must be reset before a new ticket.
 */
abstract class BaseItemPrinter : BasePrinter() {
    @JvmField
    var totalAmount: BigDecimal? = null

    lateinit var ticket: Ticket

    lateinit var printProducts: List<Product>

    @JvmField
    var sdkTicketItems: List<SdkTicketItem>? = null

    protected lateinit var headerStr: String

    @JvmField
    protected var lineWidth = 0

    protected lateinit var bodyStr: String

    protected lateinit var footerStr: String

    protected var comboTemplate: String? = null

    protected var itemOk: Boolean = false

    private var templateMetaData: ClientPrintTemplateMetaData? = null

    @JvmField
    protected var printTime: Long = 0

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

    private var canPrintGroup: Boolean = true

    @JvmField
    protected var nameWidth = 13

    @JvmField
    protected var priceWidth = 6

    @JvmField
    protected var qtyWidth = 4

    @JvmField
    protected var amountWidth = 17

    @JvmField
    protected var totalQuantity: BigDecimal = BigDecimal.ZERO

    @JvmField
    protected var subtotal: BigDecimal = BigDecimal.ZERO

    @JvmField
    protected var currentCategoryName: String? = null

    @JvmField
    protected var totalAttributeAmount: BigDecimal = BigDecimal.ZERO

    @JvmField
    var taxFeeRateMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    var serviceFeeRateMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    protected var isShowOriginal: Boolean = false

    @JvmField
    protected var showTagPrice: Boolean = false

    private val tagPriceStrMap: HashMap<Long, String> = HashMap()

    companion object

    @JvmOverloads
    protected fun appendPrintItem(printProduct: Product, itemStrBuffs: StringBuilder, products: List<Product>? = null) {
        val sdkProduct = printProduct.sdkProduct
        val qty = printProduct.qty
        var amount = printProduct.amount
        val sellPrice = sdkProduct.sellPrice
        val noTaxTotal = sellPrice.multiply(qty)
        val isScaleBarcodeItem =
            GlobalConfig.scaleBarcodeQtyAsOne && !TextUtils.isEmpty(printProduct.scaleBarCode)
        // these two product uids are left out of the total quantity
        if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
            // A scale-barcode item counts as one piece unless the product is counted. A 0.532 kg
            // item adds 1, not 0.532.
            totalQuantity = totalQuantity.add(if (isScaleBarcodeItem && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        }

        var categoryStr = ""
        var categoryStr2 = ""
        if (sdkProduct.sdkCategory != null && (hasCategoryTag || hasCategoryTrTag) && products != null
            && !printProduct.discountTypes.contains(
                DiscountType.PROMOTION_COMBO
            )
        ) {
            var category = sdkProduct.sdkCategory
            if (hasQuantityTag) {
                category = TextUtil.getTopCategory(category)
            }
            val cate = TextUtil.formatName(category.name)
            // The category header is emitted only when the category differs from the previous
            // item's, so items should arrive grouped by category. Its total still covers every
            // matching product in the list, skipping promotion combos and products without a
            // category.
            if (currentCategoryName != cate) {
                currentCategoryName = cate
                var categoryTotalAmount = BigDecimal.ZERO
                var categoryTotalAmount2 = BigDecimal.ZERO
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

                val tempCategoryStr =
                    if (hasFlag) ManagerApp.getInstance().getString(
                        StringRes.sell_print_amount_with_original_price,
                        DecimalUtil.toAmountStr(categoryTotalAmount),
                        DecimalUtil.toAmountStr(categoryTotalAmount2)
                    ) else ManagerApp.getInstance().getString(
                        StringRes.sell_print_amount,
                        DecimalUtil.toAmountStr(categoryTotalAmount)
                    )
                categoryStr = if (hasCategoryTag) ">>" + currentCategoryName + tempCategoryStr else ""
                // The TR header uses the same amount text as the plain header; only the category
                // name differs.
                categoryStr2 = if (hasCategoryTrTag) ">>" + TextUtil.formatName(category.getName(true)) + tempCategoryStr else ""
            }
        }

        var productTotalAttributePrice = BigDecimal.ZERO
        var separator = ","
        // A template with line-broken remarks joins all remark parts with a new line instead of a
        // comma.
        if (itemTemplateStr.contains("#{备注-换行}")) {
            separator = newLine
        }

        val tags = AttributeConverter.toAttributes(printProduct.tags)
        var remarkText = SellingManager.buildArticleNote(sdkProduct)
        val noRemark = printProduct.remarks.isNullOrEmpty()
        // Flag 5 forces remark handling even when there are no remarks, tags or package option.
        val needHandleTagRemark = !noRemark || tags != null && tags.size > 0 || printProduct.packageOption != null || printProduct.flag == 5
        if (needHandleTagRemark) {
            if (tags != null && tags.isNotEmpty()) {
                for (attr in tags) {
                    val tmpQ = attr.selectedQty
                    // Each attribute is counted selectedQty times. Attributes whose original price
                    // is zero add nothing, even if their current price is not zero.
                    for (i in 0 until tmpQ) {
                        var originalAttrPrice = DecimalUtil.str2Decimal(attr.originalAttributeValue)
                        if (originalAttrPrice.compareTo(BigDecimal.ZERO) != 0) {
                            var attrPrice = BigDecimal(attr.attributeValue)
                            val tagAmount = BigDecimal.ZERO

                            // a fixed price of 0, or none at all, scales the attribute price with the quantity
                            val fixedPrice = attr.fixedPrice
                            // Only a nonzero fixedPrice keeps the price per item. Price 3,
                            // selectedQty 2, qty 1.5 and no fixedPrice add 3 × 1.5 × 2 = 9.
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
            // In advanced mode the tag text is left out of the remark.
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

            // ticket is lateinit, so this check avoids an access error. For any order source other
            // than ziying, the article note is dropped, but the item's own remarks are still
            // added.
            if (this::ticket.isInitialized) {
                val orderSource = ticket.orderSource
                if (orderSource != null && orderSource != getResourceString(StringRes.order_source_ziying)) {
                    remarkText = ""
                }
            }

            val remarks = printProduct.remarks
            if (remarks != null && remarks != "") {
                // Remark parts are joined in a fixed order: article note, item remarks, package
                // option, tags. A separator appears only between non-empty parts.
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
        subtotal = subtotal.add(printProduct.originalAmount)
        var currentPrice = sdkProduct.sellPrice
        val itemSellPrice = DecimalUtil.dcm2AmountString(sellPrice)
        val originalSellPrice = DecimalUtil.toPriceStr(
            if (printProduct.productExtPrice == null) sellPrice else printProduct.productExtPrice.originalSellPrice
        )
        // Formatted before amount is reworked below, so the printed line amount is always the full
        // amount.
        val itemAmount = TextUtil.formatAmount(amount)

        // 购买数量 部分商品按秤打印数量
        var qtyStr: String = printProduct.covertQty2Time() ?: if (GlobalConfig.company == "uepay") ScaleUtil.formatWeight(
            sdkProduct.baseUnitName,
            qty
        ) else if (isScaleBarcodeItem && !sdkProduct.isCounting) {
            "1"
        } else {
            val forceFloat = sdkProduct.isWeighting || sdkProduct.isBarcodeScaleProduct
            DecimalUtil.formatQty(
                qty,
                "0",
                GlobalConfig.qtyDecimalDigits,
                DeviceUtil.isIntQtyDevice() || !forceFloat
            )
        }
        val auxiliaryQuantity = printProduct.auxiliaryQuantity
        // Only a positive auxiliary quantity is appended. "2" with 3 in unit "box" becomes
        // "2(3box)".
        if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
            val qt = auxiliaryQuantity
            val hfUnit = printProduct.auxiliaryUnitName
            qtyStr = qtyStr + "(" + DecimalUtil.dcm2String(qt) + hfUnit + ")"
        }

        var name = sdkProduct.getName(false)
        if (printProduct.isHotpotBase) {
            name = printProduct.hotpotType.toString() + "-" + name
        }

        val barcode = sdkProduct.barcode ?: ""

        val taxFee = printProduct.taxFee
        val totalTagsAmount = printProduct.tagsAmount
        val originalTagsAmount = printProduct.originalTagsAmount
        val takeAwayNum = printProduct.takeAwayNum
        if (takeAwayNum != null && takeAwayNum > BigDecimal.ZERO) {
            name = getResourceString(StringRes.take_away_sign) + name
        }
        // With tax-excluded prices, amount becomes a unit price net of tags and tax, to 3 places.
        // 23.00 with tags 2.00, tax 1.00 and qty 2 gives 10.000. The qty > 0 check avoids dividing
        // by zero.
        if (GlobalConfig.taxExcludedPrice && qty > BigDecimal.ZERO && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            currentPrice = sdkProduct.sellPriceWithoutTax
            amount = amount.subtract(totalTagsAmount).subtract(taxFee)
            amount = amount.divide(qty, 3, RoundingMode.HALF_UP)
        }

        var serviceFeeAmount = BigDecimal.ZERO
        if (batchPrint || GlobalConfig.isCloudEnabled()) {
            serviceFeeAmount = BigDecimal.ZERO
            val serviceFeeRate = printProduct.serviceFee
            // totalAmount is overwritten here with the store tax rate.
            totalAmount = AppState.storeConfig.taxFeeRate
            if (GlobalConfig.serviceFeeTaxable
                && serviceFeeRate != null && serviceFeeRate.compareTo(BigDecimal.ZERO) != 0
                && totalAmount != null && totalAmount!!.compareTo(BigDecimal.ZERO) != 0
            ) {
                // Service fee 10 at tax rate 6 gives 10 × 6 / 100 = 0.60000, at 5 places,
                // half-even.
                serviceFeeAmount = serviceFeeRate.multiply(totalAmount).divide(
                    DecimalUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN
                )
            }

            // When tax-excluded pricing applies and the product has a rate, the tag amount is
            // added back before accumulating.
            if (!(GlobalConfig.taxExcludedPrice
                    && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0)
            ) {
                TaxFeeDistributor.accumulateTaxRate(
                    this,
                    sdkProduct,
                    taxFee,
                    amount,
                    serviceFeeRate,
                    serviceFeeAmount
                )
            } else {
                TaxFeeDistributor.accumulateTaxRate(
                    this, sdkProduct, taxFee, amount.add(
                        totalTagsAmount
                    ),
                    serviceFeeRate, serviceFeeAmount
                )
            }
        }

        // Products that cannot be discounted print their sell price as the discounted price.
        val dstPriceStr = if (!sdkProduct.isDisableDiscountProduct) DecimalUtil.dcm2AmountString(printProduct.discountedSellPrice) else itemSellPrice

        var guiderName: String? = null
        var guiderNumber: String? = null
        val guiders = printProduct.sdkGuiders
        if (ListUtil.isNotEmpty(guiders)) {
            val guiderNameStrBuilder = StringBuilder(32)
            val guiderNumberStrBuilder = StringBuilder(32)
            for (guider in guiders) {
                guiderNameStrBuilder.append(guider.name).append(",")
                guiderNumberStrBuilder.append(guider.jobNumber).append(",")
            }
            // Drops the trailing comma. The list is non-empty here, so at least one comma exists.
            guiderNameStrBuilder.deleteCharAt(guiderNameStrBuilder.length - 1)
            guiderNumberStrBuilder.deleteCharAt(guiderNumberStrBuilder.length - 1)
            guiderName = guiderNameStrBuilder.toString()
            guiderNumber = guiderNumberStrBuilder.toString()
        }

        val discount = DecimalUtil.dcm2String(ClickUtil.toDiscountRate(printProduct.promotionDiscount))

        val isManualGift = printProduct.manualGift
        val discountTypes = printProduct.discountTypes
        if (isManualGift == true || discountTypes?.contains(DiscountType.ITEM_MANUAL_GIFT) == true) {
            name = "【" + getResourceString(StringRes.product_print_free) + "】" + name
        }

        name = decorateProductName(printProduct, name)

        val taxFeeRate: BigDecimal? = printProduct.sdkProduct.taxFeeRate
        if (GlobalConfig.isCloudEnabled() && taxFeeRate != null && taxFeeRate.compareTo(
                BigDecimal.ZERO
            ) > 0 && printProduct.taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            // Cloud mode tags the name with the tax rate, e.g. "[SV-6%]", only when both the rate
            // and the fee are positive.
            name = name + "[SV-" + DecimalUtil.dcm2String(taxFeeRate) + "%]"
        }

        val hasDiscount =
            discountTypes?.contains(DiscountType.ITEM_MANUAL_DISCOUNT) == true || discountTypes?.contains(
                DiscountType.PROMOTION_PRODUCT_DISCOUNT
            ) == true
        val baseUnit = PrintHelper.getBaseUnitName(this, sdkProduct)
        val specification = sdkProduct.getAttribute6(false)
        // sellPrice × qty plus the attributes' original prices. 5 × 2 + 9 = 19.
        val originalAmount =
            DecimalUtil.dcm2AmountString(noTaxTotal.add(productTotalAttributePrice))
        val productionDate = sdkProduct.productionDate
        val shelfLife = sdkProduct.shelfLife
        val isCombo = printProduct.groupUid > 0 || printProduct.ticketItemStandardPackage != null
        var customerPrice: BigDecimal = BigDecimal.ZERO
        // Looked up only when the template uses it. ticket must be initialized here, or the access
        // throws.
        if (itemTemplateStr.contains("#{会员价}")) {
            customerPrice =
                AppState.getCustomerPrice(ticket.sdkTicket.sdkCustomer, sdkProduct)
        }

        var batchCostStr = ""
        if (ListUtil.isNotEmpty(printProduct.productBatches)) {
            for (productBatch in printProduct.productBatches) {
                batchCostStr += productBatch.productBatch.batchNo + " x " + DecimalUtil.dcm2String(productBatch.qty) + "，"
            }
            // Removes the trailing full-width comma.
            batchCostStr = batchCostStr.substring(0, batchCostStr.length - 1)
        }

        /* 颜色尺码 */
        val colorSizeArr = SellingManager.getSpecArray(sdkProduct)

        /** 服装组装 */
        val sdkProductUid = sdkProduct.uid
        val clothingTagPrice = sdkProduct.productAttributeForClothing?.tagPrice
        val clothingTagPriceStr = getTagPriceStr(sdkProductUid, clothingTagPrice)

        var isHidden = false
        // For combos in advanced mode, the hidden-price setting also sets isShowOriginal. That
        // value persists into later items.
        if (isAdvancedMode) {
            if (isCombo) {
                val condition = isSubProductPriceHidden()
                // 主商品打印高级模式打印原价
                isHidden = condition
                isShowOriginal = !condition
            }
        }

        // Stays true once any template asked for it. The marker is stripped right after, so later
        // reads of the same template would no longer find it.
        if (!showTagPrice) {
            showTagPrice = TemplateParser.getArgs(itemTemplateStr).contains("ShowPrice")
        }

        val attrStr = AppState.getTagPrintStr(tags, showTagPrice).toString()
        itemTemplateStr = itemTemplateStr.replace("-args<ShowPrice>", "")
        comboTemplate = comboTemplate?.replace("-args<ShowPrice>", "")

        val replace = if (GlobalConfig.taxExcludedPrice && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) "*" else ""
        val b = ItemInfoBuilder(itemStrBuffs)
            .withIsCombo(isCombo)
            .withSellPrice(itemSellPrice)
            .withOriginalSellPriceStr(originalSellPrice)
            .withItemAmountStr(itemAmount)
            .withQty(qtyStr)
            .withName(name)
            .withSpecification(specification)
            .withBarcode(barcode)
            .withDstPriceStr(dstPriceStr)
            .withRemarkStr(remarkText)
            .withGuiderName(guiderName)
            .withGuiderNumber(guiderNumber)
            .withTaxFee(taxFee)
            .withDiscountStr(discount)
            .withPriceWithoutTaxStr(DecimalUtil.dcm2AmountString(currentPrice))
            .withUnit(baseUnit)
            .withOriginalItemAmountStr(originalAmount)
            .withCategoryStr(categoryStr)
            .withProductionDate(productionDate)
            .withShelfLife(shelfLife)
            .withProductExtPrice(printProduct.productExtPrice)
            .withCustomerPrice(DecimalUtil.dcm2AmountString(customerPrice))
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
            .withHiddenCode(PrintHelper.isHiddenCode(itemTemplateStr, sdkProduct, tags))
        // Throws if flag is null.
        b.withProductFlag(printProduct.flag!!)

        // Translated fields are built only when a translation language is set and the template
        // contains the matching placeholder.
        if (GlobalConfig.trLanguage != null) {
            if (itemTemplateStr.indexOf("#{商品名称-TR}") != -1 || itemTemplateStr.indexOf("#{品名-TR}") != -1 || itemTemplateStr.indexOf("#{品项-TR}") != -1) {
                b.withNameTR(ProductTextUtil.getTrName(sdkProduct) ?: "")
            }
            if (hasCategoryTrTag) {
                b.withCategoryStrTr(categoryStr2)
            }
            if (itemTemplateStr.indexOf("#{规格-TR}") != -1) {
                b.withSpecification2(ProductTextUtil.getTrSpec(sdkProduct) ?: "")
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
            // 1-based position, matched by identity, not equality. Stays unset when the product is
            // not in the list.
            var productOrder = 0
            for (pos in products.indices) {
                productOrder++
                if (printProduct === products[pos]) {
                    b.withProductOrder(productOrder)
                    break
                }
            }
        }

        // Combo sub-items are built only in advanced mode when group printing is allowed. The
        // standard package's groupBatchUId takes priority over the product's own.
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
        b.buildPrintText()
    }
}
