/*
 * Builds HTTP requests to a payment terminal service at the configured server IP and port, and
 * reads its JSON replies. getDrivePayConfig checks the IP, the cloud config and the currency
 * before a payment. startPayment then builds a pay request and, on the reply, saves a
 * UnionPayResult and reports to the callback. Refund and cancel requests are built from a stored
 * result's raw reply and type. Every builder copies the shared base params, sets the default retry
 * policy and adds the request to the app's request queue before returning it, so callers only
 * attach listeners.
 */
@file:JvmName("UnionPayUtils")

package unionpay

import android.text.TextUtils
import drivepay.DrivePayConfigs
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.JsonUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.ThirdPartyDrivePayConfig
import cn.valririo.www.vo.UnionPayResult
import com.android.volley.Response
import app.config.AppState
import app.config.CurrencyConfig
import app.db.UnionPayResultStore
import app.hang.DeviceSettings
import api.ApiConfig
import api.ApiRequest
import request.TransRequest
import callback.OperationCallback
import logger.AppLogger
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

/**
 * Returns null after showing a toast when any check fails, so callers need only test for null.
 */
fun getDrivePayConfig(code: Int): ThirdPartyDrivePayConfig? {
  if (TextUtils.isEmpty(DeviceSettings.getServerIp())) {
    ManagerApp.getInstance().showToast("请先设置IP")
    return null
  }

  val drivePayConfig = DrivePayConfigs.getConfig(code)
  if (drivePayConfig == null || TextUtils.isEmpty(drivePayConfig.clienttype)) {
    ManagerApp.getInstance().showToast("请先云端配置")
    return null
  }

  var currency = JsonUtils.getString(
      drivePayConfig.payConfig,
      "CURRENCY"
  )
  // A config without CURRENCY is treated as HKD, so it passes only when the system symbol is
  // "HK$".
  if (TextUtils.isEmpty(currency)) {
    currency = "HKD"
  }

  val msg = checkCurrency(currency)
  if (!TextUtils.isEmpty(msg)) {
    ManagerApp.getInstance().showToast(msg)
    return null
  }

  return drivePayConfig
}

/**
 * Returns an empty string only for the HKD with "HK$" and SGD with "S$" pairs; any other pair,
 * e.g. "USD", gives a message naming that currency.
 */
fun checkCurrency(currency: String): String {
  if (TextUtils.equals(currency, "HKD") && TextUtils.equals(CurrencyConfig.symbol, "HK$")) {
    return ""
  }
  if (TextUtils.equals(currency, "SGD") && TextUtils.equals(CurrencyConfig.symbol, "S$")) {
    return ""
  }
  return "当前配置支付货币$currency,请统一系统货币!"
}

/**
 * If the first stored record matching this result already holds a successful reply, the new result
 * is dropped, so a later error cannot overwrite a success.
 */
fun saveResult(payResult: UnionPayResult) {
  val findResults = UnionPayResultStore.instance.findResults(payResult)

  if (ListUtil.isNotEmpty(findResults)) {
    // 不是成功的数据才会更新成功状态
    val first = findResults[0]
    if (isSuccess(first.payRes)) {
      return
    }
  }

  UnionPayResultStore.instance.save(payResult)
}

/**
 * Also queues a relogin request when REJCODE is "166" and still returns false; since saveResult
 * calls this on the stored record as well, one reply can queue more than one relogin.
 */
fun isSuccess(raw: String?): Boolean {
  if (TextUtils.isEmpty(raw)) {
    return false
  }
  val rejectcode = JsonUtils.getString(
      raw,
      "REJCODE"
  )
  if (TextUtils.equals(rejectcode, "166")) {
    // 重新登录
    buildReloginRequest()
  }
  if (TextUtils.equals(rejectcode, "00")) {
    return true
  }
  return false
}

/**
 * Returns the REJCODE_CN text shown to the user; an empty reply gives an empty message.
 */
fun getRejectMessage(raw: String?): String {
  if (TextUtils.isEmpty(raw)) {
    return ""
  }
  return JsonUtils.getString(
      raw,
      "REJCODE_CN"
  )
}

fun buildCheckRequest(): TransRequest<*> {
  val baseUrl = "http://${DeviceSettings.getServerIp()}:${ApiConfig.unionPayPort}/trans"
  // Copying into a new map keeps the per-request keys out of the shared base params.
  val params = HashMap<String, Any?>(ApiConfig.baseParams)
  params.put("BUSINESS_ID", 900200003)
  val transRequest = TransRequest<Any>(baseUrl, params, null, "AllInHKPay", baseUrl)
  transRequest.retryPolicy = ApiRequest.defaultRetryPolicy()

  ManagerApp.getRequestQueue().add(transRequest)
  return transRequest
}


/**
 * The ticket uid is sent as both trace and order number, and the amount as twelve digits in cents.
 */
fun buildPayRequest(
  requestedAmount: BigDecimal,
  ticketUid: Long,
  clientType: String
): TransRequest<*> {
  val baseUrl = "http://${DeviceSettings.getServerIp()}:${ApiConfig.unionPayPort}/trans"

  val params = HashMap<String, Any?>(ApiConfig.baseParams)
  params.put("BUSINESS_ID", getBusinessId(clientType))
  params.put("AMOUNT", formatAmount(requestedAmount))
  params.put("TRANS_TRACE_NO", "$ticketUid")
  params.put("TRANS_ORDER_NO", "$ticketUid")
  params.put("CURRENCY", getCurrencyCode())

  val transRequest = TransRequest<Any>(baseUrl, params, null, "AllInHKPay", baseUrl)
  transRequest.retryPolicy = ApiRequest.defaultRetryPolicy()

  ManagerApp.getRequestQueue().add(transRequest)
  return transRequest
}

fun buildRefundRequest(
  amount: BigDecimal,
  payResult: UnionPayResult,
  requestTag: String
): TransRequest<*> {
  // A refund gets a fresh trace number, while the original's reference and ticket numbers come
  // from its stored raw reply.
  val TRANS_TRACE_NO = "${DecimalUtil.getTraceNo()}"
  val REF_NO = JsonUtils.getString(payResult.payRes, "REF_NO")
  val TRANS_TICKET_NO = JsonUtils.getString(payResult.payRes, "TRANS_TICKET_NO")
  val BUSINESS_ID = "${getBusinessId(payResult.type)}"
  val ORIG_DATE = DateTimeUtil.format(payResult.datetime, "MMdd")
  val baseUrl = "http://${DeviceSettings.getServerIp()}:${ApiConfig.unionPayPort}/trans"

  val params = HashMap<String, Any?>(ApiConfig.baseParams)
  // An original with business id 100100001 is refunded by reference number and MMdd date of the
  // original; every other type, including the 0 from an unknown client type, is refunded by ticket
  // number.
  if (TextUtils.equals(BUSINESS_ID, "100100001")) {
    params.put("BUSINESS_ID", 300100001)
    params.put("ORIG_REF_NO", REF_NO)
    params.put("ORIG_DATE", ORIG_DATE)
  } else {
    params.put("BUSINESS_ID", 300300001)
    params.put("ORIG_TRANS_TICKET_NO", TRANS_TICKET_NO)
  }

  params.put("AMOUNT", formatAmount(amount))
  params.put("TRANS_TRACE_NO", TRANS_TRACE_NO)
  params.put("CURRENCY", getCurrencyCode())

  val transRequest = TransRequest<Any>(baseUrl, params, null, requestTag, baseUrl)
  transRequest.retryPolicy = ApiRequest.defaultRetryPolicy()

  ManagerApp.getRequestQueue().add(transRequest)
  return transRequest
}

fun buildCancelRequest(
  amount: BigDecimal,
  payResult: UnionPayResult,
  requestTag: String
): TransRequest<*> {
  // The original trace number comes from the stored reply, and the new one from DecimalUtil.
  val OrigTraceNo = JsonUtils.getString(payResult.payRes, "TRACE_NO")
  val traceno = "${DecimalUtil.getTraceNo()}"
  val bussinessId = "${getBusinessId(payResult.type)}"
  val baseUrl = "http://${DeviceSettings.getServerIp()}:${ApiConfig.unionPayPort}/trans"

  val params = HashMap<String, Any?>(ApiConfig.baseParams)
  // Only this branch sends CURRENCY; the other two omit it.
  if (TextUtils.equals(bussinessId, "100100001")) {  //信用卡
    params.put("BUSINESS_ID", 200100001)
    params.put("CURRENCY", getCurrencyCode())
  } else if (TextUtils.equals(bussinessId, "900200004")) { //八达通
    params.put("BUSINESS_ID", 900200005)
  } else {
    params.put("BUSINESS_ID", 200300001)
  }
  params.put("AMOUNT", formatAmount(amount))
  params.put("TRANS_TRACE_NO", traceno)
  params.put("ORIG_TRACE_NO", OrigTraceNo)

  val transRequest = TransRequest<Any>(baseUrl, params, null, requestTag, baseUrl)
  transRequest.retryPolicy = ApiRequest.defaultRetryPolicy()

  ManagerApp.getRequestQueue().add(transRequest)

  return transRequest
}

/**
 * True only for these four codes.
 */
fun isUnionPayCode(code: Int): Boolean {
  return when (code) {
    -3219, -3220, -3221, -3222 -> {
      true
    }
    else -> {
      false
    }
  }
}

fun startPayment(
  amount: BigDecimal,
  uid: Long,
  config: ThirdPartyDrivePayConfig,
  listener: OperationCallback
) {
  val payRequest = buildPayRequest(
      amount,
      uid,
      config.clienttype
  )

  // The result records the request data and serialized config, so the saved row keeps what was
  // sent.
  val payResult = UnionPayResult()
  payResult.userId = AppState.sdkUser.userId
  payResult.ticketUid = uid
  payResult.type = config.clienttype
  payResult.data = payRequest.requestData
  payResult.paymentConfig = JsonUtil.getGson().toJson(config)
  payResult.datetime = DateTimeUtil.now()
  payRequest.setResponseListener(
          Response.Listener { response ->
            payResult.payRes = response.raw
            saveResult(payResult)
            AppLogger.get()
                .log(
                    "AllInHKPay-Pay",
                    JsonUtil.getGson().toJson(payResult)
                )

            // Success needs REJCODE "00" and a TRACE_NO, except for business id 900200004, whose
            // reply carries no TRACE_NO.
            if (isSuccess(response.raw)) {
              val traceNo = JsonUtils.getString(response.raw, "TRACE_NO")
              val businessId = JsonUtils.getString(response.raw, "BUSINESS_ID")

              if (traceNo.isEmpty()) {
                if (TextUtils.equals(businessId, "900200004")) { //交通卡，只会有交易响应，没有TRACE_NO
                  listener.success()
                } else {
                  AppLogger.get().log("AllInHKPay", response.raw)
                  listener.error(getRejectMessage(response.raw))
                }
              } else {
                listener.success()
              }
            } else {
              AppLogger.get().log("AllInHKPay", response.raw)
              listener.error(getRejectMessage(response.raw))
            }
          }
      )
      .setErrorListener(
          Response.ErrorListener { error ->
            payResult.payRes = JsonUtil.getGson()
                .toJson(error)
            // The serialized error is stored as the reply, and the callback gets an empty message.
            saveResult(payResult)
            AppLogger.get()
                .log(
                    "AllInHKPay-Pay",
                    JsonUtil.getGson().toJson(payResult)
                )
            listener.error("")
          }
      )
}

/**
 * Cuts to two decimals, drops the point and pads to twelve digits: 12.345 becomes 12.34, then
 * "1234", then "000000001234". From 21474836.48 upward the cent value exceeds Int range and toInt
 * throws NumberFormatException.
 */
fun formatAmount(decimal: BigDecimal): String {
  val unitCentsAmount = decimal.setScale(2, RoundingMode.DOWN)

  val dcmStr = unitCentsAmount.toPlainString()

  val s = dcmStr.replace(".", "")

  val i = s.toInt()
  return String.format("%0${12}d", i)
}

/**
 * Unknown client types map to 0, which no refund or cancel branch matches.
 */
fun getBusinessId(clientType: String): Long {
  return if (TextUtils.equals(clientType, "LD_AxPOS_A8S#CARD")) {
    100100001L
  } else if (TextUtils.equals(clientType, "LD_AxPOS_A8S#POS_SCAN_CLIENT")) {
    100300001L
  } else if (TextUtils.equals(clientType, "LD_AxPOS_A8S#CLIENT_SCAN_POS")) {
    100300002L
  } else if (TextUtils.equals(clientType, "LD_AxPOS_A8S#OCTOPUS")) {
    900200004L
  } else {
    0L
  }
}

/**
 * Business id 900100020; isSuccess does not use the returned request.
 */
fun buildReloginRequest(): TransRequest<*> {
  val baseUrl = "http://${DeviceSettings.getServerIp()}:${ApiConfig.unionPayPort}/trans"

  val params = HashMap<String, Any?>(ApiConfig.baseParams)
  params.put("BUSINESS_ID", 900100020)

  val transRequest = TransRequest<Any>(baseUrl, params, null, "AllInHKPay", baseUrl)
  transRequest.retryPolicy = ApiRequest.defaultRetryPolicy()

  ManagerApp.getRequestQueue().add(transRequest)
  return transRequest
}

/**
 * 汇率系统货币的货币代码
 */
fun getCurrencyCode(): String {
  // Any other symbol gives an empty code, which the pay, refund and card cancel requests still
  // send as CURRENCY.
  if (TextUtils.equals(CurrencyConfig.symbol, "HK$")) {
    return "HKD"
  } else if (TextUtils.equals(CurrencyConfig.symbol, "S$")) {
    return "SGD"
  }

  return ""
}

fun hasPayConfig(code: Int): Boolean {
  return DrivePayConfigs.getConfig(code) != null
}

/**
 * Returns true at the first customer pay method whose code is one of the four and has a drive pay
 * config; no methods gives false.
 */
fun hasAllInHkPayMethod(): Boolean {
  val sdkCustomerPayMethods = AppState.customerPayMethods
  if (sdkCustomerPayMethods.isNullOrEmpty()) {
    return false
  }
  sdkCustomerPayMethods.forEach {
    it.code.toInt().run {
      if (isUnionPayCode(this)) {
        if (hasPayConfig(this)) {
          return true
        }
      }
    }
  }
  return false
}
