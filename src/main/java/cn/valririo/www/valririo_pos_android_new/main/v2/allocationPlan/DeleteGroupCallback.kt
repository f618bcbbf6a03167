/*
 * Handles the delete request's response: success reloads DialogRequestTemplateGroup's list so the
 * removed group disappears, and failure is ignored.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

class DeleteGroupCallback(private val group: DialogRequestTemplateGroup) : HttpCallBack<String>() {
    override fun onSuccess(msg: String?) {
        group.reloadList()
    }

    override fun onFail(msg: String) {
    }
}
