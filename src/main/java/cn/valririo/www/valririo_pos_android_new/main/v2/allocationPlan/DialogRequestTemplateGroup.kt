/*
 * A dialog for choosing a request template group for a date and opening its allocation plan. On
 * creation it binds the buttons, then fills the date field with the current date and loads that
 * date's groups. reloadList is the shared refresh path: date picks, adds and deletes all end in
 * it. Each successful response replaces groups, clears selectedGroup and rebuilds the adapter.
 * Tapping a row selects it, and submit opens the plan for that selection and the shown date.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import app.production.ProductionNavigation
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpProductRequestTemplateGroupResponseDTO
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import org.json.JSONObject

class DialogRequestTemplateGroup(context: Context) : BaseDialog(context, R.style.customerDialog) {

    companion object {
        /**
         * Returns null when no context is given, so callers must handle a missing dialog.
         */
        fun create(context: Context?): DialogRequestTemplateGroup? {
            if (context == null) return null
            return DialogRequestTemplateGroup(context)
        }
    }

    /**
     * Set only by row clicks and reset to null on each successful reload, and commitSelected
     * refuses to proceed while it is null.
     */
    var selectedGroup: ErpProductRequestTemplateGroupResponseDTO? = null
        private set
    /**
     * The backing list is shared with the adapter, and reload clears and refills it in place.
     */
    val groups = ArrayList<ErpProductRequestTemplateGroupResponseDTO>()
    /**
     * Assigned in initRecycler, which reloadList calls on a successful response, and
     * onGroupClicked can only fire once it exists.
     */
    private lateinit var groupAdapter: CommonRecyclerViewAdapter<ErpProductRequestTemplateGroupResponseDTO>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_request_template_group)
        initWindow(this)
        bindListeners()
        initViews()
        // Posting to the button runs initDate in a later message-queue pass instead of inside
        // onCreate.
        findViewById<Button>(R.id.commit_btn).post {
            initDate()
        }
    }

    private fun initDate() {
        findViewById<TextView>(R.id.date_tv).text = DateUtils.getCurrentDate()
        reloadList()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.date_tv).setOnClickListener { showDatePicker(it) }
        findViewById<LinearLayout>(R.id.add_btn).setOnClickListener { showAddDialog(it) }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { cancel(it) }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { submit(it) }
    }

    private fun showDatePicker(view: View) {
        DateUtils.datePicker(mContext, findViewById<TextView>(R.id.date_tv), DatePickCallback(this))
    }

    private fun showAddDialog(view: View) {
        val dialog = DialogRequestTemplateGroupAdd.newInstance(mContext)
        dialog?.let {
            // show comes before setArriveDate, so the add dialog has been created when the current
            // date text is passed in.
            it.show()
            it.setArriveDate(findViewById<TextView>(R.id.date_tv).text.toString())
            it.setResultCallBack(AddConfirmListener(this))
        }
    }

    private fun cancel(view: View) {
        dismiss()
    }

    private fun submit(view: View) {
        commitSelected()
    }

    private fun commitSelected() {
        val group = selectedGroup
        if (group == null) {
            showToast("请选择分货批次")
            return
        }

        // The cast assumes the dialog was created with a BaseActivity context.
        ProductionNavigation.openAllocationPlan(mContext as BaseActivity, group, findViewById<TextView>(R.id.date_tv).text.toString())
        dismiss()
    }

    fun reloadList() {
        val jsonObject = JSONObject()
        jsonObject.put("date", findViewById<TextView>(R.id.date_tv).text)
        HttpRequest.getInstance().requestJSONObject(
            this,
            "/cloud-erp/erpProductRequestTemplateGroup/getErpProductRequestTemplateGroupList",
            jsonObject,
            object : HttpCallBack<List<ErpProductRequestTemplateGroupResponseDTO>>() {
                override fun onSuccess(dataList: List<ErpProductRequestTemplateGroupResponseDTO>?) {
                    // A null body leaves the previous list and selection untouched, and a failure
                    // changes nothing either.
                    if (dataList != null) {
                        groups.clear()
                        groups.addAll(dataList)
                        selectedGroup = null
                        // Every reload builds a new adapter and layout manager instead of
                        // notifying the old adapter.
                        initRecycler()
                    }
                }

                override fun onFail(msg: String) {
                }
            },
            "查询分货批次..."
        )
    }

    fun initRecycler() {
        groupAdapter = object : CommonRecyclerViewAdapter<ErpProductRequestTemplateGroupResponseDTO>(
            mContext, groups, R.layout.adapter_request_template_group_item
        ) {
            override fun convert(holder: ViewHolder, dto: ErpProductRequestTemplateGroupResponseDTO, position: Int) {
                holder.setText(R.id.name_tv, dto.name)
                holder.setOnClickListener(R.id.del_iv) { view ->
                    if (dto.canDelete) {
                        showDeleteConfirm(dto)
                    } else {
                        showToast(TextUtil.format(R.string.request_template_group_del_forbid, dto.name))
                    }
                }
                // Highlights the row equal to selectedGroup. A reload that replaces the list clears the selection.
                holder.convertView.isActivated = selectedGroup == dto
            }
        }
        groupAdapter.setOnItemClickListener { view, holder, position ->
            onGroupClicked(view, holder, position)
        }
        findViewById<RecyclerView>(R.id.group_rv).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.group_rv).adapter = groupAdapter
    }

    private fun onGroupClicked(view: View, holder: ViewHolder, position: Int) {
        // getOrNull turns an out-of-range position into no selection instead of an exception. The
        // full refresh redraws every row, so the old highlight clears and the new one appears.
        selectedGroup = groups.getOrNull(position)
        groupAdapter.notifyDataSetChanged()
    }

    private fun showDeleteConfirm(dto: ErpProductRequestTemplateGroupResponseDTO) {
        val operateTip = DialogOperateTip.newInstance(mContext)
        // The callback and text are set after show, once the tip dialog has been created, and
        // confirming hands off to DeleteConfirmListener.
        operateTip.show()
        operateTip.setResultCallBack(DeleteConfirmListener(dto, this))
        operateTip.setInfo(TextUtil.format(R.string.request_template_group_del_warn, dto.name))
    }
}
