/*
 * Lets the user pick a date, lists that date's time slots, and shows a grid of production
 * processes for the selected slot with counts of waiting, in-progress and finished work. Applying
 * a date rebuilds the slot list and clicks the first slot, which sets selectedDateTime and calls
 * getProcess. getProcess sends the slot's date-time range to the server and rebuilds the process
 * grid from the reply, while a sequence counter drops replies from older requests. Tapping a count
 * opens the work sheet for that state, and coming back from it with the matching request code
 * reloads the processes.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import settings.AiSettings
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.ErpProductionProcess
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_process_v2.*
import logging.AppLog
import app.production.ProductionNavigation
import app.kds.dialog.TimeSlotUtils
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

class ProcessActivity : BaseActivity() {
    lateinit var dateTimeAdapter: CommonRecyclerViewAdapter<DateTimeSplitVo>
    var processAdapter: CommonRecyclerViewAdapter<ErpProductionProcess>? = null

    /**
     * Set only by the slot click listener; convert also compares it by equality to mark the active
     * row.
     */
    var selectedDateTime: DateTimeSplitVo? = null
        private set
    private val dateTimeList = ArrayList<DateTimeSplitVo>()
    val processList = ArrayList<ErpProductionProcess>()
    /**
     * Incremented by every getProcess call; each callback keeps its own copy and drops its reply
     * if a newer request has started since.
     */
    private var processRequestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_process_v2)
        initClickListeners()
        val date = DateUtils.getCurrentDate()
        // Starting with today's date lets the auto-click in applyDate select its first slot and
        // load processes.
        applyDate(date)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ProductionNavigation.workSheetRequestCode1) {
            // Reloads for the slot still held in selectedDateTime, so the counts reflect changes
            // made on the work sheet.
            root_ll.post { getProcess() }
        }
    }

    /** 初始化点击事件 */
    fun initClickListeners() {
        back_tv.setOnClickListener { onBackPressed() }

        select_date_tv.setOnClickListener {
            DateUtils.datePicker(baseActivity, select_date_tv, object : DateUtils.DatePickerCallBack() {
                override fun datePickerSelected(dateStr: String) {
                    applyDate(dateStr)
                }
            })
        }
    }

    /** 应用日期并加载时间段，默认选中第一个时间段 */
    fun applyDate(dateStr: String) {
        select_date_tv.text = dateStr
        // The slots for dateStr are put into dateTimeList, which backs the adapter built just
        // below.
        TimeSlotUtils.fillDefaultSlots(dateTimeList, dateStr)
        dateTimeAdapter = object : CommonRecyclerViewAdapter<DateTimeSplitVo>(
            baseActivity, dateTimeList, R.layout.adapter_datetime_v2
        ) {
            override fun convert(holder: ViewHolder, item: DateTimeSplitVo, position: Int) {
                holder.setText(R.id.name_tv, item.startTime + " ~ " + item.endTime)
                // Only the row equal to selectedDateTime is activated.
                holder.itemView.isActivated = (selectedDateTime == item)
            }
        }.apply {
            setOnItemClickListener { _, _, pos ->
                selectedDateTime = dateTimeList[pos]
                // Every row is rebound so the previously active row loses its activated state.
                dateTimeAdapter.notifyDataSetChanged()
                getProcess()
            }
        }
        date_time_rv.layoutManager = LinearLayoutManager(this)
        date_time_rv.adapter = dateTimeAdapter
        // Posting waits for layout so the holder at position 0 exists; with no slots it is null
        // and nothing is clicked, leaving the earlier selectedDateTime in place.
        date_time_rv.post { date_time_rv.findViewHolderForAdapterPosition(0)?.itemView?.performClick() }
    }

    /** 请求工序数据 */
    private fun getProcess() {
        // Until a slot has been chosen no request is sent.
        val state = selectedDateTime ?: return
        val requestSeq = ++processRequestSeq
        // Clearing first hides the previous slot's processes while waiting; if the request fails
        // the grid stays empty.
        processList.clear(); processAdapter?.notifyDataSetChanged()
        val params = JSONObject().apply {
            // A slot starting at "08:00" is sent as the slot's date followed by " 08:00:00".
            put("beginDateTime", "${state.date} ${state.startTime}:00")
            put("endDateTime", "${state.date} ${state.endTime}:00")
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProcessFlow/getProcessPage",
            params,
            object : HttpCallBack<ArrayList<ErpProductionProcess>>() {
                override fun onSuccess(processes: ArrayList<ErpProductionProcess>) {
                    // Only the most recent request fills the list.
                    if (requestSeq != processRequestSeq) return
                    // An empty reply leaves processList empty, but the adapter is still rebuilt
                    // below and shows no items.
                    if (ListUtil.isNotEmpty(processes)) processList.addAll(processes)
                    processAdapter = object : CommonRecyclerViewAdapter<ErpProductionProcess>(
                        baseActivity, processList, R.layout.adapter_process_v2
                    ) {
                        /** 绑定 ViewHolder 数据与点击事件 */
                        override fun convert(holder: ViewHolder, process: ErpProductionProcess, position: Int) {
                            holder.setText(R.id.name_tv, process.name)
                            // Counts are looked up by the WorkState's toString value; a missing
                            // key passes null into the format string.
                            holder.setText(R.id.wait_work_tv, getString(R.string.order_wait_count, process.countMaps[WorkState.WaitWork.toString()]))
                            holder.setText(R.id.processing_work_tv, getString(R.string.order_ing_count, process.countMaps[WorkState.ProcessingWork.toString()]))
                            holder.setText(R.id.finish_work_tv, getString(R.string.order_finish_count, process.countMaps[WorkState.FinishWork.toString()]))
                            holder.setOnClickListener(R.id.wait_work_tv) {
                                // Uses the slot selected at tap time, and records the process at
                                // the position this row was bound with.
                                ProductionNavigation.openWorkSheet(baseActivity, selectedDateTime!!, null, WorkState.WaitWork)
                                AiSettings.setCurrentProcess(processList[position])
                            }
                            holder.setOnClickListener(R.id.processing_work_tv) {
                                ProductionNavigation.openWorkSheet(baseActivity, selectedDateTime!!, null, WorkState.ProcessingWork)
                                AiSettings.setCurrentProcess(processList[position])
                            }
                            holder.setOnClickListener(R.id.finish_work_tv) {
                                ProductionNavigation.openWorkSheet(baseActivity, selectedDateTime!!, null, WorkState.FinishWork)
                                AiSettings.setCurrentProcess(processList[position])
                            }
                        }
                    }
                    // When the activity is not active the adapter is built but never attached to
                    // process_rv.
                    if (isActive()) {
                        process_rv.layoutManager = GridLayoutManager(baseActivity, calculateColumnCount())
                        process_rv.adapter = processAdapter
                    }
                }

                // Failures are ignored, so the list cleared before the request stays empty.
                override fun onFail(msg: String) {}
            },
            "\u67e5\u8be2\u4e2d..."
        )
    }

    /** 计算列数，每项宽度 327dp，留差 288dp */
    fun calculateColumnCount(): Int {
        // Screen width is converted to dp, and 288dp is set aside before fitting items.
        val dpWidth = baseActivity.run {
            DensityUtil.px2dp(this, resources.displayMetrics.widthPixels)
        } - 288
        val w = BigDecimal.valueOf(dpWidth.toLong())
        // Divides by the 327dp item width, rounding down, with at least one column: at 1280dp,
        // 1280 - 288 = 992 and 992 / 327 gives 3 columns; any width below 615dp gives 0, which
        // becomes 1.
        val res = w.divide(BigDecimal.valueOf(327), 0, RoundingMode.DOWN).max(BigDecimal.ONE)
        AppLog.log("dev", "itemWidthDp:${dpWidth / res.toInt()}  count.toInt():$res.toInt()")
        return res.toInt()
    }
}
