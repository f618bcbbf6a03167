/*
 * Applies manual checkout changes (a discount percentage, a changed final amount, or a free order)
 * to the PayFragment's checkoutData and redraws the discount area from it. Both input paths can
 * first call checkLowestDiscountAndPrice. It either lets them continue or stops them and opens an
 * authorization dialog whose approval re-runs the same input path and then refreshDiscountDisplay.
 * Each path clears the settings it conflicts with, drops selected prepaid-card payments, and calls
 * submitPay to recalculate. calculateAmountAboutDiscount splits a sale total into parts that may
 * or may not be discounted or repriced. resetPayInfos puts the base amounts back onto the pay
 * items.
 */
@file:JvmName("DiscountHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.text.TextUtils
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCashier
import app.config.AppState
import app.config.CurrencyConfig
import app.config.GlobalConfig
import logging.AppLog
import model.DiscountAmounts
import app.checkout.surcharge.SellingData
import java.math.BigDecimal

/**
 * Applies a typed final amount instead of a percentage; returns false only when the limit check
 * stopped it and opened authorization.
 */
fun PayFragment.afterAmountInput(
    target: Int,
    discountStr: String?,
    afterAmountStr: String?,
    checkLowestDiscount: Boolean,
): Boolean {
    currentPayTab = 0

    // A null discountStr leaves disStr null, which makes checkLowestDiscountAndPrice skip its
    // lowest-discount check and run only the lowest-price check.
    val disStr = discountStr?.let {
        ClickUtil.normalizeDiscount(TextUtil.parseDecimal(it)).toPlainString()
    }

    if (checkLowestDiscount) {
        // Passes itself as the retry, so after approval it runs again with the new cashier's
        // limits and passes the check again with those limits.
        if (!checkLowestDiscountAndPrice(1, disStr, afterAmountStr) { m, a, b, fa ->
                afterAmountInput(m, a, b, fa)
            }) {
            return false
        }
    }

    val amountNum: BigDecimal = TextUtil.parseDecimal(afterAmountStr)
    // The zero guard avoids a divide by zero; when cardAmount2 is zero, cashAmount keeps its
    // earlier value. Example: amount 90, cashAmount3 10, cardAmount2 100 gives (90 - 10) * 100 /
    // 100 = 80, to 9 decimal places.
    if (cardAmount2.compareTo(BigDecimal.ZERO) != 0) {
        cashAmount = amountNum.subtract(cashAmount3)
            .multiply(DecimalUtil.HUNDRED)
            .divide(cardAmount2, 9, BigDecimal.ROUND_HALF_EVEN)
    }

    // A changed amount replaces any percentage discount, so the discount goes back to 100, meaning
    // none.
    checkoutData.discount = DecimalUtil.HUNDRED
    invoiceNoText = null
    checkoutData.freeOrder = false

    // compareTo ignores scale, so 90.00 against 90 counts as unchanged and clears manualGift
    // rather than storing a change of the same amount.
    if (amountNum.compareTo(originalAmount) != 0) {
        checkoutData.manualGift = amountNum
    } else {
        checkoutData.manualGift = null
    }

    // Points payment is reset, because its amount was based on the total before the change.
    checkoutData.payPoint = BigDecimal.ZERO
    checkoutData.payPointType = 0
    checkoutData.freeOrder = false
    invoiceNoText = null

    // 处理预付卡清理
    val prepaidCosts = prepaidCardCosts
    // Prepaid-card costs belong to the old total, so they are cleared, the method list is redrawn
    // without the card, and the cashier is told.
    if (!prepaidCosts.isNullOrEmpty()) {
        prepaidCardAmount = BigDecimal.ZERO
        prepaidCosts.clear()
        payMethodAdapter.setPrepaidCardSelected(false)
        payMethodAdapter.notifyDataSetChanged()
        dataDirty = true
        isChecked = false
        ManagerApp.getInstance().showMessage(getString(R.string.clear_prepaid_card_hint))
    }

    // Recalculates the checkout from the updated checkoutData.
    submitPay()
    return true
}


/**
 * Applies a typed discount percentage; discountStr must not be null, because the next lines
 * dereference it with !!.
 */
fun PayFragment.afterDiscountInput(
    target: Int,
    discountStr: String?,
    afterAmountStr: String?,
    checkLowestDiscount: Boolean
): Boolean {
    currentPayTab = 1

    AppState.roundingType = roundingType
    // Holds the raw percentage, with HUNDRED as the fallback, until it is normalized after the
    // limit check.
    cashAmount = DecimalUtil.str2DecimalOrDefault(discountStr!!, DecimalUtil.HUNDRED)

    // The lowest-discount limit is compared against this normalized string, not against the raw
    // input.
    val disStr = ClickUtil.normalizeDiscount(TextUtil.parseDecimal(discountStr)).toPlainString()

    if (checkLowestDiscount) {
        if (!checkLowestDiscountAndPrice(0, disStr, afterAmountStr) { m, a, b, fa ->
                afterDiscountInput(m, a, b, fa)
            }) {
            return false
        }
    }

    // Normalizing here makes checkoutData.discount store the same form that passed the check.
    cashAmount = ClickUtil.normalizeDiscount(cashAmount)
    discountEt.setText(discountStr)
    // A percentage discount replaces any manual price change or free order.
    checkoutData.manualGift = null
    invoiceNoText = null
    checkoutData.freeOrder = false
    checkoutData.discount = cashAmount
    checkoutData.payPoint = BigDecimal.ZERO
    AppLog.i("sellingData.payPoint = " + checkoutData.payPoint)

    // 处理预付卡清理
    val prepaidCosts = prepaidCardCosts
    if (!prepaidCosts.isNullOrEmpty()) {
        prepaidCardAmount = BigDecimal.ZERO
        prepaidCosts.clear()
        payMethodAdapter.setPrepaidCardSelected(false)
        payMethodAdapter.notifyDataSetChanged()
        dataDirty = true
        isChecked = false
        ManagerApp.getInstance().showMessage(getString(R.string.clear_prepaid_card_hint))
    }

    // UI 更新
    updateCustomerPayState()
    submitPay()
    return true
}

/**
 * Shows either the active discount or price change, or the plain total; updateType 3 keeps the
 * current customerIndex, and 1 or 2 picks the price-change or money-off hint.
 */
fun PayFragment.refreshDiscountDisplay(updateType: Int) {
    val sellingData = checkoutData
    val finalAmount: BigDecimal
    val hint: String

    // 1. 有折扣或改价
    if (sellingData.discount.compareTo(DecimalUtil.HUNDRED) != 0 || sellingData.manualGift != null) {
        val totalAdditionalFee =
            sellingData.discountResult?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        val tipFee = sellingData.discountResult?.tipFee ?: BigDecimal.ZERO

        finalAmount = if (checkoutState.rounded) {
            roundedAmount
        } else {
            sellingData.amount
        }

        // The figure shown also includes surcharges and tip. Example: firstOriginalAmount 100,
        // final 85, surcharge 2, tip 3 gives 15 + 2 + 3 = 20.
        val amountOff = firstOriginalAmount.subtract(finalAmount)
        val amount = amountOff.add(totalAdditionalFee)
        val finalCost = amount.add(tipFee)

        val targetCustomerIndex = if (updateType == 3) {
            customerIndex
        } else {
            updateType
        }

        // When a percentage differs from 100, its hint wins even if manualGift is also set.
        if (sellingData.discount.compareTo(DecimalUtil.HUNDRED) != 0) {
            hint = getString(
                R.string.pay_discount_ph,
                DecimalUtil.dcm2String(ClickUtil.normalizeDiscount(sellingData.discount)),
                CurrencyConfig.symbol + DecimalUtil.dcm2String(finalCost)
            )
        } else {
            // 改价或减钱场景
            afterAmountTv.setText(DecimalUtil.format(finalAmount))
            // Any type other than 1 or 2 leaves the hint empty, while the panel is still shown
            // below.
            hint = when (targetCustomerIndex) {
                1 ->
                    getString(R.string.pay_change_price_ph, CurrencyConfig.symbol + DecimalUtil.dcm2String(finalCost))
                2 ->
                    getString(R.string.pay_sub_money_ph, CurrencyConfig.symbol + DecimalUtil.dcm2String(finalCost))
                else -> ""
            }
        }

        customerIndex = targetCustomerIndex

    } else {
        // 2. 状态重置（无折扣）
        customerIndex = defaultDiscountInputType()
        hint = ""
        discountEt.setText(hint)
        discountDv.setVisibility(android.view.View.GONE)
        discountLl.setVisibility(android.view.View.GONE)
        discountSwitchBtn.setVisibility(android.view.View.VISIBLE)
        if (discountCouponLl.getVisibility() == android.view.View.GONE) {
            discountCouponLl.setVisibility(android.view.View.VISIBLE)
        }
        original_amount_tv.setVisibility(android.view.View.GONE)
        afterAmountTv.setText(DecimalUtil.format(sellingData.amount))
    }
    // Same condition as the first branch. The panel is shown here, but the coupon row is hidden
    // only when coupons exist.
    if (sellingData.discount.compareTo(DecimalUtil.HUNDRED) != 0 || sellingData.manualGift != null) {
        discountEt.setText(hint)
        discountDv.setVisibility(android.view.View.VISIBLE)
        discountLl.setVisibility(android.view.View.VISIBLE)
        discountSwitchBtn.setVisibility(android.view.View.GONE)
        if (ListUtil.isNotEmpty(checkoutData.coupons)) {
            discountCouponLl.setVisibility(android.view.View.GONE)
        }
        original_amount_tv.setVisibility(android.view.View.VISIBLE)
    }
    // Runs after the panel was set, so an active free order hides the discount panel again.
    updateFreeOrderViews()

    // 恢复支付 Tab 状态
    currentPayTab = currentPayIndex
    // Stores the mode that toggleFreeOrder and the input paths use as discountMode.
    discountMode = updateType
}

/**
 * Flips the free-order flag; both directions clear the percentage, the manual price and points, so
 * no earlier discount survives the toggle.
 */
fun PayFragment.toggleFreeOrder(updateType: Int) {
        checkoutData.freeOrder = !checkoutData.freeOrder
        dataDirty = true

        // 涉及金额清零
        checkoutData.payPoint = BigDecimal.ZERO
        checkoutData.payPointType = 0
        checkoutData.discount = DecimalUtil.HUNDRED
        checkoutData.manualGift = null

        discountMode = updateType

        submitPay()


}

/**
 * Returns true when the input is within the cashier's limits. Otherwise it warns, opens
 * authorization, returns false, and leaves applying the input to afterAuth.
 */
fun PayFragment.checkLowestDiscountAndPrice(
    code: Int,       // 授权后刷新折扣显示所用的类型
    disStr: String?,       // 输入的折扣值
    afterAmount: String?,  // 输入的后金额
    afterAuth: (Int, String?, String?, Boolean) -> Boolean // 验证通过后的回调
): Boolean {
    // 1. 最低折扣校验
    val lowestDiscount = cashierLowestDiscount
    if (lowestDiscount != null && disStr != null) {
        // The lowest discount is a whole percent and is compared exactly, so a limit of 85 blocks
        // an input of 84.9 and lets 85 pass.
        val lowestVal = BigDecimal(lowestDiscount.toString())
        // BigDecimal(disStr) needs numeric text; the callers pass a toPlainString of a normalized
        // decimal.
        if (lowestVal.compareTo(BigDecimal(disStr)) > 0) {
            showWarning(
                getString(
                    R.string.lowest_discount_warning,
                    lowestDiscount.toString(),
                    disStr
                )
            )

            // The discount-limit and price-limit cases open the dialog with different codes.
            val authFragment = AuthDialogFragment.newInstance(222222L)
            authFragment.setAmount(cashAmount)

            // Amount taken off the original. Example: originalAmount 100, afterAmount 80 gives 20;
            // empty or unparsable text gives zero.
            val discountAmount = if (!TextUtils.isEmpty(afterAmount)) {
                try {
                    originalAmount.subtract(BigDecimal(afterAmount!!))
                } catch (e: Exception) {
                    e.printStackTrace()
                    BigDecimal.ZERO
                }
            } else {
                BigDecimal.ZERO
            }
            authFragment.setAmount(discountAmount)

            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                // The authorizing cashier's limits replace the current ones before the retry, so
                // the retry checks against them.
                override fun onAuthorized(cashier: SdkCashier) {
                    // 更新权限
                    cashierLowestDiscount = cashier.lowestDiscount
                    couponAmount = cashier.lowestPrice

                    // 授权成功后重新执行输入逻辑
                    if (afterAuth(code, disStr, afterAmount, true)) {
                        // The back step and the redraw run only when the retried input was
                        // applied.
                        requireActivity().onBackPressed()
                        refreshDiscountDisplay(code)
                    }
                }

                override fun onCancel() {
                }
            })
            authFragment.show(this)

            // The caller must stop here; the change is applied later, only from the authorization
            // callback.
            return false // 拦截逻辑
        }
    }

    // 2. 最低售价校验
    var discountAmount: BigDecimal? = null
    // Stays null for empty or unparsable text, which skips the price check.
    if (!TextUtils.isEmpty(afterAmount)) {
        try {
            discountAmount = originalAmount.subtract(BigDecimal(afterAmount!!))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val lowestPrice = couponAmount
    // couponAmount acts as the largest allowed reduction. Example: limit 15, original 100, after
    // 80 gives a reduction of 20, which is above 15, so it is blocked.
    if (lowestPrice != null && discountAmount != null && lowestPrice.compareTo(discountAmount) < 0) {
        showWarning(
            getString(
                R.string.lowest_price_warning,
                "" + couponAmount.toString(),
                DecimalUtil.dcm2String(discountAmount)
            )
        )

        val authFragment = AuthDialogFragment.newInstance(222223L)
        authFragment.setAmount(cashAmount)

        var discountBurden = BigDecimal.ZERO
        if (!TextUtils.isEmpty(afterAmount)) {
            try {
                discountBurden = originalAmount.subtract(BigDecimal(afterAmount!!))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        authFragment.setAmount(discountBurden)

        authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onAuthorized(cashier: SdkCashier) {
                cashierLowestDiscount = cashier.lowestDiscount
                couponAmount = cashier.lowestPrice

                if (afterAuth(code, disStr, afterAmount, true)) {
                    requireActivity().onBackPressed()
                    refreshDiscountDisplay(code)
                }
            }

            override fun onCancel() {
            }
        })
        authFragment.show(this)

        return false // 拦截
    }

    return true
}

/**
 * If a free order is active the button cancels it; otherwise it may first warn about fixed-price
 * items, then asks for a reason or toggles directly.
 */
fun PayFragment.onDiscountButtonClick(type: Int) {
    if (!checkoutData.freeOrder) {
        if (!GlobalConfig.skipFixedPriceWarning) {
            // Captured before the dialog, so the dismiss and confirm callbacks use the value from
            // the time of the click.
            val changeP = changeAmount2.signum() > 0
            if (creditAmount.signum() > 0) {

                val warningFragment = WarningDialogFragment.newInstance(
                    getString(
                        R.string.fixed_price_item_cannot_enjoy_free_discount,
                        DecimalUtil.formatDecimal(creditAmount)
                    )
                )
                warningFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onDismiss() {
                        // After the warning, reason input follows only when changeAmount2 is
                        // positive; cancelling does nothing.
                        if (changeP) {
                            showFreeDiscountReasonInput(type)
                        }
                    }

                    override fun onConfirm(data: Intent?) {
                        if (changeP) {
                            showFreeDiscountReasonInput(type)
                        }
                    }

                    override fun onCancel() {

                    }
                })
                warningFragment.show(this)
            } else {
                showFreeDiscountReasonInput(type)
            }
        } else {
            showFreeDiscountReasonInput(type)
        }
    } else {
        // 取消赠送
        toggleFreeOrder(type)
    }
}

/**
 * Depends only on sellingData and GlobalConfig and does not touch the fragment. Example: amount
 * 100, one fixed-price item of 30, fixedPriceDiscountable off gives cannotDiscount 30 and
 * canDiscount 70.
 */
fun calculateAmountAboutDiscount(sellingData: SellingData): DiscountAmounts {

    AppLog.i(
        "KKKKK caculateAmountAboutDiscount"
    )

    var cannotDiscountAmount = BigDecimal.ZERO
    var cannotModifyAmount = cannotDiscountAmount

    // 商品
    for (item in sellingData.products) {
        // 固定价商品，没有商品和标签的折扣
        if (!item.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
            && (item.sdkProduct.isDisableDiscountProduct
                    || item.sdkProduct.isVirtualFixPriceProduct)
        ) {
            AppLog.i(
                "KKKKKK product = " + item.sdkProduct.name + ", amount = " + item.amount
            )
            // Fixed-price items always count as not modifiable, but count as not discountable only
            // when fixedPriceDiscountable is off. Their tags are skipped by the continue below.
            if (!GlobalConfig.fixedPriceDiscountable) {
                cannotDiscountAmount = cannotDiscountAmount.add(item.amount)
            }
            cannotModifyAmount = cannotModifyAmount.add(item.amount)
            continue
        }

        // 标签
        val tags = item.tags
        if (ListUtil.isNotEmpty(tags)) {
            var allTagPrice = BigDecimal.ZERO
            for (t in tags) {
                val tagPrice = DecimalUtil.str2Decimal(t.attributeValue)
                // Only non-zero tags that do not enjoy discount count, scaled by quantity.
                // Example: tag 2 and qty 3 add 6 to both totals.
                if (tagPrice.compareTo(BigDecimal.ZERO) != 0 && !t.enjoyDiscount()) {
                    allTagPrice = allTagPrice.add(tagPrice.multiply(item.qty))
                }
            }
            AppLog.i("allTagPrice = $allTagPrice")
            cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice)
            cannotModifyAmount = cannotModifyAmount.add(allTagPrice)
        }
    }

    // 服务费
    if (!GlobalConfig.serviceFeeDiscountable) {
        val ticketItem = sellingData.discountResult
        if (ticketItem != null) {
            cannotDiscountAmount = cannotDiscountAmount.add(ticketItem.serviceFee)
                .add(ticketItem.serviceTaxFee)
            cannotModifyAmount = cannotModifyAmount.add(
                ticketItem.serviceFee
            )
                .add(ticketItem.serviceTaxFee)
        }
    }

    // abs makes a negative sale total split by its size.
    val totalAmount = sellingData.amount.abs()
    val canDiscountAmount = totalAmount.subtract(cannotDiscountAmount)
    val canModifyAmount = totalAmount.subtract(cannotModifyAmount)

    AppLog.i(
        "KKKKKK cannotDiscountAmount = " + cannotDiscountAmount
                + ", canDiscountAmount = " + canDiscountAmount
    )
    return DiscountAmounts(canDiscountAmount, cannotDiscountAmount, canModifyAmount, cannotModifyAmount)
}


/**
 * Free order shows the waived amount in place of the discount panel; otherwise the free-order row
 * is hidden.
 */
fun PayFragment.updateFreeOrderViews() {
    if (checkoutData.freeOrder) {
        discountDv.setVisibility(android.view.View.GONE)
        discountLl.setVisibility(android.view.View.GONE)
        free_order_ll.setVisibility(android.view.View.VISIBLE)
        free_order_dv.setVisibility(android.view.View.VISIBLE)
        discountSwitchBtn.setVisibility(android.view.View.GONE)

        var currentAmount: BigDecimal
        if (checkoutState.rounded) {
            currentAmount = roundedAmount
        } else {
            currentAmount = checkoutData.amount
        }

        // 计算赠送减免的金额
        val freeAmount = originalAmount.subtract(currentAmount)
        free_order_tv.setText("-" + DecimalUtil.dcm2String(freeAmount))

    } else {
        free_order_ll.setVisibility(android.view.View.GONE)
        free_order_dv.setVisibility(android.view.View.GONE)

        // 如果正常折扣窗口没打开，则显示切换按钮
        if (discountLl.getVisibility() == android.view.View.GONE) {
            discountSwitchBtn.setVisibility(android.view.View.VISIBLE)
        }
    }
}


/**
 * When a reason is required, the free order toggles only after a non-empty reason is entered.
 */
fun PayFragment.showFreeDiscountReasonInput(updateType: Int) {
    if (GlobalConfig.freeDiscountReasonRequired) {
        val popupRemark = PopupRemark.newInstance("")
        popupRemark.setRemarkType(7)
        popupRemark.setOnRemarkListener { inputStr ->
            onFreeDiscountReasonInput(updateType, inputStr)
        }
        // Posted to the handler, so the popup is shown on a later turn of the message loop, not
        // inside the current click.
        handler.post { showRemarkPopup(popupRemark) }
    } else {
        toggleFreeOrder(updateType)
    }
}

private fun PayFragment.onFreeDiscountReasonInput(updateType: Int, s: String?) {
    // An empty reason shows a hint and returns, leaving the popup open for another try.
    if (s == null || s.length == 0) {
        showToast(R.string.input_free_discount_reason)
        return
    }

    // The reason is stored before toggling, so submitPay inside toggleFreeOrder sees it.
    invoiceNoText = s
    toggleFreeOrder(updateType)
    // Goes back one step once the toggle has run.
    requireActivity().onBackPressed()
}

private fun PayFragment.showRemarkPopup(popupRemark: PopupRemark) {
    (activity as BaseActivity).showFragment(popupRemark)
}


///////////////////////////  收银部分  ///////////////////////////
fun PayFragment.resetPayInfos() {
    // 重置基础金额变量
    val baseAmt = checkoutData.amount

    // All three amounts are set to the checkout amount, discarding any earlier rounding.
    originalAmount =baseAmt
    roundedAmount = baseAmt
    totalAmount = baseAmt


    // 重置收银项列表
    val firstItem = payItems[0]
    // Coupon items keep their amounts. Otherwise the second item takes the remainder, for example
    // 100 - 40 = 60, or a single item takes the whole amount.
    if (payItems.size > 1) {
        val secondItem = payItems[1]

        // 如果第二项不是优惠券支付，则用总剩余额更新
        if (!secondItem.payMethod.isCouponPay()) {
            val remainderAmount = baseAmt.subtract(payItems[0].amount)
            secondItem.amount = remainderAmount
        }
    } else {
        // 否则认为只有一项，直接更新为总额
        if (!firstItem.payMethod.isCouponPay()) {
            firstItem.amount = baseAmt
        }
    }

    // 临时切换支付 Tab
    currentPayTab = 6
    updatePayUI("s2")
    dataDirty = true
    roundingType = AppState.roundingType

    // 处理预付卡清理
    val prepaidCosts = prepaidCardCosts
    // Same prepaid-card clearing as the input paths, except dataDirty was already set above.
    if (!prepaidCosts.isNullOrEmpty()) {
        prepaidCardAmount = BigDecimal.ZERO
        prepaidCosts.clear()
        payMethodAdapter.setPrepaidCardSelected(false)
        payMethodAdapter.notifyDataSetChanged()
        isChecked = false
        ManagerApp.getInstance().showMessage(getString(R.string.clear_prepaid_card_hint))
    }

    submitPay()
    currentPayTab = 1
}
