/*
 * Shows one day's transfer orders for receiving and lets the user filter them by outbound
 * department user and by status, then commit, reject or check each one. loadOrders fetches the
 * orders from the getStockFlowList endpoint into allOrders. applyFilter then rebuilds
 * filteredOrders, the list the RecyclerView shows, from allOrders, selectedDepartment and
 * selectedStatusView, and it also refreshes the counts on the status tabs. Filter changes and
 * successful commits or rejects all go through applyFilter without a new request. The first load
 * happens in onResume, through a posted click on the refresh view, after onCreate has bound the
 * listeners and set currentDate.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.kds.common.BaseDialog
import app.kds.common.ListPopup
import app.production.ProductionNavigation
import app.production.ProductionPrinter

import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.TransferOrderDTO
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import status.TransferOrderStatusText

import org.json.JSONObject

class ReceiveAllocationPlanListActivity : BaseActivity() {

    /**
     * The list shown on screen. applyFilter clears and refills this same instance and then
     * notifies orderAdapter, which was constructed with it, so the field is never reassigned.
     */
    val filteredOrders: ArrayList<TransferOrderDTO>
    /**
     * Stays null until the first non-empty load, and is rebuilt on every later non-empty load.
     */
    var orderAdapter: CommonRecyclerViewAdapter<TransferOrderDTO>? = null
    /**
     * The date of the last load, reused by the refresh view. It starts as
     * DateUtils.getCurrentDate() from onCreate.
     */
    private var currentDate: String? = null
    /**
     * The unfiltered result of the last load. applyFilter only reads it and never changes it.
     */
    val allOrders = ArrayList<TransferOrderDTO>()
    private var selectedStatusView: android.widget.TextView? = null // Tracks the currently selected status filter
    /**
     * An empty string means no department filter. Any other value must equal an order's
     * getOutDepartmentUserName() exactly for that order to pass.
     */
    private var selectedDepartment: String = ""

    init {
        this.filteredOrders = ArrayList()
    }

    /**
     * Records the date and shows it in the header. It then asks the server for every order created
     * in that day's range, 00:00:00 to 23:59:59 of the same date, and hands the result to
     * applyFilter.
     */
    private fun loadOrders(date: String?) {
        this.currentDate = date
        val dateView: android.widget.TextView = findViewById(R.id.create_date_tv)
        dateView.setText(getString(R.string.create_date_pre, date))
        // On the first load no tab is selected yet, so the "all" tab becomes the default. Without
        // this, applyFilter would match no tab and show an empty list.
        if (this.selectedStatusView == null) {
            val allStatusView: android.widget.TextView = findViewById(R.id.status_all_tv)
            this.selectedStatusView = allStatusView
        }
        val params: JSONObject = JSONObject()
        params.put("beginDateTime", date + " 00:00:00")
        params.put("endDateTime", date + " 23:59:59")
        // The last argument is the loading message shown during the request.
        HttpRequest.getInstance().requestJSONObject(this@ReceiveAllocationPlanListActivity, "/cloud-erp/receiveAllocationPlan/getStockFlowList", params, object : HttpCallBack<ArrayList<TransferOrderDTO>>() {
            override fun onSuccess(arrayList: ArrayList<TransferOrderDTO>) {
                // An empty or missing result clears allOrders and the shown list and shows a
                // toast.
                if (ListUtil.isNotEmpty(arrayList)) {
                    allOrders.clear()
                    allOrders.addAll(arrayList)
                    // A new adapter is built over filteredOrders on each non-empty result and
                    // attached to the RecyclerView below, so row binding always uses this
                    // activity's dialogs and printer call.
                    orderAdapter = object : CommonRecyclerViewAdapter<TransferOrderDTO>(this@ReceiveAllocationPlanListActivity, filteredOrders, R.layout.adapter_receive_allocation_plan_item) {
                        override fun convert(viewHolder: ViewHolder, transferOrderDTO: TransferOrderDTO, i: Int) {
                            viewHolder.setText(R.id.order_no_tv, transferOrderDTO.getBillNO())
                            viewHolder.setText(R.id.create_date_time_tv, transferOrderDTO.getCreatedDateTime())
                            viewHolder.setText(R.id.in_user_name_tv, transferOrderDTO.getOutDepartmentUserName())
                            // Shows allocated kinds over total kinds. For example, 3 allocated of
                            // 5 kinds reads "3 / 5".
                            viewHolder.setText(R.id.product_kind_qty_tv, transferOrderDTO.getAllocatedKindQuantity().toString() + " / " + transferOrderDTO.getProductKindQuantity())
                            val statusView: android.widget.TextView = viewHolder.getTextView(R.id.status_desc_tv)
                            statusView.setText(TransferOrderStatusText.getStatusText(transferOrderDTO.getGeneralStatus()))
                            val commitView: android.widget.TextView = viewHolder.getTextView(R.id.commit_tv)
                            val flowInView: android.widget.TextView = viewHolder.getTextView(R.id.flow_in_tv)
                            val rejectView: android.widget.TextView = viewHolder.getTextView(R.id.reject_tv)
                            val generalStatus: Int = transferOrderDTO.getGeneralStatus()
                            // Status 2 (waiting for receipt) enables commit, flow-in and reject in
                            // blue. Status 3 (rejected) disables all three in red. Status 4
                            // (finished) enables only flow-in in green. Any other status disables
                            // all three and takes the text colour of the order number. Every
                            // branch sets all three buttons, so a recycled row never keeps an
                            // earlier order's state.
                            if (generalStatus != 2) {
                                if (generalStatus != 3) {
                                    if (generalStatus == 4) {
                                        statusView.setTextColor(resources.getColor(R.color.v2_green))
                                        commitView.setEnabled(false)
                                        flowInView.setEnabled(true)
                                        rejectView.setEnabled(false)
                                    } else {
                                        statusView.setTextColor(viewHolder.getTextView(R.id.order_no_tv).textColors)
                                        commitView.setEnabled(false)
                                        flowInView.setEnabled(false)
                                        rejectView.setEnabled(false)
                                    }
                                } else {
                                    statusView.setTextColor(resources.getColor(R.color.v2_red_text))
                                    commitView.setEnabled(false)
                                    flowInView.setEnabled(false)
                                    rejectView.setEnabled(false)
                                }
                            } else {
                                statusView.setTextColor(resources.getColor(R.color.v2_text_blue))
                                commitView.setEnabled(true)
                                flowInView.setEnabled(true)
                                rejectView.setEnabled(true)
                            }
                            viewHolder.setText(R.id.status_confirmed_date_time_tv, transferOrderDTO.getConfirmedTime())
                            // Flow-in passes the order id, converted to Int, to
                            // ProductionPrinter.checkAllocation with a null third argument.
                            viewHolder.setOnClickListener(R.id.flow_in_tv, View.OnClickListener {
                                val stockFlowId = transferOrderDTO.getId().toInt()
                                ProductionPrinter.checkAllocation(this@ReceiveAllocationPlanListActivity, stockFlowId, null)
                            })
                            val commitClickListener: android.view.View.OnClickListener = android.view.View.OnClickListener {
                                showConfirmDialog(
                                    transferOrderDTO
                                )
                            }
                            viewHolder.setOnClickListener(R.id.commit_tv, commitClickListener)
                            viewHolder.setOnClickListener(R.id.reject_tv, android.view.View.OnClickListener {
                                showRejectDialog(
                                    transferOrderDTO
                                )
                            })
                        }
                    }
                    // Uses a vertical, non-reversed LinearLayoutManager (orientation 1).
                    val recyclerView: RecyclerView = findViewById(R.id.list_order_rv)
                    val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this@ReceiveAllocationPlanListActivity, 1, false)
                    recyclerView.setLayoutManager(linearLayoutManager)
                    recyclerView.setAdapter(orderAdapter)
                    applyFilter()
                } else {
                    // allOrders is cleared before applyFilter, so the counts drop to zero and any
                    // adapter from an earlier load shows an empty list.
                    allOrders.clear()
                    applyFilter()
                    showToast("\u672a\u67e5\u8be2\u5230\u5165\u5e93\u5355")
                }
            }

            // A failed request leaves allOrders, filteredOrders and the adapter as they were.
            public override fun onFail(str: String) {
            }
        }, "\u67e5\u8be2\u5165\u5e93\u5355\u4e2d...")
    }

    /**
     * Wires the header and tab views. onCreate must call it after setContentView, because every
     * view is looked up by id here.
     */
    private fun bindClickListeners() {
        findViewById<android.widget.TextView>(R.id.back_tv).setOnClickListener(View.OnClickListener { onBackPressed() })
        (findViewById<android.widget.TextView>(R.id.create_date_tv)).setOnClickListener(View.OnClickListener {
            // The picked date string starts a fresh load for that day. The department and status
            // selections stay as they are.
            DateUtils.datePicker(this@ReceiveAllocationPlanListActivity, findViewById<TextView>(R.id.create_date_tv),
                object : DateUtils.DatePickerCallBack() {
                    override fun datePickerSelected(dateStr: String?) {
                        loadOrders(dateStr)
                    }
                }
            )
        })
        (findViewById<android.widget.TextView>(R.id.receive_part_tv)).setOnClickListener(View.OnClickListener {
            // The "all" entry is added first, so it keeps index 0 after distinct(), which keeps
            // the first occurrence of each value. For example, orders from A, B and A give [all,
            // A, B].
            val options = ArrayList<String>()
            options.add(getString(R.string.all_str2))
            // 从全部订单中提取去重的出库部门用户名
            for (order in allOrders) {
                if (!TextUtils.isEmpty(order.getOutDepartmentUserName())) {
                    options.add(order.getOutDepartmentUserName())
                }
            }
            val deduplicated = ArrayList(options.distinct())
            val createPopup = ListPopup.create(this@ReceiveAllocationPlanListActivity, deduplicated, { intent: Intent ->
                val position = intent.getIntExtra("position", 0)
                val selected = deduplicated.get(position)
                // Choosing "all" clears the filter and the label. Any other choice stores the name
                // and shows it with a prefix.
                if (selected == getString(R.string.all_str2)) {
                    selectedDepartment = ""
                    findViewById<android.widget.TextView>(R.id.receive_part_tv).setText("")
                } else {
                    selectedDepartment = selected
                    findViewById<android.widget.TextView>(R.id.receive_part_tv).setText(getString(R.string.in_department_name_pre, selected))
                }
                applyFilter()
            }, null)
            createPopup.showBelow(findViewById<TextView>(R.id.receive_part_tv))
        })
        (findViewById<android.widget.TextView>(R.id.go_refresh_tv)).setOnClickListener(View.OnClickListener { loadOrders(currentDate) })
        (findViewById<android.widget.TextView>(R.id.status_all_tv)).setOnClickListener(View.OnClickListener {
            // Each status tab only changes the selected tab and refilters locally, without a
            // network call.
            selectedStatusView = findViewById(R.id.status_all_tv)
            applyFilter()
        })

        (findViewById<android.widget.TextView>(R.id.status_wait_receive_tv)).setOnClickListener(View.OnClickListener {
            selectedStatusView = findViewById(R.id.status_wait_receive_tv)
            applyFilter()
        })

        (findViewById<android.widget.TextView>(R.id.status_finished_tv)).setOnClickListener(View.OnClickListener {
            selectedStatusView = findViewById(R.id.status_finished_tv)
            applyFilter()
        })

        (findViewById<android.widget.TextView>(R.id.status_reject_tv)).setOnClickListener(View.OnClickListener {
            selectedStatusView = findViewById(R.id.status_reject_tv)
            applyFilter()
        })
        (findViewById<android.widget.TextView>(R.id.ai_tv)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: android.view.View) {
                ProductionNavigation.startAiActivity(this@ReceiveAllocationPlanListActivity, 3)
            }
        })
    }

    /**
     * Highlights the selected tab and applies the department filter. It counts each status within
     * that filtered set, then fills filteredOrders with the orders matching the selected tab.
     */
    private fun applyFilter() {
        // 清除所有按钮的激活状态
        findViewById<android.widget.TextView>(R.id.status_all_tv).setActivated(false)
        findViewById<android.widget.TextView>(R.id.status_wait_receive_tv).setActivated(false)
        findViewById<android.widget.TextView>(R.id.status_finished_tv).setActivated(false)
        findViewById<android.widget.TextView>(R.id.status_reject_tv).setActivated(false)

        // 激活当前选中的按钮
        selectedStatusView?.setActivated(true)

        // 按出库部门过滤
        val departmentOrders: List<TransferOrderDTO> = if (selectedDepartment.isEmpty()) {
            // With no department chosen, every loaded order passes.
            ArrayList(allOrders)
        } else {
            allOrders.filter { it.getOutDepartmentUserName() == selectedDepartment }
        }

        // 执行订单数量统计（基于部门过滤结果）
        updateStatusCounts(ArrayList(departmentOrders))

        // The tab counts come from departmentOrders, not from the status-filtered list. For
        // example, if a department's orders have statuses 2, 2, 4 and 3, the tabs read all 4,
        // waiting 2, finished 1 and rejected 1, whichever tab is selected.
        filteredOrders.clear()
        val view: android.widget.TextView? = selectedStatusView
        // The selected view is compared with each tab view looked up by id. If it is null, no
        // branch matches and the list stays empty.
        when (view) {
            findViewById<android.widget.TextView>(R.id.status_all_tv) -> {
                filteredOrders.addAll(departmentOrders)
            }
            findViewById<android.widget.TextView>(R.id.status_wait_receive_tv) -> {
                filteredOrders.addAll(departmentOrders.filter { it.getGeneralStatus() == 2 })
            }
            findViewById<android.widget.TextView>(R.id.status_finished_tv) -> {
                filteredOrders.addAll(departmentOrders.filter { it.getGeneralStatus() == 4 })
            }
            findViewById<android.widget.TextView>(R.id.status_reject_tv) -> {
                filteredOrders.addAll(departmentOrders.filter { it.getGeneralStatus() == 3 })
            }
        }

        // Does nothing until a non-empty load has built an adapter.
        orderAdapter?.notifyDataSetChanged()
    }

    /**
     * 执行订单数量统计并设置每个 TextView 显示数量
     */
    private fun updateStatusCounts(orderTempList: List<TransferOrderDTO>) {
        val all = orderTempList.size
        val waitReceive = orderTempList.count { it.getGeneralStatus() == 2 }
        val finished = orderTempList.count { it.getGeneralStatus() == 4 }
        val reject = orderTempList.count { it.getGeneralStatus() == 3 }

        findViewById<TextView>(R.id.status_all_tv).text = getString(R.string.receive_allocation_status_all, all)
        findViewById<TextView>(R.id.status_wait_receive_tv).text = getString(R.string.receive_allocation_status_wait_receive, waitReceive)
        findViewById<TextView>(R.id.status_finished_tv).text = getString(R.string.receive_allocation_status_finish, finished)
        findViewById<TextView>(R.id.status_reject_tv).text = getString(R.string.receive_allocation_status_reject, reject)
    }

    /**
     * Asks for confirmation first. Only a positive result sends confirmReceive for this order, and
     * a cancel does nothing.
     */
    private fun showConfirmDialog(transferOrderDTO: TransferOrderDTO) {
        val dialog: DialogOperateTip = DialogOperateTip.newInstance(this@ReceiveAllocationPlanListActivity)
        dialog.show()
        dialog.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            public override fun onCancel() {
            }

            public override fun onResult(intent: Intent?) {
                val params: JSONObject = JSONObject()
                // The order id is sent as an Int under stockFlowId, the same as for flow-in and
                // reject.
                params.put("stockFlowId", transferOrderDTO.getId().toInt())
                HttpRequest.getInstance().requestJSONObject(this@ReceiveAllocationPlanListActivity, "/cloud-erp/receiveAllocationPlan/confirmReceive", params, object : HttpCallBack<String>() {
                    // On failure the local status stays unchanged, so the row keeps its buttons.
                    public override fun onFail(str: String) {
                    }

                    public override fun onSuccess(str: String) {
                        showToast("\u63d0\u4ea4\u6210\u529f")
                        // The status is changed locally to finished without another request,
                        // then the tab counts and the filtered list are recomputed by
                        // applyFilter.
                        transferOrderDTO.setGeneralStatus(4)
                        applyFilter()
                    }
                }, "\u63d0\u4ea4\u4e2d...")
            }
        })
        // The dialog text is filled in after show() and after the callback is set.
        dialog.setInfo(getString(R.string.action_affirm, getString(R.string.commit)))
    }

    /**
     * Asks for confirmation the same way as showConfirmDialog, but posts to rejectStockFlow.
     */
    private fun showRejectDialog(transferOrderDTO: TransferOrderDTO) {
        val dialog: DialogOperateTip = DialogOperateTip.newInstance(this@ReceiveAllocationPlanListActivity)
        dialog.show()
        dialog.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            public override fun onCancel() {
            }

            public override fun onResult(intent: Intent?) {
                val params: JSONObject = JSONObject()
                params.put("stockFlowId", transferOrderDTO.getId().toInt())
                HttpRequest.getInstance().requestJSONObject(this@ReceiveAllocationPlanListActivity, "/cloud-erp/receiveAllocationPlan/rejectStockFlow", params, object : HttpCallBack<String>() {
                    public override fun onFail(str: String) {
                    }

                    public override fun onSuccess(str: String) {
                        showToast("\u62d2\u6536\u6210\u529f")
                        // The status is changed locally to rejected without another request,
                        // then the tab counts and the filtered list are recomputed by
                        // applyFilter.
                        transferOrderDTO.setGeneralStatus(3)
                        applyFilter()
                    }
                }, "\u62d2\u6536\u4e2d...")
            }
        })
        dialog.setInfo(getString(R.string.action_affirm, getString(R.string.transfer_order_reject)))

    }

    /**
     * Only delegates to the superclass. No request code is handled here.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_receive_allocation_plan_list)
        bindClickListeners()
        // No load starts here. onResume triggers it once this value is set.
        currentDate = DateUtils.getCurrentDate()
    }

    protected override fun onResume() {
        super.onResume()
        // Posting the click runs it after onResume returns. Each resume, including the first one
        // after onCreate, reloads currentDate through the same path as a manual refresh.
        findViewById<android.widget.TextView>(R.id.go_refresh_tv).post(object : Runnable {
            public override fun run() {
                findViewById<android.widget.TextView>(R.id.go_refresh_tv).performClick()
            }
        })
    }
}
