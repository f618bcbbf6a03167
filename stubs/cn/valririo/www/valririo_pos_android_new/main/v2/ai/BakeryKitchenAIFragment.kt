// Stand-in for the production AI camera screen main.v2.ai.BakeryKitchenAIFragment, which no file writes: it runs the
// camera and the AI scale SDK's recogniser (no registry serves the SDK, the camera is a device). It says on screen that
// no recogniser is attached and nothing is recognised, and keeps the paused state AiActivity sets while its dialogs
// are open.
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

class BakeryKitchenAIFragment : Fragment() {
    private var stateTv: TextView? = null
    private var detectPaused = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        stateTv = TextView(inflater.context).apply {
            id = R.id.ai_state_tv
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        showState()
        return stateTv!!
    }

    /** Pauses (true) or resumes recognition; the screen shows which. */
    fun setDetectPaused(paused: Boolean) {
        detectPaused = paused
        showState()
    }

    private fun showState() {
        stateTv?.setText(if (detectPaused) R.string.ai_detect_paused else R.string.ai_nothing_recognized)
    }
}
