package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import app.db.DbHelper
import db.ProductAttributePackageDao
import app.db.ProductProduceCipherDao
import app.db.ProductProduceCipherGroupDao
import cn.leapad.valririo.checkout.vo.ActivityType
import cn.leapad.valririo.sync.entity.SyncProductProduceCipher
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.web_order.Item
import res.StringRes
import converter.AttributeConverter
import java.math.BigDecimal

// This file holds part of the placeholder-filling helpers for printer templates:
// discount, warehouse, production cipher, template lookup and order item filling.
// Members used here but declared in other parts of the file:
//   private fun BasePrinter.replaceTagPlaceholders(printStr: String?, tags: List<SdkProductAttribute>?): String
//   fun BasePrinter.removeTagBlock(originalStr: String?, targetStr: String): String?
//   fun BasePrinter.markCheckPassed(originalStr: String?, targetStr: String, replaceStr: String): String?
//   private fun appendProduceCipherGroups(cipherSb: StringBuilder, ciphers: List<SyncProductProduceCipher>)
fun BasePrinter.fillDiscounts(
    printStr: String?,
    ticket: Ticket
): String? {
    // For orders whose source contains 美团, the discount block is removed up front, so the later
    // replacements find no placeholder.
    val isMeituan = ticket.orderSource?.contains("美团") == true

    val discountDetails = ticket.sdkTicket.discountDetails
    if (ListUtil.isNotEmpty(discountDetails)) {
        // 去掉抹零优惠
        val iterator = discountDetails.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().activityType == ActivityType.ROUND_DISCOUNT.type) {
                iterator.remove()
            }
        }
    }
    val rounding = ticket.sdkTicket.rounding
    var advancedTitle = ""
    // A null or zero rounding gives "". This decides below whether the block is removed or filled
    // with the rounding line alone.
    val roundingStr = if (rounding == null || DecimalUtil.toDecimal(rounding).compareTo(BigDecimal.ZERO) == 0) {
        ""
    } else {
        ManagerApp.getInstance().getString(StringRes.rounding) + ": " +
                CurrencyConfig.symbol +
                DecimalUtil.formatAmount(rounding) +
                printer.amountSuffix
    }

    var resultStr: String? = if (isMeituan) {
        removeTagBlock(printStr, "#{订单优惠}")
    } else {
        printStr
    }

    if (discountDetails == null || discountDetails.isEmpty()) { // 没有折扣
        resultStr = if (TextUtils.isEmpty(roundingStr)) {
            removeTagBlock(resultStr, "#{订单优惠}")
        } else {
            resultStr?.replace("#{订单优惠}", roundingStr)
        }
    } else {
        val tmpSb = StringBuilder(256)

        if (isAdvancedMode) {
            // 提取标题
            val pattern = "\\[\\?#\\{订单优惠\\}\\?\\](.*?)-prefix<(.*?)>(?=\\r?\\n|$)".toRegex(setOf(RegexOption.MULTILINE))
            val matchResult = pattern.find(resultStr!!)
            advancedTitle = matchResult?.groupValues?.getOrNull(1) ?: ""
            val prefix = matchResult?.groupValues?.getOrNull(2) ?: ""
            if (prefix.isEmpty()) {
                tmpSb.append("* ").append(getResourceString(StringRes.bill_discount_info)).append(":").append(advancedTitle).append("\n")
            } else {
                tmpSb.append(prefix).append(advancedTitle).append("\n")
                // The prefix marker is stripped here so that the replace further down can match
                // "[?#{订单优惠}?]" followed directly by the title.
                resultStr = resultStr.replace("-prefix<$prefix>", "")
            }
            tmpSb.append(printUtil.buildLine(2))
        } else {
            tmpSb.append("* ").append(getResourceString(StringRes.bill_discount_info)).append(":").append("\n")
        }
        val discountedActivityName = mutableListOf<String>()
        for (discountDetailDto in discountDetails) {
            var activityName = printUtil.promotionString(discountDetailDto.activityName)
            var discountTotalAmount = discountDetailDto.discountTotalAmount
            if (discountDetailDto.discountTimes.toInt() > 1) {
                activityName += " x${discountDetailDto.discountTimes}"
            } else {
                // An activity whose coupon amounts were already merged is skipped, so its total is
                // printed once.
                if (discountedActivityName.contains(discountDetailDto.activityName)) {
                    continue
                }

                ticket.sdkTicketpayments?.firstOrNull {
                    it.isCoupon && it.name == discountDetailDto.activityName
                }?.consumeCoupons?.let {
                    // Example: the first matching coupon payment holds 3 codes, and the details
                    // for that name are 5 and 5. This prints "name x3" with -10.00.
                    it.sumOf { coupon -> coupon.couponCodes.size }.let { totalCouponCount ->
                        if (totalCouponCount > 1) {
                            activityName += " x${totalCouponCount}"
                            // 金额改为汇总同活动名称的所有优惠金额
                            val currentDiscountDetails = discountDetails.filter {
                                it.activityName == discountDetailDto.activityName
                            }
                            discountTotalAmount = BigDecimal.valueOf(0)
                            currentDiscountDetails.forEach { detail ->
                                discountTotalAmount = discountTotalAmount.add(detail.discountTotalAmount)
                            }
                            discountedActivityName.add(discountDetailDto.activityName)
                        }
                    }
                }
            }

            // HALF_UP to 2 places: 3.335 becomes 3.34.
            discountTotalAmount = discountTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
            val amount = "-${CurrencyConfig.symbol}${DecimalUtil.formatAmount(discountTotalAmount)}"
            if (isAdvancedMode) {
                tmpSb.append(printUtil.formatDiscountLine(activityName, amount, advancedTitle))
            } else {
                printUtil.formatDiscountLines(activityName, amount).forEach {
                    tmpSb.append(it)
                }
            }
        }

        if (isAdvancedMode) {
            tmpSb.append("#table:end\n")
        }
        if (!TextUtils.isEmpty(roundingStr)) {
            tmpSb.append(roundingStr)
        }

        // The header line always ends in "\n", so lastIndexOf never returns -1 here. Text after
        // the last newline is not kept.
        val replaceStr = tmpSb.substring(0, tmpSb.lastIndexOf("\n"))
        resultStr = markCheckPassed(resultStr, "#{订单优惠}", replaceStr)

        resultStr = if (isAdvancedMode) {
            resultStr!!.replace("[?#{订单优惠}?]$advancedTitle", replaceStr)
        } else {
            resultStr!!.replace("#{订单优惠}", replaceStr)
        }
    }

    return resultStr
}

fun fillWarehouse(ticket: Ticket, printStr: String): String {
    var namesStr = ticket.warehouseUserName
    namesStr = namesStr ?: ""
    val printTemplate = printStr.replace("#{仓库}", namesStr)
    var stockModeStr: String? = ""
    // Any stockFlowType other than 1 or 2 fills #{出库方式} with "".
    if (1 == ticket.stockFlowType) {
        stockModeStr = ManagerApp.getInstance().getString(StringRes.normal_billing)
    } else if (2 == ticket.stockFlowType) {
        stockModeStr = ManagerApp.getInstance().getString(StringRes.picking_billing)
    }
    return printTemplate.replace("#{出库方式}", stockModeStr!!)
}
/*返回制作暗码*/
@Throws
fun getCipherString(printStr: String, sdkProduct: SdkProduct, tags: List<SdkProductAttribute>?): String {
    // A null tag list returns "" even when the product has type-1 ciphers.
    if (tags == null) {
        return ""
    }
    if (printStr.contains("#{制作暗码}")) {
        val cipherSb = StringBuilder(32)
        val attrUidSb = StringBuilder(512)
        val packProductAttributeUids = ArrayList<Long>(tags.size)
        for (tag in tags) {
            // Tags whose packageUid exists in ProductAttributePackage are left out of the
            // exact-match query below.
            val exists = ProductAttributePackageDao.instance
                .exists("productAttributePackageUid=?", arrayOf(tag.packageUid.toString() + ""))
            if (!exists) {
                // 普通属性
                attrUidSb.append("'").append(tag.uid).append("',")
                packProductAttributeUids.add(tag.uid)
            }
        }
        if (attrUidSb.length > 0) {
            attrUidSb.deleteCharAt(attrUidSb.length - 1)
            // Uids are quoted inline, e.g. tags 7 and 9 give IN ('7','9'). The trailing comma was
            // deleted just above.
            val querySql = "type=? AND productUid=? AND productAttributeUid IN ($attrUidSb)"
            // 优先匹配 普通属性
            val cipherList = ProductProduceCipherDao.instance.query(
                querySql, arrayOf("3", sdkProduct.uid.toString() + "")
            )
            if (ListUtil.isNotEmpty(cipherList)) {
                var cipherGroupUid: Long = 0
                for (cipher in cipherList) {
                    // Only consecutive rows with the same cipherGroupUid are skipped, so each run
                    // of a group is counted once.
                    if (cipherGroupUid == cipher.cipherGroupUid) {
                        continue
                    }
                    cipherGroupUid = cipher.cipherGroupUid
                    val count = DbHelper.count(
                        "productProduceCipher",
                        "cipherGroupUid=?",
                        arrayOf(cipherGroupUid.toString() + ""),
                    )
                    // A group qualifies only when its row count in productProduceCipher equals the
                    // number of plain-attribute tags.
                    if (count == packProductAttributeUids.size) {
                        val temList = mutableListOf<SyncProductProduceCipher>()
                        for (temp in cipherList) {
                            // This removes every uid in cipherList from packProductAttributeUids,
                            // not just this group's rows. Only rows of the current group go into
                            // temList.
                            packProductAttributeUids.remove(temp.productAttributeUid)
                            if (temp.cipherGroupUid == cipherGroupUid) {
                                temList.add(temp)
                            }
                        }
                        // Returns only when every plain attribute is covered. This skips the
                        // product-level and per-tag ciphers below.
                        if (packProductAttributeUids.size == 0) {
                            appendProduceCipherGroups(cipherSb, temList)
                            if (cipherSb.isNotEmpty() && cipherSb[cipherSb.length - 1] == ',') {
                                cipherSb.deleteCharAt(cipherSb.length - 1)
                            }
                            return cipherSb.toString()
                        }
                    }
                }
            }
        }
        /* 商品无配方 */
        val pProductCipherList = ProductProduceCipherDao.instance.query(
            "productUid=? AND type=?", arrayOf(sdkProduct.uid.toString() + "", "1")
        )
        if (pProductCipherList.isNotEmpty()) {
            val cipherGroupList = ProductProduceCipherGroupDao.instance.query(
                "groupUid=?", arrayOf("" + pProductCipherList[0].cipherGroupUid)
            )
            if (!cipherGroupList.isEmpty()) {
                for (grop in cipherGroupList) {
                    cipherSb.append(grop.cipher).append(',')
                }
            }
        }

        // Type-2 ciphers are added for every tag, including package tags.
        for (tag in tags) {
            val attributes = ProductProduceCipherDao.instance.query(
                "type=? AND productAttributeUid=?", arrayOf("2", "" + tag.uid)
            )
            appendProduceCipherGroups(cipherSb, attributes)
        }
        if (cipherSb.isNotEmpty() && cipherSb[cipherSb.length - 1] == ',') {
            cipherSb.deleteCharAt(cipherSb.length - 1)
        }
        return cipherSb.toString()
    }
    return ""
}

fun clearPlaceholders(printStr: String): String {
    return printStr.replace("#{每日序号}", "")
        .replace("#{外卖平台}", "")
        .replace("#{预约时间}", "")
        // 清除网单备注
        .replace("#{订单备注}", "")
}

fun BasePrinter.findPrintTemplate(templateType: Int, initClientPrintTemplateMetaData: ((String) -> Unit)?): String? {
    // maxLineLen 32 selects template size 0, 64 selects 2, and any other width selects 1.
    val templateSize = when (maxLineLen) {
        0x20 -> 0
        0x40 -> 2
        else -> 1
    }

    if (ListUtil.isNotEmpty(GlobalConfig.printTemplates)) {
        val printTemplate = GlobalConfig.printTemplates.find {
            it.templateType == templateType && it.templateSize == templateSize
        }

        // No template for this type and size gives null, and nothing is initialised.
        if (printTemplate == null) {
            return null
        }

        val jsonData = printTemplate.jsonData

        // The metadata callback runs before initClientPrintTemplateOtherData.
        initClientPrintTemplateMetaData?.invoke(printTemplate.metaData)

        initClientPrintTemplateOtherData(printTemplate)

        return jsonData
    }

    return null
}

fun BasePrinter.fillOrderItem(sdkSocketOrderItem: Item, printStr: String?): String {
    val ticketTotalAmount = sdkSocketOrderItem.productTotalAmount
    val totalStr = DecimalUtil.formatAmount(ticketTotalAmount)
    val quantity = sdkSocketOrderItem.productQuantity
    val tags = AttributeConverter.toTags(sdkSocketOrderItem.attributes)

    // Tag placeholders are filled before the comment and tag text below are built.
    var resultStr: String? = replaceTagPlaceholders(printStr, tags)

    // 校验口味
    val tagStrBuilder = AppState.getWebOrderTagPrintStr(tags, false).toString()

    // The block is removed only when both the comment and the tag text are empty. The comment is
    // joined by a full-width comma, e.g. "A" and "B" give "A，B".
    resultStr = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(tagStrBuilder)) {
        removeTagBlock(resultStr, "#{口味}")
    } else {
        val suffixStr = if (TextUtils.isEmpty(sdkSocketOrderItem.comment)) "" else sdkSocketOrderItem.comment + "，"
        val itemTagComment = suffixStr + tagStrBuilder
        resultStr.replace("#{口味}", itemTagComment)
    }

    // 校验备注
    val remarkTag = AppState.getWebOrderTagPrintStr(tags).toString()
    resultStr = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(remarkTag)) {
        removeTagBlock(resultStr, "#{备注}")
    } else {
        var comment = sdkSocketOrderItem.comment
        if (!TextUtils.isEmpty(comment)) {
            // Newlines are removed from the comment for #{备注} only. #{口味} keeps them.
            comment = comment.replace("\n", "")
        }
        val itemRemarkTag = (if (TextUtils.isEmpty(comment)) "" else ("$comment，")) + remarkTag
        resultStr!!.replace("#{备注}", itemRemarkTag)
    }

    // The salesperson placeholder is always blanked for order items.
    resultStr = resultStr!!.replace("#{导购员}", "")


    // #{小计}, #{价格}, #{单价}, #{折后价} and #{折扣价} all get the same value from calcUnitPrice(total,
    // quantity).
    resultStr = resultStr.replace("#{数量}", DecimalUtil.dcm2String(quantity))
        .replace("#{总价}", CurrencyConfig.symbol + DecimalUtil.trimZeros(totalStr))
        .replace(
            "#{小计}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{价格}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{单价}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{折后价}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace(
            "#{折扣价}",
            CurrencyConfig.symbol + DecimalUtil.trimZeros(
                DecimalUtil.formatAmount(
                    DecimalUtil.calcUnitPrice(
                        ticketTotalAmount, quantity
                    )
                )
            )
        )
        .replace("#{折扣}", DecimalUtil.dcm2RoundingString(sdkSocketOrderItem.productDiscount))
    return resultStr
}
