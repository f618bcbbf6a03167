/*
 * Shows one production warehouse-entry order fetched by the id passed in the intent: the detail
 * response is parsed into detailData, which then drives the header, the action buttons, the tab
 * bar and the list. The entry lines and the material lines share one RecyclerView, and the adapter
 * is swapped whenever the tab changes. The order's state code decides everything that appears: the
 * material tab and the anti-check button only when audited, nothing when invalid, and audit and
 * cancel otherwise. Every action button posts a request and, on success, reloads the detail so the
 * screen follows the new state.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.productEnterWarehouse

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse.ProductEnterWarehouseDetailData
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse.ProductEnterWarehouseItemData
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse.ProductEnterWarehouseMaterialData
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import org.json.JSONArray
import org.json.JSONObject
import settings.AiSettings

class ProductEnterWarehouseDetailActivity : BaseActivity() {

    /**
     * Read from the intent and 0 when the extra is missing. It is substituted into the detail and
     * cancel URLs and sent in the material and action request bodies.
     */
    private var orderId: Long = 0
    /**
     * Null until the first detail response arrives, and every state check treats null as not
     * audited. parseDetail never returns null, so after any successful load this is non-null.
     */
    private var detailData: ProductEnterWarehouseDetailData? = null
    /**
     * Holds TAB_ENTER or TAB_MATERIAL and survives reloads, so loadDetail can reopen the material
     * tab after an action if the order is still audited.
     */
    private var tabType = TAB_ENTER
    /**
     * Both lists are the same instances handed to the adapters. They are always refilled in place
     * with clear and addAll, because replacing the list object would detach it from its adapter.
     */
    private val enterItems = ArrayList<ProductEnterWarehouseItemData>()
    private val materialItems = ArrayList<ProductEnterWarehouseMaterialData>()
    private var itemAdapter: CommonRecyclerViewAdapter<ProductEnterWarehouseItemData>? = null
    private var materialAdapter: CommonRecyclerViewAdapter<ProductEnterWarehouseMaterialData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_enter_warehouse_detail)
        // initView must run before loadDetail so both adapters exist by the time the detail
        // response tries to show them.
        orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0)
        initView()
        loadDetail()
    }

    private fun initView() {
        findViewById<View>(R.id.back_tv).setOnClickListener { onBackPressed() }
        // The entry tab needs no request: it re-shows lines already cached in detailData.
        findViewById<View>(R.id.enter_tab_tv).setOnClickListener {
            tabType = TAB_ENTER
            updateTabs()
            showEnterItems()
        }
        findViewById<View>(R.id.material_tab_tv).setOnClickListener {
            // Taps are ignored unless the order is audited. Each accepted tap refetches the
            // material lines rather than reusing earlier ones.
            if (detailData?.state != STATE_AUDITED) return@setOnClickListener
            tabType = TAB_MATERIAL
            updateTabs()
            loadMaterials()
        }
        // Audit and anti-check share postWarehouseAction and differ only in endpoint and success
        // text.
        findViewById<View>(R.id.audit_btn).setOnClickListener {
            postWarehouseAction("/cloud-erp/productEnterWarehouse/checkErpProductEnterWarehouse", getString(R.string.product_enter_warehouse_check_success))
        }
        findViewById<View>(R.id.anti_check_btn).setOnClickListener {
            postWarehouseAction("/cloud-erp/productEnterWarehouse/antiCheckErpProductEnterWarehouse", getString(R.string.product_enter_warehouse_anti_check_success))
        }
        findViewById<View>(R.id.cancel_btn).setOnClickListener { cancelEnterWarehouse() }

        itemAdapter = object : CommonRecyclerViewAdapter<ProductEnterWarehouseItemData>(context, enterItems, R.layout.adapter_product_enter_warehouse_detail_item) {
            override fun convert(holder: ViewHolder, item: ProductEnterWarehouseItemData, position: Int) {
                // Row numbers are 1-based, e.g. position 0 shows "1". Every missing field is
                // rendered as "-" through emptyToDash.
                holder.setText(R.id.no_tv, (position + 1).toString())
                holder.setText(R.id.product_name_tv, emptyToDash(item.productName))
                holder.setText(R.id.warehouse_tv, emptyToDash(item.warehouseName))
                holder.setText(R.id.qty_tv, emptyToDash(item.quantity))
                holder.setText(R.id.amount_tv, emptyToDash(item.sellAmount))
                holder.setText(R.id.barcode_tv, getString(R.string.product_enter_warehouse_enter_line_barcode, emptyToDash(item.barcode), emptyToDash(item.unitName), emptyToDash(item.spec)))
                // shelfLife goes through formatDate, so "30" becomes "30" followed by the day
                // suffix string, and an empty value becomes "-".
                holder.setText(R.id.assist_tv, getString(R.string.product_enter_warehouse_enter_line_assist, emptyToDash(item.assistUnitName), emptyToDash(item.assistUnitQuantity), emptyToDash(item.sellPrice), emptyToDash(item.defectiveQuantity), formatDate(item.shelfLife)))
                holder.setText(R.id.reference_tv, getString(R.string.product_enter_warehouse_line_reference, emptyToDash(item.referenceOrderNo), emptyToDash(item.batchNo)))
            }
        }
        materialAdapter = object : CommonRecyclerViewAdapter<ProductEnterWarehouseMaterialData>(context, materialItems, R.layout.adapter_product_enter_warehouse_material_item) {
            override fun convert(holder: ViewHolder, item: ProductEnterWarehouseMaterialData, position: Int) {
                holder.setText(R.id.no_tv, (position + 1).toString())
                holder.setText(R.id.workshop_tv, emptyToDash(item.workshopName))
                holder.setText(R.id.product_name_tv, emptyToDash(item.productName))
                holder.setText(R.id.qty_tv, emptyToDash(item.quantity))
                holder.setText(R.id.cost_amount_tv, emptyToDash(item.costAmount))
                holder.setText(R.id.subline_tv, getString(R.string.product_enter_warehouse_material_subline, emptyToDash(item.barcode), emptyToDash(item.unitName), emptyToDash(item.costPrice), emptyToDash(item.assistUnitName), emptyToDash(item.assistUnitQty)))
                holder.setText(R.id.extra_tv, getString(R.string.product_enter_warehouse_line_reference, emptyToDash(item.referenceOrderNo), emptyToDash(item.batchNo)))
            }
        }
        // Only the layout manager is set here. The adapter is attached later by showEnterItems or
        // showMaterialItems, depending on the tab.
        findViewById<RecyclerView>(R.id.list_rv).layoutManager = LinearLayoutManager(context)
    }

    private fun loadDetail() {
        // Fills the path placeholder, e.g. orderId 42 gives
        // "/cloud-erp/productEnterWarehouse/detail/42".
        val postUrl = PRODUCT_ENTER_WAREHOUSE_DETAIL_URL.replace("{id}", orderId.toString())
        HttpRequest.getInstance().requestJSONObject(context, postUrl, null, object : HttpCallBack<String>() {
            override fun onSuccess(data: String) {
                // Even an unparsable body yields a default object with state 0, which the rest of
                // the screen treats as a waiting order.
                detailData = parseDetail(data)
                bindHeader()
                updateButtons()
                // updateTabs may force tabType back to TAB_ENTER when the order is not audited, so
                // the check below sees the corrected tab.
                updateTabs()
                if (tabType == TAB_MATERIAL && detailData?.state == STATE_AUDITED) {
                    loadMaterials()
                } else {
                    showEnterItems()
                }
            }

            // Failures are ignored here, so the screen keeps whatever it showed before.
            override fun onFail(msg: String) {}
        }, getString(R.string.product_enter_warehouse_query_ing))
    }

    private fun loadMaterials() {
        val body = JSONObject()
        body.put("id", orderId)
        // Only one page of at most 200 rows is requested, and further rows are never fetched.
        body.put("pageNo", 1)
        body.put("pageSize", 200)
        HttpRequest.getInstance().requestJSONObject(context, PRODUCT_ENTER_WAREHOUSE_MATERIAL_ITEM_URL, body, object : HttpCallBack<String>() {
            override fun onSuccess(data: String) {
                // The list is replaced only on success, so a failed request leaves the previous
                // material rows intact.
                materialItems.clear()
                materialItems.addAll(parseMaterials(data))
                showMaterialItems()
            }

            override fun onFail(msg: String) {}
        }, getString(R.string.product_enter_warehouse_query_ing))
    }

    private fun postWarehouseAction(url: String, successText: String) {
        val body = JSONObject()
        // The action endpoints take a list of ids, sent here as a one-element array holding
        // orderId.
        body.put("ids", JSONArray().put(orderId))
        body.put("userId", AiSettings.getUserId())
        HttpRequest.getInstance().requestJSONObject(context, url, body, object : HttpCallBack<String>() {
            override fun onSuccess(data: String) {
                // A successful response can still report failed checks. A non-empty message from
                // extractErrorMessage is shown instead of the success text, and no reload follows.
                val error = extractErrorMessage(data)
                if (!TextUtils.isEmpty(error)) {
                    showToast(error)
                } else {
                    showToast(successText)
                    // RESULT_OK tells the calling screen that the order changed. The reload then
                    // refreshes the state, buttons and tabs.
                    setResult(RESULT_OK)
                    loadDetail()
                }
            }

            override fun onFail(msg: String) {}
        }, getString(R.string.product_enter_warehouse_check_ing))
    }

    private fun cancelEnterWarehouse() {
        val postUrl = PRODUCT_ENTER_WAREHOUSE_CANCEL_URL.replace("{id}", orderId.toString())
        HttpRequest.getInstance().requestJSONObject(context, postUrl, null, object : HttpCallBack<String>() {
            // The cancel response body is never inspected: any success callback counts as
            // cancelled.
            override fun onSuccess(data: String) {
                showToast(getString(R.string.product_enter_warehouse_cancel_success))
                setResult(RESULT_OK)
                loadDetail()
            }

            override fun onFail(msg: String) {}
        }, getString(R.string.product_enter_warehouse_cancel_ing))
    }

    private fun showEnterItems() {
        // With no detail loaded yet, this shows an empty list.
        val items = detailData?.enterWarehouseList ?: ArrayList()
        enterItems.clear()
        enterItems.addAll(items)
        findViewById<TextView>(R.id.detail_type_tv).text = getString(R.string.product_enter_warehouse_enter_item)
        findViewById<View>(R.id.enter_head_ll).visibility = View.VISIBLE
        findViewById<View>(R.id.material_head_ll).visibility = View.GONE
        findViewById<RecyclerView>(R.id.list_rv).adapter = itemAdapter
        itemAdapter?.notifyDataSetChanged()
        // The footer is always made visible with the "no more" text, whatever the row count.
        findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.empty_tv).text = getString(R.string.product_enter_warehouse_no_more)
    }

    /**
     * Unlike showEnterItems, this copies nothing: loadMaterials has already refilled
     * materialItems.
     */
    private fun showMaterialItems() {
        findViewById<TextView>(R.id.detail_type_tv).text = getString(R.string.product_enter_warehouse_material_item)
        findViewById<View>(R.id.enter_head_ll).visibility = View.GONE
        findViewById<View>(R.id.material_head_ll).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.list_rv).adapter = materialAdapter
        materialAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.empty_tv).text = getString(R.string.product_enter_warehouse_no_more)
    }

    private fun updateTabs() {
        // The material tab is only available for audited orders
        val canMaterial = detailData?.state == STATE_AUDITED
        findViewById<View>(R.id.material_tab_tv).visibility = if (canMaterial) View.VISIBLE else View.GONE
        // Resetting here keeps tabType consistent when an order leaves the audited state, e.g.
        // after an anti-check, even though the material list had been open.
        if (!canMaterial) tabType = TAB_ENTER
        // Exactly one tab ends up activated, since tabType is always one of the two constants.
        findViewById<TextView>(R.id.enter_tab_tv).isActivated = tabType == TAB_ENTER
        findViewById<TextView>(R.id.material_tab_tv).isActivated = tabType == TAB_MATERIAL
    }

    private fun updateButtons() {
        // A missing detail counts as state 0 and falls into the else branch.
        val state = detailData?.state ?: 0
        // Everything is hidden first, so the when below only has to reveal buttons. Audited shows
        // only anti-check, invalid shows none, and any other code shows audit and cancel.
        findViewById<View>(R.id.audit_btn).visibility = View.GONE
        findViewById<View>(R.id.anti_check_btn).visibility = View.GONE
        findViewById<View>(R.id.cancel_btn).visibility = View.GONE
        when (state) {
            STATE_AUDITED -> findViewById<View>(R.id.anti_check_btn).visibility = View.VISIBLE
            STATE_INVALID -> {
            }
            else -> {
                findViewById<View>(R.id.audit_btn).visibility = View.VISIBLE
                findViewById<View>(R.id.cancel_btn).visibility = View.VISIBLE
            }
        }
    }

    private fun bindHeader() {
        val data = detailData ?: return
        findViewById<TextView>(R.id.order_no_tv).text = emptyToDash(data.number)
        // The bill time falls back to createTime when billTime is empty, and shows "-" if both are
        // empty.
        findViewById<TextView>(R.id.bill_time_tv).text = emptyToDash(if (!TextUtils.isEmpty(data.billTime)) data.billTime else data.createTime)
        findViewById<TextView>(R.id.workshop_tv).text = emptyToDash(data.workshopName)
        findViewById<TextView>(R.id.desc_tv).text = emptyToDash(data.remark)
        findViewById<TextView>(R.id.source_tv).text = emptyToDash(data.sourceDesc)
        findViewById<TextView>(R.id.state_tv).text = resolveStateText(data.state, data.stateName)
        applyStateStyle(findViewById(R.id.state_tv), data.state)
    }

    private fun applyStateStyle(stateTextView: TextView, state: Int) {
        // Uses the same three-way split as updateButtons: invalid is gray, audited is green, and
        // every other code is orange with white text.
        when (state) {
            STATE_INVALID -> {
                stateTextView.setBackgroundResource(R.drawable.v2_bg_gray_line_radius4)
                stateTextView.setTextColor(resources.getColor(R.color.v2_black_40))
            }
            STATE_AUDITED -> {
                stateTextView.setBackgroundResource(R.drawable.v2_bg_green_line_radius4)
                stateTextView.setTextColor(resources.getColor(R.color.v2_green_line))
            }
            else -> {
                stateTextView.setBackgroundResource(R.drawable.v2_bg_orange_radius4)
                stateTextView.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Always returns an object. Missing or malformed JSON leaves the defaults in place and gives
     * an empty line list.
     */
    private fun parseDetail(data: String?): ProductEnterWarehouseDetailData {
        val result = ProductEnterWarehouseDetailData()
        val root = parseJsonObject(data) ?: return result
        // Takes the id from "id", else "uid", else 0. optLong also accepts numeric strings such as
        // "15".
        result.id = optLong(root, "id", optLong(root, "uid", 0))
        result.number = root.optString("number")
        result.state = root.optInt("state", 0)
        // A JSON null stateName becomes "", so resolveStateText falls back to the local text for
        // the state code.
        result.stateName = if (root.isNull("stateName")) "" else root.optString("stateName")
        result.billTime = root.optString("billTime")
        // Prefers "workShopName" and uses "workshopName" only when the first is empty.
        result.workshopName = if (!TextUtils.isEmpty(root.optString("workShopName"))) root.optString("workShopName") else root.optString("workshopName")
        result.remark = root.optString("remark")
        result.createTime = root.optString("createTime")
        result.sourceDesc = parseSourceNumber(root)
        // The lines come from "enterWarehouse", else "item", else an empty array.
        val enterArray = root.optJSONArray("enterWarehouse") ?: root.optJSONArray("item") ?: JSONArray()
        for (i in 0 until enterArray.length()) {
            // Entries that are not objects are skipped, so row numbers count only the parsed
            // lines.
            val obj = enterArray.optJSONObject(i) ?: continue
            val item = ProductEnterWarehouseItemData()
            item.productName = obj.optString("productName")
            item.barcode = obj.optString("barcode")
            item.warehouseName = if (!TextUtils.isEmpty(obj.optString("warehouseName"))) obj.optString("warehouseName") else obj.optString("warehouseUserName")
            // Numbers are kept as text through optStringValue, e.g. 12.5 gives "12.5", while a
            // missing or JSON null value gives "".
            item.quantity = optStringValue(obj, "quantity")
            item.unitName = if (!TextUtils.isEmpty(obj.optString("productUnitName"))) obj.optString("productUnitName") else obj.optString("unitName")
            item.spec = obj.optString("attribute6")
            item.assistUnitName = if (!TextUtils.isEmpty(obj.optString("auxiliaryUnitName"))) obj.optString("auxiliaryUnitName") else obj.optString("assistUnitName")
            item.assistUnitQuantity = optStringValue(obj, "auxiliaryUnitQuantity")
            item.defectiveQuantity = optStringValue(obj, "defectiveQuantity")
            item.shelfLife = optStringValue(obj, "shelfLife")
            item.sellPrice = optStringValue(obj, "sellPrice")
            // The amount column takes the first non-empty value of sellPrice2, sellAmount and
            // costAmount. With sellPrice2 absent and sellAmount 8, it shows "8".
            item.sellAmount = when {
                !TextUtils.isEmpty(optStringValue(obj, "sellPrice2")) -> optStringValue(obj, "sellPrice2")
                !TextUtils.isEmpty(optStringValue(obj, "sellAmount")) -> optStringValue(obj, "sellAmount")
                else -> optStringValue(obj, "costAmount")
            }
            item.referenceOrderNo = obj.optString("erpProductionPlanNumber")
            item.batchNo = extractBatchNo(obj)
            result.enterWarehouseList.add(item)
        }
        return result
    }

    private fun parseMaterials(data: String?): ArrayList<ProductEnterWarehouseMaterialData> {
        val result = ArrayList<ProductEnterWarehouseMaterialData>()
        val root = parseJsonObject(data) ?: return result
        // Looks for a "page" wrapper, then "pageDTO", and otherwise searches the root itself.
        val pageArray = root.optJSONObject("page") ?: root.optJSONObject("pageDTO") ?: root
        // Searches the page object first, then the whole root, before settling on an empty list.
        val array = findJsonArray(pageArray) ?: findJsonArray(root) ?: JSONArray()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val item = ProductEnterWarehouseMaterialData()
            item.workshopName = if (!TextUtils.isEmpty(obj.optString("workshopUserName"))) obj.optString("workshopUserName") else obj.optString("workshopName")
            item.productName = obj.optString("productName")
            item.barcode = obj.optString("barcode")
            item.unitName = if (!TextUtils.isEmpty(obj.optString("productUnitName"))) obj.optString("productUnitName") else obj.optString("unitName")
            item.quantity = optStringValue(obj, "quantity")
            item.assistUnitName = obj.optString("auxiliaryUnitName")
            item.assistUnitQty = optStringValue(obj, "auxiliaryUnitQuantity")
            item.costPrice = optStringValue(obj, "costPrice")
            item.costAmount = optStringValue(obj, "costAmount")
            item.referenceOrderNo = obj.optString("erpProductionPlanNumber")
            item.batchNo = extractBatchNo(obj)
            result.add(item)
        }
        return result
    }

    private fun parseSourceNumber(root: JSONObject): String {
        // Only the first source bill's orderNumber is shown. "-" is returned when the list is
        // missing, empty, or has no number.
        val sourceList = root.optJSONArray("sourceBillList") ?: return "-"
        if (sourceList.length() <= 0) return "-"
        return sourceList.optJSONObject(0)?.optString("orderNumber")?.takeIf { !TextUtils.isEmpty(it) } ?: "-"
    }

    private fun extractBatchNo(itemObj: JSONObject): String {
        // Only the first batch's batchNo is used, and "" comes back when there is no batch list.
        val batchArray = itemObj.optJSONArray("productBatchList") ?: return ""
        if (batchArray.length() <= 0) return ""
        return batchArray.optJSONObject(0)?.optString("batchNo") ?: ""
    }

    // Returns the first error message of a failed check result, or "" when all checks passed
    private fun extractErrorMessage(data: String?): String {
        if (TextUtils.isEmpty(data)) return ""
        val trimmed = data!!.trim()
        // Three shapes are accepted: a bare array; an object that itself carries checkResult,
        // wrapped as a one-element array; or an object whose list findJsonArray locates. Any other
        // text yields no error.
        val array = when {
            trimmed.startsWith("[") -> parseJsonArray(trimmed) ?: JSONArray()
            trimmed.startsWith("{") -> {
                val rootObject = parseJsonObject(trimmed)
                if (rootObject != null && rootObject.has("checkResult")) JSONArray().put(rootObject) else
                    findJsonArray(rootObject) ?: JSONArray()
            }
            else -> JSONArray()
        }
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // A missing checkResult counts as passed. For example,
            // [{"checkResult":true},{"checkResult":false,"errorMessage":"x"}] returns "x".
            if (!obj.optBoolean("checkResult", true)) return obj.optString("errorMessage")
        }
        return ""
    }

    // Searches the usual list wrapper keys, descending into nested objects, for the first array
    private fun findJsonArray(obj: JSONObject?): JSONArray? {
        if (obj == null) return null
        // Key order sets the priority. At each key a direct array wins, then that key's nested
        // object is searched depth-first before the next key is tried.
        val keys = arrayOf("list", "records", "rows", "items", "content", "data", "result")
        for (key in keys) {
            obj.optJSONArray(key)?.let { return it }
            val child = obj.optJSONObject(key)
            if (child != null) {
                val nested = findJsonArray(child)
                if (nested != null) return nested
            }
        }
        return null
    }

    private fun parseJsonObject(jsonText: String?): JSONObject? {
        if (TextUtils.isEmpty(jsonText)) return null
        return try {
            // Any parse exception is turned into null, so callers only need to handle null.
            JSONObject(jsonText)
        } catch (ignored: Exception) {
            null
        }
    }

    private fun parseJsonArray(jsonText: String?): JSONArray? {
        if (TextUtils.isEmpty(jsonText)) return null
        return try {
            JSONArray(jsonText)
        } catch (ignored: Exception) {
            null
        }
    }

    private fun optStringValue(obj: JSONObject, key: String): String {
        // A missing key and an explicit JSON null both give "". Any other value is returned as its
        // toString text.
        val value = obj.opt(key)?.takeIf { it != JSONObject.NULL } ?: return ""
        return value.toString()
    }

    private fun optLong(obj: JSONObject, key: String, def: Long): Long {
        // Numbers are truncated, e.g. 12.9 gives 12. Strings are parsed, so "abc" falls back to
        // def, and any other type also returns def.
        val value = obj.opt(key) ?: return def
        return try {
            when (value) {
                is Number -> value.toLong()
                is String -> value.toLong()
                else -> def
            }
        } catch (ignored: Exception) {
            def
        }
    }

    private fun resolveStateText(state: Int, stateName: String?): String {
        // A non-empty stateName from the server wins. Otherwise the text is chosen from the state
        // code, with unknown codes shown as waiting.
        if (!TextUtils.isEmpty(stateName)) return stateName!!
        return when (state) {
            STATE_AUDITED -> getString(R.string.product_enter_warehouse_state_audited)
            STATE_INVALID -> getString(R.string.product_enter_warehouse_state_invalid)
            else -> getString(R.string.product_enter_warehouse_state_wait)
        }
    }

    private fun formatDate(value: String?): String {
        // Empty values show "-", so the day suffix is only appended to a real value.
        return if (TextUtils.isEmpty(value)) "-" else value + getString(R.string.product_enter_warehouse_day_suffix)
    }

    private fun emptyToDash(value: String?): String {
        return if (TextUtils.isEmpty(value)) "-" else value!!
    }

    companion object {
        private const val EXTRA_ORDER_ID = "orderId"
        private const val PRODUCT_ENTER_WAREHOUSE_DETAIL_URL = "/cloud-erp/productEnterWarehouse/detail/{id}"
        private const val PRODUCT_ENTER_WAREHOUSE_MATERIAL_ITEM_URL = "/cloud-erp/productEnterWarehouse/getMaterialItem"
        private const val PRODUCT_ENTER_WAREHOUSE_CANCEL_URL = "/cloud-erp/productEnterWarehouse/cancelErpProductEnterWarehouse/{id}"
        private const val TAB_ENTER = 1
        private const val TAB_MATERIAL = 2
        /**
         * State code 1 means audited and -1 means invalid. Every other code, including the default
         * 0, is treated as a waiting order that can be audited or cancelled.
         */
        private const val STATE_AUDITED = 1
        private const val STATE_INVALID = -1
    }
}
