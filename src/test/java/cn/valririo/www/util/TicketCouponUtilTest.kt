/*
 * Checks TicketCouponUtil.applyCouponAmounts. It takes a coupon payment and a starting amount and
 * subtracts the discounts of successful consume replies held in the global CouponConsumeStore and
 * ThirdPartyCouponStore. Failed replies are skipped, and the first successful reply's local order
 * number is written to the payment. Third-party replies are checked only for a payment whose code
 * matches a store pay method marked couponPay. Each test fills the stores itself, and clearStores
 * empties them and the pay method list afterwards.
 */
package cn.valririo.www.util

import api.CouponConsumeStore
import api.ThirdPartyCouponStore
import app.config.AppState
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.math.BigDecimal

class TicketCouponUtilTest {

    private val gson = Gson()

    /**
     * A reply's success is carried by its status text, and its result is parsed from JSON into the
     * given type.
     */
    private fun <T> reply(success: Boolean, json: String, type: Class<T>) = ApiRespondData<T>().apply {
        status = if (success) "success" else "error"
        result = gson.fromJson(json, type)
    }

    private fun cloud(success: Boolean, orderNo: String, discount: String) =
        reply(success, """{"localOrderNo":"$orderNo","totalDiscountAmount":$discount}""", ConsumeCouponResponseDTO::class.java)

    private fun thirdParty(success: Boolean, orderNo: String, discount: String) =
        reply(success, """{"localOrderNo":"$orderNo","totalDiscountAmount":$discount}""", ThirdPartyConsumeResponseInfo::class.java)

    /**
     * Each payment starts at 100 and is flagged as a coupon. Code 7 matches the couponPay method
     * registered in the third-party test.
     */
    private fun couponPayment(payMethodCode: Int = 7) = SdkTicketPayment().apply {
        isCoupon = true
        this.payMethodCode = payMethodCode
        amount = BigDecimal("100")
    }

    @After
    fun clearStores() {
        CouponConsumeStore.results = null
        ThirdPartyCouponStore.results = ArrayList()
        AppState.customerPayMethods = ArrayList()
    }

    @Test
    fun cloudCouponsDeductTheSuccessfulDiscountsAndTakeTheFirstSuccessfulOrderNo() {
        // F1 fails and is ignored. A1 and B2 take off 15 + 5 = 20, so 100 becomes 80, and A1, as
        // the first success, gives the order number.
        CouponConsumeStore.results = mutableListOf(cloud(false, "F1", "50"), cloud(true, "A1", "15"), cloud(true, "B2", "5"))
        val payment = couponPayment()

        TicketCouponUtil.applyCouponAmounts(payment, BigDecimal("100"))

        assertEquals(0, BigDecimal("80").compareTo(payment.amount))
        assertEquals("A1", payment.localOrderNo)
        assertEquals(listOf("A1", "B2"), payment.consumeCoupons.map { it.localOrderNo })
    }

    @Test
    fun thirdPartyCouponsDeductOnlyForACouponPayMethodAndStartFromTheGivenAmount() {
        AppState.customerPayMethods = mutableListOf(gson.fromJson("""{"code":7,"couponPay":true}""", SdkCustomerPayMethod::class.java))
        CouponConsumeStore.results = mutableListOf(cloud(true, "A1", "15"))
        ThirdPartyCouponStore.results = mutableListOf(thirdParty(false, "F1", "40"), thirdParty(true, "T1", "20"))

        val couponPay = couponPayment(7)
        TicketCouponUtil.applyCouponAmounts(couponPay, BigDecimal("100"))
        // 100 − 20 from T1 gives 80; the cloud reply's 15 is not part of this result. The failed
        // F1 adds no entry to consumeCouponV2s.
        assertEquals(0, BigDecimal("80").compareTo(couponPay.amount))
        assertEquals("T1", couponPay.localOrderNo)
        assertEquals(1, couponPay.consumeCouponV2s.size)

        val otherPay = couponPayment(3)
        TicketCouponUtil.applyCouponAmounts(otherPay, BigDecimal("100"))
        // Code 3 matches no couponPay method. The amount stays 100, and the order number still
        // reads T1.
        assertEquals(0, BigDecimal("100").compareTo(otherPay.amount))
        assertEquals("T1", otherPay.localOrderNo)
    }

    @Test
    fun onlyFailedResultsDeductNothingAndKeepTheOrderNo() {
        CouponConsumeStore.results = mutableListOf(cloud(false, "F1", "50"))
        ThirdPartyCouponStore.results = mutableListOf(thirdParty(false, "F2", "40"))
        val payment = couponPayment()

        TicketCouponUtil.applyCouponAmounts(payment, BigDecimal("100"))

        // With only failures, the amount stays at the payment's 100 and no order number is set.
        assertEquals(0, BigDecimal("100").compareTo(payment.amount))
        assertNull(payment.localOrderNo)
    }

    @Test
    fun withoutResultsOrForANonCouponPaymentNothingChanges() {
        val payment = couponPayment()
        // With empty stores, the given 90 is not applied: the payment keeps 100 and its coupon
        // list stays null.
        TicketCouponUtil.applyCouponAmounts(payment, BigDecimal("90"))
        assertEquals(0, BigDecimal("100").compareTo(payment.amount))
        assertNull(payment.consumeCoupons)
        assertNull(payment.localOrderNo)

        CouponConsumeStore.results = mutableListOf(cloud(true, "A1", "15"))
        ThirdPartyCouponStore.results = mutableListOf(thirdParty(true, "T1", "20"))
        val plain = couponPayment().apply { isCoupon = false }
        // A payment not flagged as a coupon is left alone, even with successful replies waiting.
        TicketCouponUtil.applyCouponAmounts(plain, BigDecimal("90"))
        assertEquals(0, BigDecimal("100").compareTo(plain.amount))
        assertNull(plain.localOrderNo)
    }
}
