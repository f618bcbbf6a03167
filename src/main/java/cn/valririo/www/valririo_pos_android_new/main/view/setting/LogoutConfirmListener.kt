/*
 * Handles the logout confirmation dialog: confirming posts an OrderBundle of type 6662 on the bus
 * and finishes the host activity, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.content.Intent

import app.kds.common.BaseDialog
import app.kds.common.OrderBundle
import cn.valririo.www.otto.BusProvider

internal class LogoutConfirmListener(private val fragment: SettingGeneralFragment) :
    BaseDialog.ActivityResultCallBack {

    override fun onResult(data: Intent?) {
        BusProvider.getInstance().post(OrderBundle(6662))
        val activity = fragment.getActivity();
        if (activity != null) {
            activity.finish()
        }
    }

    override fun onCancel() {

    }
}
