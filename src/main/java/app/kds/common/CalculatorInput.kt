/*
 * Builds a number string, up to eight digits with at most one decimal point, from keypad codes and
 * mirrors it into an attached TextView. The buffer and the view live in the companion object, so
 * every caller shares one input at a time. attachDisplay or a reset sets the view that pressKey
 * writes to.
 */
package app.kds.common

import android.widget.TextView

class CalculatorInput {

    companion object {
        private var inputBuffer: StringBuffer? = null

        var displayView: TextView? = null
            private set

        // 101 deletes the last character, 102 adds a decimal point, 104 and 105 clear,
        // 0-9 append a digit (at most 8 characters)
        fun pressKey(key: Int) {
            if (inputBuffer == null) {
                inputBuffer = StringBuffer()
            }
            val buffer = inputBuffer!!

            when {
                // This branch comes first so that a second decimal point returns without any
                // change or refresh. For example, "12.5" followed by 102 stays "12.5".
                buffer.indexOf(".") > -1 && key == 102 -> return
                key == 101 && buffer.length > 0 -> buffer.deleteCharAt(buffer.length - 1)
                key == 102 -> buffer.append(".")
                key == 104 || key == 105 -> buffer.delete(0, buffer.length)
                key != 106 && key in 0..9 -> {
                    // Only digits are capped. A point added after eight digits still makes nine
                    // characters.
                    if (buffer.length >= 8) return
                    inputBuffer!!.append(key)
                }
            }

            val view: TextView? = this.displayView
            view?.setText(inputBuffer.toString())
        }

        fun resetDisplay(inputTv: TextView) {
            resetDisplayTo(inputTv, "0")
        }

        fun resetDisplayTo(inputTv: TextView, defaultValue: String?) {
            attachDisplay(inputTv)
            // Clearing the buffer makes the next key press start a new number, while the view
            // shows defaultValue until then.
            inputBuffer = null
            val view: TextView? = this.displayView
            view?.setText(defaultValue)
        }

        fun attachDisplay(view: TextView?) {
            displayView = view
        }
    }
}
