/*
 * Works out what is still payable on a ticket after coupon consumption, and runs the third-party
 * coupon calculation behind it. applyCouponAmounts reads results from CouponConsumeStore and
 * ThirdPartyCouponStore and writes coupons, local order number and amount onto the
 * SdkTicketPayment. calculateCoupons filters the coupons, calls ThirdPartyCouponStore.calculate
 * and rewrites per-coupon amounts from the response. It then stores the outcome on
 * AppState.ticketPayApi, refreshes AppState and reports to the listener: -3 when filtering returns
 * null, -1 for failures, 0 for success.
 */
package cn.valririo.www.util

import resources.ImageOptions
import api.CouponConsumeStore
import api.ThirdPartyCouponStore
import app.config.AppState
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Ticket和云券支付共通方法
 */
object TicketCouponUtil {

    /**
     * * 根据云券核销结果计算应收金额
     */
    @JvmStatic
    fun applyCouponAmounts(
        ticketPayment: SdkTicketPayment,
        amount: BigDecimal
    ) {
        // A. 处理大后台优惠券
        if (ticketPayment.isCoupon) {
            // Only successful results count. With amount 100, successful discounts of 10 and 5,
            // and one failure, amount becomes 85. If none succeed, amount stays 100 and
            // localOrderNo is left as it was.
            val results = CouponConsumeStore.results

            if (results != null && results.isNotEmpty()) {
                val coupons = ArrayList<ConsumeCouponResponseDTO>(4)
                var total = BigDecimal.ZERO

                for (data in results) {
                    if (data.isSuccess) {
                        val dto = data.result
                        coupons.add(dto)
                        total = total.add(dto.totalDiscountAmount)
                    }
                }
                ticketPayment.consumeCoupons = coupons
                if (coupons.isNotEmpty()) ticketPayment.localOrderNo = coupons[0].localOrderNo
                ticketPayment.amount = amount.subtract(total)
            }
        }

        // B. 处理第三方/抵用券
        if (ticketPayment.isCoupon && ThirdPartyCouponStore.results.isNotEmpty()) {
            // This block runs after block A and overwrites amount whenever third-party results
            // exist, and localOrderNo when any succeeded. It subtracts from the original amount,
            // not from A's result, so the two discounts never stack.
            val allCouponsV2 = ArrayList<ThirdPartyConsumeResponseInfo>(4)
            var couponTotal = BigDecimal.ZERO

            for (data in ThirdPartyCouponStore.results) {
                if (data.isSuccess) {
                    val dto = data.result
                    allCouponsV2.add(dto)
                    couponTotal = couponTotal.add(dto.totalDiscountAmount)
                }
            }
            ticketPayment.consumeCouponV2s = allCouponsV2
            if (allCouponsV2.isNotEmpty()) ticketPayment.localOrderNo = allCouponsV2[0].localOrderNo

            // For a pay method that isn't a coupon pay method, the coupons are still recorded but
            // the payable amount stays the full amount.
            if (ThirdPartyCouponStore.isCouponPayMethod(ticketPayment.payMethodCode)) {
                ticketPayment.amount = amount.subtract(couponTotal)
            } else {
                ticketPayment.amount = amount
            }
        }
    }

    /**
     * * 计算券
     */
    @JvmStatic
    fun calculateCoupons(
        useCoupons: List<UsePrepareCouponV2>,
        payMethodCode: Int,
        sn: String,
        fromCheckout: Boolean = false,
        listener: (status: Int, message: String?) -> Unit
    ) {
        val couponCodeList = CouponConsumeStore.filterCoupons(
            ThirdPartyCouponStore.coupons,
            useCoupons,
            fromCheckout
        )

        // A null list ends with -3 and no message. An empty list ends with -1 and the
        // product-not-found text. In both cases no request is sent.
        if (couponCodeList == null) {
            listener(-3, null)
            return
        }
        if (couponCodeList.isEmpty()) {
            listener(-1, ImageOptions.getString(R.string.tuangou_coupon_product_not_found))
            return
        }

        // The listeners are attached to the returned request, so the outcome reaches listener
        // through these callbacks rather than as a return value.
        ThirdPartyCouponStore.calculate(
            payMethodCode.toString(),
            couponCodeList
        )
            .setSuccessListener { data ->
                handleCalculateResponse(couponCodeList, useCoupons, sn, listener, data)
            }
            .setErrorListener { error ->
                onCalculateError(listener, error)
            }
    }

    /**
     * 处理券计算响应
     */
    private fun handleCalculateResponse(
        originalCodeList: List<ConsumeCodeInfo>,
        useCoupons: List<UsePrepareCouponV2>,
        sn: String,
        listener: (status: Int, message: String?) -> Unit,
        data: ApiRespondData<ThirdPartyConsumeResponseInfo>
    ) {
        if (!data.isSuccess) {
            listener(-1, data.allErrorMessage)
            return
        }

        val result = data.result
        val errorMessage = StringBuilder(256)

        if (result != null) {
            // 更新优惠券信息
            val validCoupons = ArrayList<UsePrepareCouponV2>(originalCodeList.size)

            for (consumeInfo in result.consumeInfo) {
                // The server returns book and discount amounts for all units of a code. They are
                // divided by the coupon's qty to get a per-unit value at nine decimals, rounding
                // half up: bookAmount 30 for qty 3 becomes 10. couponUseAmount is stored
                // undivided. Only the first coupon with the matching code is updated.
                val matchedCoupon = useCoupons.find { it.prepareCoupon.couponCode == consumeInfo.couponCode }

                if (matchedCoupon != null) {
                    matchedCoupon.prepareCoupon.couponUseAmount = consumeInfo.couponUseAmount
                    matchedCoupon.prepareCoupon.bookAmount = StringResourceUtil.normalizeAmount(
                        consumeInfo.bookAmount.divide(matchedCoupon.qty.toBigDecimal(), 9, RoundingMode.HALF_UP)
                    )
                    matchedCoupon.prepareCoupon.discountAmount = StringResourceUtil.normalizeAmount(
                        consumeInfo.discountAmount.divide(matchedCoupon.qty.toBigDecimal(), 9, RoundingMode.HALF_UP)
                    )
                    validCoupons.add(matchedCoupon)
                }
            }

            // 清理无效优惠券
            val invalidCoupons = useCoupons.filter { !validCoupons.contains(it) }
            // Coupons the server did not return stay in useCoupons but have their use amount set
            // to zero.
            for (invalidCoupon in invalidCoupons) {
                invalidCoupon.prepareCoupon.couponUseAmount = BigDecimal.ZERO
            }

            if (errorMessage.isNotEmpty()) {
                errorMessage.deleteCharAt(errorMessage.length - 1)
            }
        } else {
            // With no result, the response's combined error text becomes the failure message.
            errorMessage.append(data.allErrorMessage)
        }

        if (errorMessage.isEmpty()) {
            // An empty sn only stores the calculation as calculatedCouponInfo. A non-empty sn
            // merges the coupons into ThirdPartyCouponStore and stores the result as
            // appliedCouponInfo.
            if (sn.isNullOrEmpty()) {
                val submitTicketPayApiCom = AppState.ticketPayApi
                submitTicketPayApiCom.calculatedCouponInfo = result
            } else {
                validateAndApplyCoupons(originalCodeList, useCoupons, result)
            }
            AppState.refresh()
            listener(0, ImageOptions.getString(R.string.tuangou_coupon_calculated_success))
        } else {
            listener(-1, errorMessage.toString())
        }
    }

    /**
     * * 验证并应用券数据
     * * 核销数量与券数量不一致时，按新数量重新计算单张券的金额
     *
     * @param originalCodeList 原始券编码列表
     * @param useCoupons 使用的券列表
     * @param result 支付响应结果
     */
    private fun validateAndApplyCoupons(
        originalCodeList: List<ConsumeCodeInfo>,
        useCoupons: List<UsePrepareCouponV2>,
        result: ThirdPartyConsumeResponseInfo
    ) {
        // The new list starts with the store's current coupons and adds a copy() of each used
        // coupon, rather than the useCoupons entries themselves.
        val resultCouponV2 = ArrayList(ThirdPartyCouponStore.coupons)
        val cloneUseCoupons = ArrayList<UsePrepareCouponV2>(useCoupons.size)

        for (coupon in useCoupons) {
            cloneUseCoupons.add(coupon.copy())
        }

        resultCouponV2.addAll(cloneUseCoupons)

        // 验证存在的券数据
        val clearV2s = ArrayList<UsePrepareCouponV2>()

        for (usePrepareCoupon in resultCouponV2) {
            // 从返回券核销结果中获得当前循环的券数据
            val coupon = result.consumeInfo.find {
                it.couponCode == usePrepareCoupon.prepareCoupon.couponCode
            }

            // Any coupon whose code is absent from consumeInfo is dropped, including coupons
            // already in the store.
            if (coupon != null) {
                // 从请求的核销券集合中查找相同的数据
                val code = originalCodeList.find { it.code == usePrepareCoupon.prepareCoupon.couponCode }
                val count = code?.consumeCount ?: 0

                // When the requested consume count differs from qty, qty takes that count and all
                // four amounts are divided by it: count 2 with bookAmount 20 gives bookAmount 10.
                // A missing code or count 0 keeps everything as it was, so the divisor is never
                // zero here.
                if (count != 0 && usePrepareCoupon.qty != count) {
                    // 数量不一致时按新数量重新计算对应的金额
                    usePrepareCoupon.qty = count

                    usePrepareCoupon.prepareCoupon.bookAmount = StringResourceUtil.normalizeAmount(
                        coupon.bookAmount.divide(usePrepareCoupon.qty.toBigDecimal(), 9, RoundingMode.HALF_UP)
                    )
                    usePrepareCoupon.prepareCoupon.discountAmount = StringResourceUtil.normalizeAmount(
                        coupon.discountAmount.divide(usePrepareCoupon.qty.toBigDecimal(), 9, RoundingMode.HALF_UP)
                    )
                    usePrepareCoupon.prepareCoupon.couponUseAmount = StringResourceUtil.normalizeAmount(
                        coupon.couponUseAmount.divide(usePrepareCoupon.qty.toBigDecimal(), 9, RoundingMode.HALF_UP)
                    )
                    usePrepareCoupon.prepareCoupon.couponCanUseAmount = StringResourceUtil.normalizeAmount(
                        coupon.couponCanUseAmount.divide(usePrepareCoupon.qty.toBigDecimal(), 9, RoundingMode.HALF_UP)
                    )
                }
            } else {
                clearV2s.add(usePrepareCoupon)
            }
        }

        resultCouponV2.removeAll(clearV2s.toSet())

        ThirdPartyCouponStore.coupons = resultCouponV2
        AppState.ticketPayApi.appliedCouponInfo = result
    }

    /**
     * 处理用券异常
     */
    private fun onCalculateError(
        listener: (status: Int, message: String?) -> Unit,
        error: VolleyError
    ) {
        // The Volley error isn't inspected; every failure gets -1 with the same calculation-failed
        // text.
        listener(-1, ImageOptions.getString(R.string.tuangou_coupon_calculated_fail))
    }
}
