/*
 * Handles the reply to an upload-policy request. On success it saves the bitmap to a temporary PNG
 * and posts it to the returned bucket URL, with the policy and authorization as form fields, all
 * on a worker thread. It then broadcasts the resulting URL on the event bus inside an OrderBundle.
 * On a null policy or a failure it reports a null image URL straight to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.graphics.Bitmap
import app.kds.common.OrderBundle
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.mo.process.BucketDTO
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.BitmapUtils
import java.util.Hashtable
import kotlin.concurrent.thread

class BucketPolicyCallback(
    private val listener: MakeActivity.ImageUrlCallBack,
    private val bitmap: Bitmap?
) : HttpCallBack<BucketDTO?>() {
    override fun onSuccess(bucket: BucketDTO?) {
        if (bucket != null) {
            val map = Hashtable<String?, String?>()
            map.put("policy", bucket.policy)
            map.put("authorization", bucket.authorization)
            // Saving and uploading the image runs off the main thread
            thread {
                // The bitmap is saved before the upload call runs on the same thread.
                BitmapUtils.saveBitmap(bitmap, "tempImage.png")
                val url = HttpRequest.getInstance().httpPostToUnYunInProcessApp(
                    map,
                    bucket.url,
                    bucket.date,
                    bucket.fileUrl
                )
                // On success the listener is never called; the URL leaves only through this bus
                // event, posted from the worker thread.
                BusProvider.getInstance().post(OrderBundle(444).apply { remark = url })
            }
        } else {
            listener.onImageUrl(null)
        }
    }

    override fun onFail(msg: String?) {
        listener.onImageUrl(null)
    }
}
