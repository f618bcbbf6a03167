/*
 * Handles the reply to the create-order request that RoughAddActivity sends. On success it posts
 * OrderBundle(333) on the shared bus, shows a toast and closes that activity. A failure does
 * nothing here.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

import app.kds.common.OrderBundle

/**
 * 创建粗加工单的请求回调: 成功后发送刷新事件、提示并关闭页面。
 */
class CreateOrderCallBack(private val activity: RoughAddActivity) : HttpCallBack<String>() {

    override fun onSuccess(result: String) {
        BusProvider.getInstance().post(OrderBundle(333))
        activity.showToast("创建成功")
        activity.finish()
    }

    override fun onFail(errorMsg: String) {}
}
