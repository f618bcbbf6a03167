package app.api

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkProductSupplierRangeSearch

/** The cloud's supplier ranges of a product (a supplier's buy and last buy price for it). */
object SupplierRangeApi {

    /**
     * Sends the search for a product's ranges of one source type, a page at a time; a supplier uid
     * narrows it to that supplier (null: every supplier). The caller sets its listeners on the request.
     */
    fun searchRanges(productUid: Long, sourceType: Int, page: Int, supplierUid: Long?): ApiRequest<SdkProductSupplierRangeSearch> {
        val params = HashMap<String, Any?>(ApiConfig.defaultParams)
        params["productUid"] = productUid
        params["sourceType"] = sourceType
        params["page"] = page
        if (supplierUid != null) {
            params["supplierUid"] = supplierUid
        }
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productSupplierRange/queryProductSupplierRangePages")
        val request = ApiRequest(url, params, SdkProductSupplierRangeSearch::class.java, "supplier-range-search")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
