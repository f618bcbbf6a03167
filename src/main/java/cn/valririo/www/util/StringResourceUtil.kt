package cn.valririo.www.util

import cn.valririo.www.mo.Product
import java.math.BigDecimal

object StringResourceUtil {

    /** The amount without trailing zeros (10.000000000 becomes 10), never in exponent form. */
    @JvmStatic
    fun normalizeAmount(value: BigDecimal): BigDecimal {
        val stripped = value.stripTrailingZeros()
        return if (stripped.scale() < 0) stripped.setScale(0) else stripped
    }

    /** The logistics platform name (Productorder.LogisticsPlatform) of a deliverer type id; null when unknown. */
    @JvmStatic
    fun getPlatformName(typeId: Int?): String? =
        cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ofType(typeId)?.name

    /** A line's quantity as shown: the number (a weight in its unit's notation) followed by its unit name, if any. */
    @JvmStatic
    fun getQtyDisplay(product: Product): String {
        val unit = product.productUnitName ?: product.sdkProduct.baseUnitName
        return ScaleUtil.formatWeightText(unit, product.qty) + (unit ?: "")
    }
}
