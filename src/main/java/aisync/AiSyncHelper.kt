/*
 * Uploads each file named in the V4 recogniser's data list, from the model's unpacked folder, to
 * the target's remote folder, overwriting. Results are only logged, so one failure does not stop
 * the others.
 */
package aisync

import ai.sync.AiServiceState
import aimodel.SyncTarget
import logger.AppLogger
import recognition.RecognitionManager
import java.io.File

/** Synchronises the V4 recogniser's learned pictures with the AI service's file store. */
object AiSyncHelper {
    fun synchronize(target: SyncTarget) {
        val recognition = RecognitionManager.getV4BaseRecognition() ?: return
        // The folder is the zip path with ".zip" removed, e.g. /m/FoodBake.zip gives /m/FoodBake.
        val dir = RecognitionManager.model?.getZipPath()?.replace(".zip", "") ?: return
        for (name in recognition.getDataList()) {
            AiServiceState.uploadFile(true, 30, name, target.remotePath, dir + File.separator + name,
                object : AiServiceState.UploadCallback {
                    override fun onProgress(progress: Long) {}

                    override fun onComplete(succeeded: Boolean, path: String?) {
                        AppLogger.getInstance().log("AI sync $name -> ${target.remotePath}: $succeeded $path")
                    }
                })
        }
    }
}
