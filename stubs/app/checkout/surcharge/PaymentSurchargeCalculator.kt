// Stand-in for the first-commit app.checkout.surcharge.PaymentSurchargeCalculator
// (src/main/java/app/checkout/surcharge/PaymentSurchargeCalculator.kt, still in sources-pending.txt: it needs the
// checkout's discount engine) until that class comes into the build. It holds only the member the receipts call
// (hasSurchargeCode), with the first-commit body. Delete this file when PaymentSurchargeCalculator.kt leaves
// sources-pending.txt.
package app.checkout.surcharge

import app.config.AppState
import cn.valririo.www.vo.SdkCustomerPayMethod

class PaymentSurchargeCalculator {
    companion object SurchargeHelper {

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

        fun hasSurchargeCode(code: Int): Boolean {
            return findMethodByCode(code) != null
        }
    }
}
