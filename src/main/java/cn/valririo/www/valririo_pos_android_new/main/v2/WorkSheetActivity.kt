/*
 * Shows the work sheets of one process in a horizontal list split into four state tabs, either for
 * a single rough process order or for a date and time window. refreshWorkSheets fetches everything
 * into workSheets and sorts it. refreshList then copies the sheets that match the active tab into
 * selectedWorkSheets, which the adapter renders, and updateTabs redraws the tab highlights and
 * counts. Row buttons change a sheet's state, refuse it after a job number check, print it,
 * quick-complete it or open the make screen. State changes, batch start and quick complete reload
 * the list afterwards, while printing only queues a print job.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import settings.AiSettings
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import app.kds.common.ListPopup
import app.kds.dialog.JobNumberVerifyDialog
import app.config.EventBusHolder
import app.production.ProductionNavigation
import cn.valririo.www.hardware.printer.oject.OrderItemPrinter
import cn.valririo.www.mo.kdsV2Process.PrintOrderResponseDTO
import cn.valririo.www.mo.process.RoughProcessOrderDTO
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class WorkSheetActivity : BaseActivity() {

    /**
     * The time window for the query and the title; a non-nullable cast in onCreate sets it, so the
     * intent must carry it.
     */
    lateinit var selectDatetime: DateTimeSplitVo
    private var workSheetAdapter: CommonRecyclerViewAdapter<WorkSheet>? = null
    /**
     * When non-null, the screen queries by this order's uid instead of the time window, shows the
     * rejected tab and offers refusal on waiting sheets.
     */
    var roughProcessOrder: RoughProcessOrderDTO? = null
        private set
    /**
     * An index into workSheetSortingItems; values 0 to 3 pick a comparator in refreshWorkSheets,
     * and any other index keeps the server's order.
     */
    private var sortingPosition = 0
    /**
     * Loaded inside the posted block in onCreate; refreshWorkSheets reads it, so that method must
     * not run before that block.
     */
    private lateinit var workSheetSortingItems: List<String>
    /**
     * The active tab; rows are filtered by this value and their buttons are chosen by it, not by
     * each sheet's own state.
     */
    var workState: WorkState = WorkState.WaitWork
        private set
    /**
     * The adapter's backing list; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged sees the new content.
     */
    val selectedWorkSheets = ArrayList<WorkSheet>()
    /**
     * Every sheet from the last fetch, in sorted order; the tab counts are taken from here.
     */
    val workSheets = ArrayList<WorkSheet>()

    /**
     * Asks the server for print data for one sheet and queues an OrderItemPrinter job on the
     * shared print queue; the list is not reloaded, and a failure is ignored here.
     */
    fun printWorkSheet(workSheet: WorkSheet) {
        val json = org.json.JSONObject().apply {
            put("erpProductionProcessOrderUid", workSheet.uid)
            put("erpProcessUid", workSheet.erpProcessUid)
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProcessFlow/printOrder",
            json,
            object : HttpCallBack<PrintOrderResponseDTO>() {
                override fun onSuccess(response: PrintOrderResponseDTO) {
                    EventBusHolder.printQueue.addJob(OrderItemPrinter(response))
                    showToast(getString(R.string.request_print))
                }

                override fun onFail(msg: String) {
                }
            }, "打印中...",
        )
    }

    /**
     * Quick-completes one sheet; the list is reloaded after both success and failure, so it
     * matches the server either way.
     */
    fun quickComplete(workSheet: WorkSheet) {
        val json = org.json.JSONObject().apply {
            put("processOrderUid", workSheet.uid)
            put("processUid", workSheet.erpProcessUid)
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProcessFlow/quickCompleted",
            json,
            object : HttpCallBack<String>() {
                override fun onSuccess(msg: String) {
                    refreshWorkSheets()
                }

                override fun onFail(msg: String) {
                    refreshWorkSheets()
                }
            }, "完工中...",
        )
    }

    /**
     * Starts processing every sheet shown in the current tab after confirmation; it does nothing
     * when no rows are shown.
     */
    private fun startAllWork() {
        if (selectedWorkSheets.isEmpty()) return
        val dialog = DialogOperateTip.newInstance(baseActivity)
        dialog.show()
        dialog.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // The list is read when the user confirms, not when the dialog opens, so a refresh
                // in between changes which sheets are sent.
                val uidList = selectedWorkSheets.map { it.uid }
                val params = org.json.JSONObject().apply {
                    // Gson turns the uid list into a JSON string, and JSONArray parses it back,
                    // giving a real array inside the request object.
                    put("orderUidList", org.json.JSONArray(JsonUtil.getGson().toJson(uidList)))
                    // Only the first sheet's process uid is sent for the whole batch.
                    put("processUid", selectedWorkSheets.getOrNull(0)?.erpProcessUid)
                }
                HttpRequest.getInstance().requestJSONObject(
                    baseActivity,
                    "/cloud-erp/erpProcessFlow/batchStartProcessingWork",
                    params,
                    WorkSheetRefreshCallBack(this@WorkSheetActivity),
                    "全部开始加工...",
                )
            }

            override fun onCancel() {
            }
        })
        // The confirmation text reuses the start-all button's own label.
        val tvAllStartWork = findViewById<TextView>(R.id.all_start_work_tv)
        dialog.setInfo(getString(R.string.action_affirm, tvAllStartWork.text))
    }

    /**
     * Shows the sort options below the sort button; picking one stores its position and fetches
     * again, because sorting happens only when data arrives.
     */
    private fun openSorting() {
        val popup = ListPopup.create(
            baseActivity,
            workSheetSortingItems,
            { data ->
                sortingPosition = data.getIntExtra("position", 0)
                refreshWorkSheets()
            },
            null,
        )
        val goSortingTv = findViewById<TextView>(R.id.go_sorting_tv)
        popup.showBelow(goSortingTv)
    }

    /**
     * Wires up the header buttons; each tab button only switches workState and filters the sheets
     * already fetched, with no new request.
     */
    private fun setListeners() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.wait_work_tv).setOnClickListener {
            workState = WorkState.WaitWork
            refreshList()
        }
        findViewById<TextView>(R.id.processing_work_tv).setOnClickListener {
            workState = WorkState.ProcessingWork
            refreshList()
        }
        findViewById<TextView>(R.id.finish_work_tv).setOnClickListener {
            workState = WorkState.FinishWork
            refreshList()
        }
        findViewById<TextView>(R.id.rejected_work_tv).setOnClickListener {
            workState = WorkState.RefuseProcessingWork
            refreshList()
        }
        findViewById<TextView>(R.id.go_sorting_tv).setOnClickListener { openSorting() }
        // Refresh and sort fetch from the server again; the start-all button acts on the rows of
        // the current tab.
        findViewById<TextView>(R.id.go_refresh_tv).setOnClickListener { refreshWorkSheets() }
        findViewById<TextView>(R.id.all_start_work_tv).setOnClickListener { startAllWork() }
    }

    /**
     * Marks the active tab as activated, shows the start-all button only on the waiting tab, and
     * writes a count on every tab.
     */
    private fun updateTabs() {
        val tvWait = findViewById<TextView>(R.id.wait_work_tv)
        tvWait.isActivated = workState == WorkState.WaitWork
        val tvProcessing = findViewById<TextView>(R.id.processing_work_tv)
        tvProcessing.isActivated = workState == WorkState.ProcessingWork
        val tvFinish = findViewById<TextView>(R.id.finish_work_tv)
        tvFinish.isActivated = workState == WorkState.FinishWork
        val tvRejected = findViewById<TextView>(R.id.rejected_work_tv)
        tvRejected.isActivated = workState == WorkState.RefuseProcessingWork
        val tvAllStartWork = findViewById<TextView>(R.id.all_start_work_tv)
        tvAllStartWork.visibility = if (workState == WorkState.WaitWork) View.VISIBLE else View.GONE
        // The counts come from the full workSheets list, so they are the same whichever tab is
        // active; for example, 3 waiting and 2 finished sheets show 3 and 2 on every tab.
        var waitCount = 0
        var processingCount = 0
        var finishCount = 0
        var rejectedCount = 0
        workSheets.forEach { sheet ->
            when (sheet.workState) {
                WorkState.WaitWork -> waitCount++
                WorkState.ProcessingWork -> processingCount++
                WorkState.FinishWork -> finishCount++
                WorkState.RefuseProcessingWork -> rejectedCount++
                WorkState.All -> throw NotImplementedError()
                // Sheets in state All or CancelProcessingWork throw NotImplementedError here, so
                // the fetched list must not contain them; any other unlisted state is skipped.
                WorkState.CancelProcessingWork -> throw NotImplementedError()
                else -> {}
            }
        }
        findViewById<TextView>(R.id.wait_work_tv).text = getString(R.string.order_wait_count_2, waitCount)
        findViewById<TextView>(R.id.processing_work_tv).text = getString(R.string.order_ing_count_2, processingCount)
        findViewById<TextView>(R.id.finish_work_tv).text = getString(R.string.order_finish_count_2, finishCount)
        findViewById<TextView>(R.id.rejected_work_tv).text = getString(R.string.order_rejected_count_2, rejectedCount)
    }

    /**
     * Reloads all sheets. It empties both lists and redraws at once, sets the sort label, and then
     * queries either by order uid or by time window and process.
     */
    fun refreshWorkSheets() {
        // Clearing before the request leaves the list empty while it loads, and also after a
        // failure, since onFail does nothing.
        selectedWorkSheets.clear()
        workSheets.clear()
        refreshList()
        // workSheetSortingItems[sortingPosition] requires the index to lie within the loaded sort
        // options.
        findViewById<TextView>(R.id.go_sorting_tv).text =
            getString(R.string.work_sheet_sorting, workSheetSortingItems[sortingPosition])
        val params = org.json.JSONObject().apply {
            if (roughProcessOrder != null) {
                put("processOrderUid", roughProcessOrder?.uid)
            } else {
                // Each bound is built from the date, a space, the time and ':00'; both bounds use
                // the same selectDatetime.date.
                put("beginTime", "${selectDatetime.date} ${selectDatetime.startTime}:00")
                put("endTime", "${selectDatetime.date} ${selectDatetime.endTime}:00")
                // The process uid comes from the work produce saved in AiSettings.
                put("processUid", AiSettings.getWorkProduce().uid)
            }
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProcessFlow/getProcessFlowPage",
            params,
            object : HttpCallBack<ArrayList<WorkSheet>>() {
                override fun onSuccess(data: ArrayList<WorkSheet>?) {
                    // A null payload adds nothing and leaves the list empty.
                    data?.run(workSheets::addAll)
                    // Sorting is skipped when there are zero or one sheets.
                    if (workSheets.size > 1) {
                        // Positions 0 and 1 sort by workshopStock ascending and descending, and
                        // positions 2 and 3 by costMinute; for example, position 3 places a sheet
                        // with costMinute 30 before one with 10.
                        when (sortingPosition) {
                            0 -> workSheets.sortWith(WorkshopStockComparator())
                            1 -> workSheets.sortWith(WorkshopStockDescComparator())
                            2 -> workSheets.sortWith(CostMinuteComparator())
                            3 -> workSheets.sortWith(CostMinuteDescComparator())
                        }
                    }
                    // Filtering keeps the sorted order, so the visible tab is sorted too.
                    refreshList()
                }

                override fun onFail(msg: String?) {
                }
            }, "查询加工单...",
        )
    }

    /**
     * Refusal needs a job number and password from JobNumberVerifyDialog; if create returns null,
     * nothing happens.
     */
    fun verifyRefuse(workSheet: WorkSheet) {
        val jobNumberVerifyDialog = JobNumberVerifyDialog.create(baseActivity)
        jobNumberVerifyDialog?.setOperationType(2)
        jobNumberVerifyDialog?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // Either value may be null, and updateWorkState then leaves it out of the request.
                val jobNumber = data?.getStringExtra("cashierJobNumber")
                val password = data?.getStringExtra("cashierPassword")
                updateWorkState(workSheet, WorkState.RefuseProcessingWork, jobNumber, password)
            }

            override fun onCancel() {
            }
        })
        jobNumberVerifyDialog?.show()
    }

    /**
     * Fills a row's material and product sections with newly inflated child views; both kinds of
     * child view use the same item layout.
     */
    fun bindMaterialAndProducts(workSheet: WorkSheet, holder: ViewHolder) {
        val materialListLl = holder.getView<LinearLayout>(R.id.material_list_ll)
        // Old children must be removed first, because a recycled holder still holds the previous
        // sheet's rows.
        materialListLl.removeAllViews()
        workSheet.materialList.forEach { material ->
            val v = LayoutInflater.from(baseActivity).inflate(R.layout.adapter_material_v2, null) as LinearLayout
            v.findViewById<TextView>(R.id.name_tv).text = material.productName
            val unitName = material.productUnitName
            // Materials have no planned quantity, so that column is left blank.
            v.findViewById<TextView>(R.id.plan_qty_tv).text = ""
            // Each quantity is the formatted number followed directly by the unit name, so a
            // formatNumber result of 2.5 and a unit of kg give 2.5kg.
            v.findViewById<TextView>(R.id.processing_qty_tv).text = DecimalUtil.formatNumber(material.materialProcessingQuantity) + unitName
            v.findViewById<TextView>(R.id.stock_tv).text = DecimalUtil.formatNumber(material.materialStockQuantity) + unitName
            // Material rows stay non-activated and product rows are activated; this flag and the
            // blank plan column are what set the two kinds of row apart.
            v.isActivated = false
            materialListLl.addView(v)
        }
        val productListLl = holder.getView<LinearLayout>(R.id.product_list_ll)
        productListLl.removeAllViews()
        workSheet.productList.forEach { product ->
            val v = LayoutInflater.from(baseActivity).inflate(R.layout.adapter_material_v2, null) as LinearLayout
            v.findViewById<TextView>(R.id.name_tv).text = product.productName
            val unitName = product.productUnitName
            v.findViewById<TextView>(R.id.plan_qty_tv).text = DecimalUtil.formatNumber(product.planQuantity) + unitName
            v.findViewById<TextView>(R.id.processing_qty_tv).text = DecimalUtil.formatNumber(product.processingQuantity) + unitName
            v.findViewById<TextView>(R.id.stock_tv).text = DecimalUtil.formatNumber(product.productStock) + unitName
            v.isActivated = true
            productListLl.addView(v)
        }
    }

    /**
     * Filters workSheets into selectedWorkSheets for the active tab. It creates the adapter on the
     * first call and only notifies it after that, then updates the tabs.
     */
    fun refreshList() {
        selectedWorkSheets.clear()
        workSheets.forEach { sheet ->
            if (sheet.workState == workState) {
                selectedWorkSheets.add(sheet)
            }
        }
        // The adapter keeps a reference to selectedWorkSheets, so it is built once and attached to
        // a horizontal RecyclerView.
        if (workSheetAdapter == null) {
            workSheetAdapter = object : CommonRecyclerViewAdapter<WorkSheet>(
                baseActivity, selectedWorkSheets, R.layout.adapter_work_sheet_v2,
            ) {
                override fun convert(holder: ViewHolder, workSheet: WorkSheet, position: Int) {
                    // Badges follow the activity's workState; because rows are filtered by it,
                    // this equals the sheet's own state.
                    holder.setVisible(R.id.wait_work_state_tv, WorkState.WaitWork == workState)
                    holder.setVisible(R.id.processing_work_state_tv, WorkState.ProcessingWork == workState)
                    holder.setVisible(R.id.finish_work_state_tv, WorkState.FinishWork == workState)
                    holder.setVisible(R.id.rejected_work_state_tv, WorkState.RefuseProcessingWork == workState)
                    holder.setVisible(R.id.overdue_work_state_tv, workSheet.overdue)
                    // On the waiting tab, the flow_in_state_null badge stays hidden even when
                    // transferState is 0; the other badges show for transferState 1, 2 and 3.
                    if (WorkState.WaitWork == workState) {
                        holder.setVisible(R.id.flow_in_state_null_tv, false)
                    } else {
                        holder.setVisible(R.id.flow_in_state_null_tv, workSheet.transferState == 0)
                    }
                    holder.setVisible(R.id.flow_in_state_wait_tv, workSheet.transferState == 1)
                    holder.setVisible(R.id.flow_in_state_part_tv, workSheet.transferState == 2)
                    holder.setVisible(R.id.flow_in_state_complete_tv, workSheet.transferState == 3)
                    holder.setText(R.id.process_name_tv, workSheet.erpProcessName)
                    holder.setText(R.id.bill_no_tv, workSheet.billNo)
                    holder.setText(R.id.scheduling_date_tv, getString(R.string.scheduling_date, workSheet.schedulingDateStr))
                    holder.setVisible(R.id.go_sop_tv, View.VISIBLE)
                    holder.setOnClickListener(R.id.go_sop_tv) {
                        ProductionNavigation.startMakeActivity(baseActivity, workSheet, 4)
                    }

                    bindMaterialAndProducts(workSheet, holder)
                    val bottomOperateLl = holder.getView<LinearLayout>(R.id.bottom_operate_ll)
                    val leftOperateTv = holder.getView<TextView>(R.id.left_operate_tv)
                    val rightOperateTv = holder.getView<TextView>(R.id.right_operate_tv)
                    val commonOperateLl = holder.getView<LinearLayout>(R.id.common_operate_ll)
                    val commonOperateTv = holder.getView<TextView>(R.id.common_operate_tv)
                    // Each binding first resets the bottom bar to its default and then lets the
                    // state branch change it, because a recycled holder keeps whatever the
                    // previous row set.
                    bottomOperateLl.visibility = View.VISIBLE
                    leftOperateTv.visibility = View.VISIBLE
                    rightOperateTv.visibility = View.VISIBLE
                    commonOperateLl.visibility = View.GONE
                    when (workState) {
                        // Waiting rows hide the SOP link and start processing without credentials;
                        // they show refusal only when an order was passed in.
                        WorkState.WaitWork -> {
                            holder.setVisible(R.id.go_sop_tv, View.GONE)
                            leftOperateTv.text = "开始加工"
                            leftOperateTv.setOnClickListener {
                                updateWorkState(workSheet, WorkState.ProcessingWork, null, null)
                            }
                            rightOperateTv.text = "拒绝"
                            rightOperateTv.visibility = if (roughProcessOrder != null) View.VISIBLE else View.GONE
                            rightOperateTv.setOnClickListener { verifyRefuse(workSheet) }
                        }
                        WorkState.ProcessingWork -> {
                            leftOperateTv.text = "投料"
                            leftOperateTv.setOnClickListener {
                                ProductionNavigation.startMakeActivity(baseActivity, workSheet, 1)
                            }
                            rightOperateTv.text = "产出"
                            rightOperateTv.setOnClickListener {
                                ProductionNavigation.startMakeActivity(baseActivity, workSheet, 2)
                            }
                            // Only order types 1 and 3 get a refusal button in the common area.
                            if (workSheet.orderType == 1 || workSheet.orderType == 3) {
                                commonOperateLl.visibility = View.VISIBLE
                                commonOperateTv.text = "拒绝"
                                commonOperateLl.setOnClickListener { verifyRefuse(workSheet) }
                            }
                        }
                        WorkState.FinishWork -> {
                            leftOperateTv.text = "投产明细"
                            leftOperateTv.setOnClickListener {
                                ProductionNavigation.startMakeActivity(baseActivity, workSheet, 1)
                            }
                            // Finished rows offer transfer only when the sheet allows multiple
                            // transfers.
                            if (workSheet.enableMultipleTransfer) {
                                rightOperateTv.visibility = View.VISIBLE
                                rightOperateTv.text = "调拨"
                                rightOperateTv.setOnClickListener {
                                    ProductionNavigation.startMakeActivity(baseActivity, workSheet, 5)
                                }
                            } else {
                                rightOperateTv.visibility = View.GONE
                            }
                        }
                        // Rejected rows show no bottom actions.
                        WorkState.RefuseProcessingWork -> {
                            bottomOperateLl.visibility = View.GONE
                        }
                        // Binding a row while the active tab is All or CancelProcessingWork throws
                        // NotImplementedError.
                        WorkState.All -> throw NotImplementedError()
                        WorkState.CancelProcessingWork -> throw NotImplementedError()
                        else -> {}
                    }
                    // Print and quick complete are shown according to per-sheet flags on every
                    // tab, and each goes through a confirmation dialog whose callback calls back
                    // into this activity.
                    val printOperateLl = holder.getView<LinearLayout>(R.id.print_operate_ll)
                    printOperateLl.visibility = if (workSheet.showPrint) View.VISIBLE else View.GONE
                    printOperateLl.setOnClickListener {
                        val dialog = DialogOperateTip.newInstance(baseActivity)
                        dialog.show()
                        dialog.setResultCallBack(PrintWorkSheetCallBack(this@WorkSheetActivity, workSheet))
                        dialog.setInfo(getString(R.string.action_affirm, getString(R.string.label_print)))
                    }

                    val quickCompleteOperateLl = holder.getView<LinearLayout>(R.id.quick_complete_operate_ll)
                    quickCompleteOperateLl.visibility = if (workSheet.isQuickCompleted) View.VISIBLE else View.GONE
                    // The callback object holds this row's sheet, so a later confirmation acts on
                    // that sheet.
                    quickCompleteOperateLl.setOnClickListener {
                        val dialog = DialogOperateTip.newInstance(baseActivity)
                        dialog.show()
                        dialog.setResultCallBack(QuickCompleteCallBack(this@WorkSheetActivity, workSheet))
                        dialog.setInfo(getString(R.string.action_affirm, getString(R.string.reservation_order_produce)))
                    }
                }
            }
            val workSheetRv = findViewById<RecyclerView>(R.id.work_sheet_rv)
            workSheetRv.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)
            workSheetRv.adapter = workSheetAdapter
        } else {
            workSheetAdapter?.notifyDataSetChanged()
        }
        updateTabs()
    }

    /**
     * Sends a state change for one sheet; the parameter workState shadows the property, so the
     * requested target state is sent, not the active tab.
     */
    fun updateWorkState(workSheet: WorkSheet, workState: WorkState, cashierJobNumber: String?, cashierPassword: String?) {
        val json = org.json.JSONObject().apply {
            // The sheet is addressed by id here, while the other requests use uid.
            put("docId", workSheet.id)
            put("state", workState.code)
            put("workProduceUid", workSheet.erpProcessUid)
            // Credentials are added only when they are given, as they are for refusal; starting
            // processing passes none.
            cashierJobNumber?.run { put("cashierJobNumber", this) }
            cashierPassword?.run { put("cashierPassword", this) }
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProcessFlow/updateProcessingState",
            json,
            object : HttpCallBack<String>() {
                // Only success triggers a reload; a failure leaves the list as it was.
                override fun onSuccess(msg: String?) {
                    refreshWorkSheets()
                }

                override fun onFail(msg: String?) {
                }
            }, "提交中...",
        )
    }

    /**
     * Reloads after the make screen returns with makeRequestCode1; other request codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ProductionNavigation.makeRequestCode1) {
            // The reload is posted to the root view's queue instead of running inside the result
            // callback.
            findViewById<LinearLayout>(R.id.root_ll).post {
                refreshWorkSheets()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_sheet_v2)
        afterSetContentView()
        // These non-nullable casts throw if the intent lacks the extra; only roughProcessOrder is
        // optional.
        selectDatetime = intent.getSerializableExtra("selectDatetime") as DateTimeSplitVo
        roughProcessOrder = intent.getSerializableExtra("roughProcessOrder") as? cn.valririo.www.mo.process.RoughProcessOrderDTO
        workState = intent.getSerializableExtra("currentWorkState") as WorkState
        // Setup is posted to the root view, so the sort options load before refreshWorkSheets
        // reads them, and listeners are attached only after the first request is sent.
        findViewById<LinearLayout>(R.id.root_ll).post {
            workSheetSortingItems = resources.getStringArray(R.array.work_sheet_sorting_items).toList()
            findViewById<TextView>(R.id.title_tv).text =
                "${selectDatetime.date} ${selectDatetime.startTime}~${selectDatetime.endTime}"
            // The rejected tab appears only when a single order was passed in.
            findViewById<TextView>(R.id.rejected_work_tv).visibility =
                if (roughProcessOrder != null) View.VISIBLE else View.GONE
            refreshWorkSheets()
            setListeners()
        }
    }
}
