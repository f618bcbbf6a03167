package model

import java.math.BigDecimal

/** An order amount split into the part that may be discounted and the part that may not, and likewise for a price change. */
data class DiscountAmounts(
    val canDiscountAmount: BigDecimal,
    val cannotDiscountAmount: BigDecimal,
    val canModifyAmount: BigDecimal,
    val cannotModifyAmount: BigDecimal
)
