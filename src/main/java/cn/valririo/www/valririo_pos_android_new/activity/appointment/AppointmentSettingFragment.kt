/*
 * Builds a settings panel in code: a single-choice list of the KDS entries passed in through
 * setKdsBakeResults, a prepay check box, and cancel and OK buttons. The list and the box start
 * from AppSettings; only OK writes them back, and both buttons then close the popup.
 * setKdsBakeResults must be called before the view is created, since the list is built once from
 * the array held then.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.KdsBakeResult
import settings.AppSettings

/**
 * The bake appointment's settings on this till: the default bake KDS a new appointment's products
 * go to (from the KDS list the detail screen loaded) and whether a self pickup at this store is
 * prepaid.
 */
class AppointmentSettingFragment : BaseFragment() {

    /**
     * Empty until set. An empty array gives an empty list, and OK then writes only the prepay
     * flag.
     */
    private var kdsBakeResults: Array<KdsBakeResult> = emptyArray()

    fun setKdsBakeResults(results: Array<KdsBakeResult>) {
        kdsBakeResults = results
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        // Clickable so that taps on blank parts of the panel are taken here and not passed to
        // views beneath it.
        root.isClickable = true
        val titleTv = TextView(context)
        titleTv.gravity = Gravity.CENTER
        titleTv.textSize = 18f
        titleTv.setPadding(0, 24, 0, 24)
        titleTv.text = "预约设置"
        root.addView(titleTv)

        val kdsLabelTv = TextView(context)
        kdsLabelTv.text = "默认裱花KDS"
        root.addView(kdsLabelTv)
        val kdsLv = ListView(context)
        kdsLv.choiceMode = ListView.CHOICE_MODE_SINGLE
        kdsLv.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, kdsBakeResults.map { it.showClientNo() })
        val defaultKds = AppSettings.getDefaultBakeKds()
        // Matches the saved default by uid. With no saved default or no match the index is -1 and
        // no row is checked; a saved uid found at the third entry gives 2.
        val checked = kdsBakeResults.indexOfFirst { it.uid == defaultKds?.uid }
        if (checked >= 0) kdsLv.setItemChecked(checked, true)
        root.addView(kdsLv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val prepayCb = CheckBox(context)
        prepayCb.text = "本店自提需预付定金"
        prepayCb.isChecked = AppSettings.isPrepayRequiredForPickup()
        root.addView(prepayCb)

        val buttons = LinearLayout(context)
        val cancelBtn = Button(context)
        cancelBtn.setText(android.R.string.cancel)
        cancelBtn.setOnClickListener { closePopup() }
        val okBtn = Button(context)
        okBtn.setText(android.R.string.ok)
        okBtn.setOnClickListener {
            // Gives INVALID_POSITION (-1) when no row is checked. The range test below skips that
            // case, so the old default is kept.
            val position = kdsLv.checkedItemPosition
            if (position in kdsBakeResults.indices) {
                AppSettings.setDefaultBakeKds(kdsBakeResults[position])
            }
            AppSettings.setPrepayRequiredForPickup(prepayCb.isChecked)
            closePopup()
        }
        buttons.addView(cancelBtn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(okBtn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }
}
