/*
 * Lets the user pick a pickup date and a batch, asks the server for cake appointments matching
 * them, and prints the receipts that come back. The batch list is fetched when the dialog first
 * opens and again after each date pick. The batch list lives in batches, the current choice in
 * selectedBatch, and the adapter redraws the check marks from both. Submitting reads the date back
 * from its TextView, sends the request, and prints before dismissing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.kds.CrossStorePrintInfo
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.kds.common.BaseDialog
import app.kds.common.OrderBundle
import app.kds.common.ReceiptPrinter
import org.json.JSONObject
import app.hang.DeviceSettings

class DialogManualPullCakeAppointments(context: Context) : BaseDialog(context, R.style.customerDialog) {

    /**
     * A null uid marks the catch-all option; submitPull leaves batchUid out of the request for it.
     */
    private data class BatchOption(val name: String, val uid: Long?)

    private val batches = ArrayList<BatchOption>()
    private var selectedBatch: BatchOption? = null

    /**
     * Created in initBatchList, which onCreate calls before anything can reach loadBatches or
     * onBatchClick.
     */
    private lateinit var adapter: CommonRecyclerViewAdapter<BatchOption>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_manual_pull_cake_appointments_v2)

        initWindow(this)
        bindListeners()
        initBatchList()
        // Posted to the button so that setting today's date and firing the first batch request run
        // after onCreate has returned rather than inside it.
        findViewById<Button>(R.id.commit_btn).post {
            setTodayAndLoadBatches()
        }
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.pickup_date_tv).setOnClickListener { onPickupDateClick(it) }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { onCancelClick(it) }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { onCommitClick(it) }
    }

    private fun initBatchList() {
        adapter = object : CommonRecyclerViewAdapter<BatchOption>(mContext, batches, R.layout.adapter_manual_pull_batch_v2) {
            override fun convert(holder: ViewHolder, item: BatchOption, position: Int) {
                holder.setText(R.id.name_tv, item.name)
                // Data-class equality compares name and uid, so two options with the same name and
                // uid would both show as selected.
                val isSelected = selectedBatch == item
                (holder.getView<ImageView>(R.id.check_iv)).isActivated = isSelected
                holder.convertView.isActivated = isSelected
            }
        }
        adapter.setOnItemClickListener { view, vh, pos -> onBatchClick(view, vh, pos) }
        findViewById<RecyclerView>(R.id.batch_rv).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            this.adapter = this@DialogManualPullCakeAppointments.adapter
        }
    }

    private fun loadBatches() {
        val json = JSONObject()
        HttpRequest.getInstance().requestJSONObject(this, "/cloud-erp/centralKitchen/decorateSchedules/getStoreBatchScheduleBatchs", json, object : HttpCallBack<Map<String, Long>>() {
            override fun onSuccess(data: Map<String, Long>) {
                batches.clear()
                batches.add(BatchOption("全部", null))
                // Each map key becomes the label and its value the uid, in the map's iteration
                // order, after the catch-all option at index 0.
                data.forEach { (code, uid) ->
                    batches.add(BatchOption(code, uid))
                }
                // The list always has the catch-all option at this point, so every successful
                // reload resets the selection to it, dropping any earlier pick.
                selectedBatch = batches.firstOrNull()
                adapter.notifyDataSetChanged()
            }

            override fun onFail(message: String) {
                // 若接口失败，仍保留"全部"选项
                if (batches.isEmpty()) {
                    batches.add(BatchOption("全部", null))
                    selectedBatch = batches.firstOrNull()
                    adapter.notifyDataSetChanged()
                }
            }
        }, "加载批次...")
    }

    private fun setTodayAndLoadBatches() {
        val today = DateUtils.getCurrentDate()
        findViewById<TextView>(R.id.pickup_date_tv).text = today
        loadBatches()
    }

    private fun onBatchClick(view: View, holder: ViewHolder, pos: Int) {
        // A position outside the list sets the selection to null, which submitPull treats the same
        // as the catch-all option.
        selectedBatch = batches.getOrNull(pos)
        adapter.notifyDataSetChanged()
    }

    private fun onPickupDateClick(view: View) {
        // The picker is handed the date TextView, and submitPull later reads the date back from
        // that view; the callback only reloads the batch list.
        DateUtils.datePicker(mContext, findViewById<TextView>(R.id.pickup_date_tv), object : DateUtils.DatePickerCallBack() {
            override fun datePickerSelected(dateStr: String) {
                loadBatches()
            }
        })
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onCommitClick(view: View) {
        submitPull()
    }

    private fun submitPull() {
        // A null or blank text becomes an empty string, so the check below catches both.
        val pickupDate = findViewById<TextView>(R.id.pickup_date_tv).text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(pickupDate)) {
            showToast("请选择取货日期")
            return
        }
        val kdsNo = DeviceSettings.getKdsNo()
        if (TextUtils.isEmpty(kdsNo)) {
            showToast("设备号为空，无法拉取")
            return
        }
        val json = JSONObject()
        json.put("pickupDate", pickupDate)
        json.put("kdsNo", kdsNo)
        // No selection, or the catch-all option, sends the request without batchUid.
        selectedBatch?.uid?.let { json.put("batchUid", it) }

        HttpRequest.getInstance().requestJSONObject(this, "/cloud-erp/appointment/manualPullCakeAppointments", json, object : HttpCallBack<List<CrossStorePrintInfo>>() {
            override fun onSuccess(data: List<CrossStorePrintInfo>) {
                printAppointments(data)
                // Dismisses after printing even when the list was empty and only the toast was
                // shown.
                dismiss()
            }

            override fun onFail(message: String) {
            }
        }, "拉取中...")
    }

    private fun printAppointments(data: List<CrossStorePrintInfo>) {
        if (data.isEmpty()) {
            showToast("暂无可拉取数据")
            return
        }
        val printer = ReceiptPrinter(mContext)
        for (info in data) {
            // Entries with null or empty print content are skipped, but the bus event below is
            // still posted whenever the list has at least one entry.
            info.printContent?.takeIf { it.isNotEmpty() }?.let { content ->
                printer.print(content, 2, info)
            }
        }

        // Not reached for an empty list, because of the early return above.
        BusProvider.getInstance().post(OrderBundle(6665))
    }

    companion object {
        fun newInstance(context: Context?): DialogManualPullCakeAppointments? {
            // A null context yields no dialog, so callers must null-check before show().
            if (context == null) return null
            return DialogManualPullCakeAppointments(context)
        }
    }
}
