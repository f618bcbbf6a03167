// Stand-in for the production app's USB camera helper (camera.CameraHelper, over the UVC camera library, which no
// registry serves): a preview runs on the texture view it is given while started; the last frame is the scene in
// front of the camera (the picture it is given), else a picture of that view; none when no preview runs.
package camera

import android.app.Activity
import android.graphics.Bitmap
import com.serenegiant.usb.widget.UVCCameraTextureView

object CameraHelper {
    private var preview: UVCCameraTextureView? = null

    /** What is in front of the camera. */
    var scene: Bitmap? = null

    fun startPreview(activity: Activity, view: UVCCameraTextureView) {
        preview = view
    }

    fun stopPreview() {
        preview = null
    }

    fun getLastBitmap(): Bitmap? {
        val view = preview ?: return null
        scene?.let { return it.copy(Bitmap.Config.ARGB_8888, false) }
        return Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
    }

    /** Whether a capture is under way: a capture here is taken at once, so none is between calls. */
    fun isBusy(): Boolean = false
}
