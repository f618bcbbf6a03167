/*
 * Builds and sends a discard request once the image step has produced a URL or null. makeType
 * picks the target and its endpoint: 1 discards the selected material, and 2 discards the selected
 * product with the cashier job number and password attached. Quantity, reason uid and reason text
 * come from the BreakageVo carried in the intent. The server reply goes to DiscardLogCallback.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import cn.valririo.www.mo.process.ErpProcessAttachmentDTO
import cn.valririo.www.mo.process.v1.BreakageVo
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.JsonUtil
import org.json.JSONObject

class DiscardSubmitter(
    private val activity: MakeActivity,
    private val cashierJobNumber: String?,
    private val cashierPassword: String?,
    private val intent: Intent?
) : MakeActivity.ImageUrlCallBack {
    override fun onImageUrl(imageUrl: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("erpProductionProcessOrderUid", activity.workSheet?.uid)
        var config: String? = null
        var attachment: ErpProcessAttachmentDTO? = null
        // For any makeType other than 1 or 2, config and attachment stay null, and only the order
        // uid and breakage fields are filled in.
        when (activity.makeType) {
            1 -> {
                jsonObject.put("orderMaterialUid", activity.selectedMaterial?.materialItemUid)
                attachment = ErpProcessAttachmentDTO(activity.selectedMaterial, imageUrl, 3)
                config = "/cloud-erp/erpProcessFlow/setMaterialDiscardInventory"
            }
            2 -> {
                jsonObject.put("orderItemUid", activity.selectedProduct?.orderItemUid)
                attachment = ErpProcessAttachmentDTO(activity.selectedProduct, imageUrl, 3)
                config = "/cloud-erp/erpProcessFlow/setProductionDiscardInventory"
                jsonObject.put("cashierJobNumber", cashierJobNumber)
                jsonObject.put("cashierPassword", cashierPassword)
            }
        }
        // Requires the intent to hold a BreakageVo extra under the key breakageVo.
        val breakageVo = intent?.getSerializableExtra("breakageVo") as BreakageVo
        jsonObject.put("discardQuantity", breakageVo.qty)
        jsonObject.put("discardReasonUid", breakageVo.badReasonUid.toLong())
        jsonObject.put("discardInventoryReason", breakageVo.reason)
        // An attachment is added only when an image URL exists. It is serialized with Gson and
        // embedded as a nested JSON object, not as a string.
        if (!imageUrl.isNullOrEmpty()) {
            attachment?.setUrl(imageUrl)
            val attachJson = JsonUtil.getGson().toJson(attachment)
            jsonObject.put("attachment", JSONObject(attachJson))
        }
        HttpRequest.getInstance().requestJSONObject(
            activity.baseActivity,
            config,
            jsonObject,
            DiscardLogCallback(activity),
            activity.getString(R.string.discard_ing_str, activity.getReportLabel())
        )
    }
}
