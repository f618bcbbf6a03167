/*
 * Shows a numeric keypad dialog with a title and an input display, and hands the typed text back
 * to the caller when the user confirms. The caller sets the title and starting value through
 * setTitleText and setInputValue before the dialog is shown, because onCreate reads them only
 * once. Every key press is forwarded to CalculatorInput, whose display was pointed at input_tv by
 * resetDisplayTo in onCreate. Commit reads input_tv and passes it through setResultData under the
 * key inputQty, while cancel only dismisses.
 */
package app.kds.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.kds.common.BaseDialog
import app.kds.common.CalculatorInput
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

class CommonKeyboardDialog(context: Context?) : BaseDialog(context, R.style.customerDialog) {

    private var titleText = ""
    private var inputValue = ""

    companion object {
        /**
         * Returns null when no context is given, so callers must handle a missing dialog.
         */
        fun create(context: Context?): CommonKeyboardDialog? {
            return context?.let { CommonKeyboardDialog(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_keyboard)
        initWindow(this)

        findViewById<TextView>(R.id.fun_title_tv).text = titleText
        // pressKey calls carry no view, so the display they change is the one handed over here,
        // starting from inputValue.
        CalculatorInput.resetDisplayTo(findViewById<TextView>(R.id.input_tv), inputValue)

        bindListeners()
    }

    private fun bindListeners() {
        // 数字键
        findViewById<TextView>(R.id.num_0).setOnClickListener { onZeroClicked(it) }
        findViewById<TextView>(R.id.num_1).setOnClickListener { onOneClicked(it) }
        findViewById<TextView>(R.id.num_2).setOnClickListener { onTwoClicked(it) }
        findViewById<TextView>(R.id.num_3).setOnClickListener { onThreeClicked(it) }
        findViewById<TextView>(R.id.num_4).setOnClickListener { onFourClicked(it) }
        findViewById<TextView>(R.id.num_5).setOnClickListener { onFiveClicked(it) }
        findViewById<TextView>(R.id.num_6).setOnClickListener { onSixClicked(it) }
        findViewById<TextView>(R.id.num_7).setOnClickListener { onSevenClicked(it) }
        findViewById<TextView>(R.id.num_8).setOnClickListener { onEightClicked(it) }
        findViewById<TextView>(R.id.num_9).setOnClickListener { onNineClicked(it) }

        // 功能键
        findViewById<TextView>(R.id.num_dot).setOnClickListener { onDotClicked(it) }
        findViewById<TextView>(R.id.num_del).setOnClickListener { onDeleteClicked(it) }
        findViewById<TextView>(R.id.num_clear).setOnClickListener { onClearClicked(it) }
        findViewById<TextView>(R.id.num_set_zero).setOnClickListener { onSetZeroClicked(it) }

        // 底部按钮
        findViewById<Button>(R.id.commit_btn).setOnClickListener { onCommitClicked(it) }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { onCancelClicked(it) }
    }

    // 数字按键点击处理
    private fun onZeroClicked(view: View) = CalculatorInput.pressKey(0)
    private fun onOneClicked(view: View) = CalculatorInput.pressKey(1)
    private fun onDotClicked(view: View) = CalculatorInput.pressKey(102)
    private fun onDeleteClicked(view: View) = CalculatorInput.pressKey(101)
    private fun onClearClicked(view: View) = CalculatorInput.pressKey(104)
    private fun onSetZeroClicked(view: View) = CalculatorInput.pressKey(105)

    private fun onTwoClicked(view: View) = CalculatorInput.pressKey(2)
    private fun onThreeClicked(view: View) = CalculatorInput.pressKey(3)
    private fun onFourClicked(view: View) = CalculatorInput.pressKey(4)
    private fun onFiveClicked(view: View) = CalculatorInput.pressKey(5)
    private fun onSixClicked(view: View) = CalculatorInput.pressKey(6)
    private fun onSevenClicked(view: View) = CalculatorInput.pressKey(7)
    private fun onEightClicked(view: View) = CalculatorInput.pressKey(8)
    private fun onNineClicked(view: View) = CalculatorInput.pressKey(9)

    /**
     * 确认操作，返回输入的数值
     */
    private fun onCommitClicked(view: View) {
        // The result is whatever input_tv shows at the moment of commit. It is not inputValue,
        // which is only the starting text.
        setResultData(Intent().apply {
            putExtra("inputQty", findViewById<TextView>(R.id.input_tv).text.toString())
        })
        // Dismissal follows setResultData, while the cancel path dismisses without setting any
        // result.
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Read only in onCreate, so a value set after the dialog has been created does not change the
     * display.
     */
    fun setInputValue(value: String) {
        inputValue = value
    }

    /**
     * Like inputValue, the title is copied into the view once in onCreate.
     */
    fun setTitleText(title: String) {
        titleText = title
    }
}
