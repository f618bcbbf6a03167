/*
 * Shows one production plan passed in under the "selectPlanOrder" extra. It fills header fields
 * and state badges from that list entry, then loads the item detail and the workshop or store user
 * options from the server. Which buttons appear depends on KDS mode, the plan state and the login
 * user type. Review and un-review call the server and finish with RESULT_FIRST_USER. Choosing a
 * pick store finishes with RESULT_OK and the plan in the result intent, while saving posts the
 * edited items and stays open. planDetail and storeUsers are filled by asynchronous responses, so
 * saving and store picking rely on those responses having arrived.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.mo.process.ErpProductionPlanListDTO
import cn.valririo.www.mo.process.StoreUser
import cn.valririo.www.mo.process.v1.ErpProductionPlanDetail
import cn.valririo.www.mo.process.v1.ErpProductionPlanDetailItem
import cn.valririo.www.mo.process.v1.enumerate.PlanPickingState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import app.kds.common.BaseDialog
import settings.AiSettings

import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_plan_detail_v2.*

import org.json.JSONArray
import org.json.JSONObject

class PlanOrderDetailActivity : BaseActivity() {
    private var planOrder: ErpProductionPlanListDTO? = null

    /**
     * When true, the detail comes from loadPlanDetail, the title changes and the bottom operation
     * bar is hidden.
     */
    private var isProduceDetail = false

    /**
     * Set only by the detail request's success callback; savePlan does nothing while it is still
     * null.
     */
    private var planDetail: ErpProductionPlanDetail? = null

    /**
     * Pick store options, cleared and refilled on each successful options response.
     */
    private val storeUsers = ArrayList<StoreUser>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_detail_v2)

        planOrder = intent.getSerializableExtra("selectPlanOrder") as ErpProductionPlanListDTO?
        isProduceDetail = intent.getBooleanExtra("isProduceDetail", false)

        // Listeners are bound first, and setPlanOrderDetailList then hides all action buttons
        // before revealing the allowed ones in the same call.
        bindClickListeners()
        setPlanOrderDetailList()

        bottom_operate_ll.visibility = if (isProduceDetail) View.GONE else View.VISIBLE
    }

    private fun bindClickListeners() {
        back_tv.setOnClickListener {
            onBackPressed()
        }

        // 创建领料单
        create_btn.setOnClickListener {
            choosePickStore()
        }

        // 计划审核
        check_plan_btn.setOnClickListener {
            checkPlan()
        }

        // 反审核
        anti_check_plan_btn.setOnClickListener {
            antiCheckPlan()
        }

        // 保存生产计划
        save_plan_btn.setOnClickListener {
            savePlan()
        }
    }

    /**
     * 反审核生产计划
     */
    private fun antiCheckPlan() {
        // The plan id is put into the path, and no request body is sent.
        val url = "/cloud-erp/productPlan/antiCheckProductPlan/{id}".replace("{id}", planOrder?.id.toString())
        HttpRequest.getInstance().requestJSONObject(this@PlanOrderDetailActivity, url, null, object : HttpCallBack<String>() {
            override fun onSuccess(msg: String) {
                showToast("反审核成功")
                // RESULT_FIRST_USER tells the caller the plan state changed, unlike the RESULT_OK
                // that store picking returns.
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }

            override fun onFail(msg: String) {
            }
        }, "反审核中...")
    }

    /**
     * 生产计划审核
     */
    private fun checkPlan() {
        val url = "/cloud-erp/productPlan/checkProductPlan/{id}".replace("{id}", planOrder?.id.toString())
        HttpRequest.getInstance().requestJSONObject(this@PlanOrderDetailActivity, url, null, object : HttpCallBack<String>() {
            override fun onSuccess(msg: String) {
                showToast("审核成功")
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }

            override fun onFail(msg: String) {
            }
        }, "审核中...")
    }

    /**
     * 选择领料部门
     */
    private fun choosePickStore() {
        // Only type-2 users pick a store; any other user returns the plan unchanged with
        // RESULT_OK.
        if (AiSettings.loginUser.type == 2) {
            // This stays empty until the options request succeeds, so an early tap only shows the
            // toast.
            if (storeUsers.isEmpty()) {
                showToast(R.string.picking_store_null)
                return
            }

            val istList = DialogCommonListSelector.create(this@PlanOrderDetailActivity)
            val name = ArrayList<String>()
            for (storeInfo in storeUsers) {
                name.add(storeInfo.userName)
            }
            istList?.setItems(name)
            istList?.setHint(this@PlanOrderDetailActivity.getString(R.string.picking_store_select_first))
            istList?.show()
            istList?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
                override fun onResult(data: Intent?) {
                    // A missing extra defaults to 0, the first store. A null data makes position
                    // null, and the !! below then throws.
                    val position = data?.getIntExtra("selectPosition", 0)
                    // getOrNull leaves pickStore null when the index falls outside storeUsers
                    // instead of throwing.
                    planOrder?.pickStore = storeUsers.getOrNull(position!!)

                    // The plan goes back under the same key it arrived with, now carrying the
                    // chosen pickStore.
                    setResult(Activity.RESULT_OK, Intent().putExtra("selectPlanOrder", planOrder))
                    finish()
                }

                override fun onCancel() {
                }
            })
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("selectPlanOrder", planOrder))
            finish()
        }
    }

    /**
     * 保存生产计划
     */
    private fun savePlan() {

        if (planDetail == null) return

        val request = JSONObject().apply {
            put("billNo", planDetail?.number)
            put("billTime", planDetail?.billTime)
            put("id", planDetail?.id)
            put("uid", planDetail?.uid)
            put("remark", planDetail?.remark)
            // Items are serialized with Gson and re-parsed into a JSONArray, so they nest as a
            // JSON array and not as a quoted string. This includes any planQuantity edited through
            // the adapter's popup.
            put("erpProductionPlanRequestItemDTOList", JSONArray(JsonUtil.getGson().toJson(planDetail?.items ?: emptyList<ErpProductionPlanDetailItem>(), object : TypeToken<List<ErpProductionPlanDetailItem>>() {}.type)))
        }

        val url = "/cloud-erp/productPlan/saveErpProductionPlan"

        HttpRequest.getInstance().requestJSONObject(this@PlanOrderDetailActivity, url, request, object : HttpCallBack<String>() {
            override fun onSuccess(msg: String) {
                showToast("保存成功")
            }

            override fun onFail(msg: String) {
            }
        }, "保存中...")
    }

    /**
     * 绑定订单信息
     */
    private fun setPlanOrderDetailList() {
        // Each badge matches one state value (0, 1 or -1); any other state shows none of the
        // three.
        wait_audited_state_tv.visibility = if (planOrder?.state == 0) View.VISIBLE else View.GONE

        audited_state_tv.visibility = if (planOrder?.state == 1) View.VISIBLE else View.GONE

        invalid_state_tv.visibility = if (planOrder?.state == -1) View.VISIBLE else View.GONE

        // A null picking state is treated the same as WaitSubmit.
        wait_picking_state_tv.visibility = if (planOrder?.chainStoreStockFlowRequestState == null || planOrder?.chainStoreStockFlowRequestState == PlanPickingState.WaitSubmit.code) View.VISIBLE else View.GONE

        doc_no_tv.text = planOrder?.number
        bill_time_tv.text = planOrder?.billTime
        plan_complete_date_tv.text = planOrder?.expectTime
        remark_tv.text = planOrder?.remark
        create_time_tv.text = planOrder?.createTime
        create_user_name_tv.text = planOrder?.createUserName

        // All four buttons start hidden, and the branches below reveal only the allowed ones.
        create_btn.visibility = View.GONE
        check_plan_btn.visibility = View.GONE
        anti_check_plan_btn.visibility = View.GONE
        save_plan_btn.visibility = View.GONE

        // 如果是kds版本，隐藏领料单按钮
        if (AiSettings.isKdsMode()) {
            // 已审核，则显示反审核按钮
            if (planOrder?.state == 1) {
                // In KDS mode create_btn stays hidden, and state 1 offers only un-review.
                anti_check_plan_btn.visibility = View.VISIBLE
            } else { // 审核前，则显示计划审核、保存生产计划按钮
                check_plan_btn.visibility = View.VISIBLE
                save_plan_btn.visibility = View.VISIBLE
            }
        } else {
            // Outside KDS mode save_plan_btn is never shown, and a pick list can be created only
            // for state 1.
            create_btn.visibility = if (planOrder?.state == 1) View.VISIBLE else View.GONE

            // 仅登录用户类型为2时可审核、反审核
            if (AiSettings.loginUser.type == 2) {
                check_plan_btn.visibility = if (planOrder?.state == 0) View.VISIBLE else View.GONE
                anti_check_plan_btn.visibility = if (planOrder?.state == 1) View.VISIBLE else View.GONE
            } else {
                check_plan_btn.visibility = View.GONE
                anti_check_plan_btn.visibility = View.GONE
            }
        }

        title_tv.text = if (isProduceDetail) {
            "生产计划加工明细"
        } else {
            "生产计划详情"
        }

        // The endpoint follows isProduceDetail; both get the plan id as the "id" parameter.
        val url = if (isProduceDetail) {
            "/cloud-erp/productPlan/loadPlanDetail"
        } else {
            "/cloud-erp/productPlan/getErpProductionPlanDetail"
        }
        val requestDataMap = HashMap<String, String?>()
        requestDataMap["id"] = planOrder?.id.toString()
        HttpRequest.getInstance().request(this@PlanOrderDetailActivity, url, requestDataMap, object : HttpCallBack<ErpProductionPlanDetail>() {
            override fun onSuccess(planDetail: ErpProductionPlanDetail) {
                this@PlanOrderDetailActivity.planDetail = planDetail

                // The adapter is attached only when items are present, so an empty plan leaves the
                // list without an adapter.
                if (ListUtil.isNotEmpty(planDetail.items)) {
                    val adapter = PlanDetailProductAdapter(this@PlanOrderDetailActivity, planDetail.items)
                    product_rv.layoutManager = LinearLayoutManager(this@PlanOrderDetailActivity, RecyclerView.VERTICAL, false)
                    product_rv.adapter = adapter
                }
            }

            override fun onFail(msg: String) {
            }
        })

        // 获取领料店铺、生产车间
        val storeListRequest = JSONObject().apply {
            put("getEnabledAccountingPeriod", true)
        }
        // This request runs alongside the detail request, and the two responses may arrive in
        // either order.
        HttpRequest.getInstance().requestJSONObject(this, "/cloud-erp/erpProcessingOrder/getWorkshopUserOption", storeListRequest, object : HttpCallBack<ArrayList<StoreUser>?>() {
            override fun onSuccess(dataList: ArrayList<StoreUser>?) {
                storeUsers.clear()
                if (dataList != null) {
                    storeUsers.addAll(dataList)
                }
            }

            override fun onFail(msg: String) {
            }
        })
    }
}
