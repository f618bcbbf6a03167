@file:JvmName("PrintPlaceholderFiller")

package cn.valririo.www.hardware.printer.oject

import cn.leapad.valririo.sync.entity.SyncProductProduceCipher
import cn.leapad.valririo.sync.entity.SyncProductProduceCipherGroup
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkUser
import app.config.AppState
import app.config.CurrencyConfig
import logging.AppLog
import app.db.ProductCommonAttributeDao
import app.db.ProductProduceCipherGroupDao
import res.StringRes

// Fills the placeholders of print templates for products, tickets and store details.

fun BasePrinter.fillProductPlaceholders(sdkProduct: SdkProduct, printStr: String): String {
    var printStr1 = printStr
    val datetime: String = DateUtil.getDateTimeStr()
    var printStr2 = printStr1.replace("#{销售时间}", datetime)
    // A shelf life of zero or less clears both shelf-life tags; only a positive value fills #{保质期}
    // with the raw number and #{新保质期} with the computed date.
    printStr1 = if (sdkProduct.shelfLife > 0) {
        printStr2 = printStr2.replace("#{保质期}", sdkProduct.shelfLife.toString())
        // Throws if getShelfLifeDate returns null, so the call must yield a date for every
        // positive shelf life.
        val newShelfLife: String = getShelfLifeDate(sdkProduct.shelfLife)!!
        printStr2.replace("#{新保质期}", newShelfLife)
    } else {
        printStr2.replace("#{保质期}", "").replace("#{新保质期}", "")
    }
    val currentDate: String = DateUtil.getDateStr()
    printStr1 = printStr1.replace("#{当前日期}", currentDate)

    // One cleaned name fills the three name tags; a null name blanks all three.
    val decimalFormat3: String = if (sdkProduct.name == null) "" else TextUtil.formatPrintText(TextUtil.cleanText(sdkProduct.name))!!
    val name: String = printStr1.replace("#{商品名称}", decimalFormat3)
        .replace("#{品名}", decimalFormat3)
        .replace("#{品项}", decimalFormat3)

    val decimalFormat: String = DecimalUtil.toDecimalString(sdkProduct.sellPrice)
    val result = CurrencyConfig.symbol + DecimalUtil.formatAmount(decimalFormat)
    var decimalFormat2 = name.replace("#{价格}", result)
        .replace("#{单价}", result)

    val decimalFormat8: String = DecimalUtil.toDecimalString(sdkProduct.sellPrice2)
    val result2 = CurrencyConfig.symbol + DecimalUtil.formatAmount(decimalFormat8)

    decimalFormat2 = decimalFormat2.replace("#{批发价}", result2)
    val price = DecimalUtil.toDecimalString(sdkProduct.customerPrice)
    val decimalFormat22 = CurrencyConfig.symbol + DecimalUtil.formatAmount(price)
    val decimalFormat6 = decimalFormat22
    decimalFormat2 = decimalFormat2.replace("#{会员价（多级）}", decimalFormat22).replace("#{会员价}", decimalFormat6)
    printStr2 = decimalFormat2.replace("#{货号}", if (sdkProduct.attribute4 == null) "" else sdkProduct.attribute4)
    printStr1 = printStr2.replace("#{商品规格}", if (sdkProduct.attribute6 == null) "" else sdkProduct.attribute6)
    printStr2 = printStr1.replace("#{规格}", if (sdkProduct.attribute6 == null) "" else sdkProduct.attribute6)
        .replace("#{单位}", baseUnitName(sdkProduct))
    // #{条码} gets the plain barcode, while #{条形码} gets it wrapped as BR###<barcode>###.
    var printStr3 = printStr2.replace("#{条码}", sdkProduct.barcode)
        .replace("#{条形码}", "BR###" + sdkProduct.barcode + "###")
    printStr1 = printStr3.replace("#{自定义1}", if (sdkProduct.attribute1 == null) "" else sdkProduct.attribute1)
    printStr2 = printStr1.replace("#{自定义2}", if (sdkProduct.attribute2 == null) "" else sdkProduct.attribute2)
    printStr3 = printStr2.replace("#{自定义3}", if (sdkProduct.attribute3 == null) "" else sdkProduct.attribute3)
    printStr1 = printStr3.replace("#{自定义4}", if (sdkProduct.attribute4 == null) "" else sdkProduct.attribute4)
    printStr2 = printStr1.replace("#{自定义5}", if (sdkProduct.attribute5 == null) "" else sdkProduct.attribute5)
    printStr3 = printStr2.replace("#{spu}", if (sdkProduct.attribute5 == null) "" else sdkProduct.attribute5)
    val attribute1: String? = sdkProduct.attribute1
    val attribute2: String? = sdkProduct.attribute2
    // An attribute value of "y" or "n" in any case counts as a flag, not a color or size, so the
    // tag is blanked.
    val color = if (attribute1 != null && (!attribute1.equals("y", ignoreCase = true) && !attribute1.equals("n", ignoreCase = true))) {
        attribute1
    } else {
        ""
    }
    val size = if (attribute2 == null || (attribute2.equals("y", ignoreCase = true) || attribute2.equals("n", ignoreCase = true))) {
        ""
    } else {
        attribute2
    }
    printStr1 = printStr3.replace("#{颜色}", color)
    val printReplaceSize = printStr1.replace("#{尺码}", size)
    printStr2 = printReplaceSize.replace("#{拼音码}", if (sdkProduct.pinyin == null) "" else sdkProduct.pinyin)
    printStr1 = printStr2.replace("#{生产日期}", if (sdkProduct.productionDate == null) "" else sdkProduct.productionDate)
    printStr3 = printStr1.replace("#{商品描述}", if (sdkProduct.description == null) "" else sdkProduct.description)
    // These tags were filled earlier; running them again after the description and other product
    // text are inserted also fills any of these tags carried in that text.
    printStr2 = printStr3.replace("#{条码}", sdkProduct.barcode)
        .replace("#{商品条码}", "BR###" + sdkProduct.barcode + "###")
        .replace("#{商品条形码}", "BR###" + sdkProduct.barcode + "###")
    printStr1 = printStr2.replace("#{货号}", if (sdkProduct.attribute4 == null) "" else sdkProduct.attribute4)
    printStr3 = printStr1.replace("#{spu}", if (sdkProduct.attribute5 == null) "" else sdkProduct.attribute5)
    // The brand lookup, including a database query, runs only when the template uses the tag.
    if (printStr3.contains("#{品牌}")) {
        var productBrandUid: Long? = sdkProduct.brandUid
        // A brandUid of null or 0 means none is set; the first common-attribute row with a brand
        // is used instead.
        if (productBrandUid == null || productBrandUid == 0L) {
            // Fall back to the brand stored in the product's common attributes
            val cipherList = ProductCommonAttributeDao.getInstance().queryList("productUid=? AND brandUid IS NOT NULL", arrayOf(sdkProduct.uid.toString()))
            if (ListUtil.hasItems(cipherList)) {
                productBrandUid = cipherList[0].brandUid
            }
        }
        var brandName = ""
        if (!(productBrandUid == null || productBrandUid == 0L)) {
            // A brand uid missing from the loaded brand list leaves the tag blank.
            val brandTemp: SdkProductBrand? = AppState.productBrands.firstOrNull { it.uid == productBrandUid }
            if (brandTemp != null) {
                brandName = brandTemp.name
            }
        }
        printStr3 = printStr3.replace("#{品牌}", brandName)
    }
    val printStr5 = printStr3.replace("#{供应商}", if (sdkProduct.sdkSupplier != null && sdkProduct.sdkSupplier.getName() != null) sdkProduct.sdkSupplier.getName() else "")

    return printStr5
}

fun BasePrinter.fillTicketPlaceholders(ticket: Ticket, printStr: String): String {

    val sdkGuider: SdkGuider? = ticket.sdkGuider
    AppLog.i("sdkGuider = $sdkGuider")
    var printStr1: String
    // A guider with uid 0 is printed the same as no guider.
    if (sdkGuider == null || sdkGuider.uid == 0L) {
        printStr1 = printStr.replace(
            "#{导购员编号}", getResourceString(StringRes.guider_null)
        )
            .replace("#{导购员}", getResourceString(StringRes.null_str))
    } else {
        printStr1 =
            printStr.replace("#{导购员}", sdkGuider.name.toString() + "/" + sdkGuider.jobNumber)
                .replace("#{导购员编号}", sdkGuider.jobNumber)
    }
    val remark: String? = ticket.remark
    // Newlines are stripped so the remark stays on one line; the label prefix is added only
    // outside advanced mode.
    if (remark != null && remark != "") {
        printStr1 =
            printStr1.replace("#{备注}", (if (isAdvancedMode) "" else getResourceString(StringRes.mark_str)) + remark.replace("\n", ""))
                .replace(
                    "#{备注}\n",
                    ("\n                " + (if (!isAdvancedMode) getResourceString(
                        StringRes.mark_str
                    ) else "") + remark.replace("\n", "") + "\n                \n                ").trimIndent()
                )
        return printStr1
    }
    // With no remark, the whole #{备注} block is removed rather than left blank.
    printStr1 = removeTagBlock(printStr1, "#{备注}")!!
    return printStr1
}

private fun appendProduceCipherGroups(sb: StringBuilder, list: List<SyncProductProduceCipher>) {
    val cipherGroupUidSb = StringBuilder(64)
    for (produceCipher in list) {
        // Builds a quoted list such as 'a','b', for the IN clause; the trailing comma is dropped
        // before querying.
        cipherGroupUidSb.append("'").append(produceCipher.getCipherGroupUid()).append("',")
    }
    // An empty list skips the query and leaves sb untouched.
    if (cipherGroupUidSb.isNotEmpty()) {
        cipherGroupUidSb.deleteCharAt(cipherGroupUidSb.length - 1)
        val produceCipherGroups: List<SyncProductProduceCipherGroup> =
            ProductProduceCipherGroupDao.instance.queryList("groupUid IN(${cipherGroupUidSb})", null)
        if (!produceCipherGroups.isEmpty()) {
            for (produceCipherGroup in produceCipherGroups) {
                // Each cipher is followed by a comma, so sb ends with one.
                sb.append(produceCipherGroup.cipher).append(',')
            }
        }
    }
}

fun fillStoreInfo(printStr: String): String {
    val user: SdkUser? = AppState.sdkUser
    // Without a logged-in user, the store name and phone print blank.
    val company = if (user == null) "" else user.company
    val companyUser: SdkUser? = AppState.sdkUser
    val tel = if (companyUser == null) "" else companyUser.tel
    val userId: String = AppState.loginAccount.getUserId().toString()
    return printStr.replace("#{店名}", company).replace("#{联系电话}", tel).replace("#{打印日期无时间}", DateUtil.getCnOrEnDateStr()).replace("#{打印日期}", DateUtil.getCnOrEnDateStr2()).replace("#{打印时间}", DateUtil.getDateTimeStr()).replace("#{当前日期}", DateUtil.getDateStr()).replace("#{用户信息}", AppState.loginAccount.getAccount()).replace("#{UserId}", userId).replace("#{userid}", userId)
}
