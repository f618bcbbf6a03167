/*
 * Handles the server's reply to a discard submission. It shows a success message through
 * cameraStartTask, stores the returned logs on the work sheet, and redraws the main view only
 * while the make log is shown.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.DiscardInventoryResponseDTO
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

class DiscardLogCallback(
    private val activity: MakeActivity
) : HttpCallBack<List<DiscardInventoryResponseDTO>>() {
    override fun onSuccess(discardLogs: List<DiscardInventoryResponseDTO>?) {
        activity.cameraStartTask(
            activity.getString(R.string.discard_success_str, activity.getReportLabel())
        )
        // makeType 1 stores material discard logs and 2 stores production ones; any other value
        // leaves the work sheet unchanged.
        when (activity.makeType) {
            1 -> activity.workSheet.setMaterialDiscardLogList(discardLogs)
            2 -> activity.workSheet.setProductionDiscardLogList(discardLogs)
        }
        if (activity.showingMakeLog) {
            activity.refreshMainView()
        }
    }

    override fun onFail(msg: String) {
    }
}
