package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.DiscardHistory
import java.math.BigDecimal

/**
 * Modifies a discard record (extra "DiscardHistory"): its remark and each line's quantity. Saved to
 * the cloud, the changed record goes back to the caller under the same extra.
 */
class DiscardHistoryModifyActivity : BaseActivity() {
    private lateinit var history: DiscardHistory
    private val qtyEts = mutableListOf<EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discard_history_modify)
        history = intent.getSerializableExtra("DiscardHistory") as DiscardHistory
        findViewById<View>(R.id.back_btn).setOnClickListener { finish() }
        val remarkEt = findViewById<EditText>(R.id.remark_et)
        remarkEt.setText(history.remarks)
        val linesLl = findViewById<LinearLayout>(R.id.lines_ll)
        history.items.forEach { item ->
            val row = layoutInflater.inflate(R.layout.item_discard_modify_line, linesLl, false)
            row.findViewById<TextView>(R.id.name_tv).text = item.name ?: item.barcode ?: item.productUid.toString()
            val qtyEt = row.findViewById<EditText>(R.id.qty_et)
            qtyEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            qtyEt.setText(item.quantity?.toPlainString() ?: "")
            qtyEts.add(qtyEt)
            linesLl.addView(row)
        }
        findViewById<View>(R.id.save_btn).setOnClickListener { save(remarkEt.text.toString().trim()) }
    }

    private fun save(remark: String) {
        val quantities = qtyEts.map { it.text.toString().trim().toBigDecimalOrNull() }
        if (quantities.any { it == null || it.signum() <= 0 }) {
            showToast(R.string.discard_modify_qty_error)
            return
        }
        val items = history.items.mapIndexed { i, item ->
            mapOf("productUid" to item.productUid, "productUnitUid" to item.productUnitUid, "reasonUid" to item.reasonUid,
                "buyPrice" to item.buyPrice, "quantity" to quantities[i])
        }
        val path = "pos/v1/discardInventory/modifyDiscardInventory"
        val params = HashMap<String, Any?>(ApiConfig.defaultParams)
        params["discardInventoryId"] = history.id
        params["remarks"] = remark
        params["items"] = items
        showLoading()
        val request = ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, String::class.java, tagPrefix + path)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { response: ApiRespondData<String> ->
            dismissLoading()
            if (!response.isSuccess) {
                showToast(response.allErrorMessage)
                return@setSuccessListener
            }
            history.items.forEachIndexed { i, item -> item.quantity = quantities[i] }
            history.remarks = remark
            setResult(Activity.RESULT_OK, Intent().putExtra("DiscardHistory", history))
            finish()
        }.setErrorListener { error ->
            dismissLoading()
            showToast(ApiRespondData.getVolleyErrorString(error))
        }
    }
}
