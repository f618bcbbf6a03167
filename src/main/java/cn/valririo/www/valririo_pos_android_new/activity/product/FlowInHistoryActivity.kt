/*
 * Loads stock flow records for a date range from the server, keeps only those that pass
 * isPendingInbound, and shows the chosen record's line items, totals and remark. onCreate builds
 * the views, wires the listeners and starts loadData. loadData requests one page; onResponse
 * either asks for the next page or, once a short page arrives, sorts the collected records newest
 * first, refills flowInHistoryList and selects the first entry. selectedPosition, the log list's
 * checked row and the detail panel are kept in step by onLogItemClick, onResponse and
 * clearDetailViews. Amounts are masked unless showAmount is true, and printing posts the selected
 * record on the event bus.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityFlowInHistoryBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkStockFlowDetail
import cn.valririo.www.vo.SdkStockFlowItemExtVariance
import picker.PickedDate
import app.config.AppState
import app.config.CurrencyConfig
import cn.valririo.www.otto.BusProvider
import app.db.SupplierDao
import print.StockFlowPrintEvent
import com.android.volley.VolleyError
import api.ApiConfig
import api.ApiRequest
import java.math.BigDecimal

/**
 * 入库历史记录
 */
class FlowInHistoryActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any view method runs; the unsupported-device path returns before
     * it is set, and no other method runs on that path.
     */
    private lateinit var binding: ActivityFlowInHistoryBinding

    /**
     * onQueryClick compares these strings lexically and loadData adds time-of-day suffixes to
     * them, so their format must sort in the same order as the dates.
     */
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Index into flowInHistoryList, with -1 meaning nothing is selected; getSelectedDetail checks
     * it against the list bounds before use.
     */
    private var selectedPosition = -1

    /**
     * The log adapter holds this same list instance, so onResponse clears and refills it in place
     * rather than replacing it.
     */
    private val flowInHistoryList = ArrayList<SdkStockFlowDetail>()
    /**
     * Caches lookups by supplier uid, including the "--" result for unknown suppliers, so each uid
     * queries SupplierDao at most once.
     */
    private val supplierNameCache = HashMap<Long, String>()
    private val pageSize = 500
    private var pageStart = 0
    /**
     * Collects filtered records across pages of one query; it is cleared when the query finishes
     * or fails.
     */
    private val pagedFlows = ArrayList<SdkStockFlowDetail>()
    /**
     * The permission is checked once, when the activity is constructed, not on each render.
     */
    private val showAmount = AppState.hasAuth(1376879633495704861L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!DeviceUtil.isSupported()) {
            finish()
            return
        }
        
        binding = ActivityFlowInHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initViews must run before initData, because loadData reads startDate and endDate, which
        // initViews sets.
        initViews()
        setupListeners()
        initData()
    }

    private fun initViews() {
        binding.titleBar.setPageName(R.string.flow_in_history_title)
        binding.titleBar.backTv.setOnClickListener { onBackClick() }
        
        // Single-choice mode lets setItemChecked mark one row; the visible highlight comes from
        // isActivated in convert.
        binding.logLv.choiceMode = ListView.CHOICE_MODE_SINGLE
        
        // 初始化日期，默认查询60天数据
        startDate = DateUtil.getDateNearStr(-60)
        endDate = DateUtil.getDateStr()
        updateDateTexts()
        
        // 初始化详情数据
        clearDetailViews()
    }

    private fun setupListeners() {
        // 日期选择
        binding.startDateLl.setOnClickListener { showStartDatePicker() }
        binding.endDateLl.setOnClickListener { showEndDatePicker() }
        
        // 快捷按钮
        binding.todayBtn.setOnClickListener { setDateRange(0) } // 今天
        binding.threeDaysBtn.setOnClickListener { setDateRange(-3) } // 3天
        binding.sevenDaysBtn.setOnClickListener { setDateRange(-7) } // 7天
        binding.thirtyDaysBtn.setOnClickListener { setDateRange(-30) } // 30天

        // 查询按钮
        binding.queryBtn.setOnClickListener { onQueryClick() }
        
        // 打印按钮
        binding.printBtn.setOnClickListener { onPrintClick() }
    }

    /**
     * Called lazily from onResponse the first time data arrives, so the adapter and the click
     * listener are attached only once.
     */
    private fun setupListAdapter() {
        binding.logLv.adapter = object : CommonAdapter<SdkStockFlowDetail>(
            baseActivity, flowInHistoryList, R.layout.adapter_flow_in_history_log
        ) {
            // Rows are recycled, so isActivated is set on every bind; otherwise a reused view
            // could keep another row's highlight. The time falls back to createdDateTime when
            // confirmedTime is null.
            override fun convert(helper: ViewHolder?, item: SdkStockFlowDetail?, position: Int) {
                if (helper == null || item == null) return
                
                // 设置时间
                helper.setText(R.id.time_tv, trimSeconds(item.confirmedTime ?: item.createdDateTime))
                // 设置公司流向
                helper.setText(R.id.store_tv, formatCompanyFlow(item))
                
                // 设置选中状态
                helper.getConvertView().isActivated = position == selectedPosition
            }
        }
        
        // 设置条目点击事件
        binding.logLv.setOnItemClickListener { parent, view, position, id ->
            onLogItemClick(parent, view, position, id)
        }
    }
    
    /**
     * notifyDataSetChanged re-runs convert on every visible row, so the activated highlight moves
     * to the newly tapped row.
     */
    private fun onLogItemClick(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        selectedPosition = position
        binding.logLv.setItemChecked(position, true)
        (binding.logLv.adapter as? android.widget.BaseAdapter)?.notifyDataSetChanged()
        showDetail(flowInHistoryList[position])
        binding.printBtn.isEnabled = true
    }
    
    private fun getSelectedDetail(): SdkStockFlowDetail? {
        // Returns null for -1 and for an index left over after the list shrank.
        return if (selectedPosition in flowInHistoryList.indices) flowInHistoryList[selectedPosition] else null
    }
    
    private fun showDetail(flow: SdkStockFlowDetail) {
        // 显示备注和产品信息
        binding.remarkTv.text = if (flow.remarks.isNullOrEmpty()) "--" else flow.remarks
        
        // The quantity for each item is unitQuantity, else updateStock, else zero. For example,
        // item A with unitQuantity 2 and buyPrice 3.5 plus item B with unitQuantity null,
        // updateStock 4 and buyPrice null give totalQty 6 and totalAmount 7.0.
        val items = flow.items ?: ArrayList()
        
        // 计算总数量
        val totalQty = items.fold(BigDecimal.ZERO) { sum, item ->
            sum.plus(item.unitQuantity ?: item.updateStock ?: BigDecimal.ZERO)
        }
        
        // 计算总金额
        val totalAmount = items.fold(BigDecimal.ZERO) { sum, item ->
            val qty = item.unitQuantity ?: item.updateStock ?: BigDecimal.ZERO
            val price = item.buyPrice ?: BigDecimal.ZERO
            sum.plus(price.multiply(qty))
        }
        
        // 更新详情
        val amountDisplay = if (showAmount) "${CurrencyConfig.symbol}${DecimalUtil.format(totalAmount)}" else getString(R.string.flow_in_history_amount_mask)
        // The format arguments are the line count, the total quantity and either the currency
        // amount or the mask string.
        binding.totalInfoTv.text = getString(R.string.flow_in_history_total_info, items.size, DecimalUtil.format(totalQty), amountDisplay)
        binding.productLv.adapter = FlowItemAdapter(items, baseActivity)
        binding.printBtn.isEnabled = true
    }
    
    /**
     * Used when there is no selection; it also disables printing, which showDetail and
     * onLogItemClick turn back on.
     */
    private fun clearDetailViews() {
        binding.totalInfoTv.text = ""
        binding.remarkTv.text = ""
        binding.productLv.adapter = null
        binding.printBtn.isEnabled = false
    }

    /**
     * A null company on either side is shown as the our_store string, for example "Supplier X →
     * <our_store>".
     */
    private fun formatCompanyFlow(flow: SdkStockFlowDetail): String {
        val from = flow.operatorUserCompany ?: getString(R.string.our_store)
        val to = flow.toUserCompany ?: getString(R.string.our_store)
        return "$from → $to"
    }

    /**
     * Drops the last three characters: "12:30:45" becomes "12:30". Null or empty input gives "",
     * and strings of three characters or fewer are returned unchanged.
     */
    private fun trimSeconds(time: String?): String {
        return if (time.isNullOrEmpty()) "" else if (time.length > 3) time.substring(0, time.length - 3) else time
    }

    private fun initData() {
        loadData()
    }

    private fun onBackClick() {
        onBackPressed()
    }

    /**
     * The picker opens on the date currently shown; only a pick updates startDate, and cancelling
     * keeps it. Picking does not reload the list; the user must press query.
     */
    private fun showStartDatePicker() {
        ValririoDatePicker.newInstance(binding.startDateTv.text.toString()).apply {
            setTitleRes(R.string.start_date)
            setOnDatePickedListener(object : ValririoDatePicker.OnDatePickedListener {
                override fun onDatePicked(date: PickedDate) {
                    startDate = DateUtil.formatDate(date.solar)
                    binding.startDateTv.text = startDate
                }
                override fun onCancel() {}
            })
            show(this@FlowInHistoryActivity)
        }
    }

    private fun showEndDatePicker() {
        ValririoDatePicker.newInstance(binding.endDateTv.text.toString()).apply {
            setTitleRes(R.string.end_date)
            setOnDatePickedListener(object : ValririoDatePicker.OnDatePickedListener {
                override fun onDatePicked(date: PickedDate) {
                    endDate = DateUtil.formatDate(date.solar)
                    binding.endDateTv.text = endDate
                }
                override fun onCancel() {}
            })
            show(this@FlowInHistoryActivity)
        }
    }

    /**
     * An offset of 0 gives today to today, and -7 gives getDateNearStr(-7) to today. Like the
     * pickers, it only updates the fields and does not query.
     */
    private fun setDateRange(daysOffset: Int) {
        startDate = if (daysOffset == 0) DateUtil.getDateStr() else DateUtil.getDateNearStr(daysOffset)
        endDate = DateUtil.getDateStr()
        updateDateTexts()
    }

    private fun onQueryClick() {
        // Uses lexical string comparison, which matches date order only for the fixed-width format
        // noted on the fields.
        if (startDate > endDate) {
            showToast(R.string.start_date_end_date_error)
            return
        }
        loadData()
    }

    /**
     * Sends the request for the current pageStart; the tag is built from tagPrefix and registered
     * with addRequestTag. The success and error listeners are attached after the request is
     * queued.
     */
    private fun loadData() {
        showLoading(R.string.flow_in_history_get_ing)
        val tag = "$tagPrefix" + "getFlowInHistoryList"
        val url = ApiConfig.joinUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPagesByStartOfSet")
        val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        params["account"] = AppState.sdkUser.account
        // Fetches one page of records starting at pageStart. Further pages are requested from
        // onResponse until a short page arrives, and the records are filtered page by page.
        params["startOfSet"] = pageStart
        params["defaultPageSize"] = pageSize
        // Appending 23:59:59 makes the whole end day part of the range.
        params["excludeEndTime"] = "$endDate 23:59:59"
        params["startTime"] = "$startDate 00:00:00"
        
        val request = ApiRequest(url, params, Array<SdkStockFlowDetail>::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(tag)
        
        request
            .setSuccessListener({ apiRespondData: ApiRespondData<Array<SdkStockFlowDetail>> -> onResponse(apiRespondData) })
            .setErrorListener { volleyError: VolleyError -> onErrorResponse(volleyError) }
    }

    private fun onResponse(apiRespondData: ApiRespondData<Array<SdkStockFlowDetail>>) {
        dismissLoading()
        if (!apiRespondData.isSuccess) {
            pageStart = 0
            pagedFlows.clear()
            showToast(apiRespondData.allErrorMessage)
            return
        }
        
        // A null or non-array result counts as an empty page, which ends the paging loop.
        val list = (apiRespondData.result as? Array<SdkStockFlowDetail>)?.toList() ?: emptyList()
        // 过滤和排序
        pagedFlows.addAll(list.filter { it.isPendingInbound })
        // Paging advances by the raw page size, not by the filtered count. With pageSize 500, a
        // first page of 500 records sets pageStart to 500 and fetches again; a second page of 120
        // stops the loop.
        if (list.size >= pageSize) {
            pageStart += list.size
            loadData()
            return
        }
        pageStart = 0
        // Sorted only after every page has been collected, so the newest-first order spans all
        // pages.
        val filteredList = pagedFlows.sortedWith(StockFlowDateComparator())
        pagedFlows.clear()
        
        flowInHistoryList.clear()
        flowInHistoryList.addAll(filteredList)
        
        // 如果Adapter还没设置，先设置
        if (binding.logLv.adapter == null) {
            setupListAdapter()
        }
        
        // With no results, the selection, the checked row and the detail panel are all reset so
        // nothing stale stays visible or printable.
        if (flowInHistoryList.isEmpty()) {
            selectedPosition = -1
            binding.logLv.clearChoices()
            clearDetailViews()
            // 刷新Adapter以清除选中状态
            (binding.logLv.adapter as? android.widget.BaseAdapter)?.notifyDataSetChanged()
            showToast(R.string.flow_in_history_null)
        } else {
            // 选中第一项
            selectedPosition = 0
            binding.logLv.setItemChecked(0, true)
            (binding.logLv.adapter as? android.widget.BaseAdapter)?.notifyDataSetChanged()
            
            // 显示第一项详情
            showDetail(flowInHistoryList[0])
        }
    }

    /**
     * Resets the paging state so the next query starts from the first page with an empty buffer.
     */
    private fun onErrorResponse(volleyError: VolleyError) {
        dismissLoading()
        pageStart = 0
        pagedFlows.clear()
        showToast(ApiRespondData.getVolleyErrorString(volleyError))
    }

    /**
     * Does nothing when no row is selected, so neither an event nor a toast is produced.
     */
    private fun onPrintClick() {
        getSelectedDetail()?.let {
            BusProvider.getInstance().post(StockFlowPrintEvent(it))
            showToast(R.string.request_print)
        }
    }

    /**
     * A null or zero uid returns "--" without any lookup or cache entry.
     */
    private fun getSupplierName(uid: Long?): String {
        if (uid == null || uid == 0L) return "--"
        return supplierNameCache.getOrPut(uid) {
            SupplierDao.getInstance().querySupplier(uid)?.name ?: "--"
        }
    }

    private fun updateDateTexts() {
        binding.startDateTv.text = startDate
        binding.endDateTv.text = endDate
    }

    // 扩展函数属性作为实例属性
    private val SdkStockFlowDetail.isPendingInbound: Boolean
        get() = stockflowTypeNumber == 12 && confirmed == 1 && preStockFlow == null

    /** 内部Adapter类 */
    private inner class FlowItemAdapter(
        list: List<SdkStockFlowItemExtVariance>,
        activity: BaseActivity
    ) : CommonAdapter<SdkStockFlowItemExtVariance>(
        activity, list, R.layout.adapter_flow_in_history_product
    ) {
        /**
         * The index is shown 1-based. The unit name comes from AppState.productUnits, else the
         * item's own productUnitName, else empty, and the same unit is appended to both the
         * quantity and the gift quantity.
         */
        override fun convert(holder: ViewHolder, item: SdkStockFlowItemExtVariance, position: Int) {
            holder.setText(R.id.index_tv, (position + 1).toString())
            holder.setText(R.id.barcode_tv, item.barcode ?: "")
            holder.setText(R.id.name_tv, item.productName ?: "")
            holder.setText(R.id.supplier_tv, getSupplierName(item.supplierUid))
            
            val unit = AppState.productUnits[item.productUnitUid]?.name ?: item.productUnitName ?: ""
            val qty = item.unitQuantity ?: item.updateStock ?: BigDecimal.ZERO
            val gift = item.giftBaseUnitQuantity ?: BigDecimal.ZERO
            
            holder.setText(R.id.qty_tv, DecimalUtil.format(qty) + unit)
            holder.setText(R.id.gift_tv, DecimalUtil.format(gift) + unit)
            
            if (showAmount) {
                holder.setText(R.id.buy_price_tv, DecimalUtil.format(item.buyPrice ?: BigDecimal.ZERO))
            } else {
                holder.setText(R.id.buy_price_tv, getString(R.string.flow_in_history_amount_mask))
            }
        }
    }

    /** 日期排序比较器 */
    private class StockFlowDateComparator : Comparator<SdkStockFlowDetail> {
        /**
         * Orders records newest first by their time string; a record with neither time compares as
         * "" and so sorts last.
         */
        override fun compare(o1: SdkStockFlowDetail, o2: SdkStockFlowDetail): Int {
            val time1 = o1.confirmedTime ?: o1.createdDateTime ?: ""
            val time2 = o2.confirmedTime ?: o2.createdDateTime ?: ""
            return compareValues(time2, time1) // 降序
        }
    }
}
