/*
 * Holds the single active Recognizer and picks its concrete type from the AiModel subtype. init
 * rejects calls during a model update and skips work when the same mode name is already loaded.
 * Otherwise it releases the old recognizer, creates a new one and wraps the caller's listener. The
 * wrapper clears the stored model on error or onModelReady so the next init retries. After a
 * successful V4 init it may run updateModel in the background, and the updating flag blocks
 * further init calls meanwhile. recognize and the typed getters read the current recognizer, and
 * release resets all state.
 */
package recognition

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import android.content.Context
import android.util.Log
import com.pospalai.AIRecognizer
import com.pospalai.bean.request.BaseAiRequest
import common.ModelUpdater
import app.executor.TaskExecutor
import logging.AppLog
import models.AiModel
import models.BakeModel
import models.CountModel
import models.FlowersModel
import models.FoodBakeModel
import models.FreshV4Model
import models.FreshV4ProModel
import models.LocalRecognitionModel
import models.PayResponse
import models.ProductModel
import models.V4Model

object RecognitionManager {
    var recognizer: Recognizer? = null
        private set
    var model: AiModel? = null
    var updating = false
    val notInitMessage = "未初始化，请尝试重启"

    fun init(context: Context, model: AiModel, reInit: Boolean, commonAiListener: CommonAiListener) {

        Log.i("pospalai---->", "当前模式 = ${model.getModeName()}")

        if (updating){
            commonAiListener.error(context.getString(R.string.updating_pls_wait))
            return
        }

        // Example: with mode "A" loaded and reInit false, a second init for mode "A" reports
        // success at once; reInit true forces a rebuild.
        if (!reInit && this.model != null && this.model!!.getModeName().equals(model.getModeName())) {
            Log.i("pospalai---->", "不重复init")
            commonAiListener.success()
            return
        }

        // Release runs before the type match, so a model of an unmatched type leaves recognizer
        // null and the compatibility error below is reported.
        release()
        this.model = model

        if (model is ProductModel) {
            recognizer = ProductRecognition()
        } else if (model is PayResponse) {
            recognizer = RetailRecognition()
        } else if (model is BakeModel) {
            recognizer = BakeRecognition()
        } else if (model is V4Model) {
            // These four subtypes are tested before FlowersModel and LocalRecognitionModel, so a
            // model matching several branches gets FreshV4Recognition; any other V4Model falls
            // back to FoodBakeRecognition.
            if (model is FreshV4Model || model is FreshV4ProModel || model is FoodBakeModel || model is CountModel) {
                recognizer = FreshV4Recognition()
            } else if (model is FlowersModel) {
                recognizer = FlowersRecognition()
            } else if (model is LocalRecognitionModel) {
                recognizer = CountAiRecognition()
            } else {
                recognizer = FoodBakeRecognition()
            }
        }

        if (recognizer == null) {
            commonAiListener.error(context.getString(R.string.current_mode_is_not_compatible) + model.getModeName())
            return
        }

        recognizer!!.init(context, model, object : CommonAiListener {
            override fun onModelReady(model: AiModel) {
                // Clearing the model means a later init with the same mode name does not take the
                // already-loaded shortcut.
                RecognitionManager.model = null
                commonAiListener.onModelReady(model)
            }

            override fun error(msg: String?) {
                RecognitionManager.model = null
                commonAiListener.error(msg)
            }

            override fun success() {
                // The update runs only for V4BaseRecognition recognizers when ModelUpdater reports
                // one is due; in that case the caller hears success only after updateModel
                // finishes.
                if (recognizer is V4BaseRecognition && ModelUpdater.needUpdate(context)) {
                    updating = true
                    // 如果是V4 模式则检查是否有更新
                    TaskExecutor.getInstance().execute {
                        AppLog.i("jcs---->start updateModel")
                        val result = (recognizer as V4BaseRecognition).updateModel()
                        AppLog.i("jcs---->end updateModel result = $result")
                        if (result == AIRecognizer.SUCCESS) {
                            updating = false
                            // 更新成功
                            ModelUpdater.setNeedUpdate(context, false)
                            commonAiListener.success()
                        } else {
                            updating = false
                            // On update failure the recognizer stays assigned but the model is
                            // cleared, so the next init rebuilds it.
                            RecognitionManager.model = null
                            commonAiListener.error("updateModel failed：$result")
                        }
                    }
                } else {
                    commonAiListener.success()
                }
            }
        })
    }

    /**
     * Each typed getter returns the current recognizer only if it has that concrete type,
     * otherwise null.
     */
    fun getRetailRecognition(): RetailRecognition? {
        val retailRecognizer = recognizer
        if (retailRecognizer is RetailRecognition) {
            return retailRecognizer
        }
        return null
    }

    fun getV4BaseRecognition(): V4BaseRecognition? {
        val v4BaseRecognizer = recognizer
        if (v4BaseRecognizer is V4BaseRecognition) {
            return v4BaseRecognizer
        }
        return null
    }

    fun getFoodBakeRecognition(): FoodBakeRecognition? {
        val foodBakeRecognizer = recognizer
        if (foodBakeRecognizer is FoodBakeRecognition) {
            return foodBakeRecognizer
        }
        return null
    }

    fun getFlowersRecognition(): FlowersRecognition? {
        val flowersRecognizer = recognizer
        if (flowersRecognizer is FlowersRecognition) {
            return flowersRecognizer
        }
        return null
    }
    fun getFreshV4Recognition(): FreshV4Recognition? {
        return recognizer as? FreshV4Recognition
    }

    fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        AppLog.i("pospalai---->start recognize")
        // Without a recognizer the listener gets the notInitMessage constant rather than a string
        // resource.
        if (recognizer == null) {
            recognizeListener.error(notInitMessage)
            return
        }
        recognizer!!.recognize(baseAiRequest, recognizeListener)
    }

    /**
     * Releases the current recognizer first, then clears recognizer, model and updating so the
     * next init starts from scratch.
     */
    fun release() {
        recognizer?.release()
        recognizer = null
        model = null
        updating = false
    }
}
