/*
 * Shows and edits reservation device settings kept in DeviceSettings: a receipt printer IP with a
 * rate-limited test print, the print count and a client number. The print count is saved as soon
 * as an item is picked, but the IP is written only when checkAndSaveReceiptIp runs. The viewReady
 * flag is set in onViewCreated and cleared in onDestroyView, and it lets that method and the
 * removal callback skip view work when no view exists. To remove the client number, a confirm
 * dialog hands off to ConfirmRemoveClientNoListener, which posts the request, and
 * RemoveClientNoCallback then clears the stored number and refreshes the labels.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import api.ApiConfig
import cn.valririo.www.util.StringUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.view.dialog.DialogSetClientNo
import cn.valririo.www.util.ClickUtil
import http.JsonHttpRequest
import http.JsonResponse
import http.JsonResponseCallback
import org.json.JSONException
import org.json.JSONObject
import app.hang.DeviceSettings
import app.config.EventBusHolder
import app.kds.common.BaseDialog
import app.kds.common.ListPopup

class SettingReservationFragment : BaseFragment() {
    /**
     * True only between onViewCreated and onDestroyView; checked before requireView is used from
     * checkAndSaveReceiptIp and from the removal callback.
     */
    private var viewReady = false
    /**
     * Time in milliseconds of the last accepted test print; the start value of 0 lets the first
     * click through.
     */
    private var lastPrintTestTime: Long = 0

    companion object {
        /**
         * Uses requireView underneath, so it may only be called while the view exists.
         */
        fun refreshClientNoFrom(fragment: SettingReservationFragment) {
            fragment.refreshClientNoView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setting_reservation, container, false).also { rootView = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true
        requireView().findViewById<EditText>(R.id.receive_receipt_ip_et).apply {
            setText(DeviceSettings.getReceiveReceiptIp())
        }

        requireView().findViewById<TextView>(R.id.receive_receipt_ip_test_tv).apply {
            setOnClickListener {
                val ip = requireView().findViewById<EditText>(R.id.receive_receipt_ip_et).text.toString()
                testPrintToIp(ip)
            }
        }

        refreshClientNoView()
        requireView().findViewById<TextView>(R.id.set_client_no_tv).apply {
            setOnClickListener {
                val dialogSetClientNo = DialogSetClientNo.newInstance(activity)
                dialogSetClientNo?.show()
                // Re-reads the stored number when the dialog closes, so the label and buttons
                // follow the stored value.
                dialogSetClientNo?.setOnDismissListener { refreshClientNoView() }
            }
        }

        requireView().findViewById<TextView>(R.id.remove_client_no_tv).apply {
            setOnClickListener {
                val dialogOperateTip = DialogOperateTip.newInstance(this@SettingReservationFragment.context)
                dialogOperateTip.show()
                // Confirming starts the server removal in ConfirmRemoveClientNoListener;
                // cancelling does nothing.
                dialogOperateTip.setResultCallBack(ConfirmRemoveClientNoListener(this@SettingReservationFragment))
                dialogOperateTip.setInfo(getString(R.string.remove_client_no_warn))
            }
        }

        val items = resources.getStringArray(R.array.print_count_items).toList()
        requireView().findViewById<TextView>(R.id.print_count_tv).apply {
            // The stored print count is 1-based while the array is 0-based, so a count of 2 shows
            // items[1]; the count must lie in 1..items.size.
            text = items[DeviceSettings.getPrintCount() - 1]
            setOnClickListener {
                ListPopup.create(this@SettingReservationFragment.context, items, { intent ->
                    val position = intent.getIntExtra("position", 0)
                    DeviceSettings.setPrintCountPosition(position)
                    text = items[position]
                }, null).showBelow(this)
            }
        }
    }

    /**
     * Checks the typed IP and stores it, returning false when it is rejected. An empty field
     * passes and is stored as empty, while a non-empty value that fails ClickUtil.isValidIp shows
     * an error and keeps the old setting.
     */
    fun checkAndSaveReceiptIp(): Boolean {
        // nothing to save while the view is not shown
        if (!viewReady) {
            return true
        }
        val ip = requireView().findViewById<EditText>(R.id.receive_receipt_ip_et).text.toString()
        if (StringUtil.isStringNotNull(ip) && !ClickUtil.isValidIp(ip)) {
            showToast(requireActivity().getString(R.string.print_dev_ip_input_error))
            return false
        }
        DeviceSettings.setReceiveReceiptIp(ip)
        return true
    }

    /**
     * Sends a test print through the shared print queue. Unlike saving, this refuses an empty
     * address.
     */
    private fun testPrintToIp(ip: String) {
        if (TextUtils.isEmpty(ip) || !ClickUtil.isValidIp(ip)) {
            showToast(requireActivity().getString(R.string.print_dev_ip_input_error))
            return
        }

        // at most one test print every 3 seconds
        if (System.currentTimeMillis() - lastPrintTestTime > 3000) {
            // Only an accepted click moves the window. With a print at 10000 ms, a click at 12500
            // ms is refused because 2500 is not over 3000, and a click at 13001 ms goes through.
            lastPrintTestTime = System.currentTimeMillis()
            EventBusHolder.printQueue.printTest(ip, 0)
            showToast(R.string.push_test_to_print)
        } else {
            showToast(R.string.print_test_warning)
        }
    }

    /**
     * Hides both buttons, then shows exactly one: remove when a client number is stored, set when
     * it is empty or null.
     */
    private fun refreshClientNoView() {
        val setClientNoTv = requireView().findViewById<TextView>(R.id.set_client_no_tv)
        setClientNoTv.visibility = View.GONE
        val removeClientNoTv = requireView().findViewById<TextView>(R.id.remove_client_no_tv)
        removeClientNoTv.visibility = View.GONE

        val clientNo = if (!TextUtils.isEmpty(DeviceSettings.getClientNo())) {
            removeClientNoTv.visibility = View.VISIBLE
            DeviceSettings.getClientNo()
        } else {
            setClientNoTv.visibility = View.VISIBLE
            getString(R.string.null_str)
        }

        // Fills the label with the stored number or with the null_str placeholder.
        requireView().findViewById<TextView>(R.id.client_no_tv).text = getString(R.string.printer_client_no_str, clientNo)
    }

    /**
     * Runs when removal is confirmed: it shows a loading message and posts the current client
     * number to the delete endpoint, ignoring the dialog's result data.
     */
    class ConfirmRemoveClientNoListener(private val fragment: SettingReservationFragment) : BaseDialog.ActivityResultCallBack {
        override fun onResult(data: Intent?) {
            fragment.showLoading("移除设备号中...")

            val jsonObject = JSONObject()
            try {
                // The body takes the form {"clientNo": stored number}; if put throws, the request
                // is still sent with an empty object.
                jsonObject.put("clientNo", DeviceSettings.getClientNo())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/delCrossStoreKdsSetting")
            JsonHttpRequest.post(
                    url,
                    jsonObject,
                    RemoveClientNoCallback(fragment, fragment.context)
            )
        }

        override fun onCancel() {
            // No implementation
        }

        class RemoveClientNoCallback : JsonResponseCallback {
            private val settingReservationFragment: SettingReservationFragment

            constructor(settingReservationFragment: SettingReservationFragment, context: Context?) :
                    super(context) {
                this.settingReservationFragment = settingReservationFragment
            }

            override fun onSuccess(jsonData: JsonResponse) {
                // The number is cleared locally only after the server reports success.
                DeviceSettings.setClientNo("")
                // Refreshes only while the fragment's view exists; a new view reads the number itself.
                if (settingReservationFragment.viewReady) {
                    refreshClientNoFrom(settingReservationFragment)
                }
                settingReservationFragment.showToast("移除设备号成功")
                settingReservationFragment.dismissLoading()
            }
        }
    }
}
