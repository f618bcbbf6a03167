/*
 * Computes payment-method surcharges for the current sale and carries them into the discount
 * result, the sale's products and a prepaid appointment's discount details. A discount result is
 * either copied from the selling data or calculated once and cached, and addPaymentDiscounts
 * attaches surcharge composites to its lines from product or appointment discount details.
 * calculatePaymentSurcharges runs a PaymentDiscountTask for each pay method with a surcharge rule
 * and hands each one the shared composites list. While that list is empty, applyCompositesToItems
 * does nothing, computeRemainingAmount returns null and syncAppointmentDiscounts keeps only the
 * stored appointment details, so calculatePaymentSurcharges must run first. The SurchargeHelper
 * companion matches pay methods, discount details and analyses to surcharge rules through the
 * store's customer pay methods.
 */
package app.checkout.surcharge

import android.text.TextUtils
import app.config.AppState
import app.config.GlobalConfig
import cn.leapad.valririo.checkout.discount.DiscountAnalysor
import cn.leapad.valririo.checkout.discount.DiscountResult
import cn.leapad.valririo.checkout.domain.PromotionRule
import cn.leapad.valririo.checkout.vo.ActivityType
import cn.leapad.valririo.checkout.vo.BasketItem
import cn.leapad.valririo.checkout.vo.CalculateType
import cn.leapad.valririo.checkout.vo.DiscountAnalysis
import cn.leapad.valririo.checkout.vo.DiscountComposite
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup
import cn.leapad.valririo.checkout.vo.DiscountMode
import cn.leapad.valririo.checkout.vo.DiscountModel
import cn.leapad.valririo.checkout.vo.DiscountModelType
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.leapad.valririo.checkout.vo.NormalBasketItem
import cn.leapad.valririo.checkout.vo.Paymethod
import cn.leapad.valririo.checkout.vo.SubjectType
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import java.util.LinkedList

/**
 * Handles calculation of payment-based surcharges.
 */
class PaymentSurchargeCalculator {

    // === Internal state ===
    private var cachedResult: DiscountResult? = null
    /**
     * Shared with every PaymentDiscountTask started by calculatePaymentSurcharges, and emptied at
     * the start of each such run or by clearComposites; later steps branch on whether it is empty.
     */
    private val composites = ArrayList<DiscountComposite>()
    /**
     * Compared by reference, not by content, so a freshly calculated result whose lines are equal
     * but are new objects still receives composites.
     */
    private var surchargedItems: List<BasketItem>? = null

    /**
     * Runs only while an appointment is applied. Each result line is matched to products by
     * product uid. The surcharge details come from the prepay appointment's entry for that uid
     * when prepay appointments are enabled, and from the product's own details otherwise. Only
     * details whose rule uid and user id match a store pay method's surcharge rule become
     * composites.
     */
    private fun addPaymentDiscounts(result: DiscountResult, basketItems: List<Product>) {
        if (!AppState.sellingManager.appointmentApplied) return
        if (!ListUtil.isNotEmpty(result.discountBasketItems)) return
        if (!ListUtil.isNotEmpty(basketItems)) return
        // Copies of a result share its lines, so the lines take the composites only once.
        if (result.discountBasketItems === surchargedItems) return
        surchargedItems = result.discountBasketItems
        for (item in result.discountBasketItems) {
            for (product in basketItems) {
                // If two products share this uid, the line receives composites from both of them.
                if (item.productUid != product.sdkProduct.uid) continue
                var details: List<SdkDiscountDetail>? = null
                if (GlobalConfig.prepayAppointmentEnabled) {
                    // firstOrNull gives null when the appointment has no entry for this product
                    // uid.
                    val aps = AppState.sellingManager.sellingData.prepayAppointment.products
                    details = JsonUtil.parseList(
                        aps.firstOrNull { item.productUid == it.productUid }?.discountDetails,
                        SdkDiscountDetail::class.java
                    )
                } else {
                    details = product.discountDetails
                }
                if (ListUtil.isEmpty(details)) continue
                val matched = SurchargeHelper.matchSurchargeDetails(details)
                if (!ListUtil.isNotEmpty(matched)) continue
                for (detail in matched) {
                    // The !! relies on findMethodByDetail finding a method by the same rule uid
                    // and user id pair that matchSurchargeDetails has just accepted for this
                    // detail.
                    val method = SurchargeHelper.findMethodByDetail(detail)
                    item.addDiscountComposite(buildPaymentComposite(item, detail, method!!))
                }
            }
        }
    }

    /**
     * Builds a whole-order money composite under a PAYMENT_DISCOUNT model for one line, with the
     * line's quantity. Its promotion rule carries the method's surcharge rule uid, user id and
     * name. Every amount is copied from the detail and none is computed here. The surcharge rule
     * uid and user id must be non-null, or the !! throws.
     */
    private fun buildPaymentComposite(
        basketItem: BasketItem,
        detail: SdkDiscountDetail,
        method: SdkCustomerPayMethod
    ): DiscountComposite {
        val model = DiscountModel(DiscountModelType.PAYMENT_DISCOUNT)
        val group = DiscountCompositeGroup(model)
        val rule = PromotionRule()
        rule.uid = method.surchargePromotionRuleUid!!.toLong()
        rule.userId = method.surchargePromotionRuleUserId!!
        rule.name = method.surchargePromotionRule.name
        group.discountModel.promotionRuleConfiguration.promotionRule = rule
        val composite = DiscountComposite(group, basketItem)
        composite.discountType = DiscountType.ENTIRE_DISCOUNT
        composite.subjectType = SubjectType.Sell
        composite.calculateType = CalculateType.Money
        composite.discountMode = DiscountMode.No_Enjoy_Promotion
        composite.quantity = basketItem.quantity
        composite.setDiscount(detail.discountRate)
        composite.setDiscountPrice(detail.discountAmount)
        composite.setDiscountMoney(detail.discountTotalAmount)
        composite.setCredentialPrice(detail.credentialAmount)
        composite.setCredentialMoney(detail.credentialTotalAmount)
        return composite
    }

    /**
     * Picks its result in this order. First, a new DiscountResult is wrapped around the selling
     * data's result on every call. Failing that, the cached result is returned. Otherwise a result
     * is calculated, cached and given surcharge composites. Nothing in this class resets
     * cachedResult, so the first calculated result stays in use until the selling data holds one.
     */
    private fun calculateDiscountResult(): DiscountResult {
        val state = AppState.sellingManager.sellingData
        if (state.discountResult != null) {
            return DiscountResult(state.discountResult)
        }
        if (cachedResult != null) {
            return cachedResult!!
        }
        // Structural changes the calculator makes to this list do not reach state.products, but
        // the Product objects themselves are shared.
        val basketItems = LinkedList<Product>(state.products)
        val calculator = DiscountCalculator.getInstance(1)
        cachedResult =
            calculator.calculate(basketItems, state.customer, false)
        addPaymentDiscounts(cachedResult!!, state.products)
        return cachedResult!!
    }

    /**
     * Turns each composite into an SdkDiscountDetail. It copies the amounts, rate and type name,
     * the rule uid and user id when they are present, and the privilege card item id. With an
     * appointment applied and prepay enabled, the appointment's surcharge details for this product
     * uid are inserted at the front. Example: two composites plus one appointment surcharge detail
     * give the order appointment detail, composite 1, composite 2.
     */
    private fun collectDiscountDetails(
        productUid: Long,
        paymentDiscounts: List<DiscountComposite>
    ): List<SdkDiscountDetail> {
        val details = ArrayList<SdkDiscountDetail>()
        if (ListUtil.isNotEmpty(paymentDiscounts)) {
            for (composite in paymentDiscounts) {
                val detail = SdkDiscountDetail()
                detail.discountAmount = composite.getDiscountPrice()
                detail.discountTotalAmount = composite.getDiscountMoney()
                detail.credentialAmount = composite.getCredentialPrice()
                detail.credentialTotalAmount = composite.getCredentialMoney()
                detail.discountRate = composite.getDiscount()
                detail.discountType = composite.getDiscountType().name
                if (composite.getPromotionRuleUid() != null) {
                    detail.discountRuleUid = composite.getPromotionRuleUid()
                }
                if (composite.getPromotionRuleUserId() != null) {
                    detail.promotionRuleUserId = composite.getPromotionRuleUserId().toInt().toLong().toInt()
                }
                detail.customerPrivilegeCardItemId = composite.getCustomerPrivilegeCardItemId()
                details.add(detail)
            }
        }
        if (AppState.sellingManager.appointmentApplied && GlobalConfig.prepayAppointmentEnabled) {
            val aps = AppState.sellingManager.sellingData.prepayAppointment.products
            val result = aps.firstOrNull { productUid == it.productUid }
            val payDetails = JsonUtil.parseList(result?.discountDetails, SdkDiscountDetail::class.java)
            if (ListUtil.isNotEmpty(payDetails)) {
                val surchargeDetails = SurchargeHelper.matchSurchargeDetails(payDetails)
                details.addAll(0, surchargeDetails)
            }
        }
        return details
    }

    /**
     * Appends the new details after the product's existing ones and stores the combined list on
     * the product. It returns only the new details. Calling it twice for one product lists the
     * same details twice.
     */
    private fun mergeDiscountDetails(
        basketItem: Product,
        details: List<SdkDiscountDetail>
    ): List<SdkDiscountDetail> {
        val merged = ArrayList<SdkDiscountDetail>()
        if (ListUtil.isNotEmpty(basketItem.discountDetails)) {
            merged.addAll(basketItem.discountDetails)
        }
        merged.addAll(details)
        basketItem.discountDetails = merged
        return details
    }

    /**
     * Writes a basket line's outcome back onto the Product whose batchAddUid equals the line's
     * batchUid. With an appointment applied, it only subtracts the summed discountTotalAmount of
     * the merged details from the product amount. Otherwise it copies prices, totals, tax,
     * discount and promotion uid from the line.
     */
    private fun applyDiscountToProduct(
        basketItem: BasketItem,
        products: List<Product>,
        group: DiscountCompositeGroup?
    ) {
        // Throws ClassCastException for any BasketItem that is not a NormalBasketItem.
        val normalItem = basketItem as NormalBasketItem
        var matchedProduct: Product? = null
        // the last product of the same batch wins
        for (product in products) {
            if (product.batchAddUid == null) continue
            if (normalItem.batchUid != product.batchAddUid) continue
            matchedProduct = product
        }
        if (matchedProduct == null) return
        val sdkProduct = matchedProduct.sdkProduct
        if (sdkProduct == null) return
        // Composites are selected by product uid, not by line. Lines of different batches for the
        // same product therefore all collect every composite for that uid.
        val details = collectDiscountDetails(sdkProduct.uid, composites.filter { it.basketItem.productUid == sdkProduct.uid })
        mergeDiscountDetails(matchedProduct, details)
        if (AppState.sellingManager.appointmentApplied) {
            // Example: amount 100 with detail totals 5 and -2 gives 100 - 3 = 97.
            var total = BigDecimal.ZERO
            for (d in details) {
                total = total.add(d.discountTotalAmount)
            }
            matchedProduct.amount = matchedProduct.amount.subtract(total)
            return
        }
        // The product's own originalSellPrice wins when it is set; otherwise the SDK product's is
        // used.
        var origPrice = sdkProduct.originalSellPrice
        if (matchedProduct.originalSellPrice != null) {
            origPrice = matchedProduct.originalSellPrice
        }
        sdkProduct.sellPrice = normalItem.getTotalOriginalPrice(null, null, SubjectType.Goods)
        // Stays 0 when the group or any link of its model, configuration and rule chain is null.
        var promoUid = 0L
        if (group != null && group.discountModel != null && group.discountModel.promotionRuleConfiguration != null && group.discountModel.promotionRuleConfiguration.promotionRule != null) {
            promoUid = group.discountModel.promotionRuleConfiguration.promotionRule.uid
        }
        matchedProduct.discountTypes = normalItem.discountTypes
        matchedProduct.amount = normalItem.getTotalMoney(null, null, null)
        matchedProduct.promotionUid = promoUid
        matchedProduct.promotionDiscount = normalItem.discount
        matchedProduct.subTotal = normalItem.sellMoneyAfterDiscount
        matchedProduct.taxFee = normalItem.getTotalTaxMoney(null, null, null)
        SellingManager.applyServiceFee(matchedProduct, normalItem)
        matchedProduct.discountedSellPrice = normalItem.sellPriceAfterDiscount
        matchedProduct.originalSellPrice = origPrice
        matchedProduct.sellAmount = normalItem.getTotalOriginalMoney(null, null, null)
        SellingManager.fillExtPrice(matchedProduct, normalItem)
    }

    /**
     * Clears previous composites and per-method results, then starts a task for each context pay
     * method that maps to a store method with a surcharge rule. payTotal sums every paymethod
     * amount, including those with no store method. Each task gets payTotal as its total and, as
     * its amount, payTotal, or state.amount when recalculate is set and no appointment is applied.
     * Example: methods paying 60 and 40 give 100 as both values unless recalculating.
     */
    fun calculatePaymentSurcharges(recalculate: Boolean) {
        val state = AppState.sellingManager.sellingData
        val result = calculateDiscountResult()
        composites.clear()
        AppState.sellingManager.sellingData.paymentDiscountResult.clear()
        var payTotal = BigDecimal.ZERO
        val paymethods = result.discountContext.paymethods
        // Keyed by Paymethod, so paymethods that are equal under its equals collapse to one entry.
        // Tasks run in hash order, not in the order the paymethods are listed.
        val map = HashMap<Paymethod, SdkCustomerPayMethod>()
        for (paymethod in paymethods) {
            payTotal = payTotal.add(paymethod.amount)
            val sdkMethod = AppState.getPayMethodByCode(paymethod.code)
            if (sdkMethod != null) {
                map[paymethod] = sdkMethod
            }
        }
        for ((key, value) in map) {
            if (value == null || value.surchargePromotionRule == null) continue
            var amount = payTotal
            if (recalculate && !AppState.sellingManager.appointmentApplied) {
                amount = state.amount
            }
            val task = PaymentDiscountTask(key, value, amount, payTotal, composites)
            task.execute(result.discountContext, result)
        }
    }

    /**
     * Applies only with an appointment applied and present. It starts from the details parsed from
     * the appointment's discountDetails JSON. When composites exist, it appends the surcharge DTOs
     * derived from analysing the discount result, and stores the list as discountDetailDTOs.
     */
    fun syncAppointmentDiscounts() {
        val state = AppState.sellingManager.sellingData
        if (!AppState.sellingManager.appointmentApplied) return
        if (state.prepayAppointment == null) return
        val result = calculateDiscountResult()
        val apt = AppState.sellingManager.sellingData.prepayAppointment
        val merged = ArrayList<TicketDiscountDetailDto>()
        if (ListUtil.isEmpty(composites)) {
            if (!TextUtils.isEmpty(apt.discountDetails)) {
                val existing = JsonUtil.parseList(apt.discountDetails, TicketDiscountDetailDto::class.java)
                if (ListUtil.isNotEmpty(existing)) {
                    merged.addAll(existing)
                }
            }
            apt.discountDetailDTOs = merged
            return
        }
        if (!TextUtils.isEmpty(apt.discountDetails)) {
            val existing = JsonUtil.parseList(apt.discountDetails, TicketDiscountDetailDto::class.java)
            if (ListUtil.isNotEmpty(existing)) {
                merged.addAll(existing)
            }
        }
        val analysor = DiscountAnalysor(result.discountContext, result)
        val analyses = analysor.analyze()
        // Must run before conversion so that the surcharge entries it reshapes or adds are among
        // the DTOs.
        SurchargeHelper.appendSurchargeAnalysis(analyses)
        val dtos: MutableList<TicketDiscountDetailDto> = if (ListUtil.isNotEmpty(analyses)) {
            TicketDiscountDetailDto.discountAnalysisConvert(analyses)
        } else {
            ArrayList()
        }
        // keep only the payment surcharge entries
        val nonSurchargeDtos = ArrayList<TicketDiscountDetailDto>()
        for (d in dtos) {
            if (!SurchargeHelper.isSurchargeDetail(d)) {
                nonSurchargeDtos.add(d)
            }
        }
        if (ListUtil.isNotEmpty(nonSurchargeDtos)) {
            // removeAll matches by equals, so a surcharge DTO equal to a removed non-surcharge DTO
            // would also be dropped.
            dtos.removeAll(nonSurchargeDtos)
        }
        merged.addAll(dtos)
        apt.discountDetailDTOs = merged
    }

    /**
     * Returns null while there are no composites. Otherwise it subtracts the prepay amount (when
     * an appointment is applied) and the paid amount from the total without pass discount, and
     * stores the result in state.amount. Example: total 120, prepay 20, paid 30 gives 70.
     */
    fun computeRemainingAmount(): BigDecimal? {
        if (ListUtil.isEmpty(composites)) return null
        val state = AppState.sellingManager.sellingData
        val result = calculateDiscountResult()
        var total = result.totalAmountWithoutPassDiscount
        if (AppState.sellingManager.appointmentApplied) {
            total = total.subtract(state.prepayAppointment.prepayAount)
        }
        val remaining = total.subtract(state.paidAmount)
        state.amount = remaining
        return remaining
    }

    /**
     * Always computes. With an appointment applied, it also subtracts the coupon deductions logged
     * for that appointment and skips entries with a null deduction. Example: total 120, prepay 20,
     * coupons 5 and 10, paid 30 gives 55.
     */
    fun computeSellingAmount(): BigDecimal {
        val state = AppState.sellingManager.sellingData
        val result = calculateDiscountResult()
        val basketItems = state.products
        // Appointment surcharge composites are attached before its total is read, unless its lines
        // (a cached result's, or the selling data's result shared by its copies) already carry them.
        addPaymentDiscounts(result, basketItems)
        var total = result.totalAmountWithoutPassDiscount
        if (AppState.sellingManager.appointmentApplied) {
            total = total.subtract(state.prepayAppointment.prepayAount)
            val coupons = state.prepayAppointment.promotionCouponCodeUseByAppointmentLogs
            if (coupons != null) {
                var couponTotal = BigDecimal.ZERO
                for (log in coupons) {
                    if (log.deductionAmount != null) {
                        couponTotal = couponTotal.add(log.deductionAmount)
                    }
                }
                total = total.subtract(couponTotal)
            }
        }
        val remaining = total.subtract(state.paidAmount)
        state.amount = remaining
        return remaining
    }

    /**
     * Adds each composite to every result line with the same product uid. It then writes each line
     * onto its batch product in the given list, not state.products, using the line's master group
     * for the promotion uid.
     */
    fun applyCompositesToItems(salingPlus: List<Product>) {
        if (ListUtil.isEmpty(composites)) return
        val result = calculateDiscountResult()
        for (item in result.discountBasketItems) {
            for (composite in composites) {
                if (composite.basketItem.productUid == item.productUid) {
                    item.addDiscountComposite(composite)
                }
            }
            applyDiscountToProduct(item, salingPlus, item.masterDiscountCompositeGroup)
        }
    }

    /**
     * Afterwards applyCompositesToItems does nothing and computeRemainingAmount returns null until
     * calculatePaymentSurcharges runs again.
     */
    fun clearComposites() {
        composites.clear()
    }

    /**
     * Matches pay methods, discount details, DTOs and analyses to surcharge rules by scanning
     * AppState.customerPayMethods on each call. A method counts only when both its surcharge rule
     * uid and its user id are set, except in the checks that look only at surchargePromotionRule.
     */
    companion object SurchargeHelper {

        /** A pay method of the store that carries a surcharge rule. */
        fun isSurchargeMethod(code: Int?): Boolean = code != null && findMethodByCode(code) != null

        /**
         * Returns the first qualifying method whose code equals the given code, or null.
         */
        private fun findMethodByCode(code: Int): SdkCustomerPayMethod? {
            val methods = AppState.customerPayMethods
            for (m in methods) {
                if (m.surchargePromotionRuleUid == null || m.surchargePromotionRuleUserId == null) continue
                if (m.code == null) continue
                if (m.code != code) continue
                return m
            }
            return null
        }

        /**
         * Matches on the detail's rule uid and user id against each qualifying method's surcharge
         * rule; the first match wins.
         */
        fun findMethodByDetail(discountDetail: SdkDiscountDetail): SdkCustomerPayMethod? {
            for (m in AppState.customerPayMethods) {
                if (m.surchargePromotionRuleUid == null || m.surchargePromotionRuleUserId == null) continue
                if (discountDetail.discountRuleUid != m.surchargePromotionRuleUid.toLong()) continue
                if (discountDetail.promotionRuleUserId != m.surchargePromotionRuleUserId.toInt()) continue
                return m
            }
            return null
        }

        /**
         * For each payment whose method has a surcharge rule, collects the details carrying that
         * rule uid; the user id is not compared. The output is grouped by payment, and a detail is
         * repeated once for each payment that matches it.
         */
        fun filterSurchargeDetails(
            payments: List<SdkTicketPayment>?,
            discountDetails: List<SdkDiscountDetail>?
        ): List<SdkDiscountDetail> {
            val result = ArrayList<SdkDiscountDetail>()
            if (!ListUtil.isNotEmpty(payments) || !ListUtil.isNotEmpty(discountDetails) || !ListUtil.isNotEmpty(payments)) return result
            for (pm in payments!!) {
                val method = AppState.getPayMethodByCode(pm.payMethodCode)
                val rule = if (method != null) method.surchargePromotionRule else null
                if (rule == null) continue
                for (dd in discountDetails!!) {
                    if (dd.discountRuleUid == rule.uid) {
                        result.add(dd)
                    }
                }
            }
            return result
        }

        /**
         * Keeps the input order. The break adds each detail at most once, however many methods
         * match it.
         */
        fun matchSurchargeDetails(discountDetails: List<SdkDiscountDetail>?): ArrayList<SdkDiscountDetail> {
            val result = ArrayList<SdkDiscountDetail>()
            if (!ListUtil.isNotEmpty(discountDetails)) return result
            for (dd in discountDetails!!) {
                for (m in AppState.customerPayMethods) {
                    if (m.surchargePromotionRuleUid == null || m.surchargePromotionRuleUserId == null) continue
                    if (m.surchargePromotionRuleUid.toLong() != dd.discountRuleUid) continue
                    if (m.surchargePromotionRuleUserId != dd.promotionRuleUserId) continue
                    result.add(dd)
                    break
                }
            }
            return result
        }

        /**
         * A DTO with a null rule uid or user id never matches.
         */
        fun isSurchargeDetail(discountDetail: TicketDiscountDetailDto): Boolean {
            for (m in AppState.customerPayMethods) {
                if (m.surchargePromotionRuleUid == null || m.surchargePromotionRuleUserId == null) continue
                val ruleUid = discountDetail.promotionRuleUid
                val ruleUserId = discountDetail.promotionRuleUserId
                if (ruleUid == null || ruleUserId == null) continue
                if (m.surchargePromotionRuleUid != ruleUid) continue
                if (m.surchargePromotionRuleUserId != ruleUserId) continue
                return true
            }
            return false
        }

        /**
         * Acts only when the selling data has exactly one pay method. It removes the last
         * SURCHARGE_FEE analysis. If per-method surcharge results exist and that method has a
         * surcharge rule, it adds a PROMOTION_COMBO analysis for each result with a non-zero
         * amount for that method, and the removed analysis is dropped. Otherwise the removed
         * analysis is renamed and added back at the end, and nothing is added if none was found.
         */
        fun appendSurchargeAnalysis(discountAnalysisList: MutableList<DiscountAnalysis>?) {
            val paymethods = AppState.sellingManager.sellingData.payMethods
            if (!ListUtil.isEmpty(paymethods) && paymethods.size <= 1) {
                if (!ListUtil.isNotEmpty(discountAnalysisList)) return
                var idx = -1
                // Keeps overwriting idx, so the highest-index SURCHARGE_FEE entry is chosen.
                for (k in 0..<discountAnalysisList!!.size) {
                    if (discountAnalysisList[k].activityType !== ActivityType.SURCHARGE_FEE) continue
                    idx = k
                }
                var surchargeAnalysis: DiscountAnalysis? = null
                if (idx >= 0) {
                    surchargeAnalysis = discountAnalysisList.removeAt(idx)
                }
                for (pm in paymethods) {
                    if (!AppState.sellingManager.sellingData.paymentDiscountResult.isEmpty() && hasSurchargePaymethod(paymethods)) {
                        for (key in AppState.sellingManager.sellingData.paymentDiscountResult.keys) {
                            // Result keys are converted with toInt to look up pay method codes.
                            val method = AppState.getPayMethodByCode(key.toInt())
                            if (method == null) continue
                            if (method.surchargePromotionRule == null) continue
                            if (pm.code != method.code) continue
                            val amount = AppState.sellingManager.sellingData.paymentDiscountResult[key]
                            // compareTo treats scaled zeros such as 0.00 as zero, which equals
                            // would not.
                            if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) continue
                            val analysis = DiscountAnalysis()
                            analysis.activityName = method.surchargePromotionRule.name
                            analysis.activityType = ActivityType.PROMOTION_COMBO
                            analysis.usedTimes = 1
                            analysis.discountAmount = amount
                            analysis.ruleUid = method.surchargePromotionRuleUid
                            analysis.ruleUserId = method.surchargePromotionRuleUserId
                            discountAnalysisList.add(analysis)
                        }
                    } else {
                        if (surchargeAnalysis == null) continue
                        val method = AppState.getPayMethodByCode(pm.code) ?: continue
                        val text: String
                        // A positive surcharge picks the first label; a zero, negative or null
                        // surcharge picks the second.
                        if (method.surcharge != null) {
                            text = if (method.surcharge!!.signum() > 0) "附加费" else "折扣"
                        } else {
                            text = "折扣"
                        }
                        surchargeAnalysis.activityName = method.displayName + text
                        surchargeAnalysis.activityType = ActivityType.PROMOTION_COMBO
                        discountAnalysisList.add(surchargeAnalysis)
                    }
                }
            }
        }

        fun hasSurchargePaymethod(payMethods: List<Paymethod>?): Boolean {
            if (ListUtil.isNotEmpty(payMethods)) {
                for (pm in payMethods!!) {
                    val method = AppState.getPayMethodByCode(pm.code)
                    if (method != null && method.surchargePromotionRule != null) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Pairs product uids with the filtered surcharge details by position, and only when both
         * are non-empty and of equal size; otherwise the map is empty. Example: uids 7 and 9 with
         * details of 1.50 and 2.00 give 7 to 1.50 and 9 to 2.00, while three details give an empty
         * map. A repeated uid keeps the later amount.
         */
        fun buildDiscountMap(
            productUids: List<Long>,
            payments: List<SdkTicketPayment>?,
            discountDetails: List<SdkDiscountDetail>?
        ): HashMap<Long, BigDecimal> {
            val map = HashMap<Long, BigDecimal>()
            val filtered = filterSurchargeDetails(payments, discountDetails)
            if (ListUtil.isNotEmpty(productUids) && ListUtil.isNotEmpty(filtered) && productUids.size == filtered.size) {
                for (idx in 0..<productUids.size) {
                    val productUid = productUids[idx]
                    map[productUid] = filtered[idx].getDiscountAmount()
                }
            }
            return map
        }

        /**
         * Does the same as hasSurchargePaymethod, but reads each ticket payment's payMethodCode.
         */
        fun hasSurchargeTicketPayment(payMethods: List<SdkTicketPayment>?): Boolean {
            if (ListUtil.isNotEmpty(payMethods)) {
                for (pm in payMethods!!) {
                    val method = AppState.getPayMethodByCode(pm.payMethodCode)
                    if (method != null && method.surchargePromotionRule != null) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Uses the same test as isSurchargeMethod, for a code that cannot be null.
         */
        fun hasSurchargeCode(code: Int): Boolean {
            return findMethodByCode(code) != null
        }
    }
}
