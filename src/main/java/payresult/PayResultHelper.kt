package payresult

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import app.checkout.surcharge.CheckoutUiHelper
import app.takeout.OnlinePayApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult

/**
 * Online-pay answers of a screen that waits in a LoadingDialog of the tag: the pay reply (state 0: paid -> done,
 * still paying -> asked again with the same code after two seconds, else the failure shown) and the cancel reply
 * (state 1: it had been paid -> done, else shown as cancelled). The dialog is told by LoadingEvents of its tag.
 */
object PayResultHelper {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun handleResult(fragment: Fragment, respondData: ApiRespondData<*>, tag: String, state: Int, payCode: String?,
                     retry: (String?) -> Unit, done: () -> Unit) {
        if (state == 1) {
            val cancel = respondData.result as? SdkOnlinePayCancelResult
            if (cancel != null && cancel.isPayed) {
                done()
            } else {
                post(tag, 1, fragment.getString(R.string.pay_cancel_already))
            }
            return
        }
        val result = respondData.result as? SdkOnlinePayResult
        if (result == null) {
            showError(fragment, tag, respondData.allErrorMessage)
            return
        }
        OnlinePayApi.handlePayResult(result, null, object : CheckoutUiHelper() {
            override fun paySuccess() {
                done()
            }

            override fun payFail(message: String?) {
                showError(fragment, tag, message)
            }

            override fun onPaying(payMethod: SdkCustomerPayMethod?, result: SdkOnlinePayResult?) {
                handler.postDelayed({ if (fragment.isAdded) retry(payCode) }, 2000L)
            }
        }, 0)
    }

    /** The dialog of the tag shows the success text and closes (callBackCode 1). */
    @JvmStatic
    fun showSuccess(fragment: Fragment, tag: String, textRes: Int) {
        post(tag, 1, fragment.getString(textRes))
    }

    /** The dialog of the tag shows the failure and waits for OK (callBackCode 2). */
    @JvmStatic
    fun showError(fragment: Fragment, tag: String, message: String?) {
        post(tag, 2, message)
    }

    /** Drops the asks still waiting (the screen paid or left). */
    @JvmStatic
    fun clear() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun post(tag: String, status: Int, message: String?) {
        val event = LoadingEvent()
        event.tag = tag
        event.status = status
        event.msg = message
        BusProvider.getInstance().post(event)
    }
}
