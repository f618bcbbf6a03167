/*
 * Stores the fetched production discard logs on the work sheet, then calls switchMakeType with the
 * current makeType so the view is set up again with the new logs.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.DiscardInventoryResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

class ProductionDiscardCallback(
    private val activity: MakeActivity
) : HttpCallBack<List<DiscardInventoryResponseDTO>>() {
    override fun onSuccess(productionDiscardLogs: List<DiscardInventoryResponseDTO>?) {
        activity.workSheet.productionDiscardLogList = productionDiscardLogs
        activity.switchMakeType(activity.makeType)
    }

    override fun onFail(msg: String?) {
    }
}
