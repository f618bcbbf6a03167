/*
 * Applies the result of a feeding submission to the selected material. It stores the running fed
 * quantity computed by MaterialFeedSubmitter on the current portion. It then takes the first
 * response entry whose productUid matches the selected material and copies its complete quantity,
 * percentage and batch list onto that material before refreshing the list and the main view.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.ConfirmProductionResponseDTO
import cn.valririo.www.mo.process.v1.MaterialsProductionPortionDTO
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.util.ListUtil
import java.math.BigDecimal

class MaterialFeedCallback(
    private val activity: MakeActivity,
    private val feedingQuantity: BigDecimal?
) : HttpCallBack<List<ConfirmProductionResponseDTO>>() {
    override fun onSuccess(cprs: List<ConfirmProductionResponseDTO>?) {
        activity.cameraStartTask("投料成功")
        if (!cprs.isNullOrEmpty()) {
            // The portion update runs whenever the response is non-empty, even if no entry matches
            // below; with no match, the material and views are left untouched.
            if (ListUtil.isNotEmpty(activity.selectedMaterial?.productionPortionList)) {
                val productionPortion: MaterialsProductionPortionDTO? =
                    activity.selectedMaterial?.productionPortionList?.get(activity.portionIndex)
                productionPortion?.materialFeedingQuantity = feedingQuantity
            }
            var dto: ConfirmProductionResponseDTO? = null
            for (cprDTO in cprs) {
                if (cprDTO.productUid == activity.selectedMaterial?.productUid) {
                    dto = cprDTO
                    break
                }
            }
            if (dto != null) {
                activity.selectedMaterial?.useQuantity = dto.completeQuantity
                activity.selectedMaterial?.setFeedingPercentage(dto.percentage)
                activity.selectedMaterial?.productBatchList = dto.productBatchList
                activity.materialAdapter?.notifyDataSetChanged()
                activity.refreshMainView()
            }
        }
    }

    override fun onFail(msg: String) {
    }
}
