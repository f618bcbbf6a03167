/*
 * Handles a batch-delete response by showing a toast and passing the returned item to the
 * activity, which swaps it into the plan and reselects it, while ignoring failures.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan

import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlanItem

class DeleteAllocationCallback(private val activity: ReceiveAllocationPlanDetailActivity) :
    HttpCallBack<ReceiveAllocationPlanItem>() {

    override fun onSuccess(planItem: ReceiveAllocationPlanItem) {
        activity.showToast("删除成功")
        activity.updateItem(activity, planItem)
    }

    override fun onFail(msg: String) {
    }
}
