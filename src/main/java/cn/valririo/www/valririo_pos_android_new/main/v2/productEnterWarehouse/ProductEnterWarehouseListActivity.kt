/*
 * Queries a server endpoint for enter-warehouse bills from the last 90 days and shows them in a
 * RecyclerView, one row per bill, which opens a detail screen when tapped. Status tabs, a number
 * search box and two time-sort headers each change a piece of activity state (stateFilter,
 * sortColumn and the two per-column sort rules) and then call loadList, which builds the request
 * from that state. The response is parsed leniently into ProductEnterWarehouseListItem objects,
 * replaces the shared items list and refreshes the adapter. Listeners must be bound before
 * onCreate simulates the first tab click, since that click triggers the first load.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.productEnterWarehouse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse.ProductEnterWarehouseListItem
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import settings.AiSettings

class ProductEnterWarehouseListActivity : BaseActivity() {

    /**
     * Views found by id, keyed by resource id; filled lazily by findViewCached.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The list passed to the adapter in setupList; loadList refills it in place rather than
     * reassigning it, then notifies the adapter.
     */
    private val items = ArrayList<ProductEnterWarehouseListItem>()

    private var adapter: CommonRecyclerViewAdapter<ProductEnterWarehouseListItem>? = null

    /**
     * 999 means no state filter, so loadList omits the "state" parameter; the tabs set 0, 1 or -1
     * instead.
     */
    private var stateFilter = 999

    /**
     * Column sent as "sortColumn"; starts equal to SORT_FIELD_CREATE_TIME and is only changed by
     * onSortClick.
     */
    private var sortColumn = "createTime"

    /**
     * Each column keeps its own direction, so switching columns and back restores the earlier
     * direction.
     */
    private var createTimeRule = "desc"

    private var auditTimeRule = "asc"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_enter_warehouse_list)
        bindListeners()
        setupList()
        // Paints the sort headers before the first load so they match the initial createTime/desc
        // state.
        refreshSortHeaders()
        (findViewCached(R.id.status_all_tv) as TextView).performClick()
    }

    /**
     * The detail screen is opened with CODE_DETAIL; when it returns RESULT_OK the list is reloaded
     * with the current filters and sort.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            loadList()
        }
    }

    private fun bindListeners() {
        (findViewCached(R.id.back_tv) as TextView).setOnClickListener { onBackPressed() }
        (findViewCached(R.id.search_btn) as TextView).setOnClickListener { loadList() }
        (findViewCached(R.id.search_et) as EditText).setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // Returning true consumes the action; the IME search action or an Enter key event
                // both trigger a query.
                loadList()
                return@setOnEditorActionListener true
            }
            false
        }
        (findViewCached(R.id.status_all_tv) as TextView).setOnClickListener {
            // Each tab sets the filter first, so refreshStatusTabs highlights the right tab and
            // loadList sends the new state.
            stateFilter = 999
            refreshStatusTabs()
            loadList()
        }
        (findViewCached(R.id.status_wait_audit_tv) as TextView).setOnClickListener {
            stateFilter = 0
            refreshStatusTabs()
            loadList()
        }
        (findViewCached(R.id.status_audited_tv) as TextView).setOnClickListener {
            stateFilter = 1
            refreshStatusTabs()
            loadList()
        }
        (findViewCached(R.id.status_invalid_tv) as TextView).setOnClickListener {
            stateFilter = -1
            refreshStatusTabs()
            loadList()
        }

        (findViewCached(R.id.sort_create_time_ll) as LinearLayout).setOnClickListener { onSortClick(SORT_FIELD_CREATE_TIME) }
        (findViewCached(R.id.sort_audit_time_ll) as LinearLayout).setOnClickListener { onSortClick(SORT_FIELD_AUDIT_TIME) }
        (findViewCached(R.id.time_head_tv) as TextView).setOnClickListener {
            // The combined time header re-clicks whichever column is active, which toggles that
            // column's direction.
            if (sortColumn == SORT_FIELD_AUDIT_TIME) {
                onSortClick(SORT_FIELD_AUDIT_TIME)
            } else {
                onSortClick(SORT_FIELD_CREATE_TIME)
            }
        }
    }

    private fun setupList() {
        // Row binding: empty number, creator and time values show as "-" through safeText, and
        // status text and colours come from the item's state.
        adapter = object : CommonRecyclerViewAdapter<ProductEnterWarehouseListItem>(
            baseActivity,
            items,
            R.layout.adapter_product_enter_warehouse_list_item
        ) {
            override fun convert(holder: ViewHolder, item: ProductEnterWarehouseListItem, position: Int) {
                holder.setText(R.id.number_tv, safeText(item.number))
                holder.setText(R.id.bill_type_tv, formatBillType(item))
                holder.setText(R.id.source_tv, formatSource(item))
                holder.setText(R.id.creator_tv, formatCreator(item))
                holder.setText(R.id.create_time_tv, formatCreateTime(item))
                holder.setText(R.id.audit_time_tv, formatAuditTime(item))

                val statusTv = holder.getTextView(R.id.status_tv)
                statusTv.text = formatState(item.state, item.stateName)
                applyStatusStyle(statusTv, item.state)
                holder.setOnClickListener(R.id.root_ll) {
                    // The bill's id and number are passed to the detail screen; CODE_DETAIL routes
                    // its result back to onActivityResult.
                    startActivityForResult(
                        Intent(baseActivity, ProductEnterWarehouseDetailActivity::class.java)
                            .putExtra("orderId", item.id)
                            .putExtra("orderNumber", item.number),
                        CODE_DETAIL
                    )
                }
            }
        }
        (findViewCached(R.id.list_rv) as RecyclerView).layoutManager = LinearLayoutManager(baseActivity)
        (findViewCached(R.id.list_rv) as RecyclerView).adapter = adapter
    }

    /**
     * Always asks for page 1 with PAGE_SIZE rows, so at most 200 bills are shown and no further
     * pages are requested.
     */
    private fun loadList() {
        val params = JSONObject()
        params.put("storeUserId", AiSettings.getUserId())
        // The trimmed search text is sent as the number filter, including when it is empty.
        params.put("number", (findViewCached(R.id.search_et) as EditText).text?.toString()?.trim())
        // The window runs from the start of the day 90 days back to the end of today.
        params.put("beginTime", "${DateUtils.getDayOffsetDate(-90)} 00:00:00")
        params.put("endTime", "${DateUtils.getCurrentDate()} 23:59:59")
        params.put("pageNo", 1)
        params.put("pageSize", PAGE_SIZE)
        // Bill types 1 and 2 are requested; formatBillType labels 2 as adjust and others as
        // produce.
        params.put("billTypeList", JSONArray().put(1).put(2))
        params.put("sortColumn", sortColumn)
        // The rule is looked up for the active column, e.g. auditDateTime with auditTimeRule "asc"
        // sends "asc".
        params.put("sortRull", sortRuleFor(sortColumn))
        if (stateFilter != 999) {
            params.put("state", stateFilter)
        }

        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/productEnterWarehouse/enterWarehouseList",
            params,
            object : HttpCallBack<String>() {
                override fun onSuccess(data: String?) {
                    // The old rows are dropped only on success, so a failed request leaves the
                    // previous list on screen.
                    items.clear()
                    items.addAll(parseItems(data))
                    adapter?.notifyDataSetChanged()
                    if (items.isEmpty()) {
                        showToast(getString(R.string.product_enter_warehouse_empty))
                    }
                }

                override fun onFail(msg: String?) {
                }
            },
            getString(R.string.product_enter_warehouse_query_ing)
        )
    }

    /**
     * Tolerates several response shapes: unparsable or empty data yields an empty list, and items
     * that are not JSON objects are skipped.
     */
    private fun parseItems(data: String?): ArrayList<ProductEnterWarehouseListItem> {
        val result = ArrayList<ProductEnterWarehouseListItem>()
        val root = parseJson(data) ?: return result
        // The page object is tried under three keys in order; the first one present is used.
        val page = root.optJSONObject("productEnterWarehousePagePageDTO")
            ?: root.optJSONObject("productEnterWarehousePageDTO")
            ?: root.optJSONObject("page")
        // If a page object exists but holds no list, the search falls back to the root object.
        val list = findJsonArray(page ?: root) ?: findJsonArray(root) ?: JSONArray()
        for (i in 0 until list.length()) {
            val itemObj = list.optJSONObject(i) ?: continue
            val item = ProductEnterWarehouseListItem()
            // Id comes from "id", else from "uid", else 0; an unparsable "id" also falls back to
            // the "uid" value.
            item.id = optLongValue(itemObj, "id", optLongValue(itemObj, "uid", 0L))
            item.number = itemObj.optString("number")
            item.billTime = normalizeTime(itemObj.optString("billTime"))
            // A JSON null is mapped to an empty string up front so the formatter later shows "-"
            // instead of null text.
            item.auditTime = normalizeTime(if (itemObj.isNull("auditDateTime")) "" else itemObj.optString("auditDateTime"))
            item.createTime = normalizeTime(itemObj.optString("createTime"))
            item.workshopName = itemObj.optString("workshopName")
            item.state = itemObj.optInt("state", 0)
            item.stateName = if (itemObj.isNull("stateName")) "" else itemObj.optString("stateName")
            // -1 marks a missing createSource.
            item.createSource = itemObj.optInt("createSource", -1)
            item.createSourceName = itemObj.optString("createSourceName")
            item.sourceBillTypeName = itemObj.optString("sourceBillTypeName")
            item.sourceOrderNo = sourceOrderText(itemObj)
            item.billType = itemObj.optInt("billType", 0)
            item.billTypeName = itemObj.optString("billTypeName")
            item.quantity = optText(itemObj, "quantity")
            item.productCount = itemObj.optInt("productCount", 0)
            item.createCashierName = itemObj.optString("createCashierName")
            item.remark = itemObj.optString("remark")
            result.add(item)
        }
        return result
    }

    // First source order number, or the count of source bills when it has none.
    private fun sourceOrderText(itemObj: JSONObject): String {
        val sourceBillList = itemObj.optJSONArray("sourceBillList") ?: return ""
        if (sourceBillList.length() <= 0) return ""
        val first = sourceBillList.optJSONObject(0)
        val number = first?.optString("orderNumber")
        // A non-empty orderNumber on the first source bill wins; otherwise the text is the bill
        // count followed by a fixed suffix.
        if (!TextUtils.isEmpty(number)) return number!!
        return "${sourceBillList.length()}\u6761"
    }

    // Accepts numbers and numeric strings; anything else gives the default.
    private fun optLongValue(obj: JSONObject, key: String, defaultValue: Long): Long {
        val value = obj.opt(key) ?: return defaultValue
        // Numbers are truncated (12.9 gives 12); strings must be whole integers, so "12.5" throws
        // and returns the default.
        return try {
            when (value) {
                is Number -> value.toLong()
                is String -> value.toLong()
                else -> defaultValue
            }
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Any present value is rendered with toString, so a numeric quantity such as 3.5 becomes
     * "3.5".
     */
    private fun optText(itemObj: JSONObject, key: String): String {
        val value = itemObj.opt(key) ?: return ""
        return value.toString()
    }

    private fun parseJson(data: String?): JSONObject? {
        if (data.isNullOrEmpty()) return null
        return try {
            JSONObject(data)
        } catch (e: Exception) {
            null
        }
    }

    // Looks for the list under the usual keys, descending into nested objects.
    private fun findJsonArray(root: JSONObject?): JSONArray? {
        // Keys are tried in order and the first array found is returned, so a nested object under
        // "data" is searched before a "result" array at the same level.
        if (root == null) return null
        val fields = arrayOf("list", "records", "rows", "items", "content", "data", "result")
        for (field in fields) {
            root.optJSONArray(field)?.let { return it }
            root.optJSONObject(field)?.let { nested ->
                findJsonArray(nested)?.let { return it }
            }
        }
        return null
    }

    // Formats numeric timestamps; values that fall on a whole day show the date only.
    private fun normalizeTime(raw: String?): String {
        if (raw.isNullOrEmpty()) return ""
        // Text containing "-" or ":" is assumed to be formatted already and is returned unchanged,
        // as is text that does not parse as a positive number.
        if (!raw.contains("-") && !raw.contains(":")) {
            val timestamp = try {
                // Scientific notation goes through Double, e.g. "1.7E12" becomes 1700000000000.
                if (raw.contains("E", ignoreCase = true)) {
                    raw.toDouble().toLong()
                } else {
                    raw.toLong()
                }
            } catch (e: Exception) {
                0L
            }
            if (timestamp <= 0L) return raw
            // A timestamp that is an exact multiple of 86,400,000 ms, e.g. 86400000, gets the
            // date-only pattern; any other value gets date and time.
            val pattern = if (timestamp % (24 * 60 * 60 * 1000L) == 0L) {
                "yyyy-MM-dd"
            } else {
                "yyyy-MM-dd HH:mm:ss"
            }
            return try {
                SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
            } catch (e: Exception) {
                raw
            }
        }
        return raw
    }

    /**
     * Clicking the active column flips its rule; clicking the other column only makes it active
     * with its stored rule. From createTime/desc, a click on create gives createTime/asc, then a
     * click on audit gives auditDateTime with auditTimeRule unchanged.
     */
    private fun onSortClick(field: String) {
        if (sortColumn == field) {
            setSortRule(field, if (sortRuleFor(field) == "desc") "asc" else "desc")
        }
        sortColumn = field
        refreshSortHeaders()
        loadList()
    }

    /**
     * Both headers are restyled every time because the active and inactive columns swap styles.
     */
    private fun refreshSortHeaders() {
        updateSortStyle(
            findViewCached(R.id.sort_create_time_tv) as TextView,
            findViewCached(R.id.sort_create_rule_tv) as TextView,
            SORT_FIELD_CREATE_TIME
        )
        updateSortStyle(
            findViewCached(R.id.sort_audit_time_tv) as TextView,
            findViewCached(R.id.sort_audit_rule_tv) as TextView,
            SORT_FIELD_AUDIT_TIME
        )
        refreshTimeHead()
    }

    private fun updateSortStyle(fieldTv: TextView, ruleTv: TextView, field: String) {
        // Only the active column gets the highlighted drawables and colours, but both rule labels
        // show their own stored direction.
        val active = sortColumn == field
        fieldTv.setBackgroundResource(if (active) R.drawable.v2_bg_product_enter_sort_field_active else R.drawable.v2_bg_product_enter_sort_field_normal)
        ruleTv.setBackgroundResource(if (active) R.drawable.v2_bg_product_enter_sort_rule_active else R.drawable.v2_bg_product_enter_sort_rule_normal)
        fieldTv.setTextColor(resources.getColor(if (active) R.color.v2_text_blue else R.color.v2_black_53))
        ruleTv.setTextColor(resources.getColor(if (active) R.color.white else R.color.v2_black_40))
        ruleTv.text = sortRuleText(sortRuleFor(field))
    }

    /**
     * Exactly one tab is activated, since stateFilter holds one of the four tab values.
     */
    private fun refreshStatusTabs() {
        (findViewCached(R.id.status_all_tv) as TextView).isActivated = stateFilter == 999
        (findViewCached(R.id.status_wait_audit_tv) as TextView).isActivated = stateFilter == 0
        (findViewCached(R.id.status_audited_tv) as TextView).isActivated = stateFilter == 1
        (findViewCached(R.id.status_invalid_tv) as TextView).isActivated = stateFilter == -1
    }

    private fun refreshTimeHead() {
        val active = sortColumn == SORT_FIELD_CREATE_TIME || sortColumn == SORT_FIELD_AUDIT_TIME
        (findViewCached(R.id.time_head_tv) as TextView).setTextColor(resources.getColor(if (active) R.color.v2_text_blue else R.color.v2_black_53))
        (findViewCached(R.id.time_head_tv) as TextView).text =
            if (active) getString(R.string.product_enter_warehouse_time_sort_head_value, sortArrow(sortRuleFor(sortColumn)))
            else getString(R.string.product_enter_warehouse_time_sort_head)
    }

    private fun sortArrow(rule: String?): String {
        // Anything other than "asc", null included, is drawn as descending.
        return if ("asc" == rule) "↑" else "↓"
    }

    /**
     * Any field other than SORT_FIELD_AUDIT_TIME reads the create-time rule.
     */
    private fun sortRuleFor(field: String): String {
        return if (field == SORT_FIELD_AUDIT_TIME) auditTimeRule else createTimeRule
    }

    private fun setSortRule(field: String, rule: String) {
        if (field == SORT_FIELD_AUDIT_TIME) {
            auditTimeRule = rule
        } else {
            createTimeRule = rule
        }
    }

    private fun sortRuleText(rule: String?): String {
        return if ("asc" == rule) getString(R.string.product_enter_warehouse_sort_asc) else getString(R.string.product_enter_warehouse_sort_desc)
    }

    private fun applyStatusStyle(statusTv: TextView, state: Int) {
        // State 1 is green, -1 is grey, and every other value, 0 included, gets the orange style
        // that matches the waiting label in formatState.
        when (state) {
            1 -> {
                statusTv.setBackgroundResource(R.drawable.v2_bg_green_line_radius4)
                statusTv.setTextColor(resources.getColor(R.color.v2_green_line))
            }
            -1 -> {
                statusTv.setBackgroundResource(R.drawable.v2_bg_gray_line_radius4)
                statusTv.setTextColor(resources.getColor(R.color.v2_black_40))
            }
            else -> {
                statusTv.setBackgroundResource(R.drawable.v2_bg_orange_radius4)
                statusTv.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    private fun formatAuditTime(item: ProductEnterWarehouseListItem): String {
        return getString(R.string.product_enter_warehouse_audit_time_value, safeText(item.auditTime))
    }

    private fun formatBillType(item: ProductEnterWarehouseListItem): String {
        // The server-provided name wins; only an empty name falls back to the local labels.
        if (!TextUtils.isEmpty(item.billTypeName)) {
            return item.billTypeName
        }
        return if (item.billType == 2) {
            getString(R.string.product_enter_warehouse_bill_type_adjust)
        } else {
            getString(R.string.product_enter_warehouse_bill_type_produce)
        }
    }

    private fun formatCreateTime(item: ProductEnterWarehouseListItem): String {
        return getString(R.string.product_enter_warehouse_create_time_value, safeText(item.createTime))
    }

    private fun formatCreator(item: ProductEnterWarehouseListItem): String {
        return getString(R.string.product_enter_warehouse_creator_value, safeText(item.createCashierName))
    }

    /**
     * Combines source type and order number: "X" with no number gives "X", "-" with "A1" gives
     * "A1", and "X" with "A1" gives "X-A1".
     */
    private fun formatSource(item: ProductEnterWarehouseListItem): String {
        val typeName = sourceTypeName(item)
        if (TextUtils.isEmpty(item.sourceOrderNo)) {
            return typeName
        }
        if (typeName == "-") {
            return item.sourceOrderNo
        }
        return "$typeName-${item.sourceOrderNo}"
    }

    /**
     * The source bill type name is preferred over the create source name, and "-" marks neither
     * being present.
     */
    private fun sourceTypeName(item: ProductEnterWarehouseListItem): String {
        if (!TextUtils.isEmpty(item.sourceBillTypeName)) {
            return item.sourceBillTypeName
        }
        if (!TextUtils.isEmpty(item.createSourceName)) {
            return item.createSourceName
        }
        return "-"
    }

    /**
     * A non-empty server name is shown as is; otherwise -1, 1 and all other states map to local
     * labels.
     */
    private fun formatState(state: Int, stateName: String): String {
        if (!TextUtils.isEmpty(stateName)) {
            return stateName
        }
        return when (state) {
            -1 -> getString(R.string.product_enter_warehouse_state_invalid)
            1 -> getString(R.string.product_enter_warehouse_state_audited)
            else -> getString(R.string.product_enter_warehouse_state_wait)
        }
    }

    private fun safeText(value: String?): String {
        return if (TextUtils.isEmpty(value)) "-" else value!!
    }

    /**
     * Only non-null lookups are cached, so an id missing from the layout is looked up again on
     * each call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        /**
         * Request code that tags the detail screen's result so onActivityResult can recognise it.
         */
        private const val CODE_DETAIL = 26031
        private const val PAGE_SIZE = 200
        private const val SORT_FIELD_CREATE_TIME = "createTime"
        /**
         * Sort column names double as request values for "sortColumn".
         */
        private const val SORT_FIELD_AUDIT_TIME = "auditDateTime"
    }

}
