/*
 * Binds each production plan item to one row showing its number, name, barcode, quantities
 * formatted through DecimalUtil, unit and category. In KDS mode the plan quantity cell gets a
 * bordered background and opens a GiftPopupWindow when tapped. On confirm, the cell's text is
 * parsed back into the item's planQuantity and the whole list is redrawn. Outside KDS mode the
 * same cell is made inert.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.widget.TextView

import cn.valririo.www.mo.process.v1.ErpProductionPlanDetailItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import settings.AiSettings

class PlanDetailProductAdapter(activity: BaseActivity?, list: MutableList<ErpProductionPlanDetailItem>?) : CommonRecyclerViewAdapter<ErpProductionPlanDetailItem>(activity, list, R.layout.adapter_plan_detail_product_v2) {

    override fun convert(holder: ViewHolder, product: ErpProductionPlanDetailItem, position: Int) {

        // Row numbers are 1-based, so position 0 shows "1".
        holder.setText(R.id.no_tv, (position + 1).toString())

        holder.setText(R.id.product_name_tv, product.productName)

        holder.setText(R.id.barcode_tv, product.barcode)

        holder.setText(R.id.base_qty_tv, DecimalUtil.format(product.productBaseQuantity))

        holder.setText(R.id.plan_qty_tv, DecimalUtil.format(product.planQuantity))

        holder.setText(R.id.unit_tv, product.productUnitName)

        holder.setText(R.id.category_tv, product.productCategoryName)

        val planQtyTv = holder.getView(R.id.plan_qty_tv) as TextView
        if (AiSettings.isKdsMode()) {// 是否是KDS版本
            planQtyTv.setBackgroundResource(R.drawable.v2_bg_gray_line_radius8)
            planQtyTv.setOnClickListener {
                val popUpWindow = GiftPopupWindow(planQtyTv).apply {
                    setMode(0)
                    setOnConfirm {
                        // Reads whatever the quantity cell shows when confirm fires and writes it
                        // into the bound item object in place.
                        product.planQuantity = DecimalUtil.parse(planQtyTv.text.toString())
                        notifyDataSetChanged()
                    }
                }
                popUpWindow.show()
            }
        } else {
            // Rows are recycled, so the non-KDS branch must reset both the background and the
            // click listener; the empty listener replaces any popup listener set on that view
            // before.
            planQtyTv.setBackgroundResource(R.color.transparent)
            planQtyTv.setOnClickListener {  }
        }
    }
}
