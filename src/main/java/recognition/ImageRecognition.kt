/*
 * init records the context and model, then either hands the model back as not ready or loads it
 * and reports success or the library's error message. load builds a CAIRecognizer from the model's
 * library and folder and keeps it in the recognizer field only when loading succeeds. recognize
 * classifies a bitmap with whatever that field holds, and release empties it. init must run before
 * recognize, because recognize reads context for its error message.
 */
package recognition

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import android.content.Context
import com.pospalai.AIRecognizer
import com.pospalai.CAIRecognizer
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.response.FreshAiResponse
import models.AiModel
import java.io.File

/**
 * Names what a picture shows with the model's recogniser library over the model's folder (its zip path without
 * ".zip"). A model whose folder or library is not there yet is handed back through onModelReady to be loaded.
 */
open class ImageRecognition : Recognizer {
    protected var recognizer: CAIRecognizer? = null
    protected var model: AiModel? = null
    private lateinit var context: Context

    override fun init(context: Context, model: AiModel, commonAiListener: CommonAiListener) {
        this.context = context
        this.model = model
        // Strips the extension to get the folder, e.g. "/models/fresh.zip" becomes
        // "/models/fresh"; replace removes every ".zip" in the path, not only the last one.
        val rootDir = model.getZipPath()?.replace(".zip", "")
        // When the folder or the library file is missing, nothing is loaded and no success or
        // error is reported, so recognizer keeps its earlier value.
        if (rootDir == null || !File(rootDir).exists() || !File(model.getLibSoPath()).exists()) {
            commonAiListener.onModelReady(model)
            return
        }
        val result = load(context)
        if (result == AIRecognizer.SUCCESS) {
            commonAiListener.success()
        } else {
            commonAiListener.error(CAIRecognizer.getErrorMsg(result))
        }
    }

    /** (Re)loads the model's folder into a new recogniser: 1 on success. */
    protected fun load(context: Context): Int {
        // Returns -2 without touching recognizer when init has not yet set a model.
        val model = model ?: return -2
        val loaded = CAIRecognizer(model.getLibSoPath())
        val result = loaded.init("", model.getZipPath()!!.replace(".zip", ""), 3, context)
        // A failed load clears the field, so recognize then reports "not initialized" instead of
        // using the recogniser from an earlier load.
        recognizer = if (result == AIRecognizer.SUCCESS) loaded else null
        return result
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        val recognizer = recognizer
        if (recognizer == null) {
            recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
            return
        }
        val bitmap = baseAiRequest.bitmap
        if (bitmap == null || bitmap.isRecycled) {
            recognizeListener.error("Bitmap is null")
            return
        }
        val names = ArrayList<String>()
        // recognizeCLS fills names; the scores for this same call are read afterwards from the
        // recogniser.
        val result = recognizer.recognizeCLS(bitmap, 0f, null, ArrayList(), names)
        if (result != AIRecognizer.SUCCESS) {
            recognizeListener.error(CAIRecognizer.getErrorMsg(result))
            return
        }
        val scores = recognizer.getLastScores()
        // Pairs each name with the score at the same index, so names[0] goes with scores[0], and
        // so on.
        recognizeListener.onSuccess(FreshAiResponse(names.indices.map { AiFreshTwoResult(names[it], scores[it]) }, bitmap))
    }

    /**
     * Only drops the reference; recognize then reports "not initialized" until init or updateModel
     * loads the model again.
     */
    override fun release() {
        recognizer = null
    }
}
