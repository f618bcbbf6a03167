/*
 * Compresses and uploads the photos of a list of products, then hands the total failure count to a
 * callback. Each product gets a fresh images list, which collects the remote path of every upload
 * that succeeds. Each upload is awaited for up to 30 seconds. The count is posted through the
 * fragment's UI handler, so the callback runs there and not on the calling thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.AppointmentProductImage
import app.config.AppState
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import settings.StoragePaths
import sync.ProductSyncManager
import top.zibin.luban.Luban

class UploadProductImagesTask(
    private val products: List<Product>,
    private val fragment: BakeAppointmentDetailFragment,
    private val callback: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        uploadImages()
    }

    // Compresses and uploads every product photo, then reports the number of failures on the UI thread.
    private fun uploadImages() {
        val errorCnt = Ref.IntRef()
        for (product in products) {
            val productImages = ArrayList<AppointmentProductImage>()
            // Images are reset before the null check, so a product without photos ends up with an
            // empty list instead of keeping older entries.
            product.images = productImages
            val photos = product.photos ?: continue
            val compressedFiles = try {
                Luban.with(fragment.requireContext())
                    .load(photos)
                    .ignoreBy(100)
                    .setTargetDir(StoragePaths.cacheDir)
                    .get()
            } catch (e: Exception) {
                // When compression fails, every photo of that product counts as a failure; for
                // example, 3 photos add 3.
                errorCnt.element += photos.size
                continue
            }

            for (file in compressedFiles) {
                // A new unique path is made for each file under the current user's id, and the
                // same string becomes the image reference on success.
                val remotePath = "productImages/${AppState.sdkUser.userId}/${DecimalUtil.uniqueId()}.jpg"
                try {
                    val response =
                        ProductSyncManager
                            .uploadImage(remotePath, file.absolutePath)
                            .get(30_000, TimeUnit.MILLISECONDS)
                    // A non-success response and a timeout or other exception each add exactly one
                    // failure per file.
                    if (response.isSuccess) {
                        productImages.add(AppointmentProductImage(remotePath))
                    } else {
                        errorCnt.element++
                    }
                } catch (e: Exception) {
                    errorCnt.element++
                }
            }
        }
        BakeAppointmentDetailFragment.uiHandler(fragment).post { reportUploadResult(callback, errorCnt) }
    }

    companion object {
        private fun reportUploadResult(
            callback: (Int) -> Unit,
            errorCnt: Ref.IntRef,
        ) {
            callback.invoke(errorCnt.element)
        }
    }
}
