/*
 * Shows a date's time slots in a vertical list and, for the chosen slot, loads that slot's rough
 * processing orders into a horizontal list. setSelectedDate fills the slots and then clicks the
 * first row once laid out; a slot click sets selectedDateTime and calls loadRoughList.
 * loadRoughList clears the shared order list, posts the slot's begin and end times, and lets only
 * the newest response rebuild the order adapter. The same reload runs when an OrderBundle of type
 * 333 arrives on the Otto bus, or when the work sheet screen returns with workSheetRequestCode1.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.RoughProcessOrderDTO
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.kds.common.OrderBundle
import org.json.JSONObject
import app.production.ProductionNavigation
import app.kds.dialog.TimeSlotUtils

class RoughActivity : BaseActivity() {

    /**
     * Filled by TimeSlotUtils.fillDefaultSlots and handed to the slot adapter as the same list, so
     * row positions index straight into it.
     */
    private var dateTimeList = ArrayList<DateTimeSplitVo>()
    /**
     * Null until a slot row is clicked, and loadRoughList does nothing while it is null.
     */
    var selectedDateTime: DateTimeSplitVo? = null
        private set
    /**
     * The same instance backs every order adapter, so clearing it and notifying empties whatever
     * adapter is showing.
     */
    var roughOrderList = ArrayList<RoughProcessOrderDTO>()
        private set

    private lateinit var dateTimeAdapter: CommonRecyclerViewAdapter<DateTimeSplitVo>
    var roughAdapter: CommonRecyclerViewAdapter<RoughProcessOrderDTO>? = null
    /**
     * Each load takes the next value. Clicking slot A takes 1 and slot B takes 2; when A's reply
     * arrives later, 1 != 2, so it is dropped.
     */
    private var roughRequestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rough_v2)

        afterSetContentView()

        bindClickListeners()

        val currentDate = DateUtils.getCurrentDate()
        setSelectedDate(currentDate)
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.select_date_tv).setOnClickListener {
            DateUtils.datePicker(baseActivity, findViewById<TextView>(R.id.select_date_tv), object : DateUtils.DatePickerCallBack() {
                override fun datePickerSelected(tempDate: String) {
                    setSelectedDate(tempDate)
                }
            })
        }
        findViewById<TextView>(R.id.go_plan_method_tv).setOnClickListener {
            val gotoIntent = Intent(baseActivity, PlanMethodActivity::class.java)
            startActivity(gotoIntent)
        }
    }

    @Subscribe
    fun onProcessEvent(orderBundle: OrderBundle) {
        // Bundles of any other type are ignored.
        if (orderBundle.type == 333) {
            loadRoughList()
        }
    }

    private fun loadRoughList() {
        if (selectedDateTime != null) {
            val requestSeq = ++roughRequestSeq
            // Cleared before the request so the previous slot's orders do not stay on screen.
            // roughAdapter is still null before the first success, hence the safe call.
            roughOrderList.clear()
            roughAdapter?.notifyDataSetChanged()

            val requestData = JSONObject()
            // The slot's date and start time are joined with ":00" appended. A start time of 08:00
            // gives "<date> 08:00:00"; endDateTime is built the same way from endTime.
            requestData.put("beginDateTime", "${selectedDateTime?.date} ${selectedDateTime?.startTime}:00")
            requestData.put("endDateTime", "${selectedDateTime?.date} ${selectedDateTime?.endTime}:00")

            HttpRequest.getInstance().requestJSONObject(baseActivity, "/cloud-erp/erpProcessFlow/getRoughProcessOrderList", requestData,
                object : HttpCallBack<ArrayList<RoughProcessOrderDTO>>() {
                    override fun onSuccess(datas: ArrayList<RoughProcessOrderDTO>) {
                        // Only the most recent request fills the list.
                        if (requestSeq != roughRequestSeq) return
                        if (ListUtil.isNotEmpty(datas)) {
                            roughOrderList.addAll(datas)
                        }

                        // A new adapter over roughOrderList is created on each accepted response
                        // and replaces the one before it.
                        roughAdapter = object : CommonRecyclerViewAdapter<RoughProcessOrderDTO>(baseActivity, roughOrderList, R.layout.adapter_rough_v2) {
                            override fun convert(holder: ViewHolder, componentOrder: RoughProcessOrderDTO, position: Int) {
                                // Each row shows the label whose state matches; a state outside
                                // these four hides all four.
                                holder.setVisible(R.id.wait_work_state_tv, componentOrder.workState == WorkState.WaitWork)
                                holder.setVisible(R.id.processing_work_state_tv, componentOrder.workState == WorkState.ProcessingWork)
                                holder.setVisible(R.id.finish_work_state_tv, componentOrder.workState == WorkState.FinishWork)
                                holder.setVisible(R.id.rejected_work_state_tv, componentOrder.workState == WorkState.RefuseProcessingWork)

                                holder.setText(R.id.bill_no_tv, componentOrder.billNo)
                                holder.setText(R.id.scheduling_date_tv, getString(R.string.scheduling_date, componentOrder.schedulingDateStr))
                                holder.setText(R.id.start_date_tv, getString(R.string.make_strat_date, TimeSlotUtils.valueOrDash(componentOrder.createDate)))
                                holder.setText(R.id.end_date_tv, getString(R.string.make_end_date, TimeSlotUtils.valueOrDash(componentOrder.endDate)))
                                holder.setText(R.id.remark_tv, getString(R.string.remark_str, TimeSlotUtils.valueOrDash(componentOrder.remarks)))
                                holder.setText(R.id.bom_name_tv, getString(R.string.bom_name_str, TimeSlotUtils.valueOrDash(componentOrder.erpBomInfoName)))

                                // The work sheet opens with WaitWork whatever the row's own state.
                                // selectedDateTime is non-null here because this load only started
                                // with it set, and nothing resets it to null.
                                holder.setOnClickListener(R.id.desc_tv) { view ->
                                    if (ListUtil.isNotEmpty(componentOrder.processOrderDTOList)) {
                                        ProductionNavigation.openWorkSheet(baseActivity, selectedDateTime!!, componentOrder, WorkState.WaitWork)
                                    } else {
                                        showToast("无子加工单")
                                    }
                                }
                            }
                        }

                        // Both the horizontal layout manager and the adapter are set again on
                        // every accepted response.
                        findViewById<RecyclerView>(R.id.rough_rv).layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
                        findViewById<RecyclerView>(R.id.rough_rv).adapter = roughAdapter
                    }

                    // Failures are not handled here, so the list stays as loadRoughList cleared
                    // it.
                    override fun onFail(errorMsg: String) {}
                }, "查询中...")
        }
    }

    /**
     * Runs on start with the current date and after each date picker choice. It rebuilds the slot
     * adapter but keeps the old selectedDateTime until the first row is clicked.
     */
    fun setSelectedDate(tempDate: String) {
        findViewById<TextView>(R.id.select_date_tv).setText(tempDate)
        TimeSlotUtils.fillDefaultSlots(dateTimeList, tempDate)

        dateTimeAdapter = object : CommonRecyclerViewAdapter<DateTimeSplitVo>(baseActivity, dateTimeList, R.layout.adapter_datetime_v2) {
            override fun convert(holder: ViewHolder, item: DateTimeSplitVo, position: Int) {
                holder.setText(R.id.name_tv, "${item.startTime} ~ ${item.endTime}")
                // A row is highlighted when its item equals the selected slot.
                holder.itemView.isActivated = selectedDateTime == item
            }
        }

        dateTimeAdapter.setOnItemClickListener { view, holder, position ->

            selectedDateTime = dateTimeList[position]
            // The whole list is redrawn so the row selected before loses its highlight.
            dateTimeAdapter.notifyDataSetChanged()
            loadRoughList()
        }

        findViewById<RecyclerView>(R.id.date_time_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.date_time_rv).adapter = dateTimeAdapter

        // Deferred until after layout, because before then no view holder exists for position 0.
        findViewById<RecyclerView>(R.id.date_time_rv).post { clickFirstDateItem() }
    }

    private

    fun clickFirstDateItem() {
        val rv = findViewById<RecyclerView>(R.id.date_time_rv)
        val holder = rv.findViewHolderForAdapterPosition(0)
        // With no holder at position 0, for example an empty slot list, nothing is clicked and no
        // orders load.
        holder?.itemView?.performClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a return from the work sheet request reloads; resultCode is not checked.
        if (requestCode == ProductionNavigation.workSheetRequestCode1) {
            loadRoughList()
        }
    }
}
