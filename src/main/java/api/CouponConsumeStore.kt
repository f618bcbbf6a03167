package api

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2

/**
 * The cloud-coupon consumption results of the ticket being paid (one reply per consume request,
 * failed ones included), read when the ticket's payments are built.
 */
object CouponConsumeStore {

    @JvmStatic
    var results: MutableList<ApiRespondData<ConsumeCouponResponseDTO>>? = null

    /**
     * The codes to send for a coupon calculation, one per coupon code with the quantity to consume.
     * From the checkout the chosen coupons are the ticket's whole set; elsewhere they come on top of
     * the coupons already applied. Null when nothing was chosen; empty when no chosen coupon can be
     * consumed (no code or no quantity).
     */
    @JvmStatic
    fun filterCoupons(
        coupons: List<UsePrepareCouponV2>,
        useCoupons: List<UsePrepareCouponV2>,
        fromCheckout: Boolean
    ): List<ConsumeCodeInfo>? {
        if (useCoupons.isEmpty()) {
            return null
        }
        val all = if (fromCheckout) useCoupons else coupons + useCoupons
        val counts = LinkedHashMap<String, Int>()
        for (coupon in all) {
            val code = coupon.prepareCoupon?.couponCode
            if (!code.isNullOrEmpty() && coupon.qty > 0) {
                counts[code] = (counts[code] ?: 0) + coupon.qty
            }
        }
        return counts.map { ConsumeCodeInfo(it.key, it.value) }
    }
}
