package recognition

import android.graphics.Bitmap
import com.pospalai.CAIRecognizer

class RetailRecognition : ImageRecognition() {
    /** True while the study list is being synchronised into the recogniser. */
    var updating = false

    /** The loaded recogniser, which also extracts the features of study pictures. */
    fun getExtractor(): CAIRecognizer? = recognizer

    fun getFeatureLength(): Int = recognizer?.byteFeatureLength ?: 0

    fun extractFeature(bitmap: Bitmap, feature: ByteArray): Int = recognizer?.extractFeature(bitmap, feature) ?: -2
}
