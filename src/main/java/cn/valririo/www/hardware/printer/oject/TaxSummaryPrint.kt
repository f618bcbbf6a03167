/*
 * Builds a receipt's tax lines from two maps keyed by a tax rate at scale 2: discountMap
 * accumulates the withoutTax amounts and priceMap the tax fees. accumulateTaxRate fills both maps
 * item by item, taking each product's rate from its tags, the store rate or zero, and it files the
 * service fee under the service tax rate or zero. taxSummaryLine prints the header and stores the
 * column widths that buildTaxRateLines uses for one row per rate. buildTaxSummaries prints the
 * subtotal, the tax per rate, the total and a per-rate list of the withoutTax sums.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import app.db.ProductTagDao
import app.db.ProductTagExtDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Seventy percent of the spare width goes to the gap after the second label. For example, with
 * maxLineLen 48 and labels 18 wide, the gap is 30*7/10 = 21. The widths are stored in defaultLeftWidth and
 * defaultRightWidth so rate rows line up under this header.
 */
fun TicketPrintBuilder.taxSummaryLine(): String {
    val maxWidth = StringBuffer(maxLineLen)
    val taxSummary = getResourceString(R.string.tax_summary)
    val amount = getResourceString(R.string.amount)
    val tax = getResourceString(R.string.tax)
    // 计算表头各部分的文本宽度，用于布局对齐
    val summaryStr = taxSummary + amount + tax
    val summaryWidth = StringUtil.getPrintWidth(summaryStr, printer)
    val defaultMidWidth: Int = (maxLineLen - summaryWidth) * 7 / 10
    val summaryTextWidth = StringUtil.getPrintWidth(taxSummary + amount, printer)
    // The left column spans both first labels plus the gap, and the tax column takes the rest. In
    // the 48-wide example, with the first two labels 12 wide, left is 12+21 = 33 and right is 15.
    val defaultLeftWidth: Int = summaryTextWidth + defaultMidWidth
    val defaultRightWidth: Int = maxLineLen - defaultLeftWidth
    this.defaultLeftWidth = defaultLeftWidth
    this.defaultRightWidth = defaultRightWidth
    return printUtil.threeColumnLine(taxSummary, amount, tax, defaultLeftWidth, defaultRightWidth)
}
fun TicketPrintBuilder.buildTaxSummaries(subTotal: BigDecimal? ,totalAmount :BigDecimal?): ArrayList<String> {
    val lines = ArrayList<String>(8)
    // With no subtotal given, it is the sum of all discountMap values, so 10.00 and 5.00 give
    // 15.00; a given subtotal is used as is.
    var subTotalSum: BigDecimal = if (subTotal != null) subTotal else BigDecimal.ZERO

    if (subTotal == null) {
        val it = discountMap.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            subTotalSum = subTotalSum.add(entry.value)
        }
    }

    // With no total given, it is the subtotal plus every priceMap tax: 15.00 with taxes 0.60 and
    // 0.00 gives 15.60.
    var total:BigDecimal? = if(totalAmount != null) totalAmount else subTotalSum
    if (totalAmount == null) {
        total = subTotalSum
        val it = priceMap.entries.iterator()
        while (it.hasNext()) {
            total = total!!.add(it.next().value)
        }
    }


    lines.addAll(printUtil.leftRightLines("SUBTOTAL" , CurrencyConfig.symbol + DecimalUtil.formatAmount(subTotalSum)))

    // Prints one SST row per rate, then the summed tax alone, right-aligned beneath them.
    var tax: BigDecimal = BigDecimal.ZERO
    val it = priceMap.entries.iterator()
    while (it.hasNext()) {
        val entry = it.next()
        val taxRate = entry.key
        val taxAmount = entry.value
        val s = "${DecimalUtil.formatRate(taxRate)}% SST"
        tax = tax.add(taxAmount)
        lines.addAll(printUtil.leftRightLines(s , CurrencyConfig.symbol + DecimalUtil.formatAmount(taxAmount)))

    }
    lines.addAll(printUtil.rightAlignLines(CurrencyConfig.symbol + DecimalUtil.formatAmount(tax)))

    // The TOTAL row uses fixed spacing and adds its own lineEnd instead of being aligned by
    // printUtil.
    lines.add("TOTAL        " + CurrencyConfig.symbol + DecimalUtil.formatAmount(total) + printer.lineEnd)

    lines.add("Tax Code Summary" + printer.lineEnd)

    // The closing summary shows each rate's accumulated withoutTax amount as SV=rate%.
    val itTax = discountMap.entries.iterator()
    while (itTax.hasNext()) {
        val discount = itTax.next()
        val sv = "SV=" + DecimalUtil.formatRate(discount.key) + "%"
        val svVal = CurrencyConfig.symbol + DecimalUtil.formatAmount(discount.value)
        lines.addAll(printUtil.leftRightLines(sv , svVal))
    }
    return lines
}


/**
 * The widths come from the last taxSummaryLine call, so the header must be built first. Each entry
 * supplies the rate and the middle column, and priceMap gives the tax column for the same rate.
 * Rates above zero print as S=rate%, and any other rate prints as Z=0%.
 */
fun TicketPrintBuilder.buildTaxRateLines(list: List<Map.Entry<BigDecimal, BigDecimal>>): ArrayList<String> {
    val lines = ArrayList<String>(8)
    var index = 0
    while (index < list.size) {
        val entry0 = list[index]
        val taxRate = entry0.key
        val taxAmount = entry0.value
        val maxWidth = StringBuffer(maxLineLen)
        val kStr = BigDecimal.ZERO
        val rateLabel: String = if (taxRate.compareTo(kStr) > 0) {
            val u = DecimalUtil.formatRate(taxRate)
            "S=${u}%"
        } else {
            "Z=0%"
        }

        val priceNoTax = DecimalUtil.formatNumber(taxAmount)
        val priceTax = DecimalUtil.formatNumber(priceMap[taxRate])
        lines.add(printUtil.threeColumnLine(rateLabel, priceNoTax , priceTax, defaultLeftWidth, defaultRightWidth))
        index++
    }
    return lines
}

/**
 * Rate keys are scaled to two decimals, so 6 and 6.00 share one entry in both maps.
 */
fun BaseItemPrinter.accumulateTaxRate(
    sdkProduct: SdkProduct,
    taxFee: BigDecimal?,
    withoutTax: BigDecimal,
    serviceFee: BigDecimal?,
    serviceTaxFee: BigDecimal?
) {
    val serviceFeeOrZero = serviceFee ?: BigDecimal.ZERO
    val serviceTaxFeeOrZero = serviceTaxFee ?: BigDecimal.ZERO
    val taxFeeOrZero = taxFee ?: BigDecimal.ZERO

    val productTagMappingList = ProductTagDao.getInstance()
        .query("productUid=?", arrayOf("" + sdkProduct.uid))
    // The highest taxPercent across every extension of every tag on the product wins, so tags
    // carrying 6 and 8 give 8.
    var taxPercent: BigDecimal? = null
    val tagServerTax = ListUtil.isNotEmpty(productTagMappingList)
    if (tagServerTax) {
        val tagUids = ArrayList<Long>(productTagMappingList.size)
        for (productTagMapping in productTagMappingList) {
            tagUids.add(productTagMapping.productTagUid)
            val productTagExtList = ProductTagExtDao.getInstance()
                .query("productTagUid=?", arrayOf("" + productTagMapping.productTagUid))
            if (ListUtil.isNotEmpty(productTagExtList)) {
                for (tagExt in productTagExtList) {
                    val tmpTaxPercent = tagExt.taxPercent
                    if (taxPercent == null || taxPercent.compareTo(tmpTaxPercent) < 0) {
                        taxPercent = tmpTaxPercent
                    }
                }
            }
        }
    }
    // Without a tag rate the store rate is used. With the cloud enabled, that fallback only adds
    // to an existing entry for the rate and never creates one.
    var isTicketTagTax = true
    if (taxPercent == null) {
        if (GlobalConfig.isCloudEnabled()) {
            isTicketTagTax = false
        }
        taxPercent = AppState.storeConfig.taxFeeRate
    }


    // A null store rate counts as 0.00.
    taxPercent = (taxPercent ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP)
    val oldDiscount = discountMap[taxPercent]
    if (oldDiscount == null) {
        if (isTicketTagTax) {
            discountMap[taxPercent] = withoutTax
            priceMap[taxPercent] = taxFeeOrZero
        }
    } else {
        val totalGold = oldDiscount.add(withoutTax)
        discountMap[taxPercent] = totalGold
        val oldPrice = priceMap[taxPercent]
        // Both maps are always written together, so a rate present in discountMap is expected in
        // priceMap.
        val totalPrice = oldPrice!!.add(taxFeeOrZero)
        priceMap[taxPercent] = totalPrice
    }

    // A missing or zero service tax fee files the service fee under rate 0.00, except with the
    // cloud enabled, where it is not recorded at all. Otherwise the fee and its tax go under
    // serviceTaxRate, which must then be non-null.
    if (serviceTaxFee == null || serviceTaxFee.compareTo(BigDecimal.ZERO) == 0) {
        if (GlobalConfig.isCloudEnabled()) {
            return
        }
        taxPercent = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
        val oldDiscountZero = discountMap[taxPercent]
        if (oldDiscountZero == null) {
            discountMap[taxPercent] = serviceFeeOrZero
            priceMap[taxPercent] = serviceTaxFeeOrZero
        } else {
            val newDiscountZero = oldDiscountZero.add(serviceFeeOrZero)
            discountMap[taxPercent] = newDiscountZero
            val newPriceZero = priceMap[taxPercent]!!.add(serviceTaxFeeOrZero)
            priceMap[taxPercent] = newPriceZero
        }
    } else {
        taxPercent = serviceTaxRate!!.setScale(2, RoundingMode.HALF_UP)
        val oldDiscountTax = discountMap[taxPercent]
        if (oldDiscountTax == null) {
            discountMap[taxPercent] = serviceFeeOrZero
            priceMap[taxPercent] = serviceTaxFee
        } else {
            val newDiscountTax = oldDiscountTax.add(serviceFeeOrZero)
            discountMap[taxPercent] = newDiscountTax
            val newPriceTax = priceMap[taxPercent]!!.add(serviceTaxFee)
            priceMap[taxPercent] = newPriceTax
        }
    }
}
