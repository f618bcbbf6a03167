/*
 * Stores the fetched production logs on the work sheet and re-applies the current makeType. When
 * completeSuccessGo is set, it calls flowIn(false) if some log has no warehouse-entry user name
 * and flow-in is allowed. It clears the flag either way, so this check runs once per completion.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.text.TextUtils
import cn.valririo.www.mo.process.ProcessOrderItemProductionResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

class ProductionLogCallback(
    private val activity: MakeActivity
) : HttpCallBack<List<ProcessOrderItemProductionResponseDTO>>() {
    override fun onSuccess(productionLogs: List<ProcessOrderItemProductionResponseDTO>?) {
        activity.workSheet.productionLogList = productionLogs
        activity.switchMakeType(activity.makeType)
        if (activity.completeSuccessGo) {
            // First production log that has not been entered into the warehouse yet
            val dto: ProcessOrderItemProductionResponseDTO? =
                activity.workSheet.productionLogList.firstOrNull {
                    TextUtils.isEmpty(
                        it.enterWarehouseUserName
                    )
                }
            if (dto != null && activity.isFlowInAllowed()) {
                activity.flowIn(false)
            }
            activity.completeSuccessGo = false
        }
    }

    override fun onFail(msg: String?) {
    }
}
