/*
 * Shows and edits the allocation plan for one template group and arrival date, both taken from the
 * launching intent. On start it requests the product summary list and the same-region store users.
 * Products fill the left list. Tapping a product makes it selectedPlan and rebuilds the store list
 * from that product's own item list. Pickers add manual products and stores, and a popup edits
 * each store's allocation quantity. Save posts the whole planList. planList, selectedPlan and
 * storeUsers are shared by all handlers, and adding a store needs storeUsers loaded and a product
 * selected.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.process.StoreUser
import cn.valririo.www.mo.process.v1.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.DialogCommonListSelector
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpAllocationPlanItemResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpAllocationPlanListResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpProductRequestTemplateGroupResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.view.dialog.DialogSelectWorkSheetItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.gson.reflect.TypeToken
import app.kds.common.BaseDialog
import kotlinx.android.synthetic.main.activity_allocation_plan.*
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * 调拨计划列表
 */
class AllocationPlanActivity : BaseActivity() {
    private var templateGroup: ErpProductRequestTemplateGroupResponseDTO? = null
    /**
     * The product whose details and store rows are on screen; it is set by a row tap, reset when
     * that row is deleted, and receives stores added from the store picker.
     */
    private var selectedPlan: ErpAllocationPlanListResponseDTO? = null
    private var planAdapter: CommonRecyclerViewAdapter<ErpAllocationPlanListResponseDTO>? = null
    private var itemAdapter: CommonRecyclerViewAdapter<ErpAllocationPlanItemResponseDTO>? = null
    /**
     * This same list instance backs planAdapter and is what savePlan serializes, so in-place edits
     * plus a notify keep the screen and the saved data in step.
     */
    private var planList = arrayListOf<ErpAllocationPlanListResponseDTO>()
    /**
     * Used in the title and, with " 00:00:00" appended, as arriveDate on save.
     */
    private var date: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allocation_plan)

        templateGroup = intent.getSerializableExtra("selectGroup") as ErpProductRequestTemplateGroupResponseDTO?
        date = intent.getStringExtra("date")

        bindClickListeners()

        // Posting on the root view defers the first load until the layout has been attached.
        root_ll.post {
            loadPlanData()
        }
    }

    private fun bindClickListeners() {
        back_tv.setOnClickListener { onBackPressed() }
        // Reloading replaces planList whenever the server returns data, so manually added rows are
        // dropped, and the product adapter is rebuilt.
        re_get_tv.setOnClickListener { loadPlanData() }
        add_product_btn.setOnClickListener {
            showProductPicker()
        }
        add_store_btn.setOnClickListener {
            showStorePicker()
        }
        save_btn.setOnClickListener {
            savePlan()
        }
    }

    private fun showProductPicker() {
        DialogSelectWorkSheetItem.create(this@AllocationPlanActivity, null)?.apply {
            setSelectType(1)
            show()
            setResultCallBack(object : BaseDialog.ActivityResultCallBack {
                override fun onResult(intent: Intent) {
                    val data = intent.getSerializableExtra("selectProductList") as List<Product>
                    if (ListUtil.isNotEmpty(data)) {
                        data.forEach {
                            // Each picked product becomes a manual plan row with zero target
                            // amount and zero allocation; its stock is taken from the product's
                            // nowStock.
                            val selectModel = ErpAllocationPlanListResponseDTO()
                            selectModel.barCode = it.barcode
                            selectModel.productName = it.productName
                            selectModel.productUid = it.productUid
                            selectModel.productUnitName = it.productUnitName
                            selectModel.productUnitUid = it.productUnitUid
                            selectModel.attribute6 = it.attribute6
                            selectModel.amount = BigDecimal.ZERO
                            selectModel.stock = it.nowStock
                            selectModel.allocationQuantity = BigDecimal.ZERO
                            selectModel.isManualAdd = true
                            // Duplicate detection relies on the DTO's equals, so it only skips
                            // rows that contains reports as already present.
                            if (!planList.contains(selectModel)) {
                                planList.add(selectModel)
                            }
                        }
                        // If no load has succeeded yet, planAdapter is null, so the new rows sit
                        // in planList but nothing is redrawn.
                        planAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onCancel() {
                }

            })
        }
    }

    private fun savePlan() {
        // With no rows there is nothing to save, and no confirmation is shown.
        if (planList.isEmpty()) return
        // The request is only sent after the user confirms; cancelling does nothing.
        DialogOperateTip.newInstance(this@AllocationPlanActivity).apply {
            show()
            setResultCallBack(object : BaseDialog.ActivityResultCallBack {
                override fun onResult(intent: Intent?) {
                    val jsonObject = JSONObject()
                    jsonObject.put("groupUid", templateGroup?.uid)
                    jsonObject.put("arriveDate", "$date 00:00:00")
                    // Gson turns the full list, including each row's nested store items, into a
                    // string. Re-parsing it into a JSONArray nests it as an array rather than as a
                    // quoted string.
                    jsonObject.put("allocationPlanListResponseDTOList", JSONArray(JsonUtil.getGson().toJson(planList, object : TypeToken<List<ErpAllocationPlanListResponseDTO>>() {}.type)))
                    HttpRequest.getInstance().requestJSONObject(
                        this@AllocationPlanActivity, "/cloud-erp/erpAllocationPlan/saveErpAllocationPlan", jsonObject,
                        object : HttpCallBack<String>() {
                            override fun onFail(msg: String) {
                            }

                            // Only a toast is shown; local rows are neither reloaded nor marked as
                            // saved.
                            override fun onSuccess(data: String?) {
                                showToast("保存成功")
                            }

                        }, "保存中..."
                    )
                }

                override fun onCancel() {
                }

            })
            // The prompt is built from the save button's current label.
            setInfo(getString(R.string.action_affirm, save_btn.text))
        }
    }

    /**
     * Filled by the second request in loadPlanData; the picker indexes into it directly.
     */
    val storeUsers = arrayListOf<StoreUser>()

    private fun showStorePicker() {
        // This list is empty until the store request succeeds, or when it returns no users.
        if (storeUsers.isNullOrEmpty()){
            showToast(R.string.transfer_store_null)
            return
        }
        DialogCommonListSelector.create(this@AllocationPlanActivity)?.apply {
            // Names keep the order of storeUsers, so the picked index maps back to the same
            // StoreUser.
            val storeNames = arrayListOf<String>()
            storeUsers.forEach {
                storeNames.add(it.userName)
            }
            setItems(storeNames)
            title = this@AllocationPlanActivity.getString(R.string.add_transfer_store)
            show()
            setResultCallBack(object : BaseDialog.ActivityResultCallBack {

                override fun onResult(intent: Intent?) {
                    val selectPosition = intent?.getIntExtra("selectPosition", 0)
                    // An out-of-range index gives null from getOrNull, and then nothing is added.
                    val storeUser = storeUsers.getOrNull(selectPosition!!)
                    storeUser?.let {
                        // The new store row copies the selected product's uid and unit, starts at
                        // zero requested and zero allocated, and is marked manual so it can be
                        // deleted. A store already in the list is not checked for.
                        val erpAllocationPlanItemResponseDTO = ErpAllocationPlanItemResponseDTO()
                        erpAllocationPlanItemResponseDTO.userId = it.userId
                        erpAllocationPlanItemResponseDTO.userName = it.userName
                        erpAllocationPlanItemResponseDTO.productUid = selectedPlan?.productUid
                        erpAllocationPlanItemResponseDTO.productUnitName = selectedPlan?.productUnitName
                        erpAllocationPlanItemResponseDTO.productUnitUid = selectedPlan?.productUnitUid
                        erpAllocationPlanItemResponseDTO.requestQuantity = BigDecimal.ZERO
                        erpAllocationPlanItemResponseDTO.allocationQuantity = BigDecimal.ZERO
                        erpAllocationPlanItemResponseDTO.isManualAdd = true
                        // This list is the one itemAdapter was built on, so a notify is enough to
                        // show the row. With no selected product the row is discarded.
                        selectedPlan?.getErpAllocationPlanItemList()?.add(erpAllocationPlanItemResponseDTO)
                        itemAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onCancel() {
                }

            })
        }
    }

    /**
     * Shows the selected plan's allocated total and its difference from the target amount. For
     * example, 12 allocated against an amount of 10 shows 2; 8 against 10 shows -2.
     */
    private fun refreshQuantities() {
        val unitName = selectedPlan?.productUnitName
        allocation_qty_tv.text = "${DecimalUtil.format(selectedPlan?.sumAllocationQuantityByItem)}$unitName"
        diff_qty_tv.text = "${DecimalUtil.format(selectedPlan?.sumAllocationQuantityByItem?.subtract(selectedPlan?.amount))}$unitName"
    }

    private fun loadPlanData() {
        // The title uses the intent's date and the group name.
        plan_ti_desc_tv.text = getString(R.string.allocation_plan_ti_desc, date!!, templateGroup?.name)
        val jsonObject = JSONObject()
        jsonObject.put("groupUid", templateGroup?.uid)
        // The product and store requests run independently, and either may finish first.
        HttpRequest.getInstance().requestJSONObject(
            this@AllocationPlanActivity, "/cloud-erp/erpAllocationPlan/getProductSummaryList", jsonObject, object : HttpCallBack<List<ErpAllocationPlanListResponseDTO>>() {
                override fun onFail(msg: String) {
                }

                override fun onSuccess(data: List<ErpAllocationPlanListResponseDTO>?) {
                    // A null response keeps the previous rows.
                    data?.let {
                        planList.clear()
                        planList.addAll(it)
                    }
                    // A new adapter is created on every successful load; it holds planList itself,
                    // not a copy.
                    planAdapter = object : CommonRecyclerViewAdapter<ErpAllocationPlanListResponseDTO>(this@AllocationPlanActivity, planList, R.layout.adapter_allocation_plan_product) {

                        override fun convert(holder: ViewHolder, plan: ErpAllocationPlanListResponseDTO, position: Int) {
                            holder.setText(R.id.position_tv, (position + 1).toString())
                            holder.setText(R.id.name_tv, plan.productName)
                            holder.setText(R.id.target_qty_tv, "${DecimalUtil.format(plan.amount)}${plan.productUnitName}")
                            holder.setText(R.id.allocation_qty_tv, "${DecimalUtil.format(plan.sumAllocationQuantityByItem)}${plan.productUnitName}")
                            // Only rows added by hand can be deleted.
                            holder.setVisible(R.id.del_iv, if (plan.isManualAdd) View.VISIBLE else View.GONE)
                            holder.setOnClickListener(R.id.del_iv) {
                                planList.remove(plan)
                                notifyDataSetChanged()
                                // bindPlanDetails does nothing when selectedPlan is null, so the
                                // detail fields and the store list are cleared by hand once the
                                // last row is gone.
                                if (selectedPlan == plan) {
                                    selectedPlan = planList.firstOrNull()
                                    bindPlanDetails()
                                    if (selectedPlan == null) {
                                        listOf(main_name_tv, stock_tv, amount_tv, allocation_qty_tv, diff_qty_tv).forEach { it.text = "" }
                                        allocation_store_rv.adapter = null
                                    }
                                }
                            }

                            // The activated state marks the selected row, which is why every row
                            // is redrawn when the selection changes.
                            holder.convertView.isActivated = selectedPlan == plan
                        }

                    }
                    planAdapter?.setOnItemClickListener { _, _, position ->
                        selectedPlan = planList.getOrNull(position)
                        planAdapter?.notifyDataSetChanged()
                        bindPlanDetails()
                    }
                    product_process_rv.layoutManager = LinearLayoutManager(this@AllocationPlanActivity, RecyclerView.VERTICAL, false)
                    product_process_rv.adapter = planAdapter
                    // After layout, the first row's view holder exists, and clicking it selects
                    // that product and shows its details. With an empty list no holder is found,
                    // and nothing is selected.
                    product_process_rv.post {
                        product_process_rv.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
                    }
                }
            }, "加载中..."
        )

        HttpRequest.getInstance().requestJSONObject(
            this, "/cloud-erp/userOption/getStoreUserWithSameRegion", null, object : HttpCallBack<ArrayList<StoreUser>>() {
                override fun onFail(msg: String) {
                }

                override fun onSuccess(data: java.util.ArrayList<StoreUser>?) {
                    // The list is cleared before adding, so a null response leaves no stores to
                    // pick.
                    storeUsers.clear()
                    data?.let {
                        storeUsers.addAll(it)
                    }
                }
            }
        )
    }

    /**
     * Each call rebuilds itemAdapter for the current selection.
     */
    private fun bindPlanDetails() {
        selectedPlan?.let {
            main_name_tv.text = it.productName
            val unitName = it.productUnitName
            stock_tv.text = "${DecimalUtil.format(it.stock)}$unitName"
            amount_tv.text = "${DecimalUtil.format(it.amount)}$unitName"
            refreshQuantities()
            // The adapter works on the plan's own item list, so quantity edits and deletions write
            // straight into the DTOs that savePlan sends.
            itemAdapter = object : CommonRecyclerViewAdapter<ErpAllocationPlanItemResponseDTO>(this@AllocationPlanActivity, it.erpAllocationPlanItemList, R.layout.adapter_allocation_store) {
                override fun convert(holder: ViewHolder, store: ErpAllocationPlanItemResponseDTO, position: Int) {
                    holder.setText(R.id.no_tv, (position + 1).toString())
                    holder.setText(R.id.user_name_tv, store.userName)
                    holder.setText(R.id.order_number_tv, store.orderNumber)
                    holder.setText(R.id.unit_name_tv, store.productUnitName)
                    holder.setText(R.id.request_quantity_tv, DecimalUtil.format(store.requestQuantity))
                    val tvQuantity = holder.getTextView(R.id.allocation_quantity_tv)
                    tvQuantity.text = DecimalUtil.format(store.allocationQuantity)
                    tvQuantity.setOnClickListener {
                        val popupWindow = GiftPopupWindow(tvQuantity)
                        popupWindow.setOffset(0)
                        popupWindow.setOnDismissListener {
                            // The edited text is parsed back into the store's quantity. Both lists
                            // are then redrawn because the product row also shows the summed
                            // allocation.
                            store.allocationQuantity = DecimalUtil.parse(tvQuantity.text.toString())
                            planAdapter?.notifyDataSetChanged()
                            itemAdapter?.notifyDataSetChanged()
                            refreshQuantities()
                        }
                        popupWindow.show()
                    }
                    // Server-provided rows show a placeholder instead of a delete icon.
                    if (store.isManualAdd) {
                        holder.setVisible(R.id.opera_null_tv, View.GONE)
                        holder.setVisible(R.id.del_iv, View.VISIBLE)
                    } else {
                        holder.setVisible(R.id.opera_null_tv, View.VISIBLE)
                        holder.setVisible(R.id.del_iv, View.GONE)
                    }
                    holder.setOnClickListener(R.id.del_iv) {
                        // Removes by the position captured when this row was bound. The full
                        // notify that follows rebinds every row, so later clicks use refreshed
                        // positions.
                        selectedPlan?.getErpAllocationPlanItemList()?.removeAt(position)
                        notifyDataSetChanged()
                        planAdapter?.notifyDataSetChanged()
                        refreshQuantities()
                    }
                }
            }
            allocation_store_rv.layoutManager = LinearLayoutManager(this@AllocationPlanActivity, RecyclerView.VERTICAL, false)
            allocation_store_rv.adapter = itemAdapter
        }
    }

}
