// Stand-in for the fresh-food detection view main.v2.ai.ProcessAiFreshDetectView, which no file writes: it runs the
// camera and the AI scale SDK's fresh-food model (no registry serves the SDK). No model is attached, so it detects
// nothing: onRecognized is never called; start and stop are reported.
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pospalai.bean.response.FreshAiResponse

class ProcessAiFreshDetectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface DetectCallback {
        fun onRecognized(datas: Cursor, recognizeResult: FreshAiResponse)
        fun onDetectStart()
        fun onDetectStop()
    }

    private var callback: DetectCallback? = null
    private var stopDetecting = false

    fun initDetect(activity: Activity, view: ProcessAiFreshDetectView?, callback: DetectCallback) {
        this.callback = callback
        callback.onDetectStart()
    }

    fun restartDetect() {
        stopDetecting = false
        callback?.onDetectStart()
    }

    fun setStopDetecting(stop: Boolean) {
        if (stop != stopDetecting) {
            stopDetecting = stop
            if (stop) callback?.onDetectStop() else callback?.onDetectStart()
        }
    }

    fun release() {
        callback?.onDetectStop()
        callback = null
    }
}
