/*
 * Shows a bottom-end anchored dialog whose message comes from MessageReminder's type-two
 * notification, with one confirm and one cancel button. onCreateDialog builds the window and the
 * content, and onResume then fixes the width. The window starts non-focusable and becomes
 * focusable only once shown, and it copies the activity's system UI visibility. Both buttons and
 * the mapped keys funnel into onCancelClick or onOkClick, which dismiss the dialog and then notify
 * dialogCallback. The key mapping depends on GlobalConfig.keyboardMode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtil
import app.config.GlobalConfig
import logging.AppLog
import message.MessageReminder

class SMSRechargeWarningDialogFragment : BaseDialogFragment() {
    /**
     * While false, onDialogKey consumes every key without acting.
     */
    private var keysEnabled = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity()).apply {
            with(window!!) {
                requestFeature(Window.FEATURE_NO_TITLE)
                // Set before the dialog is shown and cleared in the show listener below, so the
                // window only takes focus after it appears.
                setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setBackgroundDrawableResource(android.R.color.transparent)
                // Anchored to the bottom-end corner, with zero x and y offsets.
                setGravity(Gravity.BOTTOM or Gravity.END)
                with(attributes) {
                    // 任意的X、Y坐标偏移量
                    x = getDimenPx(R.dimen.dp_0)
                    y = getDimenPx(R.dimen.dp_0)
                    // Assigned back so the window applies the edited layout params.
                    attributes = this
                }

            }
            // An outside tap does not close the dialog, but back can still cancel it.
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            // The dialog's decor takes the activity's current system UI visibility flags.
            window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
            @Suppress("DEPRECATION")
            setOnShowListener {
                window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }

            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val parent = inflater.inflate(R.layout.dialog_warning_sms_recharge, null, false)
            val msgTv: TextView = parent.findViewById(R.id.msg_tv)
            val cancelBtn: Button = parent.findViewById(R.id.cancel_btn)
            val okBtn: Button = parent.findViewById(R.id.ok_btn)

            // A non-empty rest is formatted and put into the string resource. If rest is empty, or
            // formats to an empty string, notifyMessage is shown instead.
            val rest = if (MessageReminder.getTypeTwoNotify().rest.isNotEmpty()) {
                StringUtil.formatRest(MessageReminder.getTypeTwoNotify().rest)
            } else {
                ""
            }
            msgTv.text = if (rest.isNotEmpty()) {
                getString(R.string.sms_recharge_message_notify, rest)
            } else {
                MessageReminder.getTypeTwoNotify().notifyMessage
            }



            cancelBtn.setOnClickListener {
                onCancelClick(it)
            }

            okBtn.setOnClickListener {
                onOkClick(it)
            }

            // Neither button holds focus, so key presses reach the dialog's key listener.
            cancelBtn.isFocusable = false
            okBtn.isFocusable = false

            setContentView(parent)

            setOnKeyListener { di, i, keyEvent ->
                onDialogKey(cancelBtn, okBtn, di, i, keyEvent)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        with(dialog!!.window!!) {
            // Runs on every resume, setting a fixed width from a dimension resource and a
            // content-wrapping height.
            setLayout(getDimenPx(R.dimen.icon_warning_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun onCancelClick(v: View) {
        // A press that isFastClick flags is ignored, so one click cannot dismiss or notify twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        // Allowing state loss lets the dismiss go through even after state is saved. The callback
        // runs after the dismiss and is skipped if unset.
        dismissAllowingStateLoss()
        dialogCallback?.onCancel()
    }

    private fun onOkClick(v: View) {
        if (ClickUtil.isFastClick()) {
            return
        }

        dismissAllowingStateLoss()
        // Confirm carries no payload.
        dialogCallback?.onConfirm(null)
    }

    private fun onDialogKey(cancelBtn: Button, okBtn: Button, di: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean {
        AppLog.log("dispatchKeyEvent warning dialog onkey=", keyEvent)
        // Returning true consumes the key, so back cannot cancel the dialog either.
        if (!keysEnabled) {
            return true
        }

        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            // In mode 1, Space confirms and F2 cancels, and every key-down is consumed, even
            // unmapped ones.
            if (GlobalConfig.keyboardMode == 1) {
                when (i) {
                    KeyEvent.KEYCODE_SPACE -> okBtn.performClick()
                    KeyEvent.KEYCODE_F2 -> cancelBtn.performClick()
                }
                return true
            } else {
                // In other modes, Enter confirms and Escape cancels. Other keys return false and
                // keep their default handling, such as back cancelling.
                when (i) {
                    KeyEvent.KEYCODE_ENTER -> {
                        okBtn.performClick()
                        return true
                    }
                    KeyEvent.KEYCODE_ESCAPE -> {
                        cancelBtn.performClick()
                        return true
                    }
                }
            }
        }

        // Key-up events are never consumed here.
        return false
    }

    companion object {
        /**
         * Takes no arguments, since the message is read from MessageReminder when the dialog is
         * created.
         */
        fun newInstance(): SMSRechargeWarningDialogFragment {
            return SMSRechargeWarningDialogFragment()
        }
    }

}
