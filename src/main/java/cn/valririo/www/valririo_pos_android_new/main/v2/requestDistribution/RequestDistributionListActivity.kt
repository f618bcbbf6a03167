/*
 * Lists today's product requests for the signed-in production user, lets one be selected, and
 * opens the distribution screen for it. loadRequestList fetches the list, refills requestList in
 * place and builds a new adapter. Row taps set selectedRequest and redraw, so the activated row
 * follows the selection. When the distribution screen returns RESULT_OK under
 * requestDistributionRequestCode1, the selection is dropped and the list is fetched again.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ProductRequest
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.config.AppState
import app.production.ProductionNavigation
import org.json.JSONObject

class RequestDistributionListActivity : BaseActivity() {

    /**
     * A new adapter replaces this one after every successful load. It is null until the first load
     * succeeds.
     */
    var productAdapter: CommonRecyclerViewAdapter<ProductRequest>? = null
    /**
     * The selection is matched with == in convert, and the matching row is drawn activated. It
     * is cleared before the list reloads after a distribution was submitted.
     */
    var selectedRequest: ProductRequest? = null
    /**
     * The same instance is kept for the activity's life and is cleared and refilled on each load.
     * Positions from the row click listener therefore index into the latest data.
     */
    var requestList = ArrayList<ProductRequest>()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_distribution_list)

        afterSetContentView()
        bindListeners()
        loadRequestList()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener(::onBackClick)
        findViewById<Button>(R.id.distribute_btn).setOnClickListener(::onDistributeClick)
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onDistributeClick(v: View) {
        // Without a selection, only a toast shows and no screen opens.
        if (selectedRequest == null) {
            showToast("请选择单据")
            return
        }

        ProductionNavigation.openRequestDistribution(this@RequestDistributionListActivity, selectedRequest)
    }

    private fun loadRequestList() {
        JSONObject().apply {
            put("productionUserId", AppState.sdkUser.userId)
            // The range covers the whole current day, from 00:00:00 to 23:59:59 of the date
            // DateUtils.getCurrentDate returns, so requests from other days are not listed.
            put("beginDateTime", DateUtils.getCurrentDate() + " 00:00:00")
            put("endDateTime", DateUtils.getCurrentDate() + " 23:59:59")
        }.let {
            HttpRequest.getInstance().requestJSONObject(this@RequestDistributionListActivity, "/cloud-erp/store/production/loadRequestDistributionList", it, object : HttpCallBack<ArrayList<ProductRequest>>() {
                // A failed load leaves the earlier list and adapter on screen.
                override fun onFail(msg: String) {}

                override fun onSuccess(datas: ArrayList<ProductRequest>) {
                    // An empty response shows a toast and clears the previous requestList.
                    if (ListUtil.isNotEmpty(datas)) {
                        requestList.clear()
                        requestList.addAll(datas)
                    } else {
                        requestList.clear()
                        showToast("${DateUtils.getCurrentDate()}，未查询到订货单")
                    }
                    // The adapter is built even when the list is empty, so the view is cleared of
                    // earlier rows.
                    productAdapter = object : CommonRecyclerViewAdapter<ProductRequest>(this@RequestDistributionListActivity, requestList, R.layout.adapter_scheme_create_scheme_go_v2) {
                        override fun convert(helper: ViewHolder, item: ProductRequest, position: Int) {
                            helper.setText(R.id.order_date_time_tv, item.createdDateTime)
                            helper.setText(R.id.arrival_date_time_tv, item.specifiedArriveTime)
                            helper.setText(R.id.order_number_tv, item.orderNumber)
                            helper.setText(R.id.company_tv, item.userName)
                            helper.setText(R.id.template_name_tv, item.productRequestTemplateName)
                            helper.setText(R.id.production_status_tv, item.productionState)
                            helper.convertView.isActivated = selectedRequest == item
                        }
                    }
                    // getOrNull keeps an out-of-range position from throwing; such a tap just
                    // clears the selection. The full redraw lets the old row lose the activated
                    // state and the new row gain it.
                    productAdapter?.setOnItemClickListener { _, _, position ->
                        selectedRequest = requestList.getOrNull(position)
                        productAdapter?.notifyDataSetChanged()
                    }
                    findViewById<RecyclerView>(R.id.request_distribution_rv).layoutManager = LinearLayoutManager(this@RequestDistributionListActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.request_distribution_rv).adapter = productAdapter
                }
            }, "查询订货单中...")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes, or a result that is not RESULT_OK, leave the list and the selection
        // as they are.
        if (requestCode == ProductionNavigation.requestDistributionRequestCode1 && resultCode == Activity.RESULT_OK) {
            selectedRequest = null
            loadRequestList()
        }
    }
}
