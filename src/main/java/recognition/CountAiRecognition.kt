/*
 * Wraps a native counting recognizer built from a local model's library file and its unzipped
 * model directory. init stores the context and, on a TaskExecutor task, creates and initializes a
 * CAIRecognizer. It then reports success or an error, or hands the model back through onModelReady
 * when either path is missing. The volatile initializing flag is set before that task and cleared
 * in its finally block, and it makes init and recognize reject calls while loading. recognize
 * needs a loaded recognizer and a CountAiRequest, runs detection on another task and replies with
 * a CountAiResponse or the library's error text.
 */
package recognition

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import android.content.Context
import android.util.Log
import com.pospalai.AIRecognizer
import com.pospalai.CAIRecognizer
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.CountAiRequest
import com.pospalai.bean.response.CountAiResponse
import app.executor.TaskExecutor
import logging.AppLog
import models.AiModel
import models.LocalRecognitionModel
import java.io.File

class CountAiRecognition : Recognizer {
    private val tag: String? = CountAiRecognition::class.java.simpleName

    private lateinit var context: Context
    private var recognizer: CAIRecognizer? = null

    /**
     * Written by the executor task and read by callers of init and recognize, hence volatile.
     */
    @Volatile
    private var initializing = false

    override fun init(context: Context, model: AiModel, commonAiListener: CommonAiListener) {
        this.context = context
        // When a recognizer already exists, init only updates the context and returns without
        // calling the listener.
        if (recognizer == null) {
            if (initializing) {
                commonAiListener.error(context.getString(R.string.initializing_please_wait))
                return
            }
            initializing = true
            // 初始化 模型
            TaskExecutor.getInstance().execute {
              try {
                // A model of another type throws ClassCastException here, which the catch below
                // reports as an initialization error.
                val git = model as LocalRecognitionModel

                val libSoFile = git.getLibSoPath()

                val zipPath = git.getZipPath()!!
                // The model directory is the zip path with ".zip" removed, e.g.
                // "/sdcard/m/count.zip" becomes "/sdcard/m/count"; it must exist on disk or the
                // model is handed back through onModelReady.
                val rootDir = zipPath.replace(".zip", "")

                AppLog.i("pospalai---->$tag rootDir = $rootDir")
                AppLog.i("pospalai---->$tag libSoFile = $libSoFile")

                if (File(rootDir).exists()) {
                    if (File(libSoFile).exists()) {
                        recognizer = CAIRecognizer(libSoFile)
                        val begin = recognizer!!.init(git.getInitParam(), rootDir, 3, context)

                        AppLog.i("pospalai----> = $begin")
                        // Only an exact AIRecognizer.SUCCESS code counts; any other code clears
                        // the recognizer so a later init can start over.
                        if (begin == AIRecognizer.SUCCESS) {
                            commonAiListener.success()
                        } else {
                            recognizer = null
                            commonAiListener.error("初始化失败：$begin")
                        }
                    } else {
                        commonAiListener.onModelReady(model)
                    }
                } else {
                    commonAiListener.onModelReady(model)
                }

              } catch (e: Throwable) {
                recognizer = null
                commonAiListener.error("初始化失败：${e.message}")
              } finally {
                // Cleared in finally so a thrown error cannot leave init and recognize blocked.
                initializing = false
              }
            }
        }
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        // Checked before the null test so a call during loading gets the wait message instead of
        // the not-initialized one.
        if (initializing) {
            recognizeListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        if (recognizer == null) {
            recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
            return
        }

        if (baseAiRequest !is CountAiRequest) {
            recognizeListener.error("Required input type CountAiRequest")
            return
        }

        TaskExecutor.getInstance().execute {
            AppLog.i("pospalai---->$tag recognize start")
            val bitmap = baseAiRequest.bitmap
            // A recycled bitmap is reported with the same null message.
            if (bitmap == null || bitmap.isRecycled) {
                recognizeListener.error("Bitmap is null")
                return@execute
            }
            val clsList = ArrayList<String>()
            val rectList = ArrayList<Any>()
            Log.i("pospalai---->", " recognize")
            val currentTimeMillis = System.currentTimeMillis()

            val result: Int
            // countType 0 calls recognize, which fills only rectList, so the response carries an
            // empty class list; any other value calls recognizeCLS, which also fills clsList.
            if (baseAiRequest.countType == 0) {
                result = recognizer!!.recognize(bitmap, baseAiRequest.scoreThreshold, baseAiRequest.recRegion, rectList)
            } else {
                result = recognizer!!.recognizeCLS(bitmap, baseAiRequest.scoreThreshold, baseAiRequest.recRegion, rectList, clsList)
            }
            Log.i("pospalai---->", " 耗时：${System.currentTimeMillis() - currentTimeMillis}")
            if (result == AIRecognizer.SUCCESS) {
                recognizeListener.onSuccess(
                    CountAiResponse(
                        baseAiRequest.recRegion,
                        rectList,
                        bitmap,
                        clsList,
                        baseAiRequest.countType
                    )
                )
            } else {
                recognizeListener.error(CAIRecognizer.getErrorMsg(result))
            }
        }
    }

    override fun release() {

    }
}
