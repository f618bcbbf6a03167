/*
 * Shows a standard operating procedure's attachments either as paged network images or in a video
 * player, depending on the display mode the caller set. The caller supplies the procedure, the
 * starting page and the mode before the dialog is shown, since onCreate reads them once. In image
 * mode, every page change loads the attachment URL through the application's shared image loader
 * and updates the counter. In video mode the paging arrows are hidden and playback starts as soon
 * as the dialog is created.
 */
package app.kds.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import app.kds.common.BaseDialog
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.process.ErpProcessStandardOperatingProcedureDTO
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import com.android.volley.toolbox.NetworkImageView

class SopImageDialog(context: Context?) : BaseDialog(context, R.style.customerDialog) {

    /**
     * In image mode this must have a non-null attachmentList with an entry at currentPage, because
     * showCurrentAttachment asserts non-null and indexes that list.
     */
    private var procedure: ErpProcessStandardOperatingProcedureDTO? = null
    private var currentPage = 0
    private var displayMode = 0  // 0: 图片, 1: 视频

    companion object {
        fun create(context: Context?): SopImageDialog? {
            return context?.let { SopImageDialog(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sop_image)
        initWindow(this)
        setCancelable(true)

        bindListeners()

        // A mode other than 0 or 1 matches neither branch, so both views keep their layout
        // visibility and nothing is loaded.
        when (displayMode) {
            0 -> {  // 显示图片
                findViewById<NetworkImageView>(R.id.image_iv).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.video_ll).visibility = View.GONE
                showCurrentAttachment()
            }
            1 -> {  // 显示视频
                findViewById<NetworkImageView>(R.id.image_iv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.video_ll).visibility = View.VISIBLE
                // INVISIBLE keeps the arrows' space in the layout but stops them taking taps, so
                // showCurrentAttachment is never reached in video mode.
                findViewById<LinearLayout>(R.id.portion_page_left_ll).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.portion_page_right_ll).visibility = View.INVISIBLE

                // 固定的视频地址
                val videoUri = Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4")
                findViewById<VideoView>(R.id.videoView).apply {
                    setVideoURI(videoUri)
                    start()
                }
            }
        }
    }

    /**
     * 显示当前附件
     */
    private fun showCurrentAttachment() {
        findViewById<NetworkImageView>(R.id.image_iv).setImageUrl(
            procedure?.attachmentList!![currentPage].url,
            ManagerApp.getImageLoader()
        )
        findViewById<TextView>(R.id.current_page_tv).text = "${currentPage + 1} / ${procedure?.attachmentList!!.size}"
    }

    private fun bindListeners() {
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener { onCloseClicked(it) }
        findViewById<LinearLayout>(R.id.portion_page_left_ll).setOnClickListener { onPrevClicked(it) }
        findViewById<LinearLayout>(R.id.portion_page_right_ll).setOnClickListener { onNextClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onPrevClicked(view: View) {
        if (currentPage > 0) {
            currentPage--
        }
        showCurrentAttachment()
    }

    private fun onNextClicked(view: View) {
        // With five attachments the index stops at 4, and on the last page the same image is
        // loaded again.
        if (currentPage < procedure?.attachmentList!!.size - 1) {
            currentPage++
        }
        showCurrentAttachment()
    }

    /**
     * Not range-checked. onCreate uses it directly as an index, so it must be below the attachment
     * count.
     */
    fun setCurrentPage(pageIndex: Int) {
        currentPage = pageIndex
    }

    fun setProcedure(targetProcedure: ErpProcessStandardOperatingProcedureDTO?) {
        procedure = targetProcedure
    }

    fun setDisplayMode(mode: Int) {
        displayMode = mode
    }
}
