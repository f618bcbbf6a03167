/*
 * Renders discarded-inventory records as rows of the shared make-log layout: the base adapter
 * inflates adapter_make_log for each row and calls convert with one DiscardInventoryResponseDTO,
 * which fills the text fields, splits the timestamp and loads the photo.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.view.View
import cn.valririo.www.mo.process.DiscardInventoryResponseDTO
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class MakeLogDiscardAdapter(activity: BaseActivity?, list: ArrayList<DiscardInventoryResponseDTO>?) : CommonRecyclerViewAdapter<DiscardInventoryResponseDTO>(
    activity,
    list,
    R.layout.adapter_make_log
) {
    override fun convert(holder: ViewHolder, discardFeed: DiscardInventoryResponseDTO, position: Int) {
        holder.setVisible(R.id.check_iv, View.GONE)
        // Row numbers are one-based, so position 0 shows 1.
        holder.setText(R.id.no_tv, (position + 1).toString())
        holder.setText(R.id.product_name_tv, discardFeed.productName)
        holder.setText(R.id.barcode_tv, discardFeed.barcode)
        // The discard reason goes into the layout's batch_tv field.
        holder.setText(R.id.batch_tv, discardFeed.discardReason)
        holder.setText(R.id.feeding_quantity_tv, DecimalUtil.formatDecimal(discardFeed.discardInventoryQuantity))
        holder.setText(R.id.unit_name_tv, discardFeed.productUnitName)
        // The first ten characters become the date; index 10 is skipped and the rest becomes the
        // time. A timestamp shorter than 11 characters makes substring throw.
        val date: String = discardFeed.discardInventoryDateTime.substring(0, 10)
        holder.setText(R.id.feed_date_tv, date)
        val time: String = discardFeed.discardInventoryDateTime.substring(11)
        holder.setText(R.id.feed_time_tv, time)
        holder.setNetImageUrlInProcess(R.id.photo_iv, discardFeed.url, R.drawable.bake_product_default_img)
        holder.setVisible(R.id.opera_tv, View.GONE)
    }
}
