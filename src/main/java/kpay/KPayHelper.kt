package kpay

import app.config.AppState

/** Which pay methods are paid through KPay: the store's pay method whose API name is "kpay". */
object KPayHelper {

    fun isKPayMethod(code: Int?): Boolean {
        if (code == null) return false
        val method = AppState.getPayMethodByCode(code) ?: return false
        return "kpay".equals(method.apiName, ignoreCase = true)
    }

    /** A KPay method where the till scans the customer's pay code (not one where the customer scans the till's). */
    fun needsScanCode(code: Int?): Boolean {
        if (!isKPayMethod(code)) return false
        return !AppState.getPayMethodByCode(code!!)!!.isClientScanPos
    }
}
