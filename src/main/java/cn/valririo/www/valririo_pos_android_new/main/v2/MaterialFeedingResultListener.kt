/*
 * When the dialog returns a result, sets feeding state 1 on the given entry and redraws the
 * material make-log list; cancelling changes nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import cn.valririo.www.mo.process.MaterialsFeedingResponseDTO
import app.kds.common.BaseDialog

class MaterialFeedingResultListener(
    private val dto: MaterialsFeedingResponseDTO,
    private val activity: MakeActivity
) : BaseDialog.ActivityResultCallBack {
    override fun onResult(data: Intent?) {
        dto.setFeedingState(1)
        activity.makeLogMaterialAdapter.notifyDataSetChanged()
    }

    override fun onCancel() {
    }
}
