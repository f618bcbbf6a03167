/*
 * Shows a list of production warning messages passed in by the launching screen, lets the user
 * mark each one as read, and looks up a matching work sheet to open. The message list arrives as
 * an intent extra, is sorted by status, and is shared by reference with the recycler adapter.
 * Marking as read posts to the server and, on success, MarkReadCallback flips the message's status
 * in place and refreshes the adapter, so the row re-renders from the same object.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ErpProductionMessageDTO
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import org.json.JSONObject
import app.production.ProductionNavigation

class WarnMessageActivity : BaseActivity() {
    /**
     * Replaced in onCreate by the list from the intent, so the adapter built afterwards binds to
     * that incoming list rather than to this empty initial one.
     */
    private var warnMessages = ArrayList<ErpProductionMessageDTO>()
    private lateinit var adapter: CommonRecyclerViewAdapter<ErpProductionMessageDTO>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warn_message_v2)

        // The launching screen must put an ArrayList of ErpProductionMessageDTO under
        // "warnMessageList"; this cast assumes it is present.
        warnMessages = intent.getSerializableExtra("warnMessageList") as ArrayList<ErpProductionMessageDTO>
        if (warnMessages.size > 1) {
            // Sort by status so unread messages come first
            warnMessages.sortWith(StatusComparator())
        }
        setupRecyclerView()

        findViewById<TextView>(R.id.back_tv).setOnClickListener { onBackPressed() }
    }

    private fun setupRecyclerView() {
        // The adapter wraps warnMessages directly, so in-place status changes show up after
        // notifyDataSetChanged without rebuilding the list.
        adapter = object : CommonRecyclerViewAdapter<ErpProductionMessageDTO>(baseActivity, warnMessages, R.layout.adapter_warn_message_v2) {
            override fun convert(holder: ViewHolder, dto: ErpProductionMessageDTO, position: Int) {
                // Type 1 shows the overtime badge and type 2 the breakage badge; any other type
                // shows neither.
                holder.setVisible(R.id.type_overtime_tv, dto.type == 1)
                holder.setVisible(R.id.type_breakage_tv, dto.type == 2)
                holder.setText(R.id.bill_no_tv, dto.billNo)
                holder.setText(R.id.remark_tv, dto.remarks)
                holder.setText(R.id.date_tv, dto.createTime)
                // Status 1 reads as already read and status 0 as not yet read; only status 0
                // leaves the button enabled.
                holder.setText(R.id.make_read_tv, getString(if (dto.status == 1) R.string.read else R.string.make_read))
                holder.setEnabled(R.id.make_read_tv, dto.status == 0)
                holder.setOnClickListener(R.id.make_read_tv) {
                    markAsRead(dto)
                }
                holder.setOnClickListener(R.id.handle_tv) {
                    matchWorkSheet(dto)
                }
            }
        }

        findViewById<RecyclerView>(R.id.message_rv).layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.message_rv).adapter = adapter
    }

    /**
     * Sends the message id and user with status 1; the local status changes only when the server
     * call succeeds, via MarkReadCallback.
     */
    fun markAsRead(erpProductionMessageDTO: ErpProductionMessageDTO) {
        val jsonObject = JSONObject()
        jsonObject.put("userId", erpProductionMessageDTO.userId.toInt())
        jsonObject.put("status", 1)
        jsonObject.put("id", erpProductionMessageDTO.id.toLong())
        HttpRequest.getInstance().requestJSONObject(baseActivity, "/cloud-erp/erpProductionMessage/updateStatus", jsonObject, MarkReadCallback(erpProductionMessageDTO, this), "标记已读...")
    }

    /**
     * Queries process flows for the message's processOrderUid and opens the make screen with the
     * first result, or shows a toast when nothing matches.
     */
    fun matchWorkSheet(erpProductionMessageDTO: ErpProductionMessageDTO) {
        val jsonObject = JSONObject()
        jsonObject.put("isAIModel", 2)
        jsonObject.put("processOrderUid", erpProductionMessageDTO.processOrderUid.toLong())
        HttpRequest.getInstance().requestJSONObject(baseActivity, "/cloud-erp/erpProcessFlow/getProcessFlowPage", jsonObject, object : HttpCallBack<ArrayList<WorkSheet>>() {
            override fun onFail(errMsg: String?) {}

            override fun onSuccess(datas: ArrayList<WorkSheet>?) {
                if (datas.isNullOrEmpty()) {
                    showToast(getString(R.string.match_work_sheet_null))
                } else {
                    // Only the first returned work sheet is used, even when several match.
                    ProductionNavigation.Navigator.startMakeActivity(baseActivity, datas[0], 1)
                }
            }
        }, "匹配加工单...")
    }

    /**
     * Holds the message and activity so the success path can update that exact row object and
     * redraw the list.
     */
    class MarkReadCallback(
        private val dto: ErpProductionMessageDTO,
        private val activity: WarnMessageActivity,
    ) : HttpCallBack<String>() {
        override fun onFail(errMsg: String?) {}

        override fun onSuccess(datas: String?) {
            // On failure this line is not reached, so the button stays enabled for another try.
            dto.status = 1
            activity.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Ascending order by status: a message with status 0 compares before one with status 1, e.g.
     * statuses [1, 0, 1] become [0, 1, 1].
     */
    class StatusComparator : Comparator<ErpProductionMessageDTO> {
        override fun compare(o1: ErpProductionMessageDTO, o2: ErpProductionMessageDTO): Int {
            return compareValues(o1.status, o2.status)
        }
    }
}
