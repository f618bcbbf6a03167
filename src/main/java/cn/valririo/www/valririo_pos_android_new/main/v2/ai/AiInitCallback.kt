/*
 * Handles AI initialisation events for BakeryKitchenAIFragment. When a model is ready, ModelLoader
 * loads it with an AiOperationCallback bound to the same fragment, so load results go back there.
 * On success, and only if a sync target was given, the V4 recognition data list is checked and
 * AiSyncHelper synchronizes that target when the list has items. Errors appear as a warning dialog
 * on the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.util.ListUtil
import recognition.CommonAiListener
import recognition.RecognitionManager
import models.AiModel
import aimodel.SyncTarget
import aisync.AiSyncHelper
import logger.AppLogger
import modelloader.ModelLoader

class AiInitCallback(val target: SyncTarget?, val fragment: BakeryKitchenAIFragment) : CommonAiListener {
    override fun onModelReady(model: AiModel) {
        ModelLoader.load(fragment.activity as BaseActivity?, model, true, AiOperationCallback(fragment))
    }

    override fun success() {
        target?.let {
            // The !! throws if RecognitionManager holds no V4 recognition when success runs.
            val recognitionV4 = RecognitionManager.getV4BaseRecognition()!!
            val dataList = recognitionV4.getDataList()
            AppLogger.getLogger().info(fragment.logTag, "recognitionV4 initAi success:")
            if (ListUtil.hasItems(dataList)) {
                AppLogger.getLogger().info(fragment.logTag, "recognitionV4 initAi synchronousV4Data start:")
                AiSyncHelper.synchronize(it)
                AppLogger.getLogger().info(fragment.logTag, "recognitionV4 initAi synchronousV4Data end:")
            }
        }
    }

    override fun error(msg: String?) {
        // If the fragment is detached, activity is null and the message is dropped.
        fragment.activity?.runOnUiThread {
            showMessage(msg, fragment)
        }
    }

    companion object {
        private fun showMessage(msg: String?, fragment: BakeryKitchenAIFragment) {
            val warningDialog = WarningDialogFragment.newInstance(msg)
            warningDialog.show(fragment.activity as BaseActivity)
        }
    }
}
