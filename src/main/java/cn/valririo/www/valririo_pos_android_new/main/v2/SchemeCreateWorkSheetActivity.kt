/*
 * Shows the product lines of the chosen quote bills, lets the user edit each line's planned
 * quantity, and submits them as a production schedule for the selected scheme. The product list
 * and scheme arrive as intent extras. After the user confirms in a dialog, every line is copied
 * into a request item and sent to the schedule endpoint. On success it prints the plans and
 * finishes with result code 1 when the user chose to go on to making, otherwise with RESULT_OK;
 * SchemeCreateWorkSheetGoActivity reads that code.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.mo.process.ErpProductionPlanQuoteBillDetailDTO
import cn.valririo.www.mo.process.ErpProductionPlanRequestItemDTO
import cn.valririo.www.mo.process.StoreProductionSettingDTO
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.gson.reflect.TypeToken
import app.kds.common.BaseDialog
import kotlinx.android.synthetic.main.activity_scheme_create_work_sheet_v2.*
import org.json.JSONArray
import org.json.JSONObject
import app.production.ProductionPrinter

class SchemeCreateWorkSheetActivity : BaseActivity() {

    private var productAdapter: CommonRecyclerViewAdapter<ErpProductionPlanQuoteBillDetailDTO>? = null

    var quoteBillProductList = ArrayList<ErpProductionPlanQuoteBillDetailDTO>()
    var selectScheme: StoreProductionSettingDTO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheme_create_work_sheet_v2)
        // The list extra is required: the non-null cast throws if it is absent, while the scheme
        // extra may be null and is cast nullable.
        quoteBillProductList = intent.getSerializableExtra("quoteBillProductList") as ArrayList<ErpProductionPlanQuoteBillDetailDTO>
        selectScheme = intent.getSerializableExtra("selectScheme") as StoreProductionSettingDTO?
        initClickListener()
        initViews()
    }

    private fun initClickListener() {
        back_tv.setOnClickListener { onBackPressed() }
        create_btn.setOnClickListener { submitOrder(false) }
        create_go_make_btn.setOnClickListener { submitOrder(true) }
    }

    private fun initViews() {
        // The header fields use safe calls, so a missing scheme leaves them empty instead of
        // failing.
        scheme_name_tv.text = selectScheme?.planName
        bill_time_tv.text = selectScheme?.createDatetime
        time_frame_tv.text = selectScheme?.timeFrameStr
        // The adapter is backed by the same list instance that submitOrder later reads, so
        // quantity edits made in rows reach the request without extra copying.
        productAdapter = object : CommonRecyclerViewAdapter<ErpProductionPlanQuoteBillDetailDTO>(
            this@SchemeCreateWorkSheetActivity,
            quoteBillProductList,
            R.layout.adapter_scheme_scheme_product_v2
        ) {
            override fun convert(holder: ViewHolder, product: ErpProductionPlanQuoteBillDetailDTO, position: Int) {
                // Row numbers are one-based, so the first row shows 1.
                holder.setText(R.id.no_tv, (position + 1).toString())
                holder.setText(R.id.product_name_tv, product.productName)
                holder.setText(R.id.barcode_tv, product.barcode)
                // Shows the ordered quantity with its unit name, e.g. a quantity of 12 with unit
                // "box" shows "12 box".
                holder.setText(R.id.unit_tv, DecimalUtil.format(product.quantity).toString() + " ${product.productUnitName}")
                val planQtyTv = holder.getView<TextView>(R.id.plan_qty_tv) as TextView
                planQtyTv.text = DecimalUtil.format(product.planQuantity)
                // Only the planned quantity is editable; the popup writes the typed value into the
                // TextView that it is anchored to.
                planQtyTv.setOnClickListener {
                    val popupWindow = GiftPopupWindow(planQtyTv)
                    popupWindow.setInputType(0)
                    // The parsed text is stored back on the DTO itself, then the list is redrawn
                    // so the reformatted value appears.
                    popupWindow.setOnConfirm { product.planQuantity = DecimalUtil.parse(planQtyTv.text.toString());this.notifyDataSetChanged() }
                    popupWindow.show()
                }
            }

        }
        work_sheet_product_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        work_sheet_product_rv.adapter = productAdapter
    }

    /**
     * 发起请求 去生产
     */
    fun submitOrder(goPlan: Boolean) {
        //点击接单弹出框
        val dialogOperateTip = DialogOperateTip.newInstance(this@SchemeCreateWorkSheetActivity)
        dialogOperateTip.show()
        // The request is built only when the dialog reports a result; cancelling does nothing.
        dialogOperateTip.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(intent: Intent?) {

                val ptiArrays = ArrayList<ErpProductionPlanRequestItemDTO>()
                // Builds a fresh request item per product line at the moment of confirmation, so
                // it picks up any plan quantity changed after the screen opened.
                quoteBillProductList.forEach {
                    val item = ErpProductionPlanRequestItemDTO()

                    item.barcode = it.barcode
                    item.productUid = it.productUid
                    item.productUnitUid = it.productUnitUid
                    item.quantity = it.quantity
                    item.proposeQuantity = it.proposeQuantity
                    item.planQuantity = it.planQuantity
                    item.expectTime = it.expectTime
                    item.productBaseQuantityUnitUid = it.productBaseQuantityUnitUid
                    item.productBaseQuantity = it.productBaseQuantity
                    item.erpProductionPlanSourceItemIdList = it.erpProductionPlanSourceItemIdList
                    ptiArrays.add(item)
                }
                val object1 = JSONObject()
                // The bill time is the scheme's date string followed by a midnight time part.
                object1.put("billTime", selectScheme?.createDatetime + " 00:00:00")
                // Gson serialises the typed list, and the text is parsed into a JSONArray so it
                // nests as a JSON array rather than as a quoted string.
                object1.put("erpProductionPlanRequestItemDTOList", JSONArray(JsonUtil.getGson().toJson(ptiArrays, object : TypeToken<List<ErpProductionPlanRequestItemDTO>>() {}.type)))
                HttpRequest.getInstance().requestJSONObject(
                    this@SchemeCreateWorkSheetActivity,
                    "/cloud-erp/store/production/scheduleOrder",
                    object1,
                    object : HttpCallBack<String>() {
                        override fun onSuccess(data: String?) {
                            showToast("成功接单")
                            // Result code 1 makes the calling screen post a bus event before
                            // closing; RESULT_OK makes it just close.
                            if (goPlan) {
                                setResult(1)
                            } else {
                                setResult(Activity.RESULT_OK)
                            }
                            // Printing uses the same list, including edited plan quantities, and
                            // runs before finish so the activity is still a valid context.
                            ProductionPrinter.printProductionPlans(this@SchemeCreateWorkSheetActivity, quoteBillProductList)
                            finish()
                        }

                        override fun onFail(message: String?) {

                        }
                    },
                    "接单中..."
                )
            }

            override fun onCancel() {}
        })
        // The prompt text is set after the dialog is shown and its callback registered.
        dialogOperateTip.setInfo("确定接单?")
    }
}
