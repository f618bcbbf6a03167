/*
 * Reloads the activity's work sheets after a successful request; a failed request leaves the
 * screen unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

class WorkSheetRefreshCallBack(private val activity: WorkSheetActivity) : HttpCallBack<String>() {
    override fun onSuccess(response: String?) {
        activity.refreshWorkSheets()
    }

    override fun onFail(msg: String?) {
    }
}
