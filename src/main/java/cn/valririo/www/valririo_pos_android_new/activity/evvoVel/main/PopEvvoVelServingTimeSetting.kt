/*
 * Edits two device settings for serving time, whether a timeout reminder is on and its value,
 * through a dialog with two choice rows and a number field. Both fields start from DeviceSettings
 * when the fragment is constructed. Tapping the rows changes only these in-memory copies. Confirm
 * writes both settings back and calls onConfirm(null), while close and cancel dismiss without
 * writing anything.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.hang.DeviceSettings
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

class PopEvvoVelServingTimeSetting : BaseDialogFragment() {
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private lateinit var contentView: View

    /**
     * Read once at construction; tapping the rows changes only this copy until confirm.
     */
    private var timeoutReminderEnabled: Boolean = DeviceSettings.isServingTimeoutReminderEnabled()
    private var timeoutReminderValue: Int = DeviceSettings.getServingTimeoutReminder()


    private fun onNoReminderClick(view: View) {
        this.timeoutReminderEnabled = false
        this.updateReminderViews()
    }

    private fun onTimeoutReminderClick(view: View) {
        this.timeoutReminderEnabled = true
        this.updateReminderViews()
    }

    private fun onCloseClick(view: View) {
        this.dismissAllowingStateLoss()
        this.dialogCallback?.onClose()
    }

    private fun onCancelClick(view: View) {
        this.dismissAllowingStateLoss()
        this.dialogCallback?.onCancel()
    }

    private fun onConfirmClick(view: View) {
        DeviceSettings.setServingTimeoutReminderEnabled(this.timeoutReminderEnabled)
        try {
            // Parsing fails on empty or non-numeric text, or on a number outside Int range. The
            // exception is printed and the previous value is saved again; for example, a loaded 15
            // stays 15.
            this.timeoutReminderValue = this.contentView.findViewById<EditText>(R.id.timeout_reminder_et).text.toString().toInt()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        DeviceSettings.setServingTimeoutReminder(this.timeoutReminderValue)
        this.dismissAllowingStateLoss()
        this.dialogCallback?.onConfirm(null)
    }

    /**
     * Exactly one of the two rows is activated, matching timeoutReminderEnabled. The field is also
     * rewritten from timeoutReminderValue, so tapping either row replaces any digits typed but not
     * yet confirmed.
     */
    private fun updateReminderViews() {
        if (this.timeoutReminderEnabled) {
            this.contentView.findViewById<LinearLayout>(R.id.no_reminder_ll).isActivated = false
            this.contentView.findViewById<LinearLayout>(R.id.timeout_reminder_ll).isActivated = true
        } else {
            this.contentView.findViewById<LinearLayout>(R.id.no_reminder_ll).isActivated = true
            this.contentView.findViewById<LinearLayout>(R.id.timeout_reminder_ll).isActivated = false
        }
        this.contentView.findViewById<EditText>(R.id.timeout_reminder_et).setText(this.timeoutReminderValue.toString())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val activity: Context? = this.getActivity()
        // The inflater comes from the host activity, so the fragment must be attached; a null
        // activity makes the cast to LayoutInflater throw.
        val binding = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.contentView = binding.inflate(R.layout.pop_evvovel_serving_time_setting, null, false)
        // This must follow the inflate above, because updateReminderViews reads the lateinit
        // contentView.
        this.updateReminderViews()
        contentView.findViewById<LinearLayout>(R.id.no_reminder_ll).setOnClickListener { view: View -> this.onNoReminderClick(view) }
        contentView.findViewById<LinearLayout>(R.id.timeout_reminder_ll).setOnClickListener { view: View -> this.onTimeoutReminderClick(view) }
        contentView.findViewById<ImageView>(R.id.close_ib).setOnClickListener { view: View -> this.onCloseClick(view) }
        contentView.findViewById<Button>(R.id.cancel_btn).setOnClickListener { view: View -> this.onCancelClick(view) }
        contentView.findViewById<Button>(R.id.ok_btn).setOnClickListener { view: View -> this.onConfirmClick(view) }
        dialog.setContentView(contentView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog: Dialog = this.getDialog()!!
        val window: Window = dialog.window!!
        // The width comes from setting_single_selector_width, and -2 is WRAP_CONTENT for the
        // height; it is applied on every resume, once the window exists.
        window.setLayout(this.getDimenPx(R.dimen.setting_single_selector_width), -2)
    }

    fun clearViewCache() {
        this.viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
