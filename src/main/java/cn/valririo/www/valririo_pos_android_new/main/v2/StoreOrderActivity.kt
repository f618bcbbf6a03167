/*
 * Shows the production requests that stores sent for one buyer area and one time slot of a chosen
 * day, split into three status tabs whose titles carry counts. Startup runs in a chain: the area
 * list loads, the saved area is restored or defaulted through AiSettings, setDateFilter builds the
 * slot list for today, and a programmatic click on the first slot sets selectedDate and calls
 * loadProductRequests. A response fills allOrders, and refreshOrderList copies the rows matching
 * productionStatusFilter into displayedOrders, the list the order adapter holds. Accepting or
 * rejecting changes a row's status only after the server succeeds, then re-filters without
 * reloading.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import popup.DropDownPopup
import app.kds.dialog.TimeSlotUtils

import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.CashierAreaMapping
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.ErpProductRequest
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import org.json.JSONObject

import settings.AiSettings

/**
 * 门店订单页面(v2)
 * 展示门店向当前商户下的订货单列表，支持按状态(待接单/已接单/已拒绝)切换。
 */
class StoreOrderActivity : BaseActivity() {

    // 当前选中的生产状态：0=待接单 2=已接单 3=已拒绝
    var productionStatusFilter = 0
        private set
    // 日期时间列表
    private val dateTimeList = ArrayList<DateTimeSplitVo>()
    // 当前列表数据（按状态过滤后）
    private val displayedOrders = ArrayList<ErpProductRequest>()
    // 原始列表数据
    val allOrders = ArrayList<ErpProductRequest>()
    /**
     * Counter of issued loads; each response compares the value it captured with the current one,
     * so if load 1 and then load 2 start and load 1 answers last, its rows are dropped because 1
     * != 2.
     */
    private var productRequestSeq = 0
    // 日期时间Adapter
    private lateinit var dateTimeAdapter: CommonRecyclerViewAdapter<DateTimeSplitVo>
    // 主列表Adapter
    private var storeOrderAdapter: CommonRecyclerViewAdapter<ErpProductRequest>? = null
    // 当前选中日期
    var selectedDate: DateTimeSplitVo? = null
        /**
         * Null until a slot row is clicked, and loadProductRequests returns early while it is
         * null, so no orders load before a slot exists.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindClickListeners, because every listener is attached
        // through findViewById on it.
        setContentView(R.layout.activity_store_order_v2)

        bindClickListeners()
        loadBuyerAreas()
    }
    private fun loadBuyerAreas(){
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/store/productionSetting/getBuyerAreaList",
            null,
            object : HttpCallBack<List<CashierAreaMapping>>() {
                override fun onSuccess(areaMappingList: List<CashierAreaMapping>) {
                    //档口名称
                    findViewById<LinearLayout>(R.id.cashier_area_name_ll).setOnClickListener {
                        val titles = ArrayList<String>()
                        for (mapping in areaMappingList) {
                            titles.add(mapping.areaName)
                        }
                        val dropDownPopup = DropDownPopup.create(baseActivity, titles)
                        dropDownPopup.setOnItemSelectedListener{
                            it?.let {
                                // Falls back to index 0 when the popup result carries no position.
                                val position = it.getIntExtra("position", 0)
                                findViewById<TextView>(R.id.cashier_area_name_tv).text = titles[position]
                                // The chosen area is saved before reloading, because
                                // loadProductRequests reads the area from AiSettings.
                                AiSettings.setCashierArea(areaMappingList.getOrNull(position))
                                loadProductRequests()
                            }
                        }
                        dropDownPopup.showAsDropDown(findViewById<LinearLayout>(R.id.cashier_area_name_ll))
                    }
                    // A saved area wins; otherwise the first mapping is shown and saved, and an
                    // empty list leaves both the label and the saved area null.
                    if(AiSettings.getCashierArea() == null){
                        findViewById<TextView>(R.id.cashier_area_name_tv).text = areaMappingList.getOrNull(0)?.areaName
                        AiSettings.setCashierArea(areaMappingList.getOrNull(0))
                    }else{
                        findViewById<TextView>(R.id.cashier_area_name_tv).text = AiSettings.getCashierArea()?.areaName
                    }
                    //默认查询当前天的数据。
                    val currentDate = DateUtils.getCurrentDate()
                    // Filling the slots for today leads, through the posted first-slot click, to
                    // the first order load.
                    setDateFilter(currentDate)
                }

                // On failure the area picker stays unbound and no date or slot is set, so no
                // orders load.
                override fun onFail(errorMsg: String?) {
                }

            },
            "查询档口中...")
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener {
            onBackPressed()
        }
        // 日期选择
        findViewById<TextView>(R.id.select_date_tv).setOnClickListener {
            // The picked date goes through DatePickerCallback into setDateFilter, which rebuilds
            // the slots and reloads.
            DateUtils.datePicker(baseActivity, findViewById<TextView>(R.id.select_date_tv), DatePickerCallback(this))
        }
        // Tab切换
        findViewById<TextView>(R.id.wait_receive_work_tv).setOnClickListener {
            // Tab switches only re-filter allOrders locally and make no request.
            productionStatusFilter = 0
            refreshOrderList()
        }
        findViewById<TextView>(R.id.received_work_tv).setOnClickListener {
            productionStatusFilter = 2
            refreshOrderList()
        }
        findViewById<TextView>(R.id.reject_work_tv).setOnClickListener {
            productionStatusFilter = 3
            refreshOrderList()
        }
        // 去配置收单方案弹窗
        findViewById<TextView>(R.id.go_receive_scheme_tv).setOnClickListener {
            // The factory result is nullable, so show is called only when a dialog was created.
            val dialog = DialogReceiveOrderScheme.Factory.create(baseActivity)
            dialog?.show()
        }
    }


    /**
     * 加载当日货单
     */
    private fun loadProductRequests() {
        if(selectedDate == null){
            return
        }
        // The counter rises before the lists are cleared, so any response still in flight is
        // treated as stale.
        val requestSeq = ++productRequestSeq
        displayedOrders.clear()
        allOrders.clear()
        // The list shows empty while loading, and stays empty if the request fails or its response
        // is stale.
        storeOrderAdapter?.notifyDataSetChanged()

        // 日期时间起始
        val beginDateTime = selectedDate?.date + " " + selectedDate?.startTime + ":00"
        val endDateTime = selectedDate?.date + " " + selectedDate?.endTime + ":00"

        val requestJson = JSONObject()
        requestJson.put("beginDateTime", beginDateTime)
        requestJson.put("endDateTime", endDateTime)
        requestJson.put("productionUserId", AiSettings.getProductionUserId()) // 当前生产用户ID
        // With no saved area this value is null, and org.json's put then leaves the key out of the
        // request.
        requestJson.put("buyerAreaUid", AiSettings.getCashierArea()?.areaUid)

        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/store/production/loadProductRequestList",
            requestJson,
            object : HttpCallBack<ArrayList<ErpProductRequest>>() {
                override fun onSuccess(productRequestList: ArrayList<ErpProductRequest>) {
                    // Only the most recent request fills the list.
                    if (requestSeq != productRequestSeq) return
                    // A null or empty result leaves allOrders empty, but refreshOrderList still
                    // runs so the tab counts drop to zero.
                    if (ListUtil.isNotEmpty(productRequestList)) {
                        allOrders.addAll(productRequestList)
                    }
                    refreshOrderList()
                }

                // Failures are silent and leave the cleared list on screen.
                override fun onFail(errorMsg: String) {
                }
            },
            "查询中..."
        )
    }

    fun setDateFilter(dateTime: String) {
        findViewById<TextView>(R.id.select_date_tv).text = dateTime
        // 生成时间切片
        TimeSlotUtils.fillDefaultSlots(dateTimeList, dateTime)
        // 日期时间列表Adapter
        dateTimeAdapter = object : CommonRecyclerViewAdapter<DateTimeSplitVo>(
            baseActivity, dateTimeList, R.layout.adapter_datetime_v2
        ) {
            override fun convert(holder: ViewHolder, item: DateTimeSplitVo, position: Int) {
                holder.setText(R.id.name_tv, item.startTime + " ~ " + item.endTime)
                // The chosen slot is marked by the activated state, matched by equality against
                // selectedDate.
                holder.itemView.isActivated = (this@StoreOrderActivity.selectedDate == item)
            }
        }
        // A slot click stores the slot, redraws all rows so only the new one is activated, then
        // reloads that slot's orders.
        dateTimeAdapter.setOnItemClickListener { v: View?, holder: ViewHolder?, position: Int ->
            selectedDate = dateTimeList[position]
            dateTimeAdapter.notifyDataSetChanged()
            // 加载日常制货单信息以及当前选中生产状态的数量
            loadProductRequests()
        }
        findViewById<RecyclerView>(R.id.date_time_rv).layoutManager =LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.date_time_rv).adapter = dateTimeAdapter

        // Posting waits until the RecyclerView has laid out its rows, so the holder for position 0
        // exists; with no slots it is null and nothing loads.
        findViewById<RecyclerView>(R.id.date_time_rv).post { 
            val holder = findViewById<RecyclerView>(R.id.date_time_rv).findViewHolderForAdapterPosition(0)
            holder?.itemView?.performClick()
        }
    }



    /**
     * 核心方法：刷新展示列表
     */
    fun refreshOrderList() {
        displayedOrders.clear()
        for (req in allOrders) {
            // Rows with a null status, or a status other than the current filter, appear in no
            // tab.
            if (req.productionStatus != null && req.productionStatus == productionStatusFilter) {
                displayedOrders.add(req)
            }
        }
        // The adapter is created once around the displayedOrders instance, so later refreshes
        // refill that same list and only notify.
        if (storeOrderAdapter == null) {
            storeOrderAdapter = object : CommonRecyclerViewAdapter<ErpProductRequest>(baseActivity,displayedOrders,R.layout.adapter_store_order_v2){
                override fun convert(holder: ViewHolder, item: ErpProductRequest, position: Int) {
                    // Every shown row has the filter's status, so reading the filter at bind time
                    // gives the matching badge.
                    val currStatus = productionStatusFilter

                    holder.setVisible(R.id.wait_receive_state_tv,currStatus == 0)
                    holder.setVisible(R.id.received_state_tv,2 == currStatus)
                    holder.setVisible(R.id.reject_state_tv,3 == currStatus)

                    holder.setText(R.id.bill_no_tv, item.orderNumber)
                    holder.setText(R.id.store_name_tv, item.userName)
                    holder.setText(R.id.expect_date_tv, this@StoreOrderActivity.getString(R.string.expect_date,item.specifiedArriveTime))

                    val listLayout = holder.getView(R.id.product_list_ll) as LinearLayout
                    // Holders are reused, so earlier product rows are removed before this order's
                    // products are added.
                    listLayout.removeAllViews()
                    for (product in item.items) {
                        val itemView = LayoutInflater.from(this@StoreOrderActivity.baseActivity)
                            .inflate(R.layout.adapter_store_order_product_v2, null) as LinearLayout
                        itemView.findViewById<TextView>(R.id.name_tv).text = product.productName
                        val numText = product.productUnitName
                        itemView.findViewById<TextView>(R.id.order_qty_tv).text = DecimalUtil.format(product.quantity) + numText
                        listLayout.addView(itemView)
                    }

                    // The accept and reject bar shows only when the status is exactly 0.
                    holder.setVisible(R.id.bottom_operate_ll, !(item.productionStatus == null || item.productionStatus != 0))
                    holder.setOnClickListener(R.id.left_operate_tv) {
                        // 接单 status=2
                        this@StoreOrderActivity.updateProductionStatus(item, 2)
                    }
                    holder.setOnClickListener(R.id.right_operate_tv) {
                        // 拒单 status=3
                        this@StoreOrderActivity.updateProductionStatus(item, 3)
                    }
                }
            }
            // Orders scroll sideways as columns.
            findViewById<RecyclerView>(R.id.store_order_rv).layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.store_order_rv).adapter = storeOrderAdapter
        } else {
            storeOrderAdapter?.notifyDataSetChanged()
        }
        // 刷新Tab上的数字
        updateTabCounts()
    }

    /**
     * 更新 Tab 上的数量标题
     */
    private fun updateTabCounts() {
        findViewById<TextView>(R.id.wait_receive_work_tv).isActivated = productionStatusFilter == 0
        findViewById<TextView>(R.id.received_work_tv).isActivated = 2 == productionStatusFilter
        findViewById<TextView>(R.id.reject_work_tv).isActivated = 3 == productionStatusFilter

        // Counts cover all loaded orders, whatever the current tab, and statuses other than 0, 2
        // and 3 are not counted.
        var wait = 0; var received = 0; var reject = 0
        for (r in allOrders) {
            when (r.productionStatus) {
                0 -> wait++
                2 -> received++
                3 -> reject++
            }
        }
        findViewById<TextView>(R.id.wait_receive_work_tv).text = this.getString(R.string.wait_receive_count_2,wait)
        findViewById<TextView>(R.id.received_work_tv).text = this.getString(R.string.received_count_2,received)
        findViewById<TextView>(R.id.reject_work_tv).text = this.getString(R.string.reject_count_2,reject)
    }

    /**
     * 修改生产状态 (接单或拒绝)
     * @param newStatus 2=接单, 3=拒绝
     */
    private fun updateProductionStatus(req: ErpProductRequest, newStatus: Int) {
        val requestJson = JSONObject()
        requestJson.put("productionStatus", newStatus)
        requestJson.put("id", req.id.toInt())

        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/store/production/updateProductionStatus",
            requestJson,
            object : HttpCallBack<String>() {
                override fun onSuccess(response: String) {
                    this@StoreOrderActivity.showToast("操作成功")
                    // The row is changed in place; accepting on the pending tab turns 0 into 2, so
                    // the refresh drops the row from view, lowers the pending count by one and
                    // raises the accepted count by one.
                    req.productionStatus = newStatus
                    this@StoreOrderActivity.refreshOrderList()
                }
                // A failure leaves the row's status unchanged.
                override fun onFail(errorMsg: String) {
                }
            },
            if (newStatus == 3) "拒绝中..." else "接单中..."
        )
    }

    /**
     * Holds the activity and passes the picked date string to setDateFilter.
     */
    class DatePickerCallback(private val activity: StoreOrderActivity) : DateUtils.DatePickerCallBack() {
        override fun datePickerSelected(dateStr: String) {
            activity.setDateFilter(dateStr)
        }
    }
}
