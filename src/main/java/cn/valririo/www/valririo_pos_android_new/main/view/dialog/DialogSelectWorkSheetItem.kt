/*
 * Runs a product picker whose search results arrive over HTTP and whose checks survive from one
 * search to the next. Each search first folds the list's current checks into the selected list,
 * matched by productUid. It then replaces the shown products and checks again every row that is
 * already selected. Confirm does the same fold, then returns the products picked in earlier
 * searches together with those checked now. setSelectType has to be called before the dialog is
 * shown, since onCreate fixes the list's choice mode from it.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.kds.common.BaseDialog
import cn.valririo.www.mo.process.v1.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import org.json.JSONObject
import settings.AiSettings

/**
 * Picks products of the store's catalogue (cloud-erp product/getProductCommon, searched by name or
 * barcode). Select type 2 keeps one product, other types several. Confirm hands the picked ones back
 * as the Serializable list extra "selectProductList".
 */
class DialogSelectWorkSheetItem(context: Context, private val keyword: String?) :
    BaseDialog(context, R.style.customerDialog) {

    /**
     * 2 means a single choice; any other value, including the default 1, lets several rows be
     * checked.
     */
    private var selectType = 1
    /**
     * Products picked so far across every search, matched by productUid rather than by row
     * position.
     */
    private val selected = ArrayList<Product>()
    /**
     * The latest search result; its index i is list row i, which every check position relies on.
     */
    private val products = ArrayList<Product>()
    private lateinit var listView: ListView

    companion object {
        /**
         * Returns null rather than a dialog when no context is given, so callers have to check the
         * result.
         */
        @JvmStatic
        fun create(context: Context?, keyword: String?): DialogSelectWorkSheetItem? =
            context?.let { DialogSelectWorkSheetItem(it, keyword) }
    }

    fun setSelectType(type: Int) {
        selectType = type
    }

    fun setSelectedProducts(list: List<Product>) {
        selected.clear()
        selected.addAll(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_work_sheet_item)
        initWindow(this)
        listView = findViewById(R.id.product_lv)
        // The choice mode is set here, before any adapter exists, because the checks restored
        // after each search depend on it.
        listView.choiceMode = if (selectType == 2) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_MULTIPLE
        val searchEt = findViewById<EditText>(R.id.search_et)
        searchEt.setText(keyword)
        findViewById<TextView>(R.id.search_tv).setOnClickListener { search(searchEt.text.toString()) }
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            notifyCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            keepChecked()
            // Starts from the selected products the current result does not show, then adds each
            // checked row. If product A came from an earlier search and rows B and C are shown
            // with only C checked, the list handed back is A, then C.
            val picked = ArrayList<Product>(selected.filter { s -> products.none { it.productUid == s.productUid } })
            val checked = listView.checkedItemPositions
            for (i in products.indices) {
                if (checked.get(i)) picked.add(products[i])
            }
            setResultData(Intent().putExtra("selectProductList", picked))
            dismiss()
        }
        // Runs a first search with the given keyword, or with empty text when there is none.
        search(keyword ?: "")
    }

    private fun search(text: String) {
        val json = JSONObject()
        json.put("userId", AiSettings.getUserId())
        json.put("keyword", text)
        HttpRequest.getInstance().requestJSONObject(context, "/cloud-erp/product/getProductCommon", json,
            object : HttpCallBack<List<Product>>() {
                override fun onSuccess(data: List<Product>?) {
                    // Checks on the old rows are saved before the list is replaced; otherwise
                    // switching searches would lose them.
                    keepChecked()
                    products.clear()
                    // A null result leaves the list empty.
                    data?.let { products.addAll(it) }
                    listView.adapter = ArrayAdapter(context,
                        if (selectType == 2) android.R.layout.simple_list_item_single_choice
                        else android.R.layout.simple_list_item_multiple_choice,
                        products.map { "${it.productName}  ${it.barcode ?: ""}" })
                    // products picked before stay checked
                    for (i in products.indices) {
                        // Restores checks by productUid, so a product checked under one keyword is
                        // checked again when another search shows it.
                        listView.setItemChecked(i, selected.any { it.productUid == products[i].productUid })
                    }
                }

                override fun onFail(msg: String) {
                    // On failure the old rows and their checks stay as they were.
                    showToast(msg)
                }
            })
    }

    private fun keepChecked() {
        // Without check positions there is nothing to save.
        val checked = listView.checkedItemPositions ?: return
        // In single mode a row checked here replaces the earlier pick. When none of these rows is
        // checked, the pick from an earlier search is kept.
        if (selectType == 2 && products.indices.any { checked.get(it) }) selected.clear()
        for (i in products.indices) {
            // Each shown product is removed and then added back only if checked. This drops rows
            // that were unchecked and keeps each productUid in the list once.
            selected.removeAll { it.productUid == products[i].productUid }
            if (checked.get(i)) selected.add(products[i])
        }
    }
}
