/*
 * Shows the batches of orderMaterial in a list where a tap picks one batch and highlights its row.
 * Committing returns that batch in the result intent under "selectProductBatch" and closes the
 * dialog; with nothing picked it shows a toast and stays open. orderMaterial has to be set before
 * the dialog is first shown, because onCreate builds the list from it.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO
import cn.valririo.www.mo.process.v1.ProductBatch
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * 批次选择 Dialog
 *
 */
class DialogBatchSelect(context: Context):BaseDialog(context,R.style.customerDialog) {
    /**
     * Null until a row is tapped; both the row highlight and the commit check read it.
     */
    var selectedBatch: ProductBatch? = null
    //用于显示效果的适配器
    private lateinit var adapter: CommonRecyclerViewAdapter<ProductBatch>
    //提供可选批次的原料信息
    var orderMaterial: ProcessOrderMaterialDTO? = null
    companion object BatchSelectFactory {
        /**
         * Returns null for a null context rather than building a dialog.
         */
        fun create(context: Context?): DialogBatchSelect? {
            if (context == null) return null
            return DialogBatchSelect(context)
        }
    }

    private fun commitSelection() {
        if (selectedBatch != null) {
            // ProductBatch travels as an intent extra, so it has to be Serializable or Parcelable.
            setResultData(Intent().putExtra("selectProductBatch", selectedBatch))
        } else {
            showToast(context.getString(R.string.please_select_batch))
            return
        }
        dismiss()
    }

    private fun setupList() {
        adapter =
            object : CommonRecyclerViewAdapter<ProductBatch>(context, orderMaterial?.productBatchList, R.layout.adapter_batch_select_v2) {
                override fun convert(holder: ViewHolder?, t: ProductBatch, position: Int) {
                    holder!!.setText(R.id.batch_tv, t.batchNo)
                    // The stock text is the formatted currentStock with the material's unit name
                    // appended directly, with no space.
                    holder.setText(R.id.stock_tv, DecimalUtil.format(t.currentStock) + orderMaterial?.productUnitName)
                    holder.setText(R.id.expiry_date_tv, t.expiryDateShowStr)
                    // Uses equals, so a row is highlighted when its batch equals the picked one.
                    holder.convertView.isActivated = selectedBatch == t
                }
            }

        adapter.setOnItemClickListener { view, holder, position ->
            selectedBatch = orderMaterial?.productBatchList?.getOrNull(position)
            adapter.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.batch_rv).apply {
            layoutManager = LinearLayoutManager(this@DialogBatchSelect.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@DialogBatchSelect.adapter
        }
    }

    private fun setupButtons() {
        findViewById<Button>(R.id.cancel_btn).apply {
            setOnClickListener { dismiss() }
        }

        findViewById<Button>(R.id.commit_btn).apply {
            setOnClickListener {
                commitSelection()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupButtons and setupList look up their views.
        setContentView(R.layout.dialog_batch_select_v2)
        initWindow(this)
        setupButtons()
        setupList()
    }
}
