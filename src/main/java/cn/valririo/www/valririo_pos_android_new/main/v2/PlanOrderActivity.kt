/*
 * Shows production plans for a chosen date and time slot, filters them by review state and starts
 * material picking for a plan. onCreate binds the listeners and passes today to onDateSelected,
 * which fills the slots and then clicks the first one in code; that sets selectedDate and calls
 * loadPlans. loadPlans fills allPlans from the server, and refreshPlanList copies the plans
 * matching stateFilter into visiblePlans and updates the tab counts. The picking button, or an OK
 * result from the plan detail screen, calls requestPickingDetail, which opens DialogPicking;
 * finishing the dialog reloads the plans.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.ErpProductionPlanListDTO
import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestExt
import cn.valririo.www.mo.process.v1.ChainStoreStockFlowRequestItem
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.ErpProductionPlanMaterialDetailResult
import cn.valririo.www.mo.process.v1.ErpProductionPlanResult
import cn.valririo.www.mo.process.v1.enumerate.ChainStoreStockFlowState
import cn.valririo.www.mo.process.v1.enumerate.PickingOrderType
import cn.valririo.www.mo.process.v1.enumerate.PlanPickingState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.view.dialog.DialogPicking
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_plan_v2.*
import org.json.JSONArray
import org.json.JSONObject
import app.kds.common.BaseDialog
import app.production.ProductionNavigation
import settings.AiSettings
import app.kds.dialog.TimeSlotUtils
import java.math.BigDecimal

class PlanOrderActivity: BaseActivity() {

    /**
     * Time slots for the picked date, shared with the slot adapter, so it is changed in place
     * rather than replaced.
     */
    private val dateTimeList:ArrayList<DateTimeSplitVo> = ArrayList()
    /**
     * Plans from allPlans whose state equals stateFilter; the plan adapter wraps this same list,
     * so it must be cleared and refilled in place.
     */
    private val visiblePlans:ArrayList<ErpProductionPlanListDTO> = ArrayList()
    /**
     * Every plan from the last load, whatever the filter; the tab counts are taken from it.
     */
    val allPlans:ArrayList<ErpProductionPlanListDTO> = ArrayList()
    /**
     * Plan state to show, set by the tabs: 0 waiting for review, 1 reviewed, -1 invalid; starts on
     * reviewed.
     */
    var stateFilter = 1
    /**
     * The chosen slot, matched by equality to highlight its row; while it is null, loadPlans does
     * nothing.
     */
    var selectedDate:DateTimeSplitVo? = null

    private lateinit var dateTimeAdapter:CommonRecyclerViewAdapter<DateTimeSplitVo>

    /**
     * Created on the first refreshPlanList and reused after that.
     */
    private var planAdapter:CommonRecyclerViewAdapter<ErpProductionPlanListDTO> ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_v2)

        bindClickListeners()
        // Today's date starts the first load, because onDateSelected selects the first slot on its
        // own.
        val currentDate = DateUtils.getCurrentDate()
        onDateSelected(currentDate)
    }

    private fun bindClickListeners() {
        back_tv.setOnClickListener {
            this.onBackPressed()
        }
        select_date_tv.setOnClickListener {
            // The picked date comes back through DatePickedCallback to onDateSelected.
            DateUtils.datePicker(baseActivity,select_date_tv,DatePickedCallback(this))
        }
        wait_audit_tv.setOnClickListener {
            // Each tab only filters the plans already loaded again; it sends no new request.
            stateFilter = 0
            refreshPlanList()
        }
        audited_tv.setOnClickListener {
            stateFilter = 1
            refreshPlanList()
        }
        invalid_tv.setOnClickListener {
            stateFilter = -1
            refreshPlanList()
        }
    }

    private fun loadPlans() {
        selectedDate?:return
        // Old plans are cleared before the request, so the screen stays empty until a success
        // arrives.
        visiblePlans.clear()
        allPlans.clear()
        planAdapter?.notifyDataSetChanged()
        // Kitchen dashboard type 2 or read-only mode uses the plan list endpoint, and any other
        // case uses the ingredient-summary endpoint; both replies are read as
        // ErpProductionPlanResult.
        val url = if (AiSettings.kitchenDashBoard?.getType() == 2 || AiSettings.isReadOnlyMode()) {
            "/cloud-erp/productPlan/productPlanList"
        } else "/cloud-erp/erpProductIngredientSummary/lead"

        val data = JSONObject()
        // Seconds are added to the slot's start time, so a start of 08:00 is sent as "<date>
        // 08:00:00".
        data.put("beginTime", "${selectedDate?.getDate()} ${selectedDate?.getStartTime()}:00")
        data.put("endTime", "${selectedDate?.getDate()} ${selectedDate?.getEndTime()}:00")

        // Only one page, of at most 500 plans, is asked for.
        data.put("pageSize", 500)
        HttpRequest.getInstance().requestJSONObject(baseActivity,url,data,object : HttpCallBack<ErpProductionPlanResult>() {
            override fun onSuccess(result: ErpProductionPlanResult) {
                result.list?.let {
                    allPlans.addAll(it)
                }
                // Runs even when the list is null, so the tabs are redrawn with the counts of what
                // was loaded.
                refreshPlanList()
            }

            override fun onFail(msg: String) {

            }
        },"查询中...")
    }

    private fun refreshTabState() {
        wait_audit_tv.setActivated(stateFilter == 0)
        audited_tv.setActivated(1 == stateFilter)
        invalid_tv.setActivated(-1 == stateFilter)
        var waitCount = 0
        var auditedCount = 0
        var invalidCount = 0
        // A state other than 0, 1 or -1 adds to no count.
        allPlans.forEach {
            when(it.getState()) {
                1 -> auditedCount++
                0 -> waitCount++
                -1 -> invalidCount++
            }
        }
        wait_audit_tv.setText(getString(R.string.wait_audit_count_2,waitCount))
        audited_tv.setText(getString(R.string.audited_count_2,auditedCount))
        invalid_tv.setText(getString(R.string.invalid_count_2,invalidCount))
    }

    fun onDateSelected(dateStr: String) {
        select_date_tv.setText(dateStr)
        // The slots for the new date go into the shared dateTimeList, which the adapter below
        // wraps.
        TimeSlotUtils.fillDefaultSlots(dateTimeList,dateStr)
        // A new adapter is built on each date pick and replaces the previous one on the
        // RecyclerView.
        dateTimeAdapter = object : CommonRecyclerViewAdapter<DateTimeSplitVo>(baseActivity,dateTimeList,R.layout.adapter_datetime_v2) {
            override fun convert(holder: ViewHolder, item: DateTimeSplitVo, position: Int) {
                holder.setText(R.id.name_tv,"${item.getStartTime()} ~ ${item.getEndTime()}")
                // selectedDate is not cleared when the date changes, so the old slot stays
                // highlighted until the posted click replaces it.
                holder.itemView.setActivated(selectedDate == item)
            }
        }
        dateTimeAdapter.setOnItemClickListener { _, _, position ->
            selectedDate = dateTimeList[position]
            dateTimeAdapter.notifyDataSetChanged()
            loadPlans()
        }
        date_time_rv.setLayoutManager(LinearLayoutManager(this))
        date_time_rv.setAdapter(dateTimeAdapter)
        // select the first time slot once the list has been laid out
        date_time_rv.post {
            // If there is no view holder at position 0, for example with no slots, nothing is
            // selected and no plans load.
            date_time_rv.findViewHolderForAdapterPosition(0)?.also {
                it.itemView.performClick()
            }
        }
    }

    fun refreshPlanList() {

        visiblePlans.clear()
        allPlans.forEach {
            if (it.getState() == stateFilter) {
                visiblePlans.add(it)
            }
        }
        // Once the adapter exists it is only notified; otherwise the branch after the Elvis
        // operator builds it once and stores it.
        planAdapter?.also {
            it.notifyDataSetChanged()
        }?: object : CommonRecyclerViewAdapter<ErpProductionPlanListDTO>(baseActivity,visiblePlans,R.layout.adapter_plan_v2) {

            override fun convert(holder: ViewHolder, order: ErpProductionPlanListDTO, position: Int) {

                holder.setVisible(R.id.wait_audited_state_tv,stateFilter == 0)
                holder.setVisible(R.id.invalid_state_tv,-1 == stateFilter)
                holder.setVisible(R.id.audited_state_tv,1 == stateFilter)
                // The waiting-for-picking mark is shown when the plan has no picking request state
                // or its state equals WaitSubmit.
                holder.setVisible(R.id.wait_picking_state_tv,order.getChainStoreStockFlowRequestState()?.let { it == PlanPickingState.WaitSubmit.getCode() } ?: true)
                holder.setText(R.id.bill_no_tv,order.getNumber())
                holder.setText(R.id.order_date_tv,getString(R.string.order_date,order.getBillTime()))
                holder.setText(R.id.plan_complete_date_tv,getString(R.string.plan_complete_date,order.getExpectTime()))
                holder.setText(R.id.remark_tv,getString(R.string.plan_remark,order.getRemark()))
                holder.setText(R.id.create_time_tv,getString(R.string.plan_create_time,order.getCreateTime()))
                holder.setText(R.id.create_user_name_tv,getString(R.string.plan_create_user_name,order.getCreateUserName()))
                val container = holder.getView(R.id.picking_list_ll) as LinearLayout

                if (ListUtil.isNotEmpty(order.getChainStoreStockFlowRequestList())) {
                    holder.setVisible(R.id.picking_content_ll,View.VISIBLE)
                    holder.setText(R.id.pick_count_tv,getString(R.string.plan_pick_count, order.getChainStoreStockFlowRequestList().size))
                    // Held rows are recycled, so the picking rows are removed before being added
                    // again to avoid duplicates.
                    container.removeAllViews()
                    order.getChainStoreStockFlowRequestList().forEach { ext ->
                        (LayoutInflater.from(baseActivity).inflate(R.layout.adapter_plan_picking_v2,null) as LinearLayout).also {
                            it.findViewById<TextView>(R.id.name_tv).setText(ext.getOrderNumber())
                            it.findViewById<TextView>(R.id.status_tv).setText(ext.getStatusName())
                            // A picking row is highlighted only when its request status equals
                            // Audited.
                            it.setActivated(ext.getStatus() == ChainStoreStockFlowState.Audited.getCode())
                            container.addView(it)
                        }
                    }
                } else {
                    holder.setVisible(R.id.picking_content_ll,View.GONE)
                }
                // The picking button shows only for reviewed plans (state 1) when the dashboard
                // type is not 2.
                holder.setVisible(R.id.right_operate_tv,AiSettings.kitchenDashBoard.getType() != 2 && order.getState() == 1)

                // The left button opens the plan detail with false and the production description
                // opens it with true.
                holder.setOnClickListener(R.id.left_operate_tv,{
                    ProductionNavigation.openPlanOrderDetail(baseActivity,order,false)
                })

                holder.setOnClickListener(R.id.right_operate_tv) {
                    // The button uses the workshop user from settings, while onActivityResult
                    // prefers the plan's pick store user.
                    requestPickingDetail(order,AiSettings.getWorkshopUserId())
                }

                holder.setOnClickListener(R.id.produce_desc_tv) {
                    ProductionNavigation.openPlanOrderDetail(baseActivity,order,true)
                }
                // These hide calls come after the earlier visibility settings, so read-only mode
                // wins; moving them up would let the button show again.
                if(AiSettings.isReadOnlyMode()) {
                    holder.setVisible(R.id.right_operate_tv,View.GONE)
                    holder.setVisible(R.id.produce_desc_tv,View.GONE)
                }
            }
        }.also {
            planAdapter = it
            // Plans are listed horizontally.
            plan_order_rv.setLayoutManager(LinearLayoutManager(baseActivity,LinearLayoutManager.HORIZONTAL,false))
            plan_order_rv.setAdapter(it)
        }
        // Tab counts and highlights are refreshed after every load and every filter change.
        refreshTabState()
    }

    private fun requestPickingDetail(dto:ErpProductionPlanListDTO,workshopUserId:Number) {

        val data = JSONObject()
        // Both the plan id and the workshop id are sent as one-element JSON arrays, made by Gson
        // using the List<Long> token types.
        data.put("ids",JSONArray(JsonUtil.getGson().toJson(listOf(dto.getId()),PlanOrderIdListToken().type)))
        data.put("workshop",JSONArray(JsonUtil.getGson().toJson(listOf(workshopUserId),WorkshopIdListToken().type)))
        HttpRequest.getInstance().requestJSONObject(baseActivity,"/cloud-erp/erpProductIngredientSummary/leadAllDetail",data,object : HttpCallBack<ErpProductionPlanMaterialDetailResult>() {
            override fun onSuccess(planMaterialDetailResult: ErpProductionPlanMaterialDetailResult) {
                // A null or empty material list goes to the run block and shows a toast instead.
                planMaterialDetailResult.list.takeIf { ListUtil.isNotEmpty(it) }?.also { materials ->
                    val resultList:ArrayList<ChainStoreStockFlowRequestItem> = ArrayList()
                    materials.forEach {
                        // Materials whose due quantity is 0 or less, such as 0 or -1.5, make no
                        // item; if all are skipped, a toast shows and no dialog opens.
                        if (it.shouldQuantity.compareTo(BigDecimal.ZERO) <= 0) return@forEach
                        val detail = ChainStoreStockFlowRequestItem().also {  detail ->
                            detail.buildByPlanOrder(it)
                        }
                        resultList.add(detail)
                    }
                    if (resultList.isEmpty()) {
                        showToast("应发数量需要大于0才能前往领料")
                        return
                    }
                    ChainStoreStockFlowRequestExt().also {
                        it.buildByPlanOrder(dto)
                    }.also { ext ->
                        AiSettings.pickingOrderType = PickingOrderType.Picking
                        // If newInstance returns null, no dialog is shown.
                        DialogPicking.newInstance(baseActivity)?.also {
                            it.setData(true,ext,resultList)
                            it.setPickingFinishedListener(object : BaseDialog.ActivityResultCallBack {
                                override fun onResult(data: Intent?) {
                                    showToast("成功生成领料申请单")
                                    // After a picking request is made, the plans reload so the new
                                    // request shows in the plan's picking list.
                                    loadPlans()
                                }

                                override fun onCancel() {

                                }
                            })
                            it.show()
                        }
                    }
                }?:kotlin.run {
                    showToast("未查询到用料")
                }
            }

            override fun onFail(msg: String) {
            }
        },"获取用料汇总...")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the plan detail request code are handled.
        if (requestCode == ProductionNavigation.planOrderRequestCode1) {
            when(resultCode) {
                Activity.RESULT_OK -> {
                    // With no extra, the method returns without doing anything.
                    val selectPlanOrder = data?.getSerializableExtra("selectPlanOrder") as ErpProductionPlanListDTO? ?: return
                    // Posted to the view's queue, so the request runs after result delivery has
                    // finished.
                    plan_order_rv.post {
                        // The plan's pick store user is preferred; without one, the workshop user
                        // from settings is used.
                        val workshopUserId = if (selectPlanOrder.getPickStore() != null) selectPlanOrder.getPickStore().getUserId() else AiSettings.getWorkshopUserId()
                        requestPickingDetail(selectPlanOrder,workshopUserId)
                    }
                }
                // A result code of 1 only reloads the plans.
                1 -> {
                    back_tv.post {
                        loadPlans()
                    }
                }
            }
        }
    }
}
