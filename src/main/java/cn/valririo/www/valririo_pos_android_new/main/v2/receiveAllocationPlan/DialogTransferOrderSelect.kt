/*
 * Shows a single-choice list of stock flow orders and, once one is chosen, hands its id and the
 * current product to ProductionPrinter.checkAllocation, then closes. Callers set the orders and
 * product before the dialog is shown, because onCreate builds the adapter from the orders held at
 * that moment. Row clicks and the one-order auto-selection both write selectedOrder and redraw the
 * list, and submit reads it back.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan

import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import app.production.ProductionPrinter
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.StockFlowInfo
import cn.valririo.www.util.AmountUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * 单据选择弹窗
 */
class DialogTransferOrderSelect(context: Context) : BaseDialog(context, R.style.customerDialog) {

    /**
     * Supplies both the adapter's rows and the index lookup in the click handler. setOrders only
     * swaps this reference, so it should run before onCreate.
     */
    private var orders: ArrayList<StockFlowInfo> = ArrayList()
    /**
     * Stays null until a row is clicked or the single order is auto-selected, and submit refuses
     * to continue while it is null.
     */
    private var selectedOrder: StockFlowInfo? = null
    private var product: Product? = null
    private lateinit var adapter: CommonRecyclerViewAdapter<StockFlowInfo>

    companion object {
        // Returns null instead of throwing when no context is given, so callers can chain with ?.
        fun create(context: Context?): DialogTransferOrderSelect? {
            context ?: return null
            return DialogTransferOrderSelect(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_transfer_order_select)
        initWindow(this)
        bindButtons()
        initOrderList()
    }

    fun setOrders(orders: ArrayList<StockFlowInfo>) {
        this.orders = orders
    }

    fun getSelectedOrder(): StockFlowInfo? = selectedOrder

    fun setProduct(product: Product?) {
        this.product = product
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.cancel_btn)!!.setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.commit_btn)!!.setOnClickListener {
            submit()
        }
    }

    private fun initOrderList() {
        adapter = object : CommonRecyclerViewAdapter<StockFlowInfo>(
            mContext, orders, R.layout.adapter_transfer_order_select
        ) {
            override fun convert(holder: ViewHolder, order: StockFlowInfo, position: Int) {
                holder.setText(R.id.bill_no_tv, order.orderNumber)
                holder.setText(R.id.product_name_tv, order.productName)
                holder.setText(R.id.product_barcode_tv, order.barcode)
                holder.setText(R.id.plan_qty_tv, "${AmountUtil.formatQuantity(order.unitQuantity)}${order.productUnitName}")
                holder.setText(R.id.already_qty_tv, "${AmountUtil.formatQuantity(order.allocationAmount)}${order.productUnitName}")
                holder.setText(R.id.date_tv, order.createdDateTime)

                // 选中状态：单选 selectedOrder == order
                holder.getConvertView().isActivated = (getSelectedOrder() == order)
            }
        }

        // Stores the order at the clicked position, or null if the position is out of range, then
        // redraws every row to move the highlight.
        adapter.setOnItemClickListener { _, _, position ->
            selectedOrder = orders.getOrNull(position)
            adapter.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.order_rv)!!.layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.order_rv)!!.adapter = adapter

        // 弹窗打开时若列表只有1条数据，默认选中
        findViewById<RecyclerView>(R.id.order_rv)!!.post {
            // With exactly one order it is selected and submitted at once, so the user never
            // picks. With zero or several orders the dialog waits.
            if (orders.size == 1) {
                selectedOrder = orders[0]
                adapter.notifyDataSetChanged()
                // 自动提交
                submit()
            }
        }
    }

    private fun submit() {
        val order = selectedOrder
        if (order == null) {
            showToast("请选择货流单")
            return
        }
        // The !! throws if the chosen order has no stockFlowId, and a null product is passed on as
        // it is.
        ProductionPrinter.checkAllocation((mContext as BaseActivity), order.stockFlowId!!, product)
        dismiss()
    }
}
