/*
 * When the dialog returns a result, sets production state 1 on the given log entry and redraws the
 * production make-log list; cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import cn.valririo.www.mo.process.ProcessOrderItemProductionResponseDTO
import app.kds.common.BaseDialog

class ProductionStateListener(
    private val dto: ProcessOrderItemProductionResponseDTO,
    private val activity: MakeActivity
) : BaseDialog.ActivityResultCallBack {
    override fun onResult(data: Intent?) {
        dto.setProductionState(1)
        activity.makeLogProductionAdapter.notifyDataSetChanged()
    }

    override fun onCancel() {
    }
}
