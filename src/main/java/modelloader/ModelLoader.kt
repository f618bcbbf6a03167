/*
 * load works in one pass: check the zip, write each entry under the folder, then start
 * RecognitionManager only if every entry was written, mapping its listener calls onto the caller's
 * OperationCallback.
 */
package modelloader

import callback.OperationCallback
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import models.AiModel
import recognition.CommonAiListener
import recognition.RecognitionManager
import java.io.File
import java.util.zip.ZipInputStream

/** Unpacks a model's zip into its folder (the zip path without ".zip") and starts the recogniser on it. */
object ModelLoader {
    fun load(activity: BaseActivity?, model: AiModel, reInit: Boolean, callback: OperationCallback) {
        // With no activity it returns without calling the callback at all.
        val context = activity ?: return
        val zip = File(model.getZipPath() ?: "")
        if (!zip.isFile) {
            callback.error("模型文件不存在：" + zip.path)
            return
        }
        // For example, "/m/fresh.zip" unpacks into "/m/fresh"; every ".zip" in the path is
        // removed.
        val dir = File(zip.path.replace(".zip", ""))
        ZipInputStream(zip.inputStream()).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                val out = File(dir, entry.name)
                // An entry whose resolved path leaves the folder, such as "../x", stops the load
                // with an error. The added separator keeps "/m/fresh2/a" from passing as inside
                // "/m/fresh". Entries written before it stay on disk.
                if (!(out.canonicalPath + File.separator).startsWith(dir.canonicalPath + File.separator)) {
                    callback.error("模型文件无效：" + entry.name)
                    return
                }
                if (entry.isDirectory) out.mkdirs() else out.also { it.parentFile?.mkdirs() }.outputStream().use { input.copyTo(it) }
                entry = input.nextEntry
            }
        }
        RecognitionManager.init(context, model, reInit, object : CommonAiListener {
            override fun success() = callback.success()

            override fun error(msg: String?) = callback.error(msg ?: "")

            override fun onModelReady(model: AiModel) = callback.error("模型文件不完整：" + model.getModeName())
        })
    }
}
