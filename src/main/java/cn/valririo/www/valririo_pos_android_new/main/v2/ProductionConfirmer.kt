/*
 * Posts a production confirmation for the product selected in MakeActivity once an image upload
 * reports its URL, then applies the server's answer to that product. onImageUrl builds the JSON
 * body from the activity's current selection and quantity views and picks the plain or
 * confirm-and-finish endpoint by isFinish. On success, ConfirmProductionCallBack copies the
 * matching product's progress back, refreshes the views and queues a print job when quantities
 * return.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import android.widget.TextView
import app.config.EventBusHolder
import cn.valririo.www.hardware.printer.oject.ProductionPrintJob
import cn.valririo.www.mo.process.ConfirmProductionRequestDTO
import cn.valririo.www.mo.process.ConfirmProductionResponseDTO
import cn.valririo.www.mo.process.ErpProcessAttachmentDTO
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCashier
import com.google.gson.reflect.TypeToken
import settings.AiSettings
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the production confirmation of the selected product, attaching the uploaded image if there is one.
 */
class ProductionConfirmer(
    private val isFinish: Boolean,
    private val cashier: SdkCashier?,
    private val activity: MakeActivity,
    private val cashierList: List<SdkCashier>?
) : MakeActivity.ImageUrlCallBack {
    /**
     * Called with the uploaded image URL; a null or empty URL still sends the request, only
     * without an attachment.
     */
    override fun onImageUrl(imageUrl: String?) {
        val requestJson = JSONObject()
        var url: String
        // Only the finish path sends state, createSource and the single cashier's uid; the plain
        // confirm sends none of them.
        if (isFinish) {
            requestJson.put("state", WorkState.FinishWork.code)
            requestJson.put("createSource", 2)
            requestJson.put("cashierUid", cashier?.getUid())
            url = "/cloud-erp/erpProcessFlow/productionAndCompleted"
        } else {
            url = "/cloud-erp/erpProcessFlow/confirmProduction"
        }
        val confirmProductionRequest = ConfirmProductionRequestDTO()
        confirmProductionRequest.productUid = activity.selectedProduct?.productUid
        // Quantities are read from the main and auxiliary TextViews at the moment the URL arrives,
        // not passed in.
        confirmProductionRequest.completeQuantity = DecimalUtil.stringToDecimal(activity.findViewById<TextView>(R.id.main_qty_tv).getText().toString())
        confirmProductionRequest.auxiliaryQuantity = DecimalUtil.stringToDecimal(activity.findViewById<TextView>(R.id.auxiliary_qty_tv).getText().toString())
        if (imageUrl != null && imageUrl.isNotEmpty()) {
            confirmProductionRequest.attachment = ErpProcessAttachmentDTO(activity.selectedProduct, imageUrl, 2)
        }
        confirmProductionRequest.productionSource = if ((AiSettings.current != null)) 1 else 0
        requestJson.put("processOrderUid", activity.selectedProduct?.erpProductionProcessOrderUid)
        requestJson.put("processUid", activity.selectedProduct?.processUid)
        // The one-element DTO list is serialized with Gson and re-parsed into a JSONArray so it
        // nests as an array rather than a quoted string.
        requestJson.put(
            "confirmProductionRequestDTOList", JSONArray(
                JsonUtil.getGson().toJson(
                    listOf(confirmProductionRequest),
                    object : TypeToken<List<ConfirmProductionRequestDTO>>() {}.type
                )
            )
        )
        // cashierUidList is added only for a non-empty cashier list; uids are copied in order, and
        // a null uid stays a null entry.
        if (cashierList != null && !cashierList.isEmpty()) {
            val cashierUidList = mutableListOf<Long?>()
            for (cashier in cashierList) {
                cashierUidList.add(cashier.getUid())
            }
            requestJson.put(
                "cashierUidList", JSONArray(
                    JsonUtil.getGson().toJson(
                        cashierUidList
                    )
                )
            )
        }
        HttpRequest.getInstance().requestJSONObject(
            activity.baseActivity,
            url,
            requestJson,
            ConfirmProductionCallBack(activity, isFinish),
            "产出中..."
        )
    }

    class ConfirmProductionCallBack(
        private val activity: MakeActivity,
        private val isFinish: Boolean
    ) : HttpCallBack<List<ConfirmProductionResponseDTO>>() {
        override fun onFail(msg: String) {
        }

        /**
         * Takes the first response entry whose productUid equals the selected product's; if none
         * matches, completeAmount, completePercentage and isProduction become null. A null or
         * empty response updates nothing, yet the success message and finish step still run.
         */
        override fun onSuccess(cprs: List<ConfirmProductionResponseDTO>?) {
            var currentPro: ConfirmProductionResponseDTO? = null

            if (cprs != null && !cprs.isEmpty()) {
                for (confirmProductionResponseDTO in cprs) {
                    if (confirmProductionResponseDTO.productUid == activity.selectedProduct?.productUid) {
                        currentPro = confirmProductionResponseDTO
                        break
                    }
                }
                activity.selectedProduct?.completeAmount = currentPro?.completeQuantity
                activity.selectedProduct?.completePercentage = currentPro?.percentage
                activity.selectedProduct?.isProduction = currentPro?.isProduction
                activity.productAdapter?.notifyDataSetChanged()
                activity.refreshMainView()
                val quantityList = currentPro?.quantityList
                // A print job is queued only when the matched entry carries a quantity list, and
                // selectedProduct is then forced non-null.
                if (quantityList != null) {
                    EventBusHolder.printQueue.addJob(
                        ProductionPrintJob(
                            activity.selectedProduct!!,
                            quantityList
                        )
                    )
                }
            }
            activity.cameraStartTask("产出成功")
            if (isFinish) {
                activity.onCompleteSuccess()
            }
        }
    }
}
