/*
 * Renders process handover details as rows of the same make-log layout. For each bound row the
 * base adapter calls convert, which fills the product, process, batch, quantity and
 * production-time fields and hides the checkbox and operation views.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.view.View
import cn.valririo.www.mo.process.ProcessOrderHandoverDetailResponseDTO
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class MakeLogHandoverAdapter(activity: BaseActivity?, list: List<ProcessOrderHandoverDetailResponseDTO?>?) :
    CommonRecyclerViewAdapter<ProcessOrderHandoverDetailResponseDTO>(activity, list, R.layout.adapter_make_log) {
    override fun convert(holder: ViewHolder, processHandover: ProcessOrderHandoverDetailResponseDTO, position: Int) {
        holder.setVisible(R.id.check_iv, View.GONE)
        // Row numbers are one-based: position 0 shows 1.
        holder.setText(R.id.no_tv, (position + 1).toString())
        holder.setText(R.id.product_name_tv, processHandover.productName)
        holder.setText(R.id.barcode_tv, processHandover.barcode)
        // Unlike the discard list, this row fills warehouse_tv, here with the process name.
        holder.setText(R.id.warehouse_tv, processHandover.processName)
        holder.setText(R.id.batch_tv, processHandover.batchNO)
        holder.setText(R.id.feeding_quantity_tv, DecimalUtil.formatDecimal(processHandover.productionQuantity))
        holder.setText(R.id.unit_name_tv, processHandover.productUnitName)
        // productionDateTime needs at least 11 characters: the first ten become the date, index 10
        // is skipped and the remainder is the time, otherwise substring throws.
        val date: String = processHandover.productionDateTime.substring(0, 10)
        holder.setText(R.id.feed_date_tv, date)
        val time: String = processHandover.productionDateTime.substring(11)
        holder.setText(R.id.feed_time_tv, time)
        holder.setNetImageUrlInProcess(R.id.photo_iv, processHandover.url, R.drawable.bake_product_default_img)
        holder.setVisible(R.id.opera_tv, View.GONE)
    }
}
