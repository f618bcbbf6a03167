/*
 * Feeds a spinner with printer brand names and optional per-brand support flags. Flag 1 enables a
 * row, and flag 0 shows a not-supported label; with no flags every row is enabled and the label is
 * hidden.
 */
package app.printer

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

class BrandSpinnerAdapter(
    private val activity: Activity,
    private val printerBrands: Array<String>,
    private val supports: IntArray?
) : BaseAdapter() {

    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = printerBrands.size

    /**
     * Returns the position itself, not the brand name.
     */
    override fun getItem(position: Int): Int = position

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * supports is indexed by the same position as printerBrands, so it must be at least as long. A
     * value other than 0 or 1 disables the row without showing the label.
     */
    override fun isEnabled(position: Int): Boolean {
        return supports == null || supports[position] == 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows are reused, so both texts and the label's visibility are reset on every
        // call.
        val view = convertView ?: inflater.inflate(R.layout.item_printer_brand_spinner, parent, false)
        val nameTv = view.findViewById<TextView>(R.id.name_tv)
        nameTv.text = printerBrands[position]
        val notSupportTv = view.findViewById<TextView>(R.id.not_support_tv)
        if (supports != null) {
            notSupportTv.visibility = if (supports[position] == 0) View.VISIBLE else View.INVISIBLE
        } else {
            notSupportTv.visibility = View.INVISIBLE
        }
        return view
    }
}
