/*
 * Shows a list of images one at a time in a zoomable PhotoView, with previous and next controls
 * and a page counter. The caller must pass at least one URL through setImageUrls before the dialog
 * is shown, because onCreate loads the entry at currentPage right away. Every paging tap moves
 * currentPage within the list bounds, then reloads the image and the counter.
 */
package app.kds.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.kds.common.BaseDialog
import app.kds.image.ImageLoader
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import com.github.chrisbanes.photoview.PhotoView

class LargeImageDialog(context: Context?) : BaseDialog(context, R.style.customerDialog) {

    /**
     * Holds its own copy of the caller's URLs, so later changes to the caller's list do not affect
     * paging.
     */
    private val imageUrls = ArrayList<String>()
    private var currentPage: Int = 0

    companion object {
        fun create(context: Context?): LargeImageDialog? {
            return context?.let { LargeImageDialog(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_large_image)
        initWindow(this)
        setCancelable(true)

        bindListeners()
        showCurrentImage()
    }

    /**
     * 显示当前页图片
     */
    private fun showCurrentImage() {
        // 加载当前图片
        ImageLoader.with(mContext)
            .load(imageUrls[currentPage])
            .into(findViewById<PhotoView>(R.id.image_iv))

        // 更新页码显示
        findViewById<TextView>(R.id.current_page_tv).text = "${currentPage + 1} / ${imageUrls.size}"
    }

    private fun bindListeners() {
        // 关闭按钮
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener { onCloseClicked(it) }

        // 上一页
        findViewById<LinearLayout>(R.id.page_left_ll).setOnClickListener { onPrevClicked(it) }

        // 下一页
        findViewById<LinearLayout>(R.id.page_right_ll).setOnClickListener { onNextClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * 上一页
     */
    private fun onPrevClicked(view: View) {
        // On the first page the index stays at 0 and the same image is loaded again.
        if (currentPage > 0) {
            currentPage--
        }
        showCurrentImage()
    }

    /**
     * 下一页
     */
    private fun onNextClicked(view: View) {
        // With three URLs the index stops at 2, so the counter never goes past "3 / 3".
        if (currentPage < imageUrls.size - 1) {
            currentPage++
        }
        showCurrentImage()
    }

    /**
     * 设置图片URL列表
     */
    fun setImageUrls(targetImageUrls: ArrayList<String>) {
        imageUrls.clear()
        imageUrls.addAll(targetImageUrls)
    }
}
