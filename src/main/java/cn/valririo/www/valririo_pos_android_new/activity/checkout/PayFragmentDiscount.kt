/*
 * Extension functions on PayFragment decide whether the checkout recalculates its discount, and
 * then spread the payable amount over the pay entries in payItems. rerunPromotion derives
 * discountAmount from the checkout amount less any prepaid cards and puts all of it on the first
 * entry. distributePayAmounts later splits discountAmount in one of two ways: between a coupon
 * entry and the other entry, or between two entries by taxRate, with a cap from calcCardLimit for
 * a method with code 2. updateShoppingCardCosts copies card usage from the discount result into
 * shoppingCardCosts and sets changeAmount, and refreshPromotionViews runs it before
 * distributePayAmounts.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.checkout.surcharge.PaymentSurchargeCalculator
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import logging.AppLog
import shoppingcard.ShoppingCardMoney
import java.math.BigDecimal

/**
 * With an appointment applied, cardPayAllowed chooses between this and the appointment branch of
 * shouldRecalcDiscount, but low-end mode turns card pay off without turning that branch on.
 */
fun PayFragment.isCardPayEnabled(): Boolean =
    checkoutState.appointmentApplied && GlobalConfig.cardPayAllowed && !DeviceUtil.isLowEndMode()

fun PayFragment.rerunPromotion() {
    if (shouldRecalcDiscount()) {
        // The absolute amount is used only when prepaid cards are present: an amount of -120 with
        // 20 prepaid gives 100, while with no prepaid card a negative amount is kept signed.
        discountAmount = if (prepaidCardAmount > BigDecimal.ZERO) {
            checkoutData.amount.abs().add(BigDecimal.ZERO).subtract(prepaidCardAmount)
        } else {
            checkoutData.amount
        }
        // payItems must hold at least one entry. The full amount goes to the first entry and any
        // second entry is zeroed.
        payItems[0].amount = discountAmount.add(BigDecimal.ZERO)
        if (payItems.size > 1) {
            payItems[1].amount = DecimalUtil.BigDecimal_000
        }

        // baseAmount is refreshed only on wide layouts, and it takes the amount before any prepaid
        // deduction.
        if (isWideLayout()) {
            baseAmount = checkoutData.amount.add(BigDecimal.ZERO)
        }

        AppLog.info("onRerunPromotion discountAmount = $discountAmount")

        totalAmount = discountAmount.add(BigDecimal.ZERO)
        setPayData()
    }
}

fun PayFragment.updateShoppingCardCosts() {
    checkoutData.run {
        // With no promotion or no cards, nothing changes and changeAmount keeps its earlier value.
        if (customerPromotion == null || !ListUtil.isNotEmpty(shoppingCards)) {
            return
        }

        if (GlobalConfig.equivalentCardMoneyOff || DeviceUtil.isSimpleMode()) {
            // With no card costs, changeAmount is reset to zero and the cap below is never
            // reached.
            if (shoppingCardCosts.isNullOrEmpty()) {
                changeAmount = BigDecimal.ZERO
                return
            }

            changeAmount = ShoppingCardMoney.equivalentMoney(discountResult)
            AppLog.debug("chlll  equivalentShoppingCardMoney1111 >>> ", DecimalUtil.toDisplayString(changeAmount))
            // Each result card updates the first cost with the same uid, a result with no matching
            // cost is ignored, and a cost missing from the result keeps its amount.
            discountResult?.shoppingCardUseMoney?.forEach { resultCard ->
                shoppingCardCosts.firstOrNull { it.uid == resultCard.uid }?.run {
                    amount = resultCard.realUseAmount
                }
            }
            // The single card is capped at totalAmount only when a positive ticket payment exists,
            // so a total of 80 and a card cost of 100 gives 80.
            if (shoppingCardCosts.size == 1 && AppState.sellingManager.autoFillSingleCard) {
                if (ticketPayment != null && ticketPayment.amount.signum() > 0) {
                    if (shoppingCardCosts[0].amount > totalAmount) {
                        shoppingCardCosts[0].amount = totalAmount
                    }
                }

            }
        } else {
            // This mode has no empty-cost check and no cap.
            changeAmount = ShoppingCardMoney.equivalentMoney(discountResult)

            AppLog.debug("chlll  equivalentShoppingCardMoney222 >>> ", DecimalUtil.toDisplayString(changeAmount))

            discountResult?.shoppingCardUseMoney?.forEach { resultCard ->
                shoppingCardCosts.firstOrNull { it.uid == resultCard.uid }?.run {
                    amount = resultCard.realUseAmount
                }
            }
        }
    }
}

/**
 * && binds tighter than ||, so forceDiscount alone is enough and no appointment is needed.
 */
fun PayFragment.shouldRecalcDiscount() =
    checkoutState.appointmentApplied && !GlobalConfig.cardPayAllowed || checkoutState.forceDiscount

fun PayFragment.distributePayAmounts() {
    //付款信息重新设置
    val couponIndex = payItems.indexOfFirst { it.payMethod.isCouponPay }

    if (couponIndex > -1) {
        if (payItems.size > 1) {
            //重新计算一起付款金额
            if (amountChanged) {
                // 1 - couponIndex picks the other of the first two entries, so a coupon at 0 means
                // index 1 is set, and the reverse.
                payItems[1 - couponIndex].amount = discountAmount + BigDecimal.ZERO
                recalcPayAmount()
            } else {
                // The other entry takes the rest: a discountAmount of 100 with a 30 coupon gives
                // 70.
                payItems[1 - couponIndex].amount = discountAmount - payItems[couponIndex].amount
            }
        } else {
            // A lone coupon entry keeps its amount, and only a changed amount triggers
            // recalcPayAmount.
            if (amountChanged) {
                recalcPayAmount()
            }
        }
    } else {
        if (payItems.size > 1) {
            val firstMethod = payItems[0].payMethod
            val secondMethod = payItems[1].payMethod

            // 按比例拆分两种支付方式的金额，code 为 2 的支付方式不超过 calcCardLimit 的额度
            if (taxRate > BigDecimal.ZERO) {
                // The second share is taxRate of discountAmount scaled by percentDivisor, and the
                // first share is the remainder, so the two always add up to discountAmount.
                var secondAmount = discountAmount.multiply(taxRate).divide(DecimalUtil.percentDivisor)
                var firstAmount = discountAmount - secondAmount
                // The code 2 entry is capped at calcCardLimit and the other absorbs the excess:
                // shares of 80 and 20 with a limit of 50 become 50 and 50.
                if (checkoutData.customerPromotion != null && (firstMethod.code == 2 || secondMethod.code == 2)) {
                    val cardLimit = calcCardLimit()
                    if (firstMethod.code == 2) {
                        if (cardLimit < firstAmount) {
                            firstAmount = cardLimit
                            secondAmount = discountAmount - firstAmount
                        }
                    } else {
                        if (cardLimit < secondAmount) {
                            secondAmount = cardLimit
                            firstAmount = discountAmount - secondAmount
                        }
                    }
                }

                payItems[0].amount = firstAmount
                payItems[1].amount = secondAmount
            } else {
                // compareTo ignores scale, so entries of 60 and 40.00 against 100 are kept, while
                // 60 and 30 are reset to 100 and 0.
                if (discountAmount.compareTo(payItems[0].amount + payItems[1].amount) != 0) {
                    payItems[0].amount = discountAmount
                    payItems[1].amount = DecimalUtil.BigDecimal_000
                }
            }
        } else {
            if (prepayMode && changeLimit != null) {
                payItems[0].amount = prepayAmount
            } else {
                payItems[0].amount = discountAmount.add(BigDecimal.ZERO)
            }
        }
    }
}

/** The checkout takes the sale's amount as it stands (a negative one is kept). */
fun PayFragment.useCheckoutAmount(): Boolean = checkoutState.allowNegative

/** The member's point exchange is switched off for this checkout. */
fun PayFragment.isPointExchangeBlocked(): Boolean = checkoutData.pointExchangeDisabled

/** When the discount is recalculated here (shouldRecalcDiscount), the promotion's rerun is done by rerunPromotion. */
fun PayFragment.isDiscountHandled(): Boolean {
    if (!shouldRecalcDiscount()) {
        return false
    }
    rerunPromotion()
    return true
}

/** The pay methods' surcharges are worked out again when one of the sale's payments carries a surcharge rule. */
fun PayFragment.needsDiscountRecalc(): Boolean =
    PaymentSurchargeCalculator.hasSurchargePaymethod(checkoutData.payMethods)

fun PayFragment.refreshDiscountViews() {
    refreshDiscountDisplay(discountMode)
}

fun PayFragment.refreshPromotionViews() {
    // Shopping-card costs and changeAmount are updated before the pay amounts are split.
    updateShoppingCardCosts()
    distributePayAmounts()
}

/** The chosen prepaid cards' amount under the pay amount (blank when none). */
fun PayFragment.showPrepaidCardInfo() {
    // A negative amount is also shown as blank.
    if (prepaidCardAmount.signum() > 0) {
        prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + DecimalUtil.format(prepaidCardAmount)))
    } else {
        prepaidCardAmountTv.setText("")
    }
}
