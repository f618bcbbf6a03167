/*
 * Reacts to the allocation-check reply. If the returned plan has items, it opens the plan's detail
 * screen and passes along the product given at construction. An empty item list only shows a
 * toast, and a failure does nothing.
 */
package app.production

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlan
import cn.valririo.www.util.ListUtil

class AllocationCheckCallBack(
    private val activity: BaseActivity,
    private val product: Product?,
) : HttpCallBack<ReceiveAllocationPlan>() {
    override fun onSuccess(allocationPlan: ReceiveAllocationPlan) {
        // The item list decides between navigating and showing a toast.
        if (ListUtil.isNotEmpty(allocationPlan.items)) {
            ProductionNavigation.openReceiveAllocationPlanDetail(
                activity,
                allocationPlan,
                product,
            )
        } else {
            activity.showToast("订单商品为空")
        }
    }

    override fun onFail(errMsg: String) {
    }
}
