package app.kds.common

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * A list of texts popped up under a view. Picking a row dismisses it and hands the pick to the
 * listener as an Intent with "position"; the dismiss listener (may be null) hears every close.
 */
class ListPopup private constructor(context: Context, items: List<String>, onItemPicked: (Intent) -> Unit) :
    PopupWindow(context) {

    init {
        val listView = ListView(context)
        listView.setBackgroundColor(Color.WHITE)
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
        listView.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            onItemPicked(Intent().putExtra("position", position))
        }
        contentView = listView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
        isFocusable = true
    }

    /** Shows the list under the view, as wide as it. */
    fun showBelow(anchor: View) {
        width = anchor.width
        showAsDropDown(anchor)
    }

    companion object {
        @JvmStatic
        fun create(
            context: Context?,
            items: List<String>?,
            onItemPicked: (Intent) -> Unit,
            onDismiss: OnDismissListener?
        ): ListPopup {
            val popup = ListPopup(context!!, items ?: emptyList(), onItemPicked)
            popup.setOnDismissListener(onDismiss)
            return popup
        }
    }
}
