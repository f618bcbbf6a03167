package app.kds.image

import android.content.Context
import android.widget.ImageView
import cn.valririo.www.app.ManagerApp

/** Loads a picture from its URL into an image view through the app's image loader (ManagerApp.getImageLoader). */
class ImageLoader private constructor(private val context: Context?) {
    private var url: String? = null

    fun load(url: String?): ImageLoader {
        this.url = url
        return this
    }

    fun into(view: ImageView) {
        view.setImageDrawable(null)
        if (!url.isNullOrEmpty()) {
            ManagerApp.getImageLoader().get(url, com.android.volley.toolbox.ImageLoader.getImageListener(view, 0, 0))
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context?): ImageLoader = ImageLoader(context)
    }
}
