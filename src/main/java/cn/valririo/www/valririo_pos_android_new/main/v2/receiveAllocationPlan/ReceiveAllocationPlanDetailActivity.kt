/*
 * Shows one receiving allocation plan passed in the intent and lets the user record picked
 * quantities for its items one at a time. onCreate reads the plan and an optional recognised
 * product, wires the buttons and the item list, then posts selectItemForProduct, which picks the
 * selected item and calls refreshContent. selectedItem is the shared state: it marks the active
 * row, fills the detail fields and quantity unit, and feeds the batch log list. Save and confirm
 * go through submitAllocation. Both a save and a batch delete return an updated item that
 * replaceItem swaps into plan.items and reselects. While AiSettings.aiImage is set, manual row
 * selection is blocked, and onDestroy clears it.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.KeyboardHelper
import app.kds.common.ProductState
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kds.CommonCallback
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlan
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlanItem
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlanItemBatch
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.TransferOrderDTO
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import logging.AppLog
import org.json.JSONObject
import app.db.ProductDao
import settings.AiSettings
import status.TransferOrderStatusText
import java.math.BigDecimal
import kotlin.collections.getOrNull

/**
 * 收货调拨详情
 */
class ReceiveAllocationPlanDetailActivity : BaseActivity() {

    /**
     * Read once from the intent; its items list is what the row adapter shows, and replaceItem
     * writes returned items back into it by index.
     */
    private var plan: ReceiveAllocationPlan? = null          // 收货计划数据
    /**
     * Chosen by a row tap, by the AI match or by default as the first item, and replaced by every
     * server response; refreshContent shows no selection while it is null.
     */
    private var selectedItem: ReceiveAllocationPlanItem? = null  // 当前选中商品项
    private var itemAdapter: CommonRecyclerViewAdapter<ReceiveAllocationPlanItem>? = null
    private var originalOrder: TransferOrderDTO? = null      // 原始订单信息

    private var recognizedProduct: Product? = null           // AI 识别出的商品（如有）
    /**
     * Holds views already looked up, keyed by id; getOrPut treats a stored null as absent, so a
     * missing view is looked up again on each call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private var keyboard: KeyboardHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_allocation_plan_detail)
        afterSetContentView()
        // Both extras are cast as nullable, but the status line below dereferences
        // originalOrder.generalStatus with !!, so the intent must carry a plan whose originalOrder
        // has a status.
        plan = intent.getSerializableExtra("receiveAllocationPlan") as ReceiveAllocationPlan?

        // AI 识别结果
        recognizedProduct = intent.getSerializableExtra("aiProduct") as Product?
        originalOrder = plan?.originalOrder

        bindClickListeners()

        findViewCached<TextView>(R.id.order_status_tv)
            .text = TransferOrderStatusText.getStatusText(originalOrder?.generalStatus!!)

        findViewCached<TextView>(R.id.order_ti_desc_tv)
            .text = getString(
            R.string.receive_allocation_plan_ti_desc,
            originalOrder?.billNO,
            originalOrder?.createdDateTime,
            originalOrder?.outDepartmentUserName
        )

        // 订单商品项列表
        itemAdapter = object : CommonRecyclerViewAdapter<ReceiveAllocationPlanItem>(baseActivity, plan?.items, R.layout.adapter_receive_allocation_plan_product) {
            // The difference column is target minus allocated, e.g. originalRevQuantity 10 and
            // allocationQuantity 3.5 give 6.5 before formatting, with the unit name appended to
            // each number.
            override fun convert(holder: ViewHolder, product: ReceiveAllocationPlanItem, position: Int) {
                holder.setText(R.id.position_tv, (position + 1).toString())
                holder.setText(R.id.name_tv, product.productName)
                holder.setText(R.id.target_qty_tv, DecimalUtil.formatDecimal(product.originalRevQuantity) + product.productUnitName)
                holder.setText(R.id.diff_qty_tv, DecimalUtil.formatDecimal(product.originalRevQuantity?.subtract(product.allocationQuantity)) + product.productUnitName)
                holder.setText(R.id.allocation_qty_tv, DecimalUtil.formatDecimal(product.allocationQuantity) + product.productUnitName)
                // 激活态（仅响应选中对象）
                holder.getConvertView().isActivated = product == selectedItem
            }
        }
        // The row position is passed on and used as an index into plan.items.
        itemAdapter!!.setOnItemClickListener { view, holder, position ->
            onProductItemClick(this, view, holder, position)
        }
        findViewCached<RecyclerView>(R.id.product_process_rv).let {
            it.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
            it.adapter = itemAdapter
        }

        keyboard = KeyboardHelper()
        // The helper is bound to the same quantity view that submitAllocation reads, and it is
        // released in onDestroy.
        keyboard!!.bind(findViewCached(R.id.allocation_main_qty_tv) as TextView)

        // 页面加载完成后回调
        findViewCached<RecyclerView>(R.id.product_process_rv).post {
            // Posting to the list's queue defers the first selection and refresh until after
            // onCreate has returned.
            selectItemForProduct(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboard?.release()
        // Clearing the shared AI image and URL keeps a later screen from being locked to a stale
        // recognition or sending its image URL.
        AiSettings.aiImage = null
        ProductState.recognizeImageUrl = ""
    }

    /**
     * Each handler receives the activity explicitly as self, matching the signatures of the
     * handler methods below.
     */
    private fun bindClickListeners() {
        val self = this

        // 返回按钮
        findViewCached<TextView>(R.id.back_tv).setOnClickListener {
            onBackClick(self, it)
        }

        findViewCached<TextView>(R.id.allocation_qty_round_off_tv).setOnClickListener {
            roundOffQuantity(self, it)
        }

        findViewCached<TextView>(R.id.allocation_qty_clear_tv).setOnClickListener {
            clearQuantity(self, it)
        }

        findViewCached<TextView>(R.id.allocation_main_qty_tv).setOnClickListener {
            onQuantityClick(self, it)
        }

        findViewCached<TextView>(R.id.key_board_tv).setOnClickListener {
            showKeyboard(self, it)
        }

        findViewCached<TextView>(R.id.save_tv).setOnClickListener {
            onSaveClick(self, it)
        }

        findViewCached<TextView>(R.id.confirm_tv).setOnClickListener {
            onConfirmClick(self, it)
        }

        findViewCached<TextView>(R.id.title_tv).setOnClickListener {
            onTitleClick(self, it)
        }
    }

    /**
     * Used as the keypad popup's next action, so confirming the popup only leaves the typed value
     * in place.
     */
    private fun doNothing() {}

    /**
     * The activity finishes with RESULT_OK only from the success callback, so a failed edit check,
     * a non-positive quantity or a failed request leaves the screen open.
     */
    private fun onConfirmClick(self: ReceiveAllocationPlanDetailActivity, view: View) {
        self.submitAllocation(object : CommonCallback {
            override fun onNext() {
                self.finishWithResult(self)
            }
        })
    }

    private fun finishWithResult(self: ReceiveAllocationPlanDetailActivity) {
        self.setResult(Activity.RESULT_OK)
        self.finish()
    }

    private fun onTitleClick(self: ReceiveAllocationPlanDetailActivity, view: View) {
        // Debug builds only: the current quantity plus 1.11 is posted as a weight with null tare
        // and status 0, e.g. 2.00 becomes 3.11.
        if (AppLog.isDebug()) {
            val quantity = DecimalUtil.str2Decimal(self.findViewCached<TextView>(R.id.allocation_main_qty_tv).text.toString())
            // 模拟扫描称重
            val tempWeight = quantity.add(BigDecimal.valueOf(1.11))
            self.postScaleEvent(tempWeight, null, 0)
        }
    }

    private fun onBackClick(self: ReceiveAllocationPlanDetailActivity, view: View) {
        self.onBackPressed()
    }

    private fun roundOffQuantity(self: ReceiveAllocationPlanDetailActivity, view: View) {
        // 抹零
        val quantity = DecimalUtil.str2Decimal(self.findViewCached<TextView>(R.id.allocation_main_qty_tv).text.toString())
        // toInt truncates the fraction, e.g. 3.75 becomes "3" and 0.6 becomes "0".
        self.findViewCached<TextView>(R.id.allocation_main_qty_tv).text = quantity.toInt().toString()
    }

    /**
     * Writes "0.00", which submitAllocation rejects as not positive; after a successful save it is
     * also triggered through performClick to reset the input.
     */
    private fun clearQuantity(self: ReceiveAllocationPlanDetailActivity, view: View) {
        // 清空
        self.findViewCached<TextView>(R.id.allocation_main_qty_tv).text = "0.00"
    }

    /**
     * Tapping the quantity opens the same keypad as the keyboard button.
     */
    private fun onQuantityClick(self: ReceiveAllocationPlanDetailActivity, view: View) {
        // 拣货数量
        self.findViewCached<TextView>(R.id.key_board_tv).performClick()
    }

    private fun showKeyboard(self: ReceiveAllocationPlanDetailActivity, view: View) {
        // The keypad popup edits the quantity view directly, in mode 0.
        val gpw: GiftPopupWindow = GiftPopupWindow(self.findViewCached(R.id.allocation_main_qty_tv))
        gpw.setMode(0)
        gpw.setOnNextListener {
            self.doNothing()
        }
        gpw.show()
    }

    /**
     * Unlike confirm, saving passes no callback, so the screen stays open for further entries.
     */
    private fun onSaveClick(self: ReceiveAllocationPlanDetailActivity, view: View) {
        self.submitAllocation(null)
    }

    /**
     * 商品项点击
     */
    private fun onProductItemClick(
        self: ReceiveAllocationPlanDetailActivity,
        v: View?,
        holder: ViewHolder?,
        position: Int
    ) {
        // AI 识别成功时，不允许手动切换商品
        if (AiSettings.aiImage != null) {
            return
        }

        // 根据当前点击位置选择商品项
        selectedItem = plan?.items?.getOrNull(position)
        // Refreshing redraws the active row and rebuilds the detail fields and batch log for the
        // new item.
        self.refreshContent()
    }

    /**
     * 提交分配
     */
    private fun submitAllocation(callback: CommonCallback?) {
        val self = this
        // The status check runs before the quantity is parsed, so a blocked order never reaches
        // the request.
        if (!self.checkEditable()) {
            return
        }
        val allocationQuantity = DecimalUtil.str2Decimal(self.findViewCached<TextView>(R.id.allocation_main_qty_tv).text.toString())
        // Any value at or below zero stops here, e.g. "0.00" from the clear button.
        if (allocationQuantity <= java.math.BigDecimal.ZERO) {
            self.showToast("请先输入拣货数量")
            return
        }

        val requestData = JSONObject().apply {
            put("userId", AiSettings.getUserId())
            put("receiveAllocationPlanUid", self.plan?.uid)
            // 当前选中收货项 ID
            put("allocationPlanItemId", self.selectedItem?.id)
            // 当前收货商品 UID
            put("productUid", self.selectedItem?.productUid)
            // 添加图片URL
            if (AiSettings.aiImage != null) {
                // The image URL is sent only while an AI image is held, so a manual pick sends
                // none.
                put("imageUrl", ProductState.recognizeImageUrl)
            }

            // 本次拣货数量(必须大于0)
            put("allocationQuantity", allocationQuantity)

            // 当前商品单位 UID
            put("allocationProductUnitUid", self.selectedItem?.originalRevProductUnitUid)
        }

        // The endpoint answers with the updated plan item, which HttpCallBack delivers typed to
        // onSuccess.
        HttpRequest.getInstance().requestJSONObject(
            self.baseActivity,
            "/cloud-erp/receiveAllocationPlan/createAllocationItemBatch",
            requestData,
            object : HttpCallBack<ReceiveAllocationPlanItem>() {
                override fun onSuccess(planItem: ReceiveAllocationPlanItem) {
                    self.showToast("保存成功")

                    // The order matters: the item is swapped in and the screen refreshed, then the
                    // input is reset to 0.00, and only then does the caller's callback run.
                    self.updateItem(self, planItem)

                    self.findViewCached<TextView>(R.id.allocation_qty_clear_tv).performClick()

                    callback?.onNext()
                }

                // A failure does nothing here: no item change, no input reset, no callback.
                override fun onFail(msg: String) {
                }
            },
            "保存中..."
        )
    }

    /**
     * 回调中更新商品项
     */
    fun updateItem(
        self: ReceiveAllocationPlanDetailActivity,
        abstractOrderProduct: ReceiveAllocationPlanItem
    ) {
        // Kept public so DeleteAllocationCallback can push a delete response through the same
        // replacement path as a save.
        self.replaceItem(abstractOrderProduct)
    }

    private fun replaceItem(abstractOrderProduct: ReceiveAllocationPlanItem?) {
        val self = this
        // Items are matched by id; when none matches, the list is left unchanged but the returned
        // item still becomes selected.
        val newPosition = self.plan?.items?.indexOfFirst { it.id == abstractOrderProduct?.id } ?: -1
        if (newPosition != -1) {
            self.plan?.items?.set(newPosition, abstractOrderProduct!!)
        }

        self.selectedItem = abstractOrderProduct
        self.refreshContent()
    }

    /**
     * 根据 AI 识别出的商品，选中对应商品项
     */
    private fun selectItemForProduct(self: ReceiveAllocationPlanDetailActivity) {
        // With a recognised product, the row whose productUid equals that product's SDK uid is
        // chosen; otherwise the first row is chosen.
        if (self.recognizedProduct != null) {
            // 选中对应商品项
            val newPosition =
                self.plan?.items?.indexOfFirst { it.productUid == self.recognizedProduct?.getSdkProduct()?.uid }

            // indexOfFirst gives -1 when no row matches, and getOrNull(-1) gives null, so no row
            // is selected.
            self.selectedItem = newPosition?.let { self.plan?.items?.getOrNull(it) }

            // AI 识别成功时，显示商品图片
            if (AiSettings.aiImage != null) {
                // The stored AI bitmap is shown only on the matched path.
                self.findViewCached<ImageView>(R.id.ai_iv)
                    .setImageBitmap(AiSettings.aiImage)
            }
        } else {
            // 默认选中第一项
            self.selectedItem = self.plan?.items?.getOrNull(0)
        }

        self.refreshContent()
    }

    /**
     * 刷新界面
     */
    private fun refreshContent() {
        val self = this
        // A full notify is used because the active-row flag can move between any two rows.
        itemAdapter?.notifyDataSetChanged()
        // 从列表选中商品的基础信息/待分配/已分配数量
        self.findViewCached<TextView>(R.id.d_name_tv).text = self.selectedItem?.productName

        self.findViewCached<TextView>(R.id.d_target_qty_tv).text =
            DecimalUtil.formatDecimal(self.selectedItem?.originalRevQuantity) + self.selectedItem?.productUnitName

        // The difference is computed only when an item and its target exist; otherwise null is
        // formatted, e.g. target 8 and allocated 5 give 3.
        self.findViewCached<TextView>(R.id.d_diff_qty_tv).text = DecimalUtil.formatDecimal(
            if (self.selectedItem != null && self.selectedItem!!.originalRevQuantity != null)
                self.selectedItem!!.originalRevQuantity!!.subtract(self.selectedItem!!.allocationQuantity)
            else null
        ) + self.selectedItem?.productUnitName

        self.findViewCached<TextView>(R.id.d_allocation_qty_tv).text =
            DecimalUtil.formatDecimal(self.selectedItem?.allocationQuantity) + self.selectedItem?.productUnitName

        self.findViewCached<TextView>(R.id.allocation_main_qty_unit_tv).text = self.selectedItem?.productUnitName

        // The SDK product's weighting flag decides which of the weighing and non-weighing labels
        // is visible.
        val product = selectedItem?.productUid?.let { ProductDao.getInstance().findSdkProduct(it) }

        self.findViewCached<TextView>(R.id.weighing_product_tv).isVisible = product?.isWeighting == true
        self.findViewCached<TextView>(R.id.non_weighing_product_tv).isVisible = product?.isWeighting == false

        // 仅当分配记录为空列表时隐藏
        self.findViewCached<RecyclerView>(R.id.allocation_log_rv).isVisible =
            selectedItem?.batchList?.isEmpty() != true

        // The log list is hidden only for an empty batch list, so a null list keeps it visible. A
        // new adapter and layout manager are built on every refresh, bound to the current item's
        // batches.
        val logAdapter = object : CommonRecyclerViewAdapter<ReceiveAllocationPlanItemBatch>(
            self.baseActivity,
            self.selectedItem?.batchList,
            R.layout.adapter_receive_allocation_log
        ) {
            override fun convert(holder: ViewHolder, log: ReceiveAllocationPlanItemBatch, position: Int) {
                holder.setText(R.id.no_tv, (position + 1).toString())

                holder.setText(
                    R.id.save_datetime_tv,
                    log.allocationCreateTime
                )

                holder.setText(
                    R.id.allocation_qty_tv,
                    DecimalUtil.formatDecimal(log.getAllocationQuantity()) + self.selectedItem?.productUnitName
                )

                // Each log row's delete icon sends that batch to deleteBatch.
                holder.setOnClickListener(R.id.del_iv) { v: View ->
                    self.deleteBatch(
                        self,
                        log,
                        v
                    )
                }
            }
        }

        self.findViewCached<RecyclerView>(R.id.allocation_log_rv).layoutManager =
            LinearLayoutManager(self.baseActivity, LinearLayoutManager.VERTICAL, false)
        self.findViewCached<RecyclerView>(R.id.allocation_log_rv).adapter = logAdapter
    }

    private fun deleteBatch(
        self: ReceiveAllocationPlanDetailActivity,
        log: ReceiveAllocationPlanItemBatch,
        v: View?
    ) {
        // Deletion is blocked by the same status check as saving.
        if (!self.checkEditable()) {
            return
        }

        val requestData = JSONObject()
        // The batch id is sent as a Long under "id".
        requestData.put("id", log.id.toLong())

        // The response goes to DeleteAllocationCallback, which hands the returned item to
        // updateItem.
        HttpRequest.getInstance().requestJSONObject(
            self.baseActivity,
            "/cloud-erp/receiveAllocationPlan/deleteAllocationItemBatch",
            requestData,
            DeleteAllocationCallback(self),
            "删除中..."
        )
    }

    /**
     * 检查订单是否可编辑
     */
    private fun checkEditable(): Boolean {
        // 订单已完成则不允许编辑
        if (originalOrder?.generalStatus!!.toInt() == 4) {
            // A generalStatus of 4 blocks both save and delete with a message; the status is read
            // with !!, so originalOrder must carry one.
            showToast(R.string.status_finish_dis_editable)
            return false
        }
        return true
    }

    /**
     * Exposes the current selection to code outside this activity.
     */
    fun getSelectedItem(): ReceiveAllocationPlanItem? {
        return selectedItem
    }

    private fun <T : View> findViewCached(id: Int): T {
        // The cast is unchecked, so asking for the wrong view type fails at the caller's use site
        // with a ClassCastException.
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }

    private fun postScaleEvent(weight: BigDecimal?, tare: BigDecimal?, status: Int) {
        // Wraps the weight, tare and status in a ScaleEvent and posts it on the shared bus.
        val event = ScaleEvent()
        event.setWeight(weight)
        event.setTare(tare)
        event.setStatus(status)
        BusProvider.getInstance().post(event)
    }
}
