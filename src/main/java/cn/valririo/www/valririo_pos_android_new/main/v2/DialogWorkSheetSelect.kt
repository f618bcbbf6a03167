/*
 * Shows a list of work sheets in a dialog and lets the user pick one. Confirming opens the
 * production make screen with the chosen sheet and the products list. Callers fill workSheets and
 * products before the dialog is created, because onCreate hands workSheets to the adapter. Tapping
 * a row stores selectedWorkSheet and rebinds every row so the matching one is drawn as activated.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import app.production.ProductionNavigation
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.AmountUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class DialogWorkSheetSelect(context: Context) : BaseDialog(context, R.style.customerDialog) {
    var selectedWorkSheet: WorkSheet? = null
        private set

    private lateinit var adapter: CommonRecyclerViewAdapter<WorkSheet>

    var workSheets: ArrayList<WorkSheet> = ArrayList()
    var products: ArrayList<Product> = ArrayList()

    companion object Factory {
        // Returns null when no context is given, otherwise a new dialog.
        fun create(context: Context?): DialogWorkSheetSelect? {
            return context?.let { DialogWorkSheetSelect(it) }
        }
    }

    private fun commit() {
        // Copied to a local so the null check narrows it, since selectedWorkSheet is a mutable
        // property.
        val workSheet = selectedWorkSheet
        // If nothing is selected, a toast is shown and the dialog stays open.
        if (workSheet == null) {
            showToast(mContext.getString(R.string.work_sheet_select))
            return
        }
        // mContext must be a BaseActivity here, or the cast throws.
        ProductionNavigation.startMakeActivityWithProducts(
            mContext as BaseActivity,
            workSheet,
            makeType = 2,
            fromType = 2,
            aiProducts = products
        )
        dismiss()
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.commit_btn).setOnClickListener {
            commit()
        }
    }

    private fun initRecyclerView() {
        adapter = object : CommonRecyclerViewAdapter<WorkSheet>(
            mContext,
            workSheets,
            R.layout.adapter_work_sheet_select_v2
        ) {
            override fun convert(viewHolder: ViewHolder, workSheet: WorkSheet, position: Int) {
                viewHolder.run {
                    setText(R.id.bill_no_tv, workSheet.billNo)
                    // Only the first product of the sheet is shown, and an empty productList
                    // leaves item null.
                    val item = workSheet.productList.getOrNull(0)
                    setText(R.id.product_name_tv, item?.productName)
                    setText(R.id.product_barcode_tv, item?.barcode)
                    setText(
                        R.id.plan_qty_tv,
                        "${AmountUtil.formatAmount(item?.planQuantity)}${item?.productUnitName}"
                    )
                    setText(
                        R.id.already_qty_tv,
                        "${AmountUtil.formatAmount(item?.completeAmount)}${item?.productUnitName}"
                    )
                    setText(R.id.date_tv, workSheet.createDate)

                    // The activated state marks the selected row, compared with ==, so the result
                    // depends on how WorkSheet defines equals.
                    convertView.isActivated = selectedWorkSheet == workSheet
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            selectedWorkSheet = workSheets.getOrNull(position)
            // Every row is rebound so the previously selected row loses its activated state.
            adapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.work_sheet_rv).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            // Qualified so it refers to the dialog's adapter rather than the RecyclerView's own
            // adapter property.
            adapter = this@DialogWorkSheetSelect.adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before bindClickListeners and initRecyclerView, which both look up views from
        // this layout.
        setContentView(R.layout.dialog_work_sheet_select_v2)
        initWindow(this)

        bindClickListeners()
        initRecyclerView()
    }
}
