package app.evvovel.order

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup

/**
 * @description 商品项实体
 */
data class EvvoVelSearchProductItem(
    val categoryUid: Long, val categoryName: String,
    val promotionComboGroup: SdkPromotionComboGroup?, val product: Product?, val isHeader: Boolean = false
)
