/*
 * Builds an AlertDialog around one EditText, prefilled from the greetings argument that
 * newInstance sets, with the cursor after the existing text. OK passes the trimmed text to the
 * listener given by setCallback; cancel passes nothing. The listener is held in a field, not in
 * the arguments, so a recreated dialog has none until setCallback is called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

/** Asks for the greetings written on a cake of the appointment; OK hands the text to the listener. */
class AppointmentGreetingsDialogFragment : BaseDialogFragment() {

    fun interface OnGreetingsListener {
        fun onGreetingsSelected(greeting: String)
    }

    private var listener: OnGreetingsListener? = null

    fun setCallback(listener: OnGreetingsListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val greetingsEt = EditText(requireContext())
        // A missing argument gives an empty field.
        greetingsEt.setText(arguments?.getString("greetings") ?: "")
        greetingsEt.setSelection(greetingsEt.text.length)
        return AlertDialog.Builder(requireContext())
            .setTitle("祝福语")
            .setView(greetingsEt)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onGreetingsSelected(greetingsEt.text.toString().trim()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(greetings: String): AppointmentGreetingsDialogFragment {
            val fragment = AppointmentGreetingsDialogFragment()
            val bundle = Bundle()
            bundle.putString("greetings", greetings)
            fragment.arguments = bundle
            return fragment
        }
    }
}
