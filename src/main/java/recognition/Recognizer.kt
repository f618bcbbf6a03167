/*
 * Contract for recognition engines: init reports through CommonAiListener, recognize answers
 * through RecognizeListener, release frees the engine.
 */
package recognition

import android.content.Context
import com.pospalai.bean.request.BaseAiRequest
import models.AiModel

interface Recognizer {
    fun init(context: Context, model: AiModel, commonAiListener: CommonAiListener)

    fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener)

    fun release()
}
