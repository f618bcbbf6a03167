/*
 * Lists quote bills for a production scheme with multi-select and a select-all toggle, then loads
 * the product details of the selected bills and opens SchemeCreateWorkSheetActivity with them. The
 * bills and scheme arrive as intent extras. selectedQuoteBills is the shared selection state read
 * by the row binder, the row click handler, the select-all handler and loadScheme. All bills are
 * selected by default shortly after the list is shown. When the detail screen returns RESULT_OK or
 * code 1, this screen closes too, posting a bus event first for code 1.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.mo.process.ErpProductionPlanQuoteBillDTO
import cn.valririo.www.mo.process.ErpProductionPlanQuoteBillDetailDTO
import cn.valririo.www.mo.process.StoreProductionSettingDTO
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.gson.reflect.TypeToken
import app.kds.common.OrderBundle
import kotlinx.android.synthetic.main.activity_scheme_create_work_sheet_go_v2.*
import org.json.JSONArray
import org.json.JSONObject

class SchemeCreateWorkSheetGoActivity : BaseActivity() {

    private var productAdapter: CommonRecyclerViewAdapter<ErpProductionPlanQuoteBillDTO>? = null
    private var schemeGoList = ArrayList<ErpProductionPlanQuoteBillDTO>()
    /**
     * Holds references to the same DTO objects that are in schemeGoList, so contains and remove
     * match rows by equality on those objects.
     */
    var selectedQuoteBills = ArrayList<ErpProductionPlanQuoteBillDTO>()
    var selectScheme: StoreProductionSettingDTO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheme_create_work_sheet_go_v2)
        // Required extra: the non-null cast throws if it is missing.
        schemeGoList = intent.getSerializableExtra("schemeGoList") as ArrayList<ErpProductionPlanQuoteBillDTO>
        selectScheme = intent.getSerializableExtra("selectScheme") as StoreProductionSettingDTO?
        afterSetContentView()
        initClickListener()
        initRecyclerView()
    }

    private fun initClickListener() {
        back_tv.setOnClickListener { onBackPressed() }
        receive_btn.setOnClickListener { loadScheme() }
        check_all_ll.setOnClickListener {
            selectedQuoteBills.clear()
            // The activated state is read before it is flipped. For example, with three bills and
            // the toggle off, a tap selects all three and turns it on; a second tap leaves the
            // cleared selection empty and turns it off.
            if (!check_all_ll.isActivated) {
                selectedQuoteBills.addAll(schemeGoList)
            }
            check_all_ll.isActivated = !check_all_ll.isActivated
            productAdapter?.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        productAdapter = object : CommonRecyclerViewAdapter<ErpProductionPlanQuoteBillDTO>(
            this@SchemeCreateWorkSheetGoActivity,
            schemeGoList,
            R.layout.adapter_scheme_create_scheme_go_v2
        ) {
            override fun convert(holder: ViewHolder, quoteBill: ErpProductionPlanQuoteBillDTO, position: Int) {
                holder.setText(R.id.order_date_time_tv, quoteBill.createDatetime)
                holder.setText(R.id.arrival_date_time_tv, quoteBill.expectTime)
                holder.setText(R.id.order_number_tv, quoteBill.orderNumber)
                holder.setText(R.id.company_tv, quoteBill.company)
                holder.setText(R.id.template_name_tv, quoteBill.templateName)
                holder.setText(R.id.production_status_tv, quoteBill.getProductionStatusStr(quoteBill.productionStatus))

                // A row is drawn as selected by membership in the selection list, which is a
                // linear scan per bound row.
                holder.getConvertView().isActivated = selectedQuoteBills.contains(quoteBill)
            }

        }
        // Toggles one bill in or out of the selection, then redraws all rows and turns select-all
        // on only when every bill is chosen.
        productAdapter!!.setOnItemClickListener { _, _, position ->
            if (selectedQuoteBills.contains(schemeGoList[position])) {
                selectedQuoteBills.remove(schemeGoList[position])
            } else {
                selectedQuoteBills.add(schemeGoList[position])
            }
            productAdapter?.notifyDataSetChanged()
            check_all_ll.isActivated = selectedQuoteBills.size == schemeGoList.size
        }
        scheme_go_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        scheme_go_rv.adapter = productAdapter
        // After a 100 ms delay, a simulated select-all tap selects every bill by default; with no
        // bills it is skipped so the toggle stays off.
        scheme_go_rv.postDelayed({ if (schemeGoList.isNotEmpty()) check_all_ll.performClick() }, 100)
    }

    private fun loadScheme() {
        // Without any selection, no request is sent and only a prompt is shown.
        if (selectedQuoteBills.isEmpty()) {
            showToast("请选择单据")
            return
        }
        val object1 = JSONObject()
        object1.put("erpQuerySchemaId", selectScheme?.id)
        val erpProductionPlanSourceIdList = ArrayList<Long>()
        // One source id is sent per selected bill, in selection order rather than list order.
        selectedQuoteBills.forEach {
            erpProductionPlanSourceIdList.add(it.erpProductionPlanSourceId)
        }
        // The ids go through Gson and are parsed into a JSONArray so they nest as a JSON array in
        // the body.
        object1.put("erpProductionPlanSourceIdList", JSONArray(JsonUtil.getGson().toJson(erpProductionPlanSourceIdList, object : TypeToken<List<Long>>() {}.type)))
        HttpRequest.getInstance().requestJSONObject(
            this@SchemeCreateWorkSheetGoActivity,
            "/cloud-erp/store/production/loadProductRequestDetail",
            object1,
            object : HttpCallBack<ArrayList<ErpProductionPlanQuoteBillDetailDTO>>() {
                override fun onSuccess(data: ArrayList<ErpProductionPlanQuoteBillDetailDTO>) {
                    // The fetched detail lines and the scheme are handed on as serializable
                    // extras; request code 100 is the one onActivityResult checks.
                    this@SchemeCreateWorkSheetGoActivity.startActivityForResult(
                        Intent(this@SchemeCreateWorkSheetGoActivity, SchemeCreateWorkSheetActivity::class.java)
                            .putExtra("quoteBillProductList", data)
                            .putExtra("selectScheme", selectScheme), 100
                    )
                }

                override fun onFail(message: String?) {

                }
            },
            "获取明细..."
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                // Any other result code, such as the cancel code from pressing back, leaves this
                // screen open with its selection kept.
                when (resultCode) {

                    Activity.RESULT_OK -> finish()
                    1 ->{
                        // Posts an OrderBundle event carrying 6667 so other subscribers on the bus
                        // can respond before this screen closes.
                        BusProvider.getInstance().post(OrderBundle(6667));
                        finish()
                    }
                }
            }
        }
    }
}
