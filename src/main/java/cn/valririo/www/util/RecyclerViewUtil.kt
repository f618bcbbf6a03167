package cn.valririo.www.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动到指定位置并点击 item 或其内指定控件
 * @param position 目标 item 位置
 * @param childResId 可选，item 内子控件 id；为 null 时点击整个 item
 * @param delayMillis 滚动后延迟多久再点击（单位：ms），0 表示立即点击
 */
fun RecyclerView.scrollToPositionAndClick(position: Int, childResId: Int? = null, delayMillis: Long = 0L) {
    scrollToPosition(position)
    // The click is posted even when the delay is 0, so it runs after the scroll has been handed to
    // the layout pass.
    postDelayed({
        clickItemAt(position, childResId)
    }, delayMillis)
}

private fun RecyclerView.clickItemAt(position: Int, childResId: Int?) {
    val viewHolder = findViewHolderForAdapterPosition(position)
    if (viewHolder != null) {
        // If childResId is not found in the item, the click is skipped without any error.
        val target = if (childResId != null) {
            viewHolder.itemView.findViewById<View>(childResId)
        } else {
            viewHolder.itemView
        }
        target?.performClick()
        return
    }
    // 当前不可见，需等布局后再点，监听一次布局回调再执行
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // The listener removes itself so it fires once. It then tries the click once more
            // and skips it if the holder is still missing.
            removeOnLayoutChangeListener(this)
            // 布局完成后立即点击
            post {
                val holder = findViewHolderForAdapterPosition(position) ?: return@post
                val target = if (childResId != null) holder.itemView.findViewById<View>(childResId) else holder.itemView
                target?.performClick()
            }
        }
    })
}
