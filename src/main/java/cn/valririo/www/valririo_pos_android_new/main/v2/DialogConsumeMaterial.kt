/*
 * Shows a read-only list of the materials that roughBom consumes, with each material's planned
 * quantity. The caller must set roughBom before showing the dialog, because onCreate builds the
 * list once from it. Both buttons only dismiss, so nothing is returned to the caller.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.process.RoughBomConsumeMaterialDTO
import cn.valririo.www.mo.process.RoughBomDTO
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.AmountUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.kds.common.BaseDialog

class DialogConsumeMaterial(context: Context) : BaseDialog(context, R.style.customerDialog) {
    /**
     * Read in onCreate to build the list, and read again each time a row is bound, for the
     * multiple.
     */
    var roughBom: RoughBomDTO? = null

    private fun bindMaterialList() {
        val consumeMaterialList = roughBom?.consumeMaterialList
        // With a null or empty list no adapter is installed, so the list area stays blank.
        if (consumeMaterialList.isNullOrEmpty()) return

        val adapter = object : CommonRecyclerViewAdapter<RoughBomConsumeMaterialDTO>(mContext, roughBom?.consumeMaterialList, R.layout.adapter_add_rough_v2) {
            override fun convert(holder: ViewHolder, material: RoughBomConsumeMaterialDTO, position: Int) {
                // position is zero-based, so the first row is numbered 1.
                holder.setText(R.id.no_tv, (position + 1).toString())
                holder.setText(R.id.product_name_tv, material.productName)
                holder.setText(R.id.barcode_tv, material.barcode)
                holder.setText(R.id.unit_tv, material.productUnitName)
                holder.setText(R.id.qty_tv, AmountUtil.formatNumber(material.quantity))
                // Every row shows the same BOM-wide multiple; a material quantity of 2 with mulQty
                // 3 gives a planned quantity of 6 below.
                holder.setText(R.id.mul_tv, AmountUtil.formatNumber(roughBom?.mulQty))
                // planned quantity = material quantity * multiple
                holder.setText(R.id.plan_qty_tv, AmountUtil.formatNumber(material.quantity.multiply(roughBom?.mulQty)))
                (holder.getView(R.id.plan_qty_tv) as TextView).setBackgroundResource(R.color.transparent)
            }
        }
        // The view is looked up twice; the layout manager is set first, then the adapter.
        findViewById<RecyclerView>(R.id.consume_material_rv).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.consume_material_rv).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consume_material)
        initWindow(this)

        bindMaterialList()

        // Confirm and cancel behave the same: each just closes the dialog.
        findViewById<Button>(R.id.commit_btn).setOnClickListener { _ ->
            dismiss()
        }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { _ ->
            dismiss()
        }
    }

    companion object {
        /**
         * Returns null for a null context, so callers must handle a null dialog.
         */
        fun create(context: Context?): DialogConsumeMaterial? {
            if (context == null) return null
            return DialogConsumeMaterial(context)
        }
    }
}
