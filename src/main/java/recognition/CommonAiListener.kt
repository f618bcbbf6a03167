/*
 * Callback contract for model initialization: success, failure message, or model handed back.
 */
package recognition

import models.AiModel

interface CommonAiListener {
    fun success()
    fun error(msg: String?)
    fun onModelReady(model: AiModel)
}
