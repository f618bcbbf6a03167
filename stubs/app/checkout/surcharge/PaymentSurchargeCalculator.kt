// Stand-in for the first-commit app.checkout.surcharge.PaymentSurchargeCalculator
// (src/main/java/app/checkout/surcharge/PaymentSurchargeCalculator.kt, still in sources-pending.txt: it needs the
// checkout's discount engine) until that class comes into the build. It holds only the member the receipts call
// (hasSurchargeCode, hasSurchargeTicketPayment, buildDiscountMap with filterSurchargeDetails), with the first-commit bodies. Delete this file when PaymentSurchargeCalculator.kt leaves
// sources-pending.txt.
package app.checkout.surcharge

import app.config.AppState
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

class PaymentSurchargeCalculator {
    companion object SurchargeHelper {

        /** A pay method of the store that carries a surcharge rule. */
        fun isSurchargeMethod(code: Int?): Boolean = code != null && findMethodByCode(code) != null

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

        fun hasSurchargeCode(code: Int): Boolean {
            return findMethodByCode(code) != null
        }
    }
}
