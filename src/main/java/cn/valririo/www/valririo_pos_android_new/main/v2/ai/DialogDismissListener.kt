/*
 * Resets BakeryKitchenAIFragment's dialog state however the warning dialog ends. Cancel, close and
 * confirm all clear warningDialog and set stopDetect back to false, and any confirm data is
 * ignored.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class DialogDismissListener(val fragment: BakeryKitchenAIFragment) : BaseDialogFragment.DialogCallback {
    override fun onCancel() {
        fragment.warningDialog = null
        fragment.stopDetect = false
    }

    override fun onClose() {
        fragment.warningDialog = null
        fragment.stopDetect = false
    }

    override fun onConfirm(data: Intent?) {
        fragment.warningDialog = null
        fragment.stopDetect = false
    }
}
