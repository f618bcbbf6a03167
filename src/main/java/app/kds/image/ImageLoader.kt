package app.kds.image

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import cn.valririo.www.app.ManagerApp

/**
 * Loads a picture from its URL (or a local file path) into an image view through the app's image
 * loader (ManagerApp.getImageLoader), showing the placeholder while it loads and the error image
 * when it fails.
 */
class ImageLoader private constructor(private val context: Context?) {
    private var url: String? = null
    private var placeholderRes = 0
    private var errorRes = 0

    fun load(url: String?): ImageLoader {
        this.url = url
        return this
    }

    fun placeholder(resId: Int): ImageLoader {
        placeholderRes = resId
        return this
    }

    fun error(resId: Int): ImageLoader {
        errorRes = resId
        return this
    }

    fun into(view: ImageView) {
        if (placeholderRes != 0) view.setImageResource(placeholderRes) else view.setImageDrawable(null)
        val url = url
        if (url.isNullOrEmpty()) return
        if (url.startsWith("/")) {
            val bitmap = BitmapFactory.decodeFile(url)
            if (bitmap != null) view.setImageBitmap(bitmap) else if (errorRes != 0) view.setImageResource(errorRes)
            return
        }
        ManagerApp.getImageLoader().get(url, com.android.volley.toolbox.ImageLoader.getImageListener(view, placeholderRes, errorRes))
    }

    companion object {
        @JvmStatic
        fun with(context: Context?): ImageLoader = ImageLoader(context)
    }
}
