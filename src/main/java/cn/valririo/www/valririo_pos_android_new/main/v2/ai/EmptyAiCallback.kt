/*
 * An OperationCallback that ignores both success and error, for callers that need no result.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import callback.OperationCallback

class EmptyAiCallback : OperationCallback {
    override fun error(msg: String) {
    }

    override fun success() {
    }
}
