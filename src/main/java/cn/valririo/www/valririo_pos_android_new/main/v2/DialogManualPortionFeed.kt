/*
 * Lets a user lay out up to six feeding gradients for the first product of a work sheet and send
 * them to the server. The caller must pass the sheet through setWorkSheet before the dialog is
 * shown, because onCreate reads its first product. initData is then posted so it runs after
 * layout. refreshList rebuilds the six rows, either from the sheet's current rules or by cutting
 * the planned quantity into equal steps picked from server-supplied portions. Every edit reruns
 * updateQtyDesc to show how much of the plan is still unassigned, and submitRules posts the
 * positive quantities in row order and hands the returned material list back as the dialog result.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.kds.common.BaseDialog
import app.kds.common.ListPopup

import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.mo.process.ErpProductionPortionResponseDTO
import cn.valririo.www.mo.process.ManualPortionVo
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.AmountUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import java.math.BigDecimal
import java.math.RoundingMode

import org.json.JSONArray
import org.json.JSONObject


/**
 * 调整投料阶梯
 */
class DialogManualPortionFeed(context: Context) : BaseDialog(context, R.style.customerDialog) {

    private var workSheet: WorkSheet? = null
    private var product: ProcessOrderProductDTO? = null
    /**
     * Starts empty, so the first click on the split button fetches portions; after that, later
     * clicks reuse the list until setPortions replaces it.
     */
    private var portions: List<ErpProductionPortionResponseDTO>? = ArrayList()
    /**
     * Holds six rows after any refreshList. The adapter binds this same list, so an item's edited
     * qty is what submitRules and updateQtyDesc read.
     */
    private val manualPortions = mutableListOf<ManualPortionVo>()

    companion object Factory {
        // Returns null instead of a dialog when no context is given, so callers must null-check
        // the result.
        fun create(context: Context?): DialogManualPortionFeed? {
            context ?: return null
            return DialogManualPortionFeed(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_manual_portion_feed_v2)
        initWindow(this)
        // Requires workSheet to be set and to hold at least one product; only the first product is
        // edited.
        product = workSheet!!.productList[0] as ProcessOrderProductDTO

        bindListeners()

        // Posting defers filling the views until the layout pass has run.
        findViewById<Button>(R.id.commit_btn).post { initData() }
    }


    fun bindListeners() {
        // 拆分数量
        findViewById<Button>(R.id.get_portion_tv).setOnClickListener(this::portionClick)
        // 取消
        findViewById<Button>(R.id.cancel_btn).setOnClickListener(this::cancelClick)
        // 提交
        findViewById<Button>(R.id.commit_btn).setOnClickListener(this::commitClick)
        // 清空
        findViewById<TextView>(R.id.clear_tv).setOnClickListener(this::clearClick)
    }

    private fun initData() {
        findViewById<TextView>(R.id.name_tv).text = product?.productName

        refreshList(null, workSheet?.feedingRulesList as ArrayList<BigDecimal>)
        updateQtyDesc()
    }

    /**
     * Rebuilds the six rows from scratch, so earlier entries are dropped. Values in
     * defaultFeedingRulesList fill rows by position, and entries past the sixth are ignored. A
     * non-null splitValue then overwrites rows with equal steps.
     */
    private fun refreshList(splitValue: BigDecimal?, defaultFeedingRulesList: ArrayList<BigDecimal>?) {
        manualPortions.clear()
        manualPortions.add(ManualPortionVo("第一梯度", ""))
        manualPortions.add(ManualPortionVo("第二梯度", ""))
        manualPortions.add(ManualPortionVo("第三梯度", ""))
        manualPortions.add(ManualPortionVo("第四梯度", ""))
        manualPortions.add(ManualPortionVo("第五梯度", ""))
        manualPortions.add(ManualPortionVo("第六梯度", ""))

        if (defaultFeedingRulesList != null && defaultFeedingRulesList.isNotEmpty()) {
            for (i in defaultFeedingRulesList.indices) {
                manualPortions.getOrNull(i)?.apply {
                    qty = AmountUtil.dcm2String(defaultFeedingRulesList[i])
                }
            }
        }

        if (splitValue != null) {
            // 整数倍数，余量放在最后一个梯度
            var multiple = product?.planQuantity!!.divide(splitValue, 0, RoundingMode.DOWN)
            var remainder = product?.planQuantity!!.remainder(splitValue)
            val maxMultiple = BigDecimal(5) // 最大6个梯度，最后一个梯度下标为5
            // Caps the result at five full steps. Plan 100 with step 10 gives rows 0 to 4 at 10
            // and row 5 at the leftover 50, which keeps the total equal to the plan.
            if (multiple > maxMultiple) {
                multiple = maxMultiple
                remainder = product?.planQuantity!!.subtract(splitValue.multiply(maxMultiple))
            }
            if (multiple > BigDecimal.ZERO) {
                // The range includes multiple, so that row is first set to the step and then
                // overwritten by the remainder. A zero remainder leaves a row that submitRules
                // skips because it is not above zero.
                for (i in 0..multiple.toInt()) {
                    manualPortions.getOrNull(i)?.apply {
                        qty = AmountUtil.dcm2String(splitValue)
                    }
                }
                manualPortions.getOrNull(multiple.toInt())?.apply {
                    qty = AmountUtil.dcm2String(remainder)
                }
            } else {
                // When the plan is smaller than one step (for example 5 with step 10), the whole
                // plan goes into the first row.
                manualPortions.getOrNull(0)?.apply {
                    qty = AmountUtil.dcm2String(remainder)
                }
            }
        }

        // A new adapter is built on every refresh and bound to the shared manualPortions list.
        val adapter = object : CommonRecyclerViewAdapter<ManualPortionVo>(
            mContext, manualPortions, R.layout.adapter_manual_portion_feed_v2
        ) {
            override fun convert(holder: ViewHolder, item: ManualPortionVo, position: Int) {
                holder.setText(R.id.name_tv, item.name)
                holder.getView<TextView>(R.id.qty_tv).let { qtyTv ->
                    qtyTv.text = item.qty
                    qtyTv.setOnClickListener {
                        // 数量设置
                        GiftPopupWindow(qtyTv).apply {
                            setMode(0)
                            // After confirming, the text view's current text is copied into the
                            // row and the remaining total is recomputed; the other rows are not
                            // rebound.
                            setOnConfirm {
                                item.qty = qtyTv.text.toString()
                                updateQtyDesc()
                            }
                        }.show()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.manual_portion_feed_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.manual_portion_feed_rv).layoutManager = LinearLayoutManager(mContext)

        updateQtyDesc()
    }

    /**
     * Shows the plan quantity and what is left after subtracting every row's parsed quantity. For
     * example, plan 25 with rows of 10 and 10 leaves 5, and remain drops below zero when the rows
     * exceed the plan.
     */
    fun updateQtyDesc() {
        var remain = product?.planQuantity

        for (p in manualPortions) {
            remain = remain?.subtract(AmountUtil.parse(p.qty))
        }

        findViewById<TextView>(R.id.qty_desc_tv).text = mContext.getString(
            R.string.manual_portion_feed_qty, AmountUtil.dcm2String(product?.planQuantity),
            AmountUtil.dcm2String(remain)
        )
    }

    private fun portionClick(v: View) {
        // Fetches the product's portion sizes only when none are cached. The menu opens only if
        // the server returns a non-empty list.
        if (portions.isNullOrEmpty()) {
            val url = "/cloud-erp/erpProduct/getProductionPortion/{productUid}"
            HttpRequest.getInstance().requestJSONObject(this,
                url.replace("{productUid}", product?.productUid.toString(), false), null,
                object : HttpCallBack<List<ErpProductionPortionResponseDTO>>() {
                    override fun onSuccess(dataList: List<ErpProductionPortionResponseDTO>?) {
                        if (ListUtil.isNotEmpty(dataList)) {
                            setPortions(dataList as MutableList<ErpProductionPortionResponseDTO>?)
                            openSplitMenu()
                        }
                    }

                    override fun onFail(msg: String) {

                    }
                }, "加载中...")
        } else {
            openSplitMenu()
        }
    }

    private fun openSplitMenu() {
        // 展开分单数量列表
        val strs = ArrayList<String>()
        // Builds one menu entry per portion in the same order, so the popup's position maps
        // straight back to an index in portions.
        for (portion in portions!!) {
            strs.add(mContext.getString(R.string.manual_portion_feed_split_qty, AmountUtil.dcm2String(portion.productionPortion)))
        }
        ListPopup.create(mContext, strs, this::onSplitSelected, null).showAsDropDown(
            findViewById<Button>(R.id.get_portion_tv),
            DensityUtil.dp(mContext, -7f), DensityUtil.dp(mContext, 0f)
        )
    }

    private fun onSplitSelected(i: Intent) {
        // A missing extra picks the first portion. An index outside the list yields a null step,
        // which leaves all six rows blank.
        val index = i.getIntExtra("position", 0)
        var split: BigDecimal? = null
        if (portions != null) {
            split = portions!!.getOrNull(index)?.productionPortion
        }
        // 标记步长
        refreshList(split, null)
    }

    private fun commitClick(v: View) {
        submitRules()
    }

    private fun cancelClick(v: View) {
        dismiss()
    }

    private fun clearClick(v: View) {
        // Resets to six blank rows without touching the rules saved on the sheet.
        refreshList(null, null)
    }

    fun submitRules() {
        // Blocks submission only when every row is blank.
        if (manualPortions.all { it.qty.isNullOrEmpty() }) {
            showToast("请设置梯度")
            return
        }

        val gradients = ArrayList<BigDecimal>()
        for (portion in manualPortions) {
            val qty = AmountUtil.parse(portion.qty)
            // Rows at zero or below are dropped, so the server receives only the positive
            // gradients, in row order.
            if (qty > BigDecimal.ZERO) {
                gradients.add(qty)
            }
        }

        HttpRequest.getInstance().requestJSONObject(this,
            "/cloud-erp/erpProcessFlow/setProcessOrderFeedingRules", JSONObject().run {
                put("productionProcessOrderId", workSheet?.id)
                put("feedingRules", JSONArray(JsonUtil.gson().toJson(gradients)))
                put("productionOrderItemUid", product?.orderItemUid)
            }, object : HttpCallBack<ArrayList<ProcessOrderMaterialDTO>>() {
                override fun onSuccess(dataList: ArrayList<ProcessOrderMaterialDTO>?) {
                    // The result intent is set only when materials come back, but the dialog
                    // closes after any successful call.
                    if (!dataList.isNullOrEmpty()) {
                        setResultData(Intent().apply {
                            putExtra("materialList", dataList)
                        })
                    }
                    showToast("投料阶梯调整成功")
                    dismiss()
                }

                override fun onFail(msg: String) {
                }
            }, "调整阶梯...")
    }

    fun setWorkSheet(workSheet: WorkSheet?) {
        this.workSheet = workSheet
    }

    /**
     * Presetting portions lets portionClick skip the network request.
     */
    fun setPortions(portions: List<ErpProductionPortionResponseDTO>?) {
        this.portions = portions
    }
}
