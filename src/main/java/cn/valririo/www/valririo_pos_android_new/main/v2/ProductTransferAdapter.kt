/*
 * Lists transfer-required items per store in the adapter_transfer_item layout. For each row,
 * convert shows the store, unit, required and transfer quantities and the transfer date, and hides
 * the store-stock and delete views, so rows offer no editing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.view.View
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.TransferRequiredItemResponseDTO
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class ProductTransferAdapter(activity : BaseActivity, list : List<TransferRequiredItemResponseDTO>) : CommonRecyclerViewAdapter<TransferRequiredItemResponseDTO>(activity, list, R.layout.adapter_transfer_item)  {
    override fun convert(holder: ViewHolder, item: TransferRequiredItemResponseDTO, position: Int) {
        // One-based row number: position 0 shows 1.
        holder.setText(R.id.no_tv,(position + 1).toString())
        holder.setText(R.id.store_name_tv, item.storeName)
        holder.setVisible(R.id.store_stock_tv, View.GONE)
        holder.setText(R.id.unit_tv, item.unitName)
        // Both quantities go through DecimalUtil.formatDecimal, while transferDate is shown as
        // given, without splitting.
        holder.setText(R.id.qty_tv, DecimalUtil.formatDecimal(item.requiredQuantity))
        holder.setText(R.id.transfer_qty_tv, DecimalUtil.formatDecimal(item.transferQuantity))
        holder.setText(R.id.date_time_tv, item.transferDate)
        holder.setVisible(R.id.del_tv, View.GONE)
    }
}
