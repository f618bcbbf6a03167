/*
 * Gson model for the nutrient table JSON, holding three column titles and the row list, with
 * capitalised key names.
 */
package cn.valririo.www.hardware.printer.oject

import com.google.gson.annotations.SerializedName

data class ProductNutrientTable(
    @SerializedName("NameTitle")
    val nameTitle: String,
    @SerializedName("QuantityTitle")
    val quantityTitle: String,
    @SerializedName("NvrTitle")
    val nvrTitle: String,
    @SerializedName("Rows")
    val rows: List<ProductNutrientTableRow>,
)
