/*
 * Asks for a job number and password and then, depending on the operation type the caller set,
 * either sends a reversal request itself or returns the credentials to the caller. Callers
 * configure it with setOperationType, setProcessOrderId and one or both of setMaterialsFeedingUid
 * and setProductionItemUid. For type 1, each uid that is set triggers its own request. On success
 * the dialog shows a toast, sets a null result, dismisses and posts an OrderBundle carrying the
 * returned DTO on the event bus. For types 2 and 3 the two entries come back in an Intent instead.
 */
package app.kds.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.kds.common.BaseDialog
import app.kds.common.OrderBundle
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import org.json.JSONObject

class JobNumberVerifyDialog(context: Context?) : BaseDialog(context, R.style.customerDialog) {

    /**
     * These fields are read only when commit is pressed, so the setters take effect as long as
     * they run before that tap.
     */
    private var productionItemUid: Long? = null
    private var materialsFeedingUid: Long? = null
    private var processOrderId: Long? = null
    private var operationType: Int? = null

    companion object {
        fun create(context: Context?): JobNumberVerifyDialog? {
            return context?.let { JobNumberVerifyDialog(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_job_number_verify_v2)
        initWindow(this)
        setupListeners()
    }

    fun setupListeners() {
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { onCancelClicked(it) }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { onCommitClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onCommitClicked(view: View) {
        submitReversal()
    }

    /**
     * 提交冲销信息
     */
    private fun submitReversal() {
        val jobNumber = findViewById<EditText>(R.id.job_number_et).text
        val password = findViewById<EditText>(R.id.password_et).text

        // isNullOrBlank rejects empty and whitespace-only entries, so no request or result is
        // produced until both fields hold text.
        if (jobNumber.isNullOrBlank() || password.isNullOrBlank()) {
            showToast("请输入工号或密码")
            return
        }

        // 根据操作类型处理
        when (operationType) {
            // Type 1 sends requests from here. A null or unlisted operationType matches no branch,
            // so nothing happens and the dialog stays open.
            1 -> { // 直接提交冲销
                // Both requests below use this same params object, and each block adds its own uid
                // key to it before sending.
                val params = JSONObject().apply {
                    put("cashierJobNumber", jobNumber)
                    put("cashierPassword", password)
                    put("processOrderId", processOrderId)
                }

                // 材料投料冲销
                materialsFeedingUid?.let {
                    params.put("processMaterialsFeedingUid", it)
                    HttpRequest.getInstance().requestJSONObject(
                        this,
                        "/cloud-erp/erpProcessFlow/setMaterialIssueReversal",
                        params,
                        object : HttpCallBack<ProcessOrderMaterialDTO>() {
                            override fun onSuccess(selectMaterial: ProcessOrderMaterialDTO?) {
                                showToast("冲销成功")
                                // The caller receives a null result, and the returned material
                                // reaches listeners through the OrderBundle posted below.
                                setResultData(null)
                                dismiss()

                                BusProvider.getInstance().post(
                                    OrderBundle(555).apply {
                                        materialOrder = selectMaterial
                                    }
                                )
                            }
                            override fun onFail(msg: String) {}
                        },
                        "冲销中..."
                    )
                }

                // 生产冲销
                productionItemUid?.let {
                    params.put("processItemProductionUid", it)
                    HttpRequest.getInstance().requestJSONObject(
                        this,
                        "/cloud-erp/erpProcessFlow/setProductionIssueReversal",
                        params,
                        object : HttpCallBack<ProcessOrderProductDTO>() {
                            // Mirrors the material branch, but the bundle uses code 666 and fills
                            // productOrder instead of materialOrder.
                            override fun onSuccess(selectProduct: ProcessOrderProductDTO?) {
                                showToast("冲销成功")
                                setResultData(null)
                                dismiss()

                                BusProvider.getInstance().post(
                                    OrderBundle(666).apply {
                                        productOrder = selectProduct
                                    }
                                )
                            }
                            override fun onFail(msg: String) {}
                        },
                        "冲销中..."
                    )
                }
            }
            // Both Editables are converted to String so the Intent carries plain text. In these
            // types no request is sent and no uid is used.
            2, 3 -> { // 将工号和密码返回给调用方
                setResultData(
                    Intent()
                        .putExtra("cashierJobNumber", jobNumber.toString())
                        .putExtra("cashierPassword", password.toString())
                )
                dismiss()
            }
        }
    }

    fun setProductionItemUid(uid: Long?) {
        productionItemUid = uid
    }

    fun setMaterialsFeedingUid(uid: Long?) {
        materialsFeedingUid = uid
    }

    fun setProcessOrderId(orderId: Long?) {
        processOrderId = orderId
    }

    fun setOperationType(type: Int?) {
        operationType = type
    }
}
