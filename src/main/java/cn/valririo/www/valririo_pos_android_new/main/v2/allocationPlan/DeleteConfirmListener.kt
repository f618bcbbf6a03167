/*
 * Runs when the delete prompt is confirmed. It posts the group's uid as groupUid to the delete
 * endpoint, with the dialog as request owner and a progress message. DeleteGroupCallback then
 * reloads the list on success. Cancel does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpProductRequestTemplateGroupResponseDTO
import org.json.JSONObject
import app.kds.common.BaseDialog

class DeleteConfirmListener(private val dto: ErpProductRequestTemplateGroupResponseDTO?, private val group: DialogRequestTemplateGroup) : BaseDialog.ActivityResultCallBack {
    override fun onCancel() {
    }

    override fun onResult(data: Intent?) {
        val jsonObject = JSONObject()
        jsonObject.put("groupUid", dto?.uid)
        HttpRequest.getInstance().requestJSONObject(
            group,
            "/cloud-erp/erpProductRequestTemplateGroup/deleteErpProductRequestTemplateGroup",
            jsonObject,
            DeleteGroupCallback(group),
            "删除中..."
        )
    }
}
