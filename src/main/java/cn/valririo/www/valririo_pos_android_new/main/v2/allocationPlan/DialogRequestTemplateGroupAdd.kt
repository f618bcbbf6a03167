/*
 * Shows a dialog where the user names a new batch, picks order templates from a list fetched from
 * the server, and submits them. After the layout is set, a deferred request fills a shared item
 * list and builds the RecyclerView adapter over it, and row taps toggle entries in the selection
 * list. On commit, the name, the selected template uids and the arrival date from setArriveDate
 * are posted. On success the dialog reports a null result and closes.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpProductRequestTemplateGroupItemDTO
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.kds.common.BaseDialog
import org.json.JSONArray
import org.json.JSONObject

class DialogRequestTemplateGroupAdd(context: Context?) : BaseDialog(context, R.style.customerDialog) {

    companion object {
        /**
         * Returns null instead of a dialog when no context is given, so callers must handle a null
         * result.
         */
        fun newInstance(context: Context?) = if (context == null) null else DialogRequestTemplateGroupAdd(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_request_template_group_add)

        initWindow(this)
        bindButtons()
        initViews()

        // Posting defers the query until after onCreate returns, so the request starts once the
        // dialog's views are set up.
        findViewById<Button>(R.id.commit_btn).post {
            queryGroupItems()
        }
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { submit() }
    }

    /**
     * Holds the rows the user tapped. Membership is checked with contains, so it depends on the
     * DTO's equality, and it is not cleared when items are reloaded.
     */
    val selectedItems = arrayListOf<ErpProductRequestTemplateGroupItemDTO>()
    private lateinit var groupAdapter: CommonRecyclerViewAdapter<ErpProductRequestTemplateGroupItemDTO>

    private fun submit() {
        // Both checks must pass before any request is sent: an empty name stops first, then an
        // empty selection.
        val groupName = findViewById<EditText>(R.id.group_name_tv).text
        if (TextUtils.isEmpty(groupName)) {
            showToast("请输入分货批次名称")
            return
        }
        if (selectedItems.isEmpty()) {
            showToast("请选择订货模版")
            return
        }
        // Only each selected row's templateUid is sent, in selection order; for example, tapping
        // rows with uids 7 and then 3 sends [7,3].
        val uids = arrayListOf<Long>()
        selectedItems.forEach {
            uids.add(it.templateUid)
        }
        val params = JSONObject().apply {
            put("name", groupName)
            // Gson turns the Long list into a JSON string, which JSONArray parses back so the
            // value nests as an array rather than as a string.
            put("templateUids", JSONArray(JsonUtil.getGson().toJson(uids)))
            // This is an empty string unless setArriveDate was called before commit.
            put("arriveDate", arriveDate)
            put("includeTemplate", true)
        }
        HttpRequest.getInstance().requestJSONObject(
            this@DialogRequestTemplateGroupAdd,
            "/cloud-erp/erpProductRequestTemplateGroup/editErpProductRequestTemplateGroup",
            params,
            object : HttpCallBack<String>() {
                override fun onSuccess(msg: String?) {
                    // Passes null as the result before dismissing, so listeners see completion
                    // without data.
                    setResultData(null)
                    this@DialogRequestTemplateGroupAdd.dismiss()
                }

                override fun onFail(msg: String) {

                }
            },
            "新增中..."
        )
    }

    val items = arrayListOf<ErpProductRequestTemplateGroupItemDTO>()
    /**
     * Sends an empty body, so the item list depends only on the server.
     */
    private fun queryGroupItems() {
        val params = JSONObject().apply {
        }
        HttpRequest.getInstance().requestJSONObject(
            this@DialogRequestTemplateGroupAdd,
            "/cloud-erp/erpProductRequestTemplateGroup/getErpProductRequestTemplateGroupItemById",
            params,
            object : HttpCallBack<List<ErpProductRequestTemplateGroupItemDTO>>() {
                override fun onSuccess(dataList: List<ErpProductRequestTemplateGroupItemDTO>?) {
                    // A null list leaves the current items and adapter untouched; a non-null one
                    // replaces items in place and rebuilds the adapter.
                    dataList?.let {
                        items.clear()
                        items.addAll(it)
                        setupRecyclerView()
                    }
                }

                override fun onFail(msg: String) {

                }
            },
            "查询分货批次..."
        )
    }

    fun setupRecyclerView() {
        // 初始化adapter
        groupAdapter =
            object : CommonRecyclerViewAdapter<ErpProductRequestTemplateGroupItemDTO>(
                mContext,
                items,
                R.layout.adapter_request_template_group_item
            ) {
                override fun convert(
                    holder: ViewHolder,
                    groupItem: ErpProductRequestTemplateGroupItemDTO,
                    position: Int
                ) {
                    holder.setText(R.id.name_tv, groupItem.templateName)
                    holder.setVisible(R.id.del_iv, View.GONE)
                    // The activated state marks a row as selected so the item layout can style it.
                    holder.convertView.isActivated = selectedItems.contains(groupItem)
                }
            }.apply {
                setOnItemClickListener { view, holder, position ->
                    val item = items.getOrNull(position)
                    item?.let {
                        // Tapping toggles the row: the first tap adds it and a second removes it.
                        // The full redraw then refreshes every row's activated state.
                        if (selectedItems.contains(it)) {
                            selectedItems.remove(it)
                        } else {
                            selectedItems.add(it)
                        }
                        groupAdapter.notifyDataSetChanged()
                    }
                }
            }

        findViewById<RecyclerView>(R.id.group_item_rv).apply {
            // 设置线性布局管理器
            layoutManager =
                LinearLayoutManager(
                    mContext,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            // 设置adapter
            adapter = groupAdapter
        }
    }

    private var arriveDate = ""
    fun setArriveDate(date: String) {
        arriveDate = date
    }
}
