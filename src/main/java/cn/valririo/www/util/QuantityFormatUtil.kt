/*
 * Builds quantity text: an optional x, the formatted qty, then "(aux unit)" only when the
 * auxiliary quantity is above zero. It also checks whether an auxiliary unit or extra input is
 * needed.
 */
package cn.valririo.www.util

import java.math.BigDecimal

object QuantityFormatUtil {

    @JvmStatic
    fun formatAuxiliaryQuantity(auxiliaryQuantity: BigDecimal?, auxiliaryUnitName: String?): String {
        return if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
            "(${AmountUtil.format(auxiliaryQuantity)}${auxiliaryUnitName ?: ""})"
        } else {
            ""
        }
    }

    @JvmStatic
    @JvmOverloads
    fun formatQuantity(
        qty: BigDecimal,
        auxiliaryQuantity: BigDecimal?,
        auxiliaryUnitName: String?,
        withPrefixX: Boolean
    ): String {
        return "${if (withPrefixX) "x" else ""}${AmountUtil.format(qty)}${formatAuxiliaryQuantity(auxiliaryQuantity, auxiliaryUnitName)}"
    }

    @JvmStatic
    fun hasAuxiliaryUnit(auxiliaryProductUnitUid: Long?): Boolean {
        // Both null and 0 count as no auxiliary unit.
        return auxiliaryProductUnitUid != null && auxiliaryProductUnitUid != 0L
    }

    @JvmStatic
    fun needsAuxiliaryInput(hasTagNeedInput: Boolean, auxiliaryProductUnitUid: Long?): Boolean {
        return hasTagNeedInput || hasAuxiliaryUnit(auxiliaryProductUnitUid)
    }
}
