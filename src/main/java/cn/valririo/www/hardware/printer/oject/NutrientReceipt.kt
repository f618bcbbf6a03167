/*
 * Turns product nutrient records from NutrientDataSource into either a fixed-width receipt text or
 * a Gson JSON table. Both paths gather nutrients scaled by quantity, then merge entries that share
 * a nutrient uid before formatting. The receipt fills one row template per nutrient, with column
 * widths chosen by the printer's maxLineLen. The NRV column is quantity divided by the standard
 * quantity, shown as a percentage.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.EventBusHolder
import logging.AppLog
import cn.valririo.www.mo.SdkProductNutrient
import app.db.NutrientDataSource
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil
import java.math.BigDecimal
import java.math.RoundingMode

fun TicketPrintBuilder.buildNutrientReceipt(): String? {
    // Returns null only when neither source has items: products is absent or empty, and
    // sdkTicketItems is null or empty.
    if ((!hasProducts() || products.isEmpty()) && sdkTicketItems.isNullOrEmpty()) {
        return null
    }

    val sdkProductNutrientList = ArrayList<SdkProductNutrient>()
    if (hasProducts() && products.isNotEmpty()) {
        for (productItem in products) {
            val sdkProductNutrients = NutrientDataSource.getInstance().getNutrients(
                productItem.sdkProduct.uid,
                productItem.getQty(),
            )
            if (sdkProductNutrients.size > 0) {
                sdkProductNutrientList.addAll(sdkProductNutrients)
            }
        }
    } else {
        // Same lookup as above, but the quantity comes from each ticket item's quantity field.
        for (productItem in sdkTicketItems!!) {
            val sdkProductNutrients = NutrientDataSource.getInstance().getNutrients(productItem.sdkProduct.uid, productItem.quantity)
            if (sdkProductNutrients.size > 0) {
                sdkProductNutrientList.addAll(sdkProductNutrients)
            }
        }
    }

    if (sdkProductNutrientList.size <= 0) {
        return null
    }

    // Must run before formatting so each nutrient uid prints as a single row with its summed
    // quantity.
    mergeNutrientsByUid(sdkProductNutrientList)
    val sb = StringBuilder()
    val textName: String?
    val textTotalName: String?
    val qtyLength: Int
    val nameLength: Int
    // Up to 32 columns uses 12-wide names and 8-wide quantities. From 33 to 48 uses 22 and 12.
    // Anything wider falls back to the 32-column layout.
    if (maxLineLen <= 32) {
        if (DeviceUtil.isIngredientMode()){
            textName = "用品成份             数值   单位\n"
        } else {
            textName = "项目             含量 每日摄入量\n"

        }
        textTotalName = "#{项目} #{含量} #{每日摄入量}\n"
        qtyLength = 8
        nameLength = 12
    } else if (maxLineLen <= 48) {
        if (DeviceUtil.isIngredientMode()){
            textName = "用品成份                            数值    单位\n"
        } else {
            textName = "项目                            含量  每日摄入量\n"
        }
        textTotalName = "#{项目}  #{含量}  #{每日摄入量}\n"
        qtyLength = 12
        nameLength = 22
    } else {
        if (DeviceUtil.isIngredientMode()){
            textName = "用品成份             数值   单位\n"
        } else {
            textName = "项目             含量 每日摄入量\n"
        }
        textTotalName = "#{项目} #{含量} #{每日摄入量}\n"
        qtyLength = 8
        nameLength = 12
    }
    sb.append(textName)
    var qtyStr: String
    var sdkProductNutrientTemp: SdkProductNutrient

        // Fill the row template with name, quantity and daily intake percentage
    for ( sdkProductNutrientInfo in sdkProductNutrientList) {
        sdkProductNutrientTemp = sdkProductNutrientInfo
        var tempName = sdkProductNutrientTemp.nutrientName
        tempName = StringUtil.alignLeft(nameLength, tempName, printer)
        qtyStr = "${DecimalUtil.format(sdkProductNutrientTemp.quantity)}${sdkProductNutrientTemp.nutrientUnitName}"
        var qtyStandardStr = ""
        // Right-aligns the quantity plus unit text into qtyLength columns, so the values line up
        // under the header.
        qtyStr = StringUtil.padLeft(' ', qtyLength, qtyStr, printer)

        // A null or non-positive standard quantity skips the percentage and leaves that column as
        // an empty string, which also avoids dividing by zero.
        sdkProductNutrientTemp.standardQuantity?.let { standardQuantity ->
            if (standardQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                return@let
            }

            // The division rounds to 2 decimals before multiplying by 100, so percentages are
            // whole-number steps. For example, 5 over 20 gives 0.25, which becomes 25.00, and 1
            // over 3 gives 0.33, which becomes 33.00.
            val qtyStandardValue =
                sdkProductNutrientTemp.quantity
                    .divide(standardQuantity, 2, RoundingMode.HALF_UP)
                    .multiply(DecimalUtil.HUNDRED)
            qtyStandardStr = "${DecimalUtil.format(qtyStandardValue)}%"
            qtyStandardStr = StringUtil.padLeft(' ', 10, qtyStandardStr, printer)
            AppLog.debug("chl", "=====qtyDayStr ===$qtyStandardStr")
        }
        // Every branch above assigns textTotalName, so the non-null assertion holds.
        tempName = textTotalName!!.replace("#{项目}", tempName)
            .replace("#{含量}", qtyStr)
            .replace("#{每日摄入量}", qtyStandardStr)
        sb.append(tempName)
    }
    return sb.toString()
}

/**
 * Builds the same rows for one product, with unpadded strings, and returns them as JSON. It
 * returns null when the uid is not positive or no nutrients are found.
 */
fun buildNutrientJson(
    productUid: Long,
    quantity: BigDecimal,
): String? {
    val sdkProductNutrientList = fetchNutrients(productUid, quantity)
    if (sdkProductNutrientList.isEmpty()) {
        return null
    }

    mergeNutrientsByUid(sdkProductNutrientList)
    val rows = ArrayList<ProductNutrientTableRow>(sdkProductNutrientList.size)
    for (nutrientInfo in sdkProductNutrientList) {
        val qtyStr = "${DecimalUtil.format(nutrientInfo.quantity)}${nutrientInfo.nutrientUnitName}" //col2

        var qtyStandardStr = ""//col3
        // Same percentage rule as the receipt: blank when the standard quantity is null or not
        // positive.
        nutrientInfo.standardQuantity?.let { standardQuantity ->
            if (standardQuantity.compareTo(BigDecimal.ZERO) > 0) {
                val qtyStandardValue =
                    nutrientInfo.quantity.divide(
                        standardQuantity,
                        2,
                        RoundingMode.HALF_UP,
                    ).multiply(DecimalUtil.HUNDRED)
                qtyStandardStr = "${DecimalUtil.format(qtyStandardValue)}%"
            }
        }

        rows.add(
            ProductNutrientTableRow(
                name = nutrientInfo.nutrientName ?: "",
                quantity = qtyStr,
                nrvValue = qtyStandardStr,
            ),
        )
    }

    val table = ProductNutrientTable(
        nameTitle = "项目",
        quantityTitle = "含量",
        nvrTitle = "NRV%",
        rows = rows,
    )

    // The JSON keys come from the @SerializedName names on ProductNutrientTable and
    // ProductNutrientTableRow.
    return EventBusHolder.gson.toJson(table)
}

/**
 * Returns an empty mutable list for a non-positive uid, so callers can merge it in place.
 */
private fun fetchNutrients(
    productUid: Long,
    quantity: BigDecimal,
): ArrayList<SdkProductNutrient> {
    val sdkProductNutrientList = ArrayList<SdkProductNutrient>()
    if (productUid <= 0) {
        return sdkProductNutrientList
    }
    val sdkProductNutrients = NutrientDataSource.getInstance().getNutrients(
        productUid,
        quantity,
    )
    if (sdkProductNutrients.isNotEmpty()) {
        sdkProductNutrientList.addAll(sdkProductNutrients)
    }
    return sdkProductNutrientList
}

/**
 * Rewrites the list in place. Entries with nutrientUid 0 are kept as separate rows. Other uids
 * keep their first occurrence in its original position, and later duplicates add their quantity
 * into that first object and are dropped. For example, uid 7 with 2 g and uid 7 with 3 g leave one
 * uid 7 row holding 5 g.
 */
private fun mergeNutrientsByUid(sdkProductNutrients: MutableList<SdkProductNutrient>) {
    val sdkProductNutrientMap = mutableMapOf<Long, SdkProductNutrient>()
    val finalList = ArrayList<SdkProductNutrient>()
    for (sdkProductNutrient in sdkProductNutrients) {
        if (sdkProductNutrient.nutrientUid == 0L) {
            finalList.add(sdkProductNutrient)
            continue
        }

        val existingNutrient = sdkProductNutrientMap[sdkProductNutrient.nutrientUid]
        if (existingNutrient != null) {
            existingNutrient.quantity = existingNutrient.quantity.add(sdkProductNutrient.quantity)
        } else {
            sdkProductNutrientMap[sdkProductNutrient.nutrientUid] = sdkProductNutrient
            finalList.add(sdkProductNutrient)
        }
    }

    sdkProductNutrients.clear()
    sdkProductNutrients.addAll(finalList)
}
