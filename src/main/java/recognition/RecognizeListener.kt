/*
 * Receives a recognition result or an error message from a Recognizer.
 */
package recognition

import com.pospalai.bean.response.BaseAiResponse

interface RecognizeListener {
    fun onSuccess(baseAiResponse: BaseAiResponse)

    fun error(msg: String)
}
