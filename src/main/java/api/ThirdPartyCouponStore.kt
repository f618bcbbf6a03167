package api

import app.config.AppState
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2

/**
 * The third-party (group-buy) coupons of the ticket being paid: the coupons applied so far and the
 * consumption results (one reply per consume request, failed ones included).
 */
object ThirdPartyCouponStore {

    @JvmStatic
    var results: MutableList<ApiRespondData<ThirdPartyConsumeResponseInfo>> = ArrayList()

    @JvmStatic
    var coupons: List<UsePrepareCouponV2> = ArrayList()

    /** Whether the store's pay method with this code is a coupon pay method. */
    @JvmStatic
    fun isCouponPayMethod(payMethodCode: Int): Boolean =
        AppState.getPayMethodByCode(payMethodCode)?.isCouponPay == true

    /** Sends the codes to the cloud to work out what they consume for this pay method. */
    @JvmStatic
    fun calculate(payMethodCode: String, codes: List<ConsumeCodeInfo>): ApiRequest<ThirdPartyConsumeResponseInfo> {
        val url = ApiConfig.baseUrl + "pos/v1/thirdPartyCoupon/calculate"
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["consumeCodes"] = codes
        val request = ApiRequest(url, params, ThirdPartyConsumeResponseInfo::class.java, ApiRequest.getRequestTag())
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
