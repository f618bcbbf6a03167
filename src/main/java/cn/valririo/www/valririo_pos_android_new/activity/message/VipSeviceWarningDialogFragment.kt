/*
 * Shows a warning dialog whose message fills in the service's type number and expiry date,
 * choosing the expired or the expiring text. Both fields are set only through newInstance. close()
 * records the type number in MessageReminder.notifyKeys before dismissing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.ServiceExpireVo
import message.MessageReminder

/**
 * Tells that a paid service of the store account expires (or has expired) on its date. Once closed,
 * the service's type is noted in MessageReminder.notifyKeys so the till does not show it again.
 */
class VipSeviceWarningDialogFragment : BaseDialogFragment() {
    /**
     * Not kept in the arguments, so it is null after the fragment is recreated.
     */
    private var serviceExpire: ServiceExpireVo? = null
    private var expired = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = layoutInflater.inflate(R.layout.dialog_warning, null, false)
        val vo = serviceExpire
        // With no service data, the dialog is dismissed and returned without content.
        if (vo == null) {
            dismissAllowingStateLoss()
            return dialog
        }
        root.findViewById<TextView>(R.id.title_tv).setText(R.string.vip_service_warning_title)
        root.findViewById<TextView>(R.id.msg_tv).text = getString(
            if (expired) R.string.vip_service_expired else R.string.vip_service_expiring, vo.vipTypeNumber, vo.expireDate)
        // The negative and neutral buttons are hidden, which leaves the positive button and the
        // close icon as the only controls.
        root.findViewById<View>(R.id.negative_btn).visibility = View.GONE
        root.findViewById<View>(R.id.neutral_btn).visibility = View.GONE
        root.findViewById<View>(R.id.positive_btn).setOnClickListener { close() }
        root.findViewById<View>(R.id.close_iv).setOnClickListener { close() }
        dialog.setContentView(root)
        return dialog
    }

    private fun close() {
        // Only the positive button and the close icon call this, so only closing by them records
        // the key.
        MessageReminder.notifyKeys.add(serviceExpire!!.vipTypeNumber)
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(serviceExpire: ServiceExpireVo, expired: Boolean): VipSeviceWarningDialogFragment {
            val fragment = VipSeviceWarningDialogFragment()
            fragment.serviceExpire = serviceExpire
            fragment.expired = expired
            return fragment
        }
    }
}
