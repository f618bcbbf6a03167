/*
 * Lists discard history records fetched page by page from the server, filtered by date range,
 * cashier and product keyword, and reports the selected record to a host listener. The filter
 * controls only edit startDate, endDate, selectedCashier and searchKeyword. applyFilter or
 * reloadAndSelect then call loadHistoryPage, which builds the request from those fields.
 * onHistoryResponse updates the paging state, fills item details from local data and either
 * replaces the list or appends a page. The shared loading flag makes any loadHistoryPage call made
 * while a request runs be dropped, not queued.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupCashierSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentDiscardHistoryListBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.TripleDaySelectPopupWindow
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.DiscardHistoryResponse
import cn.valririo.www.vo.DiscardItem
import cn.valririo.www.vo.DiscardUnitDisplayResolver
import cn.valririo.www.vo.SdkCashier
import com.android.volley.VolleyError
import app.db.ProductDao
import app.config.AppState
import logger.AppLogger
import unnamed.DiscardHistoryListAdapter
import java.util.Calendar
import java.util.Date
import java.util.HashMap

internal class DiscardHistoryListFragment : BaseFragment() {
    /**
     * Receives the record chosen by a tap or by a refresh, and null when a refresh leaves the list
     * empty so the host can clear its detail view.
     */
    interface HistorySelectListener {
        fun onHistorySelected(history: DiscardHistory?)
    }

    /**
     * When null, taps and refreshes still move the adapter highlight; nobody else is told.
     */
    var selectListener: HistorySelectListener? = null

    private lateinit var binding: FragmentDiscardHistoryListBinding
    private lateinit var historyAdapter: DiscardHistoryListAdapter

    /**
     * Zero-based; set to 0 when a refresh starts, then overwritten by the server's currPage in
     * each successful response.
     */
    private var currentPage = 0
    /**
     * Sent as 20 until a response reports a positive pageSize, which then replaces it.
     */
    private var pageSize = 20
    private var totalSize = 0
    /**
     * Set at the start of loadHistoryPage and cleared only in onHistoryResponse or onHistoryError.
     */
    private var loading = false
    private var hasMorePages = true
    /**
     * One-shot id to select after the next refresh; onHistoryResponse consumes it and applyFilter
     * discards it.
     */
    private var targetHistoryId: Long? = null

    /**
     * Only the calendar day of startDate and endDate reaches the request; loadHistoryPage appends
     * fixed start and end times.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var selectedCashier: SdkCashier? = null
    private var searchKeyword: String? = null
    /**
     * Handed to the adapter at construction; the fragment never adds to it, and list changes go
     * through setData and appendData.
     */
    private val historyList = mutableListOf<DiscardHistory>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDiscardHistoryListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        setupListeners()

        // Gives the root focus so the keyword field does not take it first, which would open the
        // filter panel through its focus listener.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()

        hideFilter()
        updateDateButtonSelection(binding.tvLast30Days) // 默认选中"最近一月"按钮
        // Unlike the quick-date buttons, this default also runs the first refresh of page 0.
        applyLastDaysAndFilter(29) // 默认最近一月（29+今天=30天）
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        // A tap notifies the host first, then moves the highlight.
        historyAdapter = DiscardHistoryListAdapter(requireContext(), historyList) { item ->
            selectListener?.onHistorySelected(item)
            historyAdapter.setSelectedItem(item)
        }

        val layoutManager = LinearLayoutManager(context)
        binding.rvHistory.layoutManager = layoutManager
        binding.rvHistory.addItemDecoration(DividerItemDecoration(binding.rvHistory.context, layoutManager.orientation))
        binding.rvHistory.adapter = historyAdapter

        binding.rvHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleCount = layoutManager.childCount
                val totalCount = layoutManager.itemCount
                val firstVisible = layoutManager.findFirstVisibleItemPosition()

                // Loads when the last visible position is within 5 of the end: with 20 items,
                // first visible 10 and 6 visible, 16 >= 15 triggers page currentPage + 1.
                // firstVisible >= 0 skips the empty-list case, where the layout manager reports
                // -1.
                if (!loading && hasMorePages && visibleCount + firstVisible >= totalCount - 5 && firstVisible >= 0) {
                    loadHistoryPage(currentPage + 1, isRefresh = false)
                }
            }
        })
    }

    private fun setupListeners() {
        // 快速日期选择
        binding.tvToday.setOnClickListener { onDateRangeClick(it, 0) }
        binding.tvLast3Days.setOnClickListener { onDateRangeClick(it, 2) }
        binding.tvLast7Days.setOnClickListener { onDateRangeClick(it, 6) }
        binding.tvLast30Days.setOnClickListener { onDateRangeClick(it, 29) }

        // 精确日期选择（开始日期）
        val startDateClick = View.OnClickListener {
            // The picker opens on the current start date, or today if none is set. A valid pick is
            // stored at midnight and clears the quick-date highlight, but the list is only
            // reloaded by search or enter.
            val datePickerPopWindow = TripleDaySelectPopupWindow(
                requireActivity(),
                onStartDateSelected@{ _, year, month, dayOfMonth ->
                    val cal = Calendar.getInstance()
                    cal.set(year, month, dayOfMonth, 0, 0, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    // With no end date set, any start date is accepted. The time of day is
                    // cleared, so a start date on the same day as the end date is accepted.
                    if (cal.timeInMillis > (endDate?.time ?: Long.MAX_VALUE)) {
                        showToast("开始日期不能晚于结束日期")
                        return@onStartDateSelected
                    }
                    startDate = cal.time
                    binding.tvStartDate.setText(DateUtil.formatDate(startDate, "PRIVILEGE"))
                    updateDateButtonSelection(null) // 取消快速选择的按钮选中状态
                },
                (startDate ?: Date()).time
            )
            datePickerPopWindow.show()
        }
        binding.tvStartDateLabel.setOnClickListener(startDateClick)
        binding.tvStartDate.setOnClickListener(startDateClick)

        // 精确日期选择（结束日期）
        val endDateClick = View.OnClickListener {
            val datePickerPopWindow = TripleDaySelectPopupWindow(
                requireActivity(),
                onEndDateSelected@{ _, year, month, dayOfMonth ->
                    val cal = Calendar.getInstance()
                    // This three-argument set keeps the current time of day from getInstance. An
                    // end date on the start date's day is therefore not earlier than that midnight
                    // start. Today stays below currentTimeMillis, and any later day is refused.
                    cal.set(year, month, dayOfMonth)
                    // With no start date, the lower bound is 0, so any end date passes this check.
                    if (cal.timeInMillis < (startDate?.time ?: 0L)) {
                        showToast("结束日期不能早于开始日期")
                        return@onEndDateSelected
                    }
                    if (cal.timeInMillis > System.currentTimeMillis()) {
                        showToast("结束日期不能大于当前日期")
                        return@onEndDateSelected
                    }
                    // Stored without reloading; the time of day is dropped when the request is
                    // built.
                    endDate = cal.time
                    binding.tvEndDate.setText(DateUtil.formatDate(endDate, "PRIVILEGE"))
                    updateDateButtonSelection(null) // 取消快速选择的按钮选中状态
                },
                (endDate ?: Date()).time
            )
            datePickerPopWindow.show()
        }
        binding.tvEndDateLabel.setOnClickListener(endDateClick)
        binding.tvEndDate.setOnClickListener(endDateClick)

         // 顶栏搜索区域（搜索框 + 筛选按钮）
        binding.btnFilter.setOnClickListener {
            // The activated state mirrors the panel being open, so a second press does not just
            // close the panel: it resets every filter and reloads.
            if (binding.btnFilter.isActivated) {
                resetFilters()
            } else {
                showFilter()
            }
        }
        binding.llSearchBar.setOnClickListener {
            showFilter()
        }

        // 商品/关键字搜索框事件
        binding.etKeyword.setOnClickListener {
            showFilter()
        }
        binding.etKeyword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showFilter()
            }
        }
        // Clearing the keyword reloads at once; the TextWatcher then hides this icon because the
        // text is empty.
        binding.ivClearKeyword.setOnClickListener {
            binding.etKeyword.setText("")
            applyFilter()
        }
        binding.etKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.ivClearKeyword.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.tvCashier.setOnClickListener {
            // Passes 0 when no cashier is selected. Choosing or clearing a cashier only updates
            // the field and label; the list is reloaded by search.
            val popupCashierSelector = PopupCashierSelector.newInstance(selectedCashier?.uid ?: 0L)
            popupCashierSelector.setTitleText(getString(R.string.select_discard_cashier))
            popupCashierSelector.setOnCashierSelectedListener { cashier ->
                selectedCashier = cashier
                binding.tvCashier.setText(cashier?.let { cashierDisplayName(it) } ?: "")
            }
            popupCashierSelector.setOnClearListener {
                clearCashier(false)
            }
            (requireActivity() as BaseActivity).showFragment(popupCashierSelector)
        }

        binding.btnSearch.setOnClickListener {
            applyFilter()
        }

        // 搜索框回车
        binding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applyFilter()
                true
            } else {
                false
            }
        }

    }

    /**
     * Sets the dates and highlight only; the list keeps its old results until search is pressed.
     */
    private fun onDateRangeClick(view: View, days: Int) {
        updateDateButtonSelection(view)
        applyLastDays(days)
    }

    /**
     * Passing null deselects every quick-date button; only TextView children are touched.
     */
    private fun updateDateButtonSelection(view: View?) {
        for (i in 0 until binding.llQuickDate.childCount) {
            val child = binding.llQuickDate.getChildAt(i)
            if (child is TextView) {
                child.isSelected = (child == view)
            }
        }
    }

    /**
     * End is the current moment and start is days earlier; Calendar.add rolls across month and
     * year ends. For days = 6 the request spans start day 00:00:00 to today 23:59:59, seven
     * calendar days.
     */
    private fun applyLastDays(days: Int) {
        val cal = Calendar.getInstance()
        endDate = cal.time
        cal.add(Calendar.DAY_OF_YEAR, -days)
        startDate = cal.time
        binding.tvStartDate.setText(DateUtil.formatDate(startDate, "PRIVILEGE"))
        binding.tvEndDate.setText(DateUtil.formatDate(endDate, "PRIVILEGE"))
    }

    private fun applyLastDaysAndFilter(days: Int) {
        applyLastDays(days)
        applyFilter()
    }

    /**
     * A blank or all-space keyword becomes null and is left out of the request. If a request is
     * already running, this refresh is dropped by loadHistoryPage.
     */
    private fun applyFilter() {
        val keyword = binding.etKeyword.text?.toString()?.trim()
        searchKeyword = if (keyword.isNullOrEmpty()) null else keyword
        targetHistoryId = null
        loadHistoryPage(0, true)
    }

    /**
     * Restores the same state onViewCreated sets up. The root takes focus back from the keyword
     * field after the panel is hidden.
     */
    private fun resetFilters() {
        hideFilter()
        binding.etKeyword.setText("")
        selectedCashier = null
        binding.tvCashier.setText("")
        updateDateButtonSelection(binding.tvLast30Days)
        applyLastDays(29)
        binding.root.requestFocus()
        applyFilter()
    }

    /**
     * With refresh, the reload is posted to the view's queue and skipped if the fragment is no
     * longer added by then.
     */
    private fun clearCashier(refresh: Boolean) {
        selectedCashier = null
        binding.tvCashier.setText("")
        if (refresh) {
            binding.root.post {
                if (isAdded) {
                    applyFilter()
                }
            }
        }
    }

    private fun showFilter() {
        binding.btnFilter.isActivated = true
        binding.llFilter.visibility = View.VISIBLE
        binding.filterOverlay.visibility = View.VISIBLE
    }

    private fun hideFilter() {
        binding.btnFilter.isActivated = false
        binding.llFilter.visibility = View.GONE
        binding.filterOverlay.visibility = View.GONE
    }

    /**
     * Falls back from a non-blank name to a non-blank job number, then to the uid. A blank name
     * with job number "A12" shows "A12".
     */
    private fun cashierDisplayName(cashier: SdkCashier): String {
        return when {
            !cashier.name.isNullOrBlank() -> cashier.name
            !cashier.jobNumber.isNullOrBlank() -> cashier.jobNumber
            else -> cashier.uid.toString()
        }
    }

    /**
     * A refresh shows the loading dialog and resets currentPage; a next-page load shows the
     * adapter's loading footer instead. baseParams is copied into a new map, so the page and
     * filter keys are added only to this request.
     */
    fun loadHistoryPage(page: Int, isRefresh: Boolean) {
        if (loading) return
        loading = true

        if (isRefresh) {
            showLoading()
            currentPage = 0
        } else {
            historyAdapter.setLoadingMore(true)
        }

        val url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/discardInventory/queryDiscardInventoryVoPage")
        val paramMap = HashMap<String, Any>(ApiConfig.baseParams)
        paramMap["currentPage"] = page
        paramMap["pageSize"] = pageSize
        if (selectedCashier != null) paramMap["cashierUid"] = selectedCashier!!.uid
        if (searchKeyword != null) paramMap["productKeyword"] = searchKeyword!!
        // Dates go out as whole days: start at 00:00:00 and end at 23:59:59 of the chosen days.
        if (startDate != null) paramMap["startDateTime"] = DateUtil.formatDate(startDate, "YMD") + " 00:00:00"
        if (endDate != null) paramMap["endDateTime"] = DateUtil.formatDate(endDate, "YMD") + " 23:59:59"

        val request = ApiRequest(url, paramMap, DiscardHistoryResponse::class.java, "pos/v1/discardInventory/queryDiscardInventoryVoPage")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener { data ->
            onHistoryResponse(isRefresh, data)
        }.setErrorListener { error ->
            onHistoryError(error)
        }
    }

    /**
     * hasMorePages uses server numbers before local filtering. Example: currPage 0, pageSize 20,
     * totalSize 45 gives 20 < 45, so more; at currPage 2, 60 < 45 is false.
     */
    private fun onHistoryResponse(isRefresh: Boolean, data: ApiRespondData<*>) {
        dismissLoading()
        // Must be cleared before the recursive loadHistoryPage below, which would otherwise return
        // at once.
        loading = false
        if (data.isSuccess && data.result != null) {
            val result = data.result as DiscardHistoryResponse
            totalSize = result.totalSize
            currentPage = result.currPage
            pageSize = if (result.pageSize > 0) result.pageSize else 20
            hasMorePages = (currentPage + 1) * pageSize < totalSize

            // Records with status 2 or -1 are dropped here, so a shown page can hold fewer than
            // pageSize rows.
            val filteredList = result.result.toList().filter { it.status != 2 && it.status != -1 }

            // A page left empty by filtering fetches the next server page with the same isRefresh.
            // A refresh can therefore skip empty pages and still replace the list. An empty last
            // page falls through and clears the selection.
            if (filteredList.isEmpty() && hasMorePages) {
                loadHistoryPage(currentPage + 1, isRefresh)
                return
            }
            // Details are filled before the adapter sees the records.
            filteredList.forEach { fillItemDetails(it) }
            if (isRefresh) {
                historyAdapter.setData(filteredList, hasMorePages)
                // The target is searched only in this first refreshed page; if absent, the first
                // record is selected instead.
                val shouldLocateTarget = targetHistoryId
                targetHistoryId = null
                val targetItem = if (shouldLocateTarget != null) {
                    filteredList.firstOrNull { it.id == shouldLocateTarget } ?: filteredList.firstOrNull()
                } else {
                    filteredList.firstOrNull()
                }
                if (targetItem != null) {
                    selectListener?.onHistorySelected(targetItem)
                    historyAdapter.setSelectedItem(targetItem)
                } else {
                    selectListener?.onHistorySelected(null)
                    historyAdapter.setSelectedItem(null)
                }
            } else {
                // Appended pages never change the selection.
                historyAdapter.appendData(filteredList, hasMorePages)
            }
        } else {
            // Covers an unsuccessful reply or one without a result. The toast is shown only for
            // refreshes; a failed next page only drops its footer.
            historyAdapter.setLoadingMore(false)
            AppLogger.getInstance().logError("queryDiscardInventories request error: " + data.raw)
            if (isRefresh) {
                showToast("加载失败，请重试")
            }
        }
    }

    /**
     * Transport failures show a toast for both refreshes and next-page loads.
     */
    private fun onHistoryError(error: VolleyError) {
        dismissLoading()
        loading = false
        historyAdapter.setLoadingMore(false)
        val error2 = ApiRespondData.getVolleyErrorString(error)
        showToast("加载失败: $error2")
        AppLogger.getInstance().logError("queryDiscardInventories request error: $error2")
    }

    /**
     * Mutates the record's items in place. A reason not found in AppState.discardReasons, or with
     * no list loaded, becomes an empty string. When several items share a productUid, only the
     * last one gets product details.
     */
    fun fillItemDetails(history: DiscardHistory) {
        val productUids = history.items.map { it.productUid }
        val sdkProducts = ProductDao.instance().queryByUids(7, productUids)
        val productUidToItem = mutableMapOf<Long, DiscardItem>()

        history.items.forEach { item ->
            productUidToItem[item.productUid] = item
            AppState.discardReasons?.forEach { reason ->
                if (reason.uid == item.reasonUid) {
                    item.reason = reason.detail
                }
            }
            if (item.reason == null) {
                item.reason = ""
            }
        }
        sdkProducts.forEach { product ->
            val item = productUidToItem[product.uid]
            // Name is the product name, attribute6 in parentheses if non-empty, a space, then
            // attribute1:attribute2 when attribute8 is "1". For example, "Milk", "500ml", "1",
            // "Size", "L" gives "Milk(500ml) Size:L". Without attribute8 "1", a trailing space
            // remains.
            val characteristic = if ("1" == product.attribute8) "${product.attribute1}:${product.attribute2}" else ""
            val barcode = if (TextUtils.isEmpty(product.attribute6)) "" else "(${product.attribute6})"
            item?.name = "${product.name}$barcode $characteristic"
            item?.category = product.sdkCategory.name
            if (item != null) {
                item.unit = DiscardUnitDisplayResolver.resolveUnitName(product, item.productUnitUid, item.unit)
            }
            item?.barcode = product.barcode
        }
    }

    /**
     * Lets the host push an edited record into the list without a reload.
     */
    fun updateHistory(history: DiscardHistory) {
        historyAdapter.updateItem(history)
    }

    /**
     * Bypasses applyFilter, so the current filters stay. If a request is running, the reload is
     * dropped, but the id stays set until the next refresh response or applyFilter clears it.
     */
    fun reloadAndSelect(historyId: Long?) {
        targetHistoryId = historyId
        loadHistoryPage(0, true)
    }
}
