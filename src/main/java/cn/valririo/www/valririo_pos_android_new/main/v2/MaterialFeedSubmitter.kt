/*
 * Turns the current scale readings into a feeding request once the image step has supplied a URL
 * or null. It reads the main and auxiliary weights from their TextViews and fills a
 * WeightInfoRequest with the selected material, batch and workshop user. It adds portion details
 * when the material is fed in portions. The request is wrapped as a one-element list with
 * feedingType 1 and sent to batchUpdateWeightInfo. MaterialFeedCallback receives the running fed
 * quantity computed here.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import android.widget.TextView
import cn.valririo.www.mo.process.v1.WeightInfoRequest
import cn.valririo.www.mo.process.ErpProcessAttachmentDTO
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal
import settings.AiSettings

class MaterialFeedSubmitter(
    private val activity: MakeActivity
) : MakeActivity.ImageUrlCallBack {
    override fun onImageUrl(imageUrl: String?) {
        val dto = WeightInfoRequest()
        val mainWeight = DecimalUtil.stringToDecimal(activity.findViewById<TextView>(R.id.main_qty_tv).getText().toString())
        dto.setElemEndQty(mainWeight)
        val auxiliaryWeight =
            DecimalUtil.stringToDecimal(
                activity.findViewById<TextView>(R.id.auxiliary_qty_tv).getText().toString()
            )
        dto.setAuxiliaryQuantity(auxiliaryWeight)
        dto.setProcessUid(activity.workSheet.erpProcessUid)
        val selectedItem = activity.selectedMaterial
        dto.setUid(selectedItem?.orderItemUid)
        dto.setProductUid(activity.selectedMaterial?.productUid)
        dto.setWorkshopUserId(AiSettings.getWorkshopUserId())
        dto.setProductUnitName(activity.selectedMaterial?.productUnitName)
        val selectedBatch = activity.selectedBatch
        // Without portions, the quantity handed to the callback is just this weighing.
        var totalAuxiliaryFeedingQuantity: BigDecimal? = dto.getElemEndQty()
        if (selectedBatch != null) {
            // The chosen batch object is changed in place: its stock is set to the main weight
            // before it is sent as the only batch.
            selectedBatch.stock = dto.getElemEndQty()
            dto.setProductBatchList(listOf(selectedBatch))
        }
        var attachment: ErpProcessAttachmentDTO? = null
        if (!imageUrl.isNullOrEmpty()) {
            attachment = ErpProcessAttachmentDTO(activity.selectedMaterial, imageUrl, 1)
        }
        // Portion feeding: the fed quantity of the current portion grows by this weighing
        if (ListUtil.isNotEmpty(activity.selectedMaterial?.productionPortionList)) {
            val currentPortion = activity.selectedMaterial?.productionPortionList?.getOrNull(activity.portionIndex)
            val tempPortion = activity.selectedMaterial?.productionPortionList?.get(activity.portionIndex)
            var tempFeedingQuantity = tempPortion?.materialFeedingQuantity
            // Example: a portion that has already been fed 2.5, plus a weighing of 1.0, gives 3.5.
            // The callback writes that total back to the portion on success.
            totalAuxiliaryFeedingQuantity =
                tempFeedingQuantity?.add(dto.getElemEndQty())
            dto.setFeedingNumber(activity.portionIndex)
            dto.setProductionPortion(currentPortion?.productionPortion)
            dto.setAdviceQuantity(currentPortion?.adviceQuantity)
            attachment?.setFeedingNumber(activity.portionIndex)
            dto.setAttachment(attachment)
        } else {
            dto.setAttachment(attachment)
        }
        val expQuantity = JSONObject()
        try {
            expQuantity.put("feedingType", 1)
            // The TypeToken subclass keeps the List<WeightInfoRequest> element type for Gson.
            val typeToken = WeightInfoListToken()
            val json =
                JsonUtil.getGson()
                    .toJson(listOf(dto), typeToken.getType())
            expQuantity.put("weightInfoRequestDTOList", JSONArray(json))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpRequest.getInstance().requestJSONObject(
            activity.baseActivity,
            "/cloud-erp/erpProcessingOrder/batchUpdateWeightInfo",
            expQuantity,
            MaterialFeedCallback(activity, totalAuxiliaryFeedingQuantity),
            "投料中..."
        )
    }
}
