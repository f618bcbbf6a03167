/*
 * Uploads the shop's currency together with the device's default time zone ID, throttled to once a
 * week. The time of the last successful upload is kept in DeviceSettings. syncCurrencyIfStale
 * reads that time, uploadCurrencyAndTimezone queues the request on the app's request queue, and
 * onCurrencyUploaded writes a new time only when the response reports success.
 */
package cn.valririo.www.util

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import app.hang.DeviceSettings
import java.util.TimeZone

/**
 * 店铺定位同步工具类。
 *
 * 职责：
 * - 每周至少向服务端上传一次店铺的币种与时区。
 */
object LocationSyncUtil {

    /**
     * 获取当前设备默认时区 ID，例如 Asia/Singapore
     */
    private fun getTimeZoneId(): String {
        val timeZone = TimeZone.getDefault()
        return timeZone.id
    }

    /**
     * 如果距离上次成功同步超过 1 周，则重新上传一次币种和时区。
     *
     * @param currency 币种
     */
    @JvmStatic
    fun syncCurrencyIfStale(currency: String) {
        val lastUpdateTimestamp = DeviceSettings.getLastCurrencySyncTime()
        val currentTimestamp = System.currentTimeMillis()
        // One week is 604,800,000 ms. The check is strictly greater, so exactly one week since the
        // last success does not upload. A clock set earlier than the stored time gives a negative
        // gap and no upload.
        val weekMillis = 7L * 24 * 60 * 60 * 1000

        if (currentTimestamp - lastUpdateTimestamp > weekMillis) {
            uploadCurrencyAndTimezone(currency)
        }
    }

    /**
     * 立即把币种和时区上传到服务端，成功后刷新本地更新时间戳。
     */
    @JvmStatic
    fun uploadCurrencyAndTimezone(currency: String) {
        val timezone = getTimeZoneId()
        val url = ApiConfig.baseUrl + "zdwlapi/client/location/modify/currency"
        val map = HashMap<String, String?>(ApiConfig.commonParams)
        map["currency"] = currency
        map["timezone"] = timezone
        val request = ApiRequest<Any>(url, map, null, "zdwlapi/client/location/modify/currency")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { apiRespondData ->
            onCurrencyUploaded(apiRespondData)
        }
    }

    /**
     * 同步结果回调；成功时记录最新的上传时间戳。
     */
    private fun onCurrencyUploaded(apiRespondData: ApiRespondData<*>) {
        if (apiRespondData.isSuccess) {
            DeviceSettings.setLastCurrencySyncTime(System.currentTimeMillis())
        }
    }
}
