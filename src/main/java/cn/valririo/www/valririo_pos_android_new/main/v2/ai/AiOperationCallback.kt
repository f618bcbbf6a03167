/*
 * Reports an operation's result back to BakeryKitchenAIFragment on the UI thread, and nothing
 * happens once the fragment has no activity. Both outcomes first dismiss the fragment's loading
 * indicator. An error shows its message in a warning dialog. A success then looks at the V4
 * recognition data list and either starts synchronization with the target held by AiServiceState
 * or shows a fixed confirmation dialog.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.util.ListUtil
import recognition.RecognitionManager
import callback.OperationCallback
import ai.sync.AiServiceState
import aisync.AiSyncHelper

class AiOperationCallback(val fragment: BakeryKitchenAIFragment) : OperationCallback {
    override fun error(msg: String) {
        fragment.activity?.runOnUiThread {
            showMessage(fragment, msg)
        }
    }

    override fun success() {
        fragment.activity?.runOnUiThread {
            showSuccess(fragment)
        }
    }

    companion object {
        private fun showMessage(fragment: BakeryKitchenAIFragment, msg: String) {
            fragment.dismissLoading()
            val warningDialog = WarningDialogFragment.newInstance(msg)
            warningDialog.show(fragment.activity as BaseActivity)
        }

        private fun showSuccess(fragment: BakeryKitchenAIFragment) {
            fragment.dismissLoading()
            val recognitionV4 = RecognitionManager.getV4BaseRecognition()!!
            val dataList = recognitionV4.getDataList()

            val listNotEmpty = ListUtil.hasItems(dataList)
            // When data is present, synchronization runs in place of the dialog, and an empty or
            // null list only gets the confirmation.
            if (listNotEmpty) {
                AiSyncHelper.synchronize(AiServiceState.getSyncTarget())
            } else {
                val warningDialog = WarningDialogFragment.newInstance(
                    "操作成功"
                )
                warningDialog.show(fragment.activity as BaseActivity)
            }
        }
    }
}
