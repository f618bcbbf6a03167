/*
 * One Gson-serialised nutrient row: name, quantity with unit, and NRV percentage text.
 */
package cn.valririo.www.hardware.printer.oject

import com.google.gson.annotations.SerializedName

data class ProductNutrientTableRow(
    @SerializedName("Name")
    val name: String,
    @SerializedName("Quantity")
    val quantity: String,
    @SerializedName("NrvValue")
    val nrvValue: String,
)
