/*
 * Reloads DialogRequestTemplateGroup's list once the add dialog returns a result, and cancelling
 * leaves the list as it was.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import android.content.Intent
import app.kds.common.BaseDialog

class AddConfirmListener(private val group: DialogRequestTemplateGroup) : BaseDialog.ActivityResultCallBack {
    override fun onCancel() {
    }

    override fun onResult(data: Intent?) {
        group.reloadList()
    }
}
