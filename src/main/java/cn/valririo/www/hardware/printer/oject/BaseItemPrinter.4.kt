package cn.valririo.www.hardware.printer.oject

import attribute.AttributeConverter
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductTextUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken
import app.config.AppState
import app.config.GlobalConfig
import db.ProductDao
import res.StringRes
import app.checkout.surcharge.SellingManager
import app.print.productsale.TemplateParser
import java.math.BigDecimal
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * This class holds running state for one ticket: totals, tax maps, the current category and
 * template flags. Each call to appendTicketItem changes that state, so items must be appended in
 * print order.
 */
abstract class BaseItemPrinter : BasePrinter() {

    @JvmField
    var allAttributes: BigDecimal? = null
    lateinit var ticket: Ticket
    lateinit var products: List<Product>
    @JvmField
    var ticketItems: List<SdkTicketItem>? = null
    protected lateinit var itemTemplateStr: String
    @JvmField
    protected var maxLineWidth = 0
    protected lateinit var headerStr: String
    protected lateinit var footerStr: String
    private var comboTemplate: String? = null
    private var templateInitialized = false
    private var templateMetaData: ClientPrintTemplateMetaData? = null
    @JvmField
    protected var ticketUid = 0L
    @JvmField
    protected var hasCategoryTag = false
    @JvmField
    protected var hasCategoryTrTag = false
    @JvmField
    protected var hasFlag = false
    @JvmField
    protected var hasQuantityTag = false
    @JvmField
    protected var attributePackages = false
    private var canPrintGroup = true
    @JvmField
    protected var nameColumnWidth = 13
    @JvmField
    protected var qtyColumnWidth = 6
    @JvmField
    protected var priceColumnWidth = 4
    @JvmField
    protected var amountColumnWidth = 17
    @JvmField
    protected var totalQuantity: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var subtotal: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var currentCategoryName: String? = null
    @JvmField
    protected var attributeTotalAmount: BigDecimal = BigDecimal.ZERO
    @JvmField
    var taxAmountMap: HashMap<BigDecimal, BigDecimal> = HashMap()
    @JvmField
    var serviceFeeTaxAmountMap: HashMap<BigDecimal, BigDecimal> = HashMap()
    @JvmField
    protected var isShowOriginal = false
    @JvmField
    protected var showTagPrice = false
    private val cachedStrByUid = HashMap<Long, String>()

    companion object

    @JvmOverloads
    open fun appendTicketItem(sdkTicketItem: SdkTicketItem, itemStrBuffs: StringBuilder?, sdkTicketItems: List<SdkTicketItem>? = null, forcePrintItemRemark: Boolean) {
        val sdkProduct = sdkTicketItem.getSdkProduct()
        var categoryNamePrintStr = ""
        var categoryTrNamePrintStr = ""
        // Category subtotal line, printed once for each new category
        if (sdkProduct.getSdkCategory() != null && sdkTicketItems != null && (hasCategoryTag || hasCategoryTrTag)) {
            // Items carrying the PROMOTION_COMBO discount type never open a category header and
            // are never counted in one.
            if (sdkTicketItem.getDiscountTypes() == null || sdkTicketItem.getDiscountTypes().isEmpty() || !sdkTicketItem.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name)) {
                val categoryName: String
                // With the quantity tag present, items are grouped under their top-level category
                // instead of their own category.
                val categoryCloneToUse = if (hasQuantityTag) TextUtil.getTopCategory(sdkProduct.getSdkCategory()) else sdkProduct.getSdkCategory()
                categoryName = TextUtil.trimName(categoryCloneToUse!!.getName())!!
                // currentCategoryName is a field and survives across calls, so the category header
                // is printed only when the category differs from the previous item's. Items of one
                // category therefore need to arrive next to each other, or the header repeats.
                if (currentCategoryName != categoryName) {
                    currentCategoryName = categoryName
                    val categoryAmount: BigDecimal
                    val categoryOriginalSellPrice: BigDecimal
                    var tempCategoryOriginalSellPrice: BigDecimal = BigDecimal.ZERO
                    var tempCategoryOriginalSellPrice1: BigDecimal = tempCategoryOriginalSellPrice

                    // Sums the amount and the original amount of every non-combo-promotion item in
                    // the list whose category name matches. The header shows the whole category's
                    // total, not just this item's.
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
                    val str = if (hasFlag) ManagerApp.getInstance().getString(StringRes.sell_print_amount_with_original_price, DecimalUtil.formatAmount(categoryAmount), DecimalUtil.formatAmount(categoryOriginalSellPrice)) else ManagerApp.getInstance().getString(StringRes.sell_print_amount, DecimalUtil.formatAmount(categoryAmount))
                    categoryNamePrintStr = if (hasCategoryTag) ">>" + currentCategoryName + str else ""
                    categoryTrNamePrintStr = if (hasCategoryTrTag) ">>" + (TextUtil.trimName(ProductTextUtil.getCategoryTrName(categoryCloneToUse)) ?: currentCategoryName) + str else ""
                }
            }
        }
        val currentQuantity = sdkTicketItem.getQuantity()
        val totalAmount = sdkTicketItem.totalAmount
        val isWeightPackageItem = GlobalConfig.tagWeighLogEnabled && ListUtil.isNotEmpty(sdkTicketItem.getTagWeighLogSns())
        // A weighed package item with weigh-log serials counts as one piece toward the total
        // quantity, unless the product is counted by number.
        totalQuantity = totalQuantity.add(if (isWeightPackageItem && !sdkProduct.isCounting()) BigDecimal.ONE else currentQuantity)
        var currentSellPrice = sdkTicketItem.sellPrice
        val itemSellTotalPrice = currentSellPrice.multiply(currentQuantity)
        val sellPriceStr = DecimalUtil.dcm2AmountString(currentSellPrice)
        // Without extended price data, the original price falls back to the current sell price.
        val originalSellPriceStr = DecimalUtil.formatPrice(if (sdkTicketItem.getProductExtPrice() == null) currentSellPrice else sdkTicketItem.getProductExtPrice().getOriginalSellPrice())
        val discountedSellPriceStr = DecimalUtil.formatPrice(sdkTicketItem.discountedSellPrice)
        var qtyStr = sdkTicketItem.covertQty2Time()
        if (qtyStr == null) {
            // These items also print a quantity of "1" instead of their weight.
            qtyStr = if (isWeightPackageItem && !sdkProduct.isCounting()) {
                "1"
            } else {
                // The quantity is formatted in its simple form when the device asks for it, or
                // when the product is neither weighed nor a barcode-scale product.
                DecimalUtil.formatQuantity(currentQuantity, "0", GlobalConfig.quantityDecimalDigits, DeviceUtil.useSimpleQuantity() || !sdkProduct.isWeighting() && !sdkProduct.isBarcodeScaleProduct())
            }
        }
        if (sdkTicketItem.getAuxiliaryUnitQuantity() != null) {
            // 增加辅助单位
            val auxiliaryQuantity = sdkTicketItem.getAuxiliaryUnitQuantity().getAuxiliaryQuantity()
            val auxiliaryUnitName = sdkTicketItem.getAuxiliaryUnitName()
            val s = "(" + DecimalUtil.dcm2String(auxiliaryQuantity) + auxiliaryUnitName + ")"
            // For example, quantity "2" with an auxiliary quantity of 3 and unit name "box" prints
            // as "2(3box)".
            qtyStr += s
        }
        var itemName = sdkProduct.getName(false)
        val barcode = sdkProduct.getBarcode() ?: ""

        val taxFee = sdkTicketItem.getTaxFee()

        if (StringUtil2.isNotEmpty(sdkTicketItem.getSelfServiceOrderExtData())) {
            val typeToken = object : TypeToken<SelfserviceExtData>() {}.type
            val selfserviceExtData: SelfserviceExtData = JsonUtil.getInstance().fromJson(sdkTicketItem.getSelfServiceOrderExtData(), typeToken)
            if (selfserviceExtData.getIsHotpotBaseProduct()) {
                itemName = selfserviceExtData.getHotpotType() + "-" + itemName
            }
        }
        if (sdkTicketItem.takeAwayNum != null && sdkTicketItem.takeAwayNum.compareTo(BigDecimal.ZERO) > 0) {
            itemName = getResourceString(StringRes.take_away_sign) + itemName
        }
        val productTax: BigDecimal? = sdkTicketItem.getSdkProduct().getTaxFeeRate()
        // The tax-rate tag is added only in cloud mode, and only when both the product rate and
        // this item's tax fee are positive.
        if (GlobalConfig.isCloudEnabled() && productTax != null && productTax.compareTo(
                BigDecimal.ZERO
            ) > 0 && taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            itemName = itemName + "[SV-" + DecimalUtil.dcm2String(productTax) + "%]"
        }
        var itemBuyTotalPrice = totalAmount
        // The quantity must be positive, which keeps the division below from dividing by zero. The
        // result is a per-unit price without tags or tax, at 3 decimals. For example, a total of
        // 23.00 with tags 2.00, tax 1.00 and quantity 4 gives (23 - 2 - 1) / 4 = 5.000.
        if (GlobalConfig.priceWithoutTax && currentQuantity.compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            currentSellPrice = sdkProduct.getSellPriceWithoutTax()
            itemBuyTotalPrice = itemBuyTotalPrice.subtract(sdkTicketItem.getTagsAmount())
            itemBuyTotalPrice = itemBuyTotalPrice.subtract(taxFee)
            itemBuyTotalPrice = itemBuyTotalPrice.divide(currentQuantity, 3, BigDecimal.ROUND_HALF_UP)
        }
        if (attributePackages) {
            val serviceFee = sdkTicketItem.serviceFee
            // allAttributes is overwritten with the service fee tax rate on every item.
            allAttributes = AppState.serviceFeeConfig.taxFeeRate
            var serviceFeeTax: BigDecimal? = BigDecimal.ZERO
            if (GlobalConfig.serviceFeeTaxEnabled && serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                if (allAttributes != null && allAttributes!!.compareTo(BigDecimal.ZERO) != 0) {
                    serviceFeeTax = serviceFee.multiply(allAttributes)
                    // The rate is a percentage, divided by DecimalUtil.PERCENT_BASE and kept to 5
                    // decimals with half-even rounding. If the tax switch is off, the fee is zero
                    // or the rate is unset or zero, the tax stays zero.
                    serviceFeeTax = serviceFeeTax!!.divide(DecimalUtil.PERCENT_BASE, 5, BigDecimal.ROUND_HALF_EVEN)
                }
            }
            if (GlobalConfig.priceWithoutTax && sdkProduct.getTaxFeeRate().compareTo(BigDecimal.ZERO) != 0) {
                // Adds the tags amount back to the value handed to the recorder. The tax-free path
                // above subtracted it.
                itemBuyTotalPrice = itemBuyTotalPrice.add(sdkTicketItem.getTagsAmount())
                // When attributePackages is set, serviceFee must be non-null, or this line throws.
                ItemTaxRecorder.record(this, sdkProduct, taxFee, itemBuyTotalPrice, serviceFee!!, serviceFeeTax!!)
            } else {
                ItemTaxRecorder.record(this, sdkProduct, taxFee, itemBuyTotalPrice, serviceFee!!, serviceFeeTax!!)
            }
        }

        var inventoryStr = SellingManager.buildArticleNote(sdkProduct)
        var attributeTotalPrice: BigDecimal = BigDecimal.ZERO
        // The remark line-break placeholder makes the remark pieces join with the printer's line
        // separator. Otherwise they are joined with commas.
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

                    attributePrice = attributePrice.multiply(productAttribute.quantity)
                    // Attributes whose original value times quantity is zero add nothing to either
                    // attribute total.
                    if (attributePrice.compareTo(BigDecimal.ZERO) != 0) {
                        var attributeSubtotal = BigDecimal(productAttribute.getAttributeValue())
                        attributeSubtotal = attributeSubtotal.multiply(productAttribute.quantity)
                        val productAttributesAmount: BigDecimal = BigDecimal.ZERO
                        // When fixedPrice is null or 0, the attribute is charged per unit of the
                        // item. Any other fixedPrice value charges it once per line. For example,
                        // a value of 2 with attribute quantity 1 and item quantity 3 gives 6
                        // per-unit, or 2 when fixed.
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
            // The article note is dropped for orders whose source is set and is not the
            // order_source_ziying source.
            if (orderSource != null && orderSource != getResourceString(StringRes.order_source_ziying)) {
                inventoryStr = ""
            }

            // With no remark, only the article note is used. With a remark, the note goes in front
            // of it when the note is non-empty.
            if (sdkTicketItem.getRemarks() == null || sdkTicketItem.getRemarks() == "") {
                ticketInventoryStr = inventoryStr
            } else {
                if (inventoryStr != "") {
                    ticketInventoryStr = inventoryStr + splitStr + finalInventoryStr
                }
            }

            // The package option remark is appended only when its option product is found locally.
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

        // The subtotal prefers the item's sellAmount. Without it, the subtotal uses sell price ×
        // quantity plus the attribute prices, rounded to 2 decimals.
        if (sdkTicketItem.sellAmount != null) {
            subtotal = subtotal.add(sdkTicketItem.sellAmount)
        } else {
            val sellTotalPrice = itemSellTotalPrice.add(attributeTotalPrice).setScale(2, BigDecimal.ROUND_HALF_UP)
            subtotal = subtotal.add(sellTotalPrice)
        }
        val totalPriceStr = TextUtil.formatTotalAmount(totalAmount)

        val sdkGuiders = sdkTicketItem.getSdkGuiders()
        var guiderName: String? = null
        var guiderNumber: String? = null
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            var nameBuilder = StringBuilder(32)
            var numberBuilder = StringBuilder(32)
            for (i in sdkGuiders) {
                nameBuilder.append(i.name)
                nameBuilder.append(",")

                numberBuilder.append(i.jobNumber)
                numberBuilder.append(",")
            }
            // Removes the trailing comma. This is only reached with at least one guider, so
            // neither builder is empty.
            nameBuilder.deleteCharAt(nameBuilder.length - 1)
            numberBuilder.deleteCharAt(numberBuilder.length - 1)

            guiderName = nameBuilder.toString()
            guiderNumber = numberBuilder.toString()
        }


        val discount = ClickUtil.toDiscountRate(sdkTicketItem.getDiscount())
        val discountStr = DecimalUtil.dcm2String(discount)
        var itemNameForPrint = itemName
        if (sdkTicketItem.getDiscountTypes() != null && sdkTicketItem.getDiscountTypes().contains(DiscountType.ITEM_MANUAL_GIFT.name)) {
            itemNameForPrint = "[" + getResourceString(StringRes.product_print_free) + "]" + itemName
        }
        val unit = PrintPlaceholderFiller.baseUnitName(this, sdkProduct)
        val itemSellPriceStr = DecimalUtil.dcm2AmountString(itemSellTotalPrice.add(attributeTotalPrice))
        val productionDate = sdkTicketItem.getProductionDate()
        val shelfLife: Int = sdkTicketItem.getShelfLife()
        // An item counts as a combo when it has a positive group uid or a standard package.
        val combo = sdkTicketItem.getGroupUId() > 0 || sdkTicketItem.getTicketItemStandardPackage() != null

        // The member price is looked up only when the template uses its placeholder.
        val customerPrice = if (itemTemplateStr.contains("#{会员价}")) AppState.getCustomerPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct) else BigDecimal.ZERO
        val chosenBatchCosts = sdkTicketItem.getBatchCosts()
        var batchCostStr = ""
        if (ListUtil.isNotEmpty(chosenBatchCosts)) {
            var chosenBatchStr = ""
            for (cost in chosenBatchCosts) {
                chosenBatchStr = chosenBatchStr + cost.getBatchNo() + " x " + DecimalUtil.dcm2String(cost.getCost()) + "，"
            }
            // Removes the trailing full-width comma. The list is non-empty here, so the string is
            // never empty.
            batchCostStr = chosenBatchStr.substring(0, chosenBatchStr.length - 1)
        }
        val colorAndSize = SellingManager.getSpecArray(sdkTicketItem.getSdkProduct())
        val clothingTagPriceStr = getTagPriceStr(sdkProduct.getUid(), if (sdkProduct.getProductAttributeForClothing() != null) sdkProduct.getProductAttributeForClothing().getTagPrice() else null)
        val isSubPriceHidden: Boolean
        // For combos in advanced mode this overwrites the isShowOriginal field. The new value
        // stays in effect for the items printed after this one.
        if (isAdvancedMode && combo) {
            isSubPriceHidden = isSubProductPriceHidden()
            isShowOriginal = !isSubPriceHidden
        } else {
            isSubPriceHidden = false
        }

        // The ShowPrice flag must be read before the "-args<ShowPrice>" marker is stripped from
        // the template below. After the first call the marker is gone, so this field is what keeps
        // the flag for every later item.
        if (!showTagPrice) {
            showTagPrice = TemplateParser.parseArgs(itemTemplateStr).contains("ShowPrice")
        }
        val attributePrintStr: String = AppState.getTagPrintStr(productAttributes, showTagPrice).toString()
        itemTemplateStr = itemTemplateStr.replace("-args<ShowPrice>", "")
        comboTemplate = comboTemplate?.replace("-args<ShowPrice>", "")
        val percentage = if (GlobalConfig.priceWithoutTax && sdkProduct.getTaxFeeRate().compareTo(BigDecimal.ZERO) != 0) "*" else ""
        // itemStrBuffs is nullable in the signature but must be non-null here.
        val itemInfoBuilder = ItemInfoBuilder(itemStrBuffs!!)
        itemInfoBuilder.withIsCombo(combo)
            .withSellPrice(sellPriceStr)
            .withOriginalSellPriceStr(originalSellPriceStr)
            .withItemAmountStr(totalPriceStr)
            .withQty(qtyStr!!)
            .withName(itemNameForPrint)
            .withSpecification(sdkProduct.getAttribute6())
            .withBarcode(barcode)
            .withDstPriceStr(discountedSellPriceStr)
            .withRemarkStr(inventoryStr)
            .withGuiderName(guiderName)
            .withGuiderNumber(guiderNumber)
            .withTaxFee(taxFee)
            .withDiscountStr(discountStr)
            .withPriceWithoutTaxStr(DecimalUtil.dcm2AmountString(currentSellPrice))
            .withUnit(unit)
            .withOriginalItemAmountStr(itemSellPriceStr)
            .withCategoryStr(categoryNamePrintStr)
            .withProductionDate(productionDate)
            .withShelfLife(shelfLife)
            .withProductExtPrice(sdkTicketItem.getProductExtPrice())
            .withCustomerPrice(DecimalUtil.dcm2AmountString(customerPrice))
            .withProductCode(sdkProduct.getAttribute4())
            .withBatchCostStr(batchCostStr)
            .withColorStr(colorAndSize[0])
            .withSizeStr(colorAndSize[1])
            .withClothingTagPriceStr(clothingTagPriceStr)
            .withAttrStr(attributePrintStr)
            .withForcePrintItemRemark(forcePrintItemRemark)
            .withDescription(sdkProduct.getDescription())
            .withTaxSymbol(percentage)
            .withHiddenCode(PrintPlaceholderFiller.getCipherString(itemTemplateStr, sdkTicketItem.getSdkProduct(), productAttributes))

        if (GlobalConfig.translationLanguage != null) {
            if (itemTemplateStr.contains("#{商品名称-TR}") || itemTemplateStr.contains("#{品项-TR}") || itemTemplateStr.contains("#{品名-TR}")) {
                val productNameTr = ProductTextUtil.getProductTrName(sdkProduct)
                itemInfoBuilder.withNameTR(if (productNameTr == null) "" else productNameTr)
            }
            if (hasCategoryTrTag) {
                itemInfoBuilder.withCategoryStrTr(categoryTrNamePrintStr)
            }
            if (itemTemplateStr.contains("#{规格-TR}")) {
                val trSpecStr = sdkProduct.getAttribute6(true)
                itemInfoBuilder.withSpecification2(trSpecStr)
            }
            if (itemTemplateStr.contains("#{口味-TR}")) {
                val trTasteStr: String = AppState.getTagPrintStr(productAttributes, isShowOriginal, "/", true).toString()
                itemInfoBuilder.withAttrStrTr(trTasteStr)
            }
        }

        if (sdkTicketItem.getTagWeighLogSns() != null && !sdkTicketItem.getTagWeighLogSns().isEmpty()) {
            // Only the first weigh-log serial is printed as the scale barcode.
            itemInfoBuilder.withScaleBarCode(sdkTicketItem.getTagWeighLogSns()[0])
        }

        // 商品顺序
        if (sdkTicketItems != null) {
            // The product order is the 1-based position of this exact object, matched by identity,
            // in sdkTicketItems. If the item is not in the list, no order is set.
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


        // Sub-item lines are built only for combos in advanced mode. The batch uid comes from the
        // standard package when one exists, and from the item otherwise.
        if (isAdvancedMode && combo && canPrintGroup) {
            val comboStr = buildGroupItems(sdkTicketItem.getGroupUId(),
                if (sdkTicketItem.getTicketItemStandardPackage() != null) sdkTicketItem.getTicketItemStandardPackage().getGroupBatchUId() else sdkTicketItem.getGroupBatchUId(),
                sdkTicketItem.getTicketItemPackage(), sdkTicketItem.getTicketItemStandardPackage())
            itemInfoBuilder.withComboInfo(comboStr)
            itemInfoBuilder.withComboHidePrintSubProductPrice(isSubPriceHidden)
        }
        itemInfoBuilder.buildPrintText()
    }
}
