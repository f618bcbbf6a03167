/*
 * Takes a client number typed by the user and refuses empty input with a hint toast. Otherwise it
 * posts the number as the clientNo field of a JSON body. The number is written to DeviceSettings
 * only inside the success callback, so the stored value follows what the server accepted.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.dialog

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import api.ApiConfig
import app.hang.DeviceSettings
import app.kds.common.BaseDialog
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import http.JsonHttpRequest
import http.JsonResponse
import http.JsonResponseCallback
import org.json.JSONObject

/**
 * Sets this device's KDS client number: registers it with the cloud (pos/v1/crossStorePrint/
 * addCrossStoreKdsSetting, the counterpart of the delCrossStoreKdsSetting the settings page removes
 * it with) and keeps it in DeviceSettings once the cloud has taken it.
 */
class DialogSetClientNo(context: Context) : BaseDialog(context, R.style.customerDialog) {

    companion object {
        @JvmStatic
        fun newInstance(context: Context?): DialogSetClientNo? = context?.let { DialogSetClientNo(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_client_no)
        initWindow(this)
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            // Surrounding spaces are removed, so text made only of spaces counts as empty.
            val clientNo = findViewById<EditText>(R.id.client_no_et).text.toString().trim()
            if (clientNo.isEmpty()) {
                showToast(context.getString(R.string.input_client_no_hint))
                return@setOnClickListener
            }
            val json = JSONObject().put("clientNo", clientNo)
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/addCrossStoreKdsSetting")
            JsonHttpRequest.post(url, json, object : JsonResponseCallback(context) {
                override fun onSuccess(jsonData: JsonResponse) {
                    // Saving and dismissing happen only here, the one method this callback
                    // overrides. On any other reply the dialog stays open with the typed number.
                    DeviceSettings.setClientNo(clientNo)
                    dismiss()
                }
            })
        }
    }
}
