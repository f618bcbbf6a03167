/*
 * Shows a dialog that lists receive-order schemes from the server, lets the user pick one and a
 * start date, and then saves the choice and opens the work-sheet screen. In onCreate the click
 * listeners are bound and loading is queued. When the scheme list arrives, it fills schemeList and
 * setupRecyclerView builds the adapter. After the next layout pass, the first row is clicked so
 * that selectedScheme starts on it. On commit, the save request runs first and then the load
 * request. LoadWorkSheetCallBack reads selectedScheme and the date label back from this dialog.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import app.kds.common.OrderBundle
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.StoreProductionSettingDTO
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import org.json.JSONObject

class DialogReceiveOrderScheme(context: Context) :
    BaseDialog(context, R.style.customerDialog) {

    companion object Factory {
        /**
         * Returns null when no context is given, so callers must handle a null dialog.
         */
        fun create(context: Context?): DialogReceiveOrderScheme? {
            if (context == null) {
                return null
            }
            return DialogReceiveOrderScheme(context)
        }
    }

    /**
     * Assigned only in setupRecyclerView; the item click that uses it can only come from rows that
     * adapter created.
     */
    private lateinit var schemeAdapter: CommonRecyclerViewAdapter<StoreProductionSettingDTO>

    /**
     * Row highlighting compares against this with equality, and LoadWorkSheetCallBack reads it
     * through getSelectedScheme.
     */
    private var selectedScheme: StoreProductionSettingDTO? = null
    /**
     * Each adapter is built on this same instance, so a reload clears and refills it rather than
     * replacing it.
     */
    val schemeList = arrayListOf<StoreProductionSettingDTO>()

    private fun onCancelClick(view: android.view.View) {
        this.dismiss()
    }

    private fun onCommitClick(view: android.view.View) {
        commitScheme()
    }

    private fun onSchemeItemClick(
        view: android.view.View,
        holder: ViewHolder,
        position: Int
    ) {
        // getOrNull turns an out-of-range position into a cleared selection instead of an
        // exception.
        selectedScheme = schemeList.getOrNull(position)
        // A full refresh is needed so the previously activated row is redrawn as inactive.
        schemeAdapter.notifyDataSetChanged()
    }

    // Selects the first scheme by default
    private fun clickFirstItem() {
        // This is null when row 0 is not laid out, for example when the list is empty; then
        // nothing is selected and commit shows the choose-a-scheme toast.
        findViewById<RecyclerView>(R.id.scheme_rv).findViewHolderForAdapterPosition(0)?.let {
            it.itemView.performClick()
        }
    }

    private fun commitScheme() {
        // The local copy allows the smart cast; with no selection, no request is sent.
        val scheme = selectedScheme
        if (scheme == null) {
            showToast("请选择接单方案")
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("id", scheme.id)
        // Sends the label's current text as beginTime, in whatever format DateUtils or the picker
        // wrote it.
        jsonObject.put("beginTime", findViewById<TextView>(R.id.order_date_tv).text)
        HttpRequest.getInstance()
            .requestJSONObject(
                this,
                "/cloud-erp/store/production/saveProductRequest",
                jsonObject,
                object : HttpCallBack<String>() {

                    // The same JSON, holding id and beginTime, is reused for the follow-up load;
                    // its result goes to LoadWorkSheetCallBack.
                    override fun onSuccess(msg: String?) {
                        HttpRequest.getInstance()
                            .requestJSONObject(
                                this@DialogReceiveOrderScheme,
                                "/cloud-erp/store/production/loadProductRequestBySettingId",
                                jsonObject,
                                LoadWorkSheetCallBack(this@DialogReceiveOrderScheme),
                                "确认中..."
                            )
                    }

                    override fun onFail(msg: String) {

                    }
                },
                "确认中..."
            )
    }

    private fun loadSchemeList() {
        HttpRequest.getInstance()
            .requestJSONObject(
                this,
                "/cloud-erp/store/productionSetting/loadSettingList",
                JSONObject(),
                object : HttpCallBack<List<StoreProductionSettingDTO>>() {

                    // A null result keeps the old list and adapter; otherwise the list is replaced
                    // and the RecyclerView is rebuilt with a new adapter.
                    override fun onSuccess(snapshotsBizResult: List<StoreProductionSettingDTO>?) {
                        snapshotsBizResult?.let {
                            schemeList.clear()
                            schemeList.addAll(it)
                            setupRecyclerView()
                        }
                    }

                    override fun onFail(msg: String) {

                    }
                },
                "加载接单方案..."
            )
    }

    private fun loadInitialData() {
        loadSchemeList()
        // The label defaults to today; commit sends this text and LoadWorkSheetCallBack copies it
        // into the scheme.
        findViewById<TextView>(R.id.order_date_tv).text = DateUtils.getCurrentDate()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.order_date_tv).setOnClickListener { view ->
            showDatePicker(view)
        }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener { view ->
            onCancelClick(view)
        }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { view ->
            onCommitClick(view)
        }
    }

    private fun showDatePicker(view: android.view.View) {
        DateUtils.datePicker(
            mContext,
            findViewById<TextView>(R.id.order_date_tv),
            OrderDatePickerCallBack()
        )
    }

    fun setupRecyclerView() {
        schemeAdapter = object : CommonRecyclerViewAdapter<StoreProductionSettingDTO>(
            mContext,
            schemeList,
            R.layout.adapter_receive_order_scheme_v2
        ) {
            override fun convert(
                holder: ViewHolder,
                t: StoreProductionSettingDTO,
                position: Int
            ) {
                holder.setText(R.id.name_tv, t.planName)
                holder.setText(R.id.order_time_frame_tv, t.timeFrameStr)
                // The activated state marks the chosen row, matched by DTO equality with the
                // selection.
                holder.convertView.isActivated = (getSelectedScheme() == t)
            }
        }
        schemeAdapter.setOnItemClickListener { view, holder, position ->
            onSchemeItemClick(view, holder, position)
        }

        findViewById<RecyclerView>(R.id.scheme_rv).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            adapter = schemeAdapter
            // Deferred until after the new adapter has laid out its rows, so that row 0's view
            // holder can be found.
            post {
                clickFirstItem()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_receive_order_scheme_v2)

        initWindow(this)
        bindClickListeners()
        initViews()

        // Queued on the view so that loading begins after onCreate has returned.
        findViewById<Button>(R.id.commit_btn).post {
            loadInitialData()
        }
    }


    @Subscribe
    fun onProcessEvent(event: OrderBundle) {
        // Only an OrderBundle whose type is 6667 dismisses the dialog; every other type is
        // ignored.
        when (event.type) {
            6667 -> {
                this.dismiss()
            }

            else -> return
        }
    }

    fun getSelectedScheme(): StoreProductionSettingDTO? = selectedScheme
}
