/*
 * Shows a dialog that chooses the account that receives a work sheet's output, then posts the
 * transfer. After onCreate, it either submits at once to the logged-in user for order types 2 and
 * 3, or fetches the enter-warehouse options. In the second case a simulated tab click picks the
 * workshop list (type 0) or the warehouse list (type 1) and preselects the server default. Commit
 * sends the chosen userId to an endpoint picked by enterWarehouseType, plus any productionList
 * entries stamped with that userId. Callers set workSheet, and productionList if needed, before
 * showing, because onCreate reads them.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppState
import app.kds.common.BaseDialog
import cn.valririo.www.mo.process.EnterWarehouseWorkshopResponseDTO
import cn.valririo.www.mo.process.ProductionEnterWarehouseDTO
import cn.valririo.www.mo.process.v1.WarehouseAccount
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.JsonUtil
import resources.ImageOptions
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class DialogPreFlowIn : BaseDialog {
    var workSheet: WorkSheet? = null
    var enterWarehouseInfo: EnterWarehouseWorkshopResponseDTO? = null
    /**
     * When non-empty, every entry's enterWarehouseUserId is overwritten with the selected userId
     * at commit and the list is serialized into the request; when empty, the field is left out.
     */
    var productionList = ArrayList<ProductionEnterWarehouseDTO>()
    lateinit var warehouseAdapter: CommonRecyclerViewAdapter<WarehouseAccount>
    /**
     * A null value blocks commitTransfer with a toast; it is cleared before loading and on every
     * list rebuild.
     */
    var selectedAccount: WarehouseAccount? = null
        private set

    constructor(context: Context) : super(context, R.style.customerDialog) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pre_flow_in_v2)
        initWindow(this)
        bindClickListeners()

        // Posting defers this branch to the button's message queue, so it runs after onCreate and
        // the click bindings finish.
        findViewById<Button>(R.id.commit_btn).post {
            // Order types 3 and 2 transfer straight to the current user without choosing a target
            if (workSheet?.getOrderType() == 3 || workSheet?.getOrderType() == 2) {
                findViewById<LinearLayout>(R.id.main_ll).setVisibility(View.GONE)
                // The account carries only userId, which is enough to pass the null check.
                // enterWarehouseInfo is still null here, so commitTransfer falls through to the
                // transferWorkshop endpoint.
                selectedAccount = WarehouseAccount().apply { userId = AppState.sdkUser.userId }
                commitTransfer()
            } else {
                loadProductionEnterWarehouseList()
            }
        }

    }

    /**
     * Returns early while no server info is loaded. Type 0 shows workshopUserList; any other type
     * shows warehouseUserList.
     */
    private fun setEnterWarehouseList() {
        if (enterWarehouseInfo == null) {
            return
        }

        var wareHouseList = ArrayList<WarehouseAccount>()
        val list: List<WarehouseAccount>?

        val isProduction = enterWarehouseInfo?.enterWarehouseType == 0

        list = if (isProduction) {
            enterWarehouseInfo?.workshopUserList
        } else {
            enterWarehouseInfo?.warehouseUserList
        }

        selectedAccount = null
        if (!list.isNullOrEmpty()) {
            // If defaultUserId matches no entry, find yields null, so the user must tap a row
            // before commit succeeds.
            selectedAccount = list.find { it.userId == enterWarehouseInfo?.defaultUserId }
            wareHouseList = list as ArrayList<WarehouseAccount>
        }

        // Rows are highlighted by equality with selectedAccount, so the highlight follows whatever
        // the field holds at bind time.
        warehouseAdapter = object : CommonRecyclerViewAdapter<WarehouseAccount>(mContext, wareHouseList, R.layout.adapter_flow_in_ware_house_v2) {
            override fun convert(holder: ViewHolder, warehouseAccount: WarehouseAccount, position: Int) {
                holder.setText(R.id.name_tv, warehouseAccount.userName)
                holder.convertView.isActivated = warehouseAccount == selectedAccount
            }

        }

        // The click indexes the same list the adapter holds. Redrawing every row clears the
        // previous row's highlight.
        warehouseAdapter.setOnItemClickListener { view, holder, position ->
            selectedAccount = wareHouseList[position]
            warehouseAdapter.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.ware_house_rv).setLayoutManager(LinearLayoutManager(mContext, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.ware_house_rv).setAdapter(warehouseAdapter)
    }

    fun bindClickListeners() {
        findViewById<TextView>(R.id.flow_in_tv).setOnClickListener {
            // Re-tapping the active tab is ignored, so the list is not rebuilt and the current
            // selection survives.
            if (findViewById<TextView>(R.id.flow_in_tv).isActivated) {
                return@setOnClickListener
            }
            // This type both chooses the list and later the commit endpoint. With no info loaded,
            // the write is skipped and setEnterWarehouseList returns without building a list.
            enterWarehouseInfo?.enterWarehouseType = 1
            findViewById<TextView>(R.id.flow_in_tv).isActivated = true
            findViewById<TextView>(R.id.flow_in_production_tv).isActivated = false
            findViewById<TextView>(R.id.warehouse_desc_tv).text = mContext.getString(R.string.desc_flow_in_wh)
            setEnterWarehouseList()
        }

        findViewById<TextView>(R.id.flow_in_production_tv).setOnClickListener {
            if (findViewById<TextView>(R.id.flow_in_production_tv).isActivated) {
                return@setOnClickListener
            }
            enterWarehouseInfo?.enterWarehouseType = 0
            findViewById<TextView>(R.id.flow_in_tv).isActivated = false
            findViewById<TextView>(R.id.flow_in_production_tv).isActivated = true
            findViewById<TextView>(R.id.warehouse_desc_tv).text = mContext.getString(R.string.desc_production_wh)
            setEnterWarehouseList()
        }

        findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }

        // Commit goes through the same null-selection check as the automatic path.
        findViewById<Button>(R.id.commit_btn).setOnClickListener {
            commitTransfer()
        }

    }

    private fun commitTransfer() {

        if (selectedAccount == null) {
            showToast("请选择仓库或车间")
            return
        }

        // docId and workProduceUid come from the work sheet. transferWorkshop carries the target
        // userId for both endpoints.
        val jsonObject = JSONObject().apply {
            put("docId", workSheet?.id)
            put("workProduceUid", workSheet?.erpProcessUid)
            put("transferWorkshop", selectedAccount?.userId)
            if (productionList.isNotEmpty()) {
                productionList.forEach { it.enterWarehouseUserId = selectedAccount?.userId }
                put("productionEnterWarehouseList", JSONArray(JsonUtil.getGson().toJson(productionList, object : TypeToken<List<ProductionEnterWarehouseDTO>>() {}.type)))
            }
        }


        // Only type 1 uses the warehouse endpoint. Type 0 or missing info (enterWarehouseInfo
        // null) routes to transferWorkshop.
        val url = if (enterWarehouseInfo?.enterWarehouseType == 1) "/cloud-erp/erpProcessFlow/transferEnterWarehouse" else "/cloud-erp/erpProcessFlow/transferWorkshop"
        HttpRequest.getInstance().requestJSONObject(this, url, jsonObject, object : HttpCallBack<List<WarehouseAccount>>() {
            override fun onSuccess(datas: List<WarehouseAccount>?) {
                showToast("入库成功")
                // Success reports a result with null data and then closes. onFail only closes,
                // without setting result data.
                setResultData(null)
                dismiss()
            }

            override fun onFail(msg: String) {
                dismiss()
            }
        }, "入库中...")
    }

    /**
     * Clears any earlier choice before requesting options keyed by the work sheet's process uid
     * and order uid.
     */
    private fun loadProductionEnterWarehouseList() {
        selectedAccount = null
        val jsonObject = JSONObject().apply {
            put("erpProcessUid", workSheet?.erpProcessUid)
            put("erpProductionProcessOrderUid", workSheet?.uid)
        }

        HttpRequest.getInstance().requestJSONObject(this, "/cloud-erp/erpProcessFlow/getProductionEnterWarehouseList", jsonObject, object : HttpCallBack<EnterWarehouseWorkshopResponseDTO?>() {
            override fun onSuccess(data: EnterWarehouseWorkshopResponseDTO?) {
                enterWarehouseInfo = data

                // needFlowInExt forces the workshop tab and hides the tab row and description. The
                // title then names the workshop choice instead.
                if (workSheet?.needFlowInExt() == true) {
                    findViewById<TextView>(R.id.flow_in_production_tv).performClick()
                    findViewById<LinearLayout>(R.id.flow_in_type_ll).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.warehouse_desc_tv).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.title_tv).text = ImageOptions.getString(R.string.desc_production_wh)
                } else {
                    // performClick runs the tab listener, which sets the type, toggles both tabs
                    // and rebuilds the list in one path.
                    if (enterWarehouseInfo?.enterWarehouseType == 0) {
                        findViewById<TextView>(R.id.flow_in_production_tv).performClick()
                    } else {
                        findViewById<TextView>(R.id.flow_in_tv).performClick()
                    }
                }

                // The server's explanation for a missing default is shown only when it is
                // non-empty.
                if (!enterWarehouseInfo?.noDefaultReason.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.hit_tv).text = enterWarehouseInfo?.noDefaultReason
                    findViewById<TextView>(R.id.hit_tv).setVisibility(View.VISIBLE)
                }
            }

            override fun onFail(msg: String) {
            }

        }, "加载列表...")
    }

    companion object {
        /**
         * A null context yields null instead of a dialog, so callers must handle a null return.
         */
        fun create(context: Context?): DialogPreFlowIn? {
            return if (context == null) {
                null
            } else {
                DialogPreFlowIn(context)
            }
        }
    }
}
