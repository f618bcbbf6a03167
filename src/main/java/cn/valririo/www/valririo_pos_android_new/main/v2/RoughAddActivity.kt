/*
 * Screen for creating a rough-processing order in one of two modes: by main material or by BOM.
 * The mode is picked by the launching intent. onCreate reads the RoughBomDTO and the mode, wires
 * the buttons, then fills a RecyclerView of PlanBomVo rows from planBomList. roughBom.mulQty is
 * the multiplier shared by the rows, MulQtyInputCallBack, the single-row editor and
 * submitCreateOrder. Submitting first asks for confirmation, then posts a JSON body built from the
 * mode-specific quantity, both date texts and the remark. CreateOrderCallBack handles the reply.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.kds.common.BaseDialog
import app.kds.dialog.CommonKeyboardDialog

import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.PlanBomVo
import cn.valririo.www.mo.process.RoughBomDTO
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder


import org.json.JSONObject

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 粗加工单创建页 (v2): 按主料或按 BOM 设置计划数量/倍数、排产与完工日期, 提交创建粗加工单。
 */
class RoughAddActivity : BaseActivity() {

    /**
     * Lookups are memoised per id. A null result is not stored, so a missing id is searched again
     * on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    fun findViewCached(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * Set once in onCreate. The instance is shared by reference with MulQtyInputCallBack, the row
     * editors and DialogConsumeMaterial, which read or change its mulQty.
     */
    lateinit var roughBom: RoughBomDTO

    // 0: 按主料, 1: 按 BOM
    var addType = 0
        /**
         * Only onCreate writes the mode. Every later branch in bindData, convert and
         * submitCreateOrder reads it.
         */
        private set

    /**
     * Backing list of the adapter. Changes made to it only show after notifyDataSetChanged.
     */
    val planBomList = ArrayList<PlanBomVo>()
    /**
     * Null until initPlanBomList runs. It is internal so that MulQtyInputCallBack can refresh the
     * list.
     */
    internal var planAdapter: CommonRecyclerViewAdapter<PlanBomVo>? = null

    /**
     * roughBom and addType must be set before bindData, because bindData and the adapter branch on
     * them. The click lambdas only read roughBom when they are clicked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.layout.activity_add_rough_v2)
        // The intent must carry a RoughBomDTO under "roughBom". If the extra is missing or of
        // another type, this cast throws.
        roughBom = intent.getSerializableExtra("roughBom") as RoughBomDTO
        // If the extra is absent, the mode falls back to 0, which is by main material.
        addType = intent.getIntExtra("type", 0)
        bindClickListeners()
        bindData()
    }

    /**
     * Both dates start as today's date and are submitted from these TextViews. Rows are appended
     * to planBomList, so a second call would add them again.
     */
    fun bindData() {
        (findViewCached(R.id.scheduling_date_tv) as TextView).text = DateUtils.getCurrentDate()
        (findViewCached(R.id.complete_date_tv) as TextView).text = DateUtils.getCurrentDate()
        if (roughBom == null) return
        (findViewCached(R.id.bom_name_tv) as TextView).text = roughBom.name
        if (addType == 0) {
            (findViewCached(R.id.title_tv) as TextView).text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.by_main_material_str)
            (findViewCached(R.id.qty_tv) as TextView).visibility = View.GONE
            (findViewCached(R.id.mul_tv) as TextView).visibility = View.GONE
            (findViewCached(R.id.edit_mul_btn) as Button).visibility = View.GONE
            (findViewCached(R.id.show_material_btn) as Button).visibility = View.GONE
            // Main-material mode has exactly one row: the main material, with both quantities
            // starting at 1.
            planBomList.add(
                PlanBomVo(
                    roughBom.mainMaterialName,
                    roughBom.mainMaterialBarcode,
                    roughBom.mainMaterialUnitName,
                    BigDecimal.ONE,
                    BigDecimal.ONE
                )
            )
        } else if (addType == 1) {
            (findViewCached(R.id.title_tv) as TextView).text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.by_bom_str)
            (findViewCached(R.id.qty_tv) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.mul_tv) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.edit_mul_btn) as Button).visibility = View.VISIBLE
            (findViewCached(R.id.show_material_btn) as Button).visibility = View.VISIBLE
            if (roughBom != null) {
                // Each production item becomes one row, with both quantities set to its quantity.
                // A null productionList yields no rows.
                roughBom.productionList?.forEach {
                    planBomList.add(PlanBomVo(it.productName, it.barcode, it.productUnitName, it.quantity, it.quantity))
                }
            }
            // With exactly one product, the multiplier button is hidden. That row's plan quantity
            // becomes editable instead and sets the multiplier through applyMulQty.
            if (planBomList.size == 1) (findViewCached(R.id.edit_mul_btn) as Button).visibility = View.GONE
        }
        initPlanBomList()
    }

    private fun initPlanBomList() {
        planAdapter = object : CommonRecyclerViewAdapter<PlanBomVo>(
            this@RoughAddActivity,
            planBomList,
            cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.layout.adapter_add_rough_v2
        ) {
            // Rows are views that get reused, so every branch sets visibility, background and text
            // again for the current item.
            override fun convert(holder: ViewHolder, item: PlanBomVo, position: Int) {
                holder.setText(R.id.product_name_tv, item.name)
                holder.setText(R.id.barcode_tv, item.barcode)
                holder.setText(R.id.unit_tv, item.unitName)
                val planQtyTv = holder.getView(R.id.plan_qty_tv) as TextView
                // Main-material mode: the plan quantity itself is the editable value.
                if (addType == 0) {
                    holder.setVisible(R.id.qty_tv, View.GONE)
                    holder.setVisible(R.id.mul_tv, View.GONE)
                    (planQtyTv as TextView).text = DecimalUtil.dcm2String(item.planQty)
                    planQtyTv.setBackgroundResource(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.drawable.v2_bg_gray_line_radius8)
                    planQtyTv.setOnClickListener { view -> showPlanQtyInput(planQtyTv, this@RoughAddActivity, position, this, view) }
                } else if (addType == 1) {
                    holder.setVisible(R.id.qty_tv, View.VISIBLE)
                    holder.setVisible(R.id.mul_tv, View.VISIBLE)
                    holder.setText(R.id.qty_tv, DecimalUtil.dcm2String(item.qty))
                    holder.setText(R.id.mul_tv, DecimalUtil.dcm2String(roughBom.mulQty))
                    // Plan quantity is shown as qty × multiplier. For example, qty 2 with mulQty
                    // 1.5 gives 3.0 before formatting.
                    planQtyTv.text = DecimalUtil.dcm2String(item.qty.multiply(roughBom.mulQty))
                    planQtyTv.setBackgroundResource(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.color.transparent)
                    // The edit box and click handler appear only in the single-row BOM case,
                    // matching the hidden multiplier button.
                    if (planBomList.size == 1) {
                        planQtyTv.setBackgroundResource(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.drawable.v2_bg_gray_line_radius8)
                        planQtyTv.setOnClickListener { view -> showMulQtyInput(planQtyTv, this@RoughAddActivity, position, this, view) }
                    }
                }
            }

            // Opens the popup on the tapped TextView. On confirm, applyPlanQty reads the value
            // back from that TextView's text.
            private fun showPlanQtyInput(planQtyTv: View, activity: RoughAddActivity, position: Int, adapter: CommonRecyclerViewAdapter<PlanBomVo>, view: View) {
                val popup = GiftPopupWindow(planQtyTv as TextView)
                popup.mode = 0
                popup.setOnConfirm { applyPlanQty(planQtyTv, activity, position, adapter) }
                popup.show()
            }

            private fun applyPlanQty(planQtyTv: View, activity: RoughAddActivity, position: Int, adapter: CommonRecyclerViewAdapter<PlanBomVo>) {
                // getOrNull skips a position that is no longer in the list. The row's planQty
                // becomes the parsed text.
                activity.planBomList.getOrNull(position)?.planQty = DecimalUtil.str2Decimal((planQtyTv as TextView).text.toString())
                adapter.notifyDataSetChanged()
            }

            // Same popup as showPlanQtyInput. Here the confirmed value is turned into a
            // multiplier.
            private fun showMulQtyInput(planQtyTv: View, activity: RoughAddActivity, position: Int, adapter: CommonRecyclerViewAdapter<PlanBomVo>, view: View) {
                val popup = GiftPopupWindow(planQtyTv as TextView)
                popup.mode = 0
                popup.setOnConfirm { applyMulQty(planQtyTv, activity, position, adapter) }
                popup.show()
            }

            private fun applyMulQty(planQtyTv: View, activity: RoughAddActivity, position: Int, adapter: CommonRecyclerViewAdapter<PlanBomVo>) {
                // The entered plan total, read back from the TextView.
                val mulQty = DecimalUtil.str2Decimal((planQtyTv as TextView).text.toString())
                activity.planBomList.getOrNull(position)?.planQty = mulQty
                // Index 0 is used because this editor exists only when the list has one row. The
                // multiplier is rounded to 2 decimals, half up. For example, qty 3 and an entered
                // 10 give 3.33, and the row then redraws as 3 × 3.33 = 9.99. A first-row qty of
                // zero makes divide throw ArithmeticException.
                activity.roughBom.mulQty = mulQty.divide(activity.planBomList[0].qty, 2, RoundingMode.HALF_UP)
                adapter.notifyDataSetChanged()
            }
        }
        (findViewCached(R.id.plan_product_rv) as RecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (findViewCached(R.id.plan_product_rv) as RecyclerView).adapter = planAdapter
    }

    /**
     * Called before bindData, so it relies only on views from the layout, not on the list rows.
     */
    private fun bindClickListeners() {
        (findViewCached(R.id.back_tv) as TextView).setOnClickListener { onBackPressed() }
        (findViewCached(R.id.scheduling_date_tv) as TextView).setOnClickListener {
            // Both date callbacks ignore the selection. The submitted dates are whatever text
            // these TextViews show.
            DateUtils.datePicker(this@RoughAddActivity, findViewCached(R.id.scheduling_date_tv) as TextView, SchedulingDateCallBack())
        }
        (findViewCached(R.id.complete_date_tv) as TextView).setOnClickListener {
            DateUtils.datePicker(this@RoughAddActivity, findViewCached(R.id.complete_date_tv) as TextView, CompleteDateCallBack())
        }
        (findViewCached(R.id.create_btn) as Button).setOnClickListener { submitCreateOrder() }
        (findViewCached(R.id.edit_mul_btn) as Button).setOnClickListener {
            // If create returns null, every ?. call below is skipped and no dialog shows.
            val editDialog = CommonKeyboardDialog.create(this@RoughAddActivity)
            editDialog?.setTitleText((findViewCached(R.id.edit_mul_btn) as Button).text.toString())
            // Prefills the current multiplier. MulQtyInputCallBack writes back only a positive
            // result.
            editDialog?.setInputValue(DecimalUtil.dcm2String(roughBom.mulQty))
            editDialog?.setResultCallBack(MulQtyInputCallBack(this))
            editDialog?.show()
        }
        (findViewCached(R.id.show_material_btn) as Button).setOnClickListener {
            // Passes the live roughBom, so the dialog sees the current mulQty.
            val dialog = DialogConsumeMaterial.create(this@RoughAddActivity)
            dialog?.roughBom = roughBom
            dialog?.show()
        }
    }

    /**
     * Nothing is sent until the confirmation dialog returns a result. Cancelling does nothing.
     */
    private fun submitCreateOrder() {
        val tip = DialogOperateTip.newInstance(this@RoughAddActivity)
        tip.show()
        tip.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                val jsonObject = JSONObject()
                jsonObject.put("bomInfoUid", roughBom.uid)
                jsonObject.put("planQuantity", when (addType) {
                    // Main-material mode sends the first row's planQty. With an empty list this is
                    // null, and JSONObject.put with null removes the key.
                    0 -> planBomList.getOrNull(0)?.planQty
                    1 -> {
                        // 取主料 (materialType == 0) 的用量乘以倍数
                        var planQuantity: BigDecimal = BigDecimal.ZERO
                        // BOM mode sends the main material's quantity (materialType 0) times
                        // mulQty. For example, 2 × 1.5 gives 3.0. If several entries match, the
                        // last one wins. If none match, or the list is null, 0 is sent.
                        roughBom?.consumeMaterialList?.forEach {
                            if (it.materialType == 0) {
                                planQuantity = it.quantity.multiply(roughBom?.mulQty)
                            }
                        }
                        planQuantity
                    }
                    else -> BigDecimal.ZERO
                })
                // The date text is sent with a fixed midnight time appended. The same applies to
                // planCompleteDate.
                jsonObject.put("schedulingDate", (findViewCached(R.id.scheduling_date_tv) as TextView).text.toString() + " 00:00:00")
                jsonObject.put("planCompleteDate", (findViewCached(R.id.complete_date_tv) as TextView).text.toString() + " 00:00:00")
                jsonObject.put("remark", (findViewCached(R.id.remark_tv) as EditText).text.toString())
                // The request shows the given loading text. On success, CreateOrderCallBack posts
                // the refresh event and finishes this activity.
                HttpRequest.getInstance().requestJSONObject(
                    this@RoughAddActivity,
                    "/cloud-erp/erpProcessFlow/createProcessRoughOrder",
                    jsonObject,
                    CreateOrderCallBack(this@RoughAddActivity),
                    "创建加工单..."
                )
            }

            override fun onCancel() {}
        })
        // The prompt text is set after show(), formatted from action_affirm with the create
        // button's label.
        tip.setInfo(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.action_affirm, (findViewCached(R.id.create_btn) as Button).text))
    }
}
