/*
 * Runs the work screen for one production order, where the user picks a material or product,
 * enters a quantity by keypad, scanner text or scale event, and confirms feeding, output, discard
 * or completion. makeType picks the page, while showingMakeLog and makeLogType pick between the
 * working panel and the feeding/output, discard or handover detail lists. switchMakeType rebuilds
 * all visibility from these three fields, and refreshMakeLogList and setMakeLogRv rebuild the
 * adapters. workSheet is read from the Intent and is then changed in place by server replies,
 * dialogs and bus events. Each confirmed action first goes through uploadCameraImage, which hands
 * an image URL or null to a callback object that carries on with the submission.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import camera.CameraHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.mo.process.DiscardInventoryResponseDTO
import cn.valririo.www.mo.process.ErpProcessStandardOperatingProcedureDTO
import cn.valririo.www.mo.process.MaterialsFeedingResponseDTO
import cn.valririo.www.mo.process.ProcessHandoverVo
import cn.valririo.www.mo.process.ProcessOrderHandoverDetailResponseDTO
import cn.valririo.www.mo.process.ProcessOrderItemProductionResponseDTO
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO
import cn.valririo.www.mo.process.ProductionEnterWarehouseDTO
import cn.valririo.www.mo.process.v1.ProductBatch
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.TransferRequiredResponseDTO
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.SoundUtils
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkCashier
import com.android.volley.toolbox.NetworkImageView
import com.serenegiant.usb.widget.UVCCameraTextureView
import app.kds.common.BaseDialog
import app.kds.common.CalculatorInput
import common.InputController
import app.kds.common.OrderBundle
import settings.AiSettings
import logging.AppLog
import app.kds.dialog.JobNumberVerifyDialog
import app.kds.dialog.SopImageDialog
import com.squareup.otto.Subscribe
import logger.AppLogger
import app.production.ProductionNavigation
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Needs the Intent extras "workSheet", "makeType" and "fromType" as Serializable values; the
 * non-nullable casts in onCreate throw if any of them is absent. "aiProducts" is optional.
 */
class MakeActivity : BaseActivity() {

    // region Fields
    lateinit var workSheet: WorkSheet

    /**
     * Current page. Only switchMakeType and setupViews assign it, and refreshMainView,
     * setMakeLogRv, the discard labels and the button rules all branch on it. setupViews can turn
     * a requested 1 into 2 before the first switchMakeType runs.
     */
    var makeType = 1
        private set

    /**
     * Rebuilt on every refreshMakeLogList for the feed page; its item click is the only place in
     * this class that sets selectedMaterial.
     */
    var materialAdapter: CommonRecyclerViewAdapter<ProcessOrderMaterialDTO>? = null
        private set

    /**
     * Rebuilt on every refreshMakeLogList for the output, transfer and handover lists; its item
     * click is the only place in this class that sets selectedProduct.
     */
    var productAdapter: CommonRecyclerViewAdapter<ProcessOrderProductDTO>? = null
        private set

    /**
     * Row last clicked in the feed list. Switching tabs does not clear it, so the discard dialog
     * gets both it and selectedProduct, and it decides which batch, portion and discard data are
     * shown.
     */
    var selectedMaterial: ProcessOrderMaterialDTO? = null
        private set

    /**
     * Row last clicked in the product list. onCompleteClick, applyAiProducts, the transfer view
     * and the output detail filter all read it.
     */
    var selectedProduct: ProcessOrderProductDTO? = null
        private set

    /**
     * Set to the first batch, or to null, by initSelectedBatch whenever refreshMainView shows a
     * material; after that only the batch dialog changes it. confirmFeed refuses to proceed while
     * it is null and a batch is required.
     */
    var selectedBatch: ProductBatch? = null

    /**
     * Which detail list is shown: 0 feeding/output log, 1 discard log, 2 handover log. loadMakeLog
     * sets it, and back on an unfinished order resets it to 0.
     */
    var makeLogType = 0
        private set

    /** AI摄像头识别出的产品  */
    private var aiProducts: ArrayList<Product>? = null

    /** 投料明细适配器  */
    lateinit var makeLogMaterialAdapter: CommonRecyclerViewAdapter<MaterialsFeedingResponseDTO>

    /**
     * Assigned only in setMakeLogRv on the output page with makeLogType 0. toggleSelectAll and the
     * row click read it, and t_check_iv, which calls toggleSelectAll, is made visible only in that
     * same branch.
     */
    lateinit var makeLogProductionAdapter: CommonRecyclerViewAdapter<ProcessOrderItemProductionResponseDTO>

    /**
     * Rebuilt by setMakeLogRv each time the discard log is shown, holding only the rows that match
     * the selected item's barcode.
     */
    private lateinit var discardLogAdapter: CommonRecyclerViewAdapter<DiscardInventoryResponseDTO>

    /**
     * Rebuilt by setMakeLogRv for the handover log, holding only the handover rows whose barcode
     * matches selectedProduct.
     */
    private lateinit var processHandoverLogAdapter: CommonRecyclerViewAdapter<ProcessOrderHandoverDetailResponseDTO>

    /**
     * True while a detail list replaces the working panel. loadMakeLog sets it, switchMakeType(5)
     * sets it from the finished state, and back on an unfinished order clears it.
     */
    var showingMakeLog: Boolean = false
        private set

    /**
     * Created in onCreate and released in onDestroy; the tab clicks clear its current item and
     * refreshMainView gives it the unit name.
     */
    private var inputController: InputController? = null

    /**
     * Holds the callback of the most recent uploadCameraImage call, so a later bus event of type
     * 444 can hand that callback its URL.
     */
    private var imageCallBack: ImageUrlCallBack? = null

    /**
     * Once showJobNumberVerify sets it, canStartCamera stays true for the rest of this activity
     * whatever the work state or camera setting; nothing shown here sets it back to false.
     */
    private var cameraStarted = false

    /**
     * Read only by refreshMainView, where a value of 1 shows the AI production entry on the output
     * page.
     */
    private var fromType = 1

    /**
     * Index into selectedMaterial.productionPortionList; -1 tells refreshPortionView to jump to
     * the first portion that has nothing fed yet. It is not reset when another material is chosen,
     * only when it falls out of range.
     */
    var portionIndex = -1
        private set

    /**
     * Output log rows chosen for in-flow warehousing. contains and remove are given fresh
     * ProductionEnterWarehouseDTO wrappers, so matching depends on that class's equality.
     * loadMakeLog clears it.
     */
    val selectedProductions: ArrayList<ProductionEnterWarehouseDTO> = ArrayList()

    /**
     * Set after a completion without multiple transfer; from then on safeOnBack refuses to leave
     * the screen.
     */
    var completeSuccessGo = false

    /**
     * Transfer records, filled in full by loadTransferList or by the transfer dialog's result;
     * setProductTransferList searches it by productUid.
     */
    val transferList: ArrayList<TransferRequiredResponseDTO> = ArrayList()

    /**
     * Cached SOP reply; once it is non-null, loadSop returns at once, so the SOP is fetched at
     * most once per activity.
     */
    var sopDto: ErpProcessStandardOperatingProcedureDTO? = null

    /**
     * Queued on root_ll by startCameraDelayed. It starts the preview only if canStartCamera allows
     * it and no captured bitmap is already stored in AiSettings, so an existing AI picture is not
     * replaced by live preview.
     */
    private val cameraStartTask = Runnable {
        if (canStartCamera() && AiSettings.capturedBitmap == null) {
            CameraHelper.startPreview(
                this@MakeActivity,
                findViewById<UVCCameraTextureView>(R.id.camera_view)
            )
        }
    }

    // endregion

    // region Lifecycle & Event Handling

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_v2)

        afterSetContentView()
        inputController = InputController()

        // The casts need the Intent keys exactly as written; makeType and fromType must arrive as
        // Int values.
        workSheet = intent.getSerializableExtra("workSheet") as WorkSheet
        makeType = intent.getSerializableExtra("makeType") as Int
        aiProducts = intent.getSerializableExtra("aiProducts") as? ArrayList<Product>
        fromType = intent.getSerializableExtra("fromType") as Int

        // setupViews runs before switchMakeType because it may move makeType from 1 to 2 and hide
        // tabs that the page switch relies on.
        setupViews()
        bindClickListeners()

        // This first switch builds the left list, and refreshMakeLogList posts a click on row 0
        // that fills selectedMaterial or selectedProduct.
        switchMakeType(makeType)
        // The 50 ms delay puts this after the first-row click posted by refreshMakeLogList, so
        // applyAiProducts has a selected product to compare against.
        findViewById<TextView>(R.id.go_make_log_tv).postDelayed({
            if (!isActive) return@postDelayed
            // A finished order opens straight onto the feeding/output detail list instead of the
            // working panel.
            if (workSheet.workState == WorkState.FinishWork) {
                findViewById<TextView>(R.id.go_make_log_tv).performClick()
            }
            applyAiProducts()
        }, 50)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause: each return to the foreground queues a fresh preview start 600 ms
        // later.
        startCameraDelayed()
    }

    override fun onDestroy() {
        super.onDestroy()
        inputController?.release()
        // stopCamera also removes a start that is still queued, so nothing restarts the preview
        // after destruction.
        stopCamera()
        // AiSettings.capturedBitmap is shared state, and clearing it means a later screen's
        // canStartCamera task and production-button rule start without this order's picture.
        AiSettings.capturedBitmap = null
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    /**
     * Otto bus handler, called only while this object is registered with the bus; the event type
     * picks which payload is used.
     */
    @Subscribe
    fun onProcessEvent(event: OrderBundle) {
        when (event.type) {
            555 -> {
                // Replaces the equal material entry in workSheet, then clicks the same row so the
                // list listener re-reads it and calls refreshMainView.
                event.materialOrder?.let { materialOrder ->
                    val index = workSheet.materialList.indexOf(materialOrder)
                    if (index > -1) {
                        workSheet.materialList[index] = materialOrder
                    }
                    findViewById<RecyclerView>(R.id.process_rv)
                        .findViewHolderForAdapterPosition(index)?.itemView?.performClick()
                }
            }
            666 -> {
                // Same as the material case but for productList; the row clicked is at the same
                // index in process_rv.
                event.productOrder?.let { productOrder ->
                    val index = workSheet.productList.indexOf(productOrder)
                    if (index > -1) {
                        workSheet.productList[index] = productOrder
                    }
                    findViewById<RecyclerView>(R.id.process_rv)
                        .findViewHolderForAdapterPosition(index)?.itemView?.performClick()
                }
            }
            6666 -> {
                // Replaces the whole AI result list and re-applies it to the currently selected
                // product.
                aiProducts = event.products
                applyAiProducts()
            }
            444 -> {
                // runOnUiThread moves the callback onto the main thread whatever thread posted the
                // event; event.remark is passed on as the image URL.
                runOnUiThread {
                    imageCallBack?.onImageUrl(event.remark)
                }
            }
        }
    }

    // endregion

    // region UI Setup

    /** 切换页面: 1投料 2投产 4SOP 5调拨 */
    fun switchMakeType(type: Int) {
        makeType = type

        // Resets every panel, tab and link to its default before the per-page branch, so each
        // branch only has to switch on what it needs.
        findViewById<LinearLayout>(R.id.setting_menu_ll).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.main_make_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.main_make_log_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.main_sop_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.main_transfer_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.go_make_log_ll).visibility = View.GONE
        findViewById<TextView>(R.id.make_log_type_tv).visibility = View.GONE
        findViewById<TextView>(R.id.scheduling_date_tv).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.feed_production_tab_ll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.feed_tab_tv).isActivated = false
        findViewById<TextView>(R.id.product_tab_tv).isActivated = false
        findViewById<TextView>(R.id.sop_tab_tv).isActivated = false
        findViewById<TextView>(R.id.transfer_tab_tv).isActivated = false

        when (makeType) {
            1 -> {
                findViewById<TextView>(R.id.feed_tab_tv).isActivated = true
                findViewById<Button>(R.id.replace_product_btn).visibility = View.VISIBLE
                // The manual portion feed entry appears only when the work sheet allows feed
                // adjustment.
                findViewById<TextView>(R.id.manual_portion_feed_tv).visibility =
                    if (workSheet.showAdjustingFeeding) View.VISIBLE else View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.product_tab_tv).isActivated = true
                findViewById<Button>(R.id.replace_product_btn).visibility = View.GONE
                findViewById<TextView>(R.id.manual_portion_feed_tv).visibility = View.GONE
            }
            // The SOP page returns early, skipping the detail-list logic and discard labels below;
            // loadSop is posted so it runs after these visibility changes.
            4 -> {
                findViewById<TextView>(R.id.sop_tab_tv).isActivated = true
                findViewById<LinearLayout>(R.id.setting_menu_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.main_sop_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.transfer_bottom_operate_ll).visibility =
                    if (workSheet.enableMultipleTransfer) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.main_sop_ll).post {
                    this@MakeActivity.loadSop()
                }
                return
            }
            // The transfer page also returns early. A finished order counts as showing the log,
            // and the left list is built only when loadTransferList's reply calls
            // refreshMakeLogList.
            5 -> {
                findViewById<TextView>(R.id.transfer_tab_tv).isActivated = true
                findViewById<LinearLayout>(R.id.main_transfer_ll).visibility = View.VISIBLE
                showingMakeLog = workSheet.workState == WorkState.FinishWork
                findViewById<LinearLayout>(R.id.main_transfer_ll).post {
                    this@MakeActivity.loadTransferList()
                }
                return
            }
        }

        // Detail mode: hides the scheduling date and rebuilds both the detail adapter and the left
        // list.
        if (showingMakeLog) {
            findViewById<TextView>(R.id.scheduling_date_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.main_make_log_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.make_log_type_tv).visibility = View.VISIBLE
            setMakeLogRv()
            refreshMakeLogList()
            // On a finished order's feeding/output log, the link bar is shown with its handover
            // and feeding/output links hidden.
            if (workSheet.workState == WorkState.FinishWork && makeLogType == 0) {
                findViewById<LinearLayout>(R.id.go_make_log_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.go_process_handover_log_tv).visibility = View.GONE
                findViewById<TextView>(R.id.go_make_log_tv).visibility = View.GONE
            }
        } else {
            // Working mode: shows the main panel and link bar, and rebuilds the left list, which
            // posts the first-row click.
            findViewById<LinearLayout>(R.id.main_make_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.go_make_log_ll).visibility = View.VISIBLE
            refreshMakeLogList()
        }

        // The discard wording depends on isBadProductMode. For example, makeType 2 with orderType
        // 2 and productionDiscardMode 1 gives the plain discard wording; on page 2 any other case
        // gives the defective-product wording.
        findViewById<TextView>(R.id.discard_desc_tv).text = getDiscardLabel()
        when (makeType) {
            1 -> {
                findViewById<Button>(R.id.discard_btn).text = "报损"
                findViewById<TextView>(R.id.go_discard_log_tv).text = "报损明细"
            }
            2 -> {
                if (isBadProductMode()) {
                    findViewById<Button>(R.id.discard_btn).text = "报损"
                    findViewById<TextView>(R.id.go_discard_log_tv).text = "报损明细"
                } else {
                    findViewById<Button>(R.id.discard_btn).text = "不良品报记"
                    findViewById<TextView>(R.id.go_discard_log_tv).text = "不良品明细"
                }
            }
        }
    }

    /** 初始化标题栏, 根据 workSheet 数据显示/隐藏 UI 元素 */
    fun setupViews() {
        // 如果表单物料为空，则 默认打开生产tab
        if (workSheet.materialList.isNullOrEmpty()
            || (workSheet.orderType == 2 && !workSheet.feeding)
        ) {
            // When the feed tab has to be hidden, for example because materialList is empty or
            // orderType is 2 without feeding, a requested feed page turns into the output page.
            if (makeType == 1) {
                makeType = 2
            }
            findViewById<TextView>(R.id.feed_tab_tv).visibility = View.GONE
        }

        // The transfer tab appears only on a finished order that has enableMultipleTransfer set.
        if (workSheet.workState == WorkState.FinishWork) {
            if (workSheet.enableMultipleTransfer) {
                findViewById<TextView>(R.id.transfer_tab_tv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.transfer_tab_tv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.transfer_tab_tv).visibility = View.GONE
        }

        // 不显示交接记录和交接数量
        if (workSheet.orderType == 2 || workSheet.orderType == 3) {
            findViewById<TextView>(R.id.go_process_handover_log_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.processing_qty_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.main_handover_qty_ll).visibility = View.GONE
        }

        // 标题
        findViewById<TextView>(R.id.title_tv).text = workSheet.billNo

        // 温度湿度
        findViewById<TextView>(R.id.temperature_humidity_tv).text = getString(
            R.string.work_sheet_temperature_humidity_standard,
            DecimalUtil.format(workSheet.temperature),
            DecimalUtil.format(workSheet.humidity)
        )
        // Shown when either value is present; the string is still formatted from both, including a
        // null one.
        findViewById<TextView>(R.id.temperature_humidity_tv).visibility =
            if (workSheet.temperature != null || workSheet.humidity != null) View.VISIBLE else View.GONE

        // 左侧列表工序名
        findViewById<TextView>(R.id.left_process_name_tv).text = workSheet.erpProcessName

        // 规格数量
        CalculatorInput.resetDisplay(findViewById<TextView>(R.id.main_qty_tv))

        // ---- 录入框：监听器 ----
        val inputEt = findViewById<EditText>(R.id.input_et)
        // Handles input typed into input_et, for example by a barcode reader acting as a keyboard.
        // Nothing happens until the text contains a newline, then line breaks and spaces are
        // stripped and the text is parsed as a decimal into main_qty_tv. For example, "12.5"
        // followed by a newline puts the parsed 12.5 into main_qty_tv.
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    var str = s.toString()
                    if (str.contains("\n") || str.contains("\r\n")) {
                        str = str.replace("\n", "").replace("\r\n", "").replace(" ", "")
                        findViewById<TextView>(R.id.main_qty_tv).text =
                            DecimalUtil.str2Decimal(str).toString()
                        // Clearing the field triggers afterTextChanged again with empty text,
                        // which the isEmpty check ignores, leaving the field ready for the next
                        // entry.
                        inputEt.setText("")
                        // Focus is requested on the next frame so the next entry also lands in
                        // input_et.
                        inputEt.post {
                            findViewById<EditText>(R.id.input_et).requestFocus()
                        }
                    }
                }
            }
        })
        // Initial focus, so the first entry goes into input_et without a tap.
        inputEt.post {
            findViewById<EditText>(R.id.input_et).requestFocus()
        }
        // ---- 录入框：监听器 ----

        inputController?.setDisplayView(findViewById<TextView>(R.id.main_qty_tv))
        findViewById<LinearLayout>(R.id.root_ll).postDelayed({}, 100)
    }

    /**
     * Builds the left-hand list in process_rv: makeLogType 0 or 1 lists the work sheet's materials
     * or products, and 2 lists the handover products. It always ends by posting a click on row 0.
     */
    private fun refreshMakeLogList() {
        when (makeLogType) {
            0, 1 -> {
                when (makeType) {
                    1 -> {
                        // The adapter shares workSheet.materialList itself, so entries appended by
                        // showReplaceProduct appear after notifyDataSetChanged.
                        materialAdapter = object : CommonRecyclerViewAdapter<ProcessOrderMaterialDTO>(
                            this@MakeActivity, workSheet.materialList, R.layout.adapter_material_v2_2
                        ) {
                            override fun convert(holder: ViewHolder, material: ProcessOrderMaterialDTO, position: Int) {
                                holder.setVisible(R.id.log_qty_tv, View.GONE)
                                holder.setVisible(R.id.progress_ll, View.VISIBLE)
                                holder.setText(R.id.position_tv, "${position + 1}.")
                                holder.setText(R.id.name_tv, material.productName)
                                holder.setText(R.id.progress_tv, material.progressStr)
                                holder.setProgress(R.id.progress_pb, material.progress.toInt())
                                // The highlight compares productUid, so the row stays highlighted
                                // even if the list entry object has been replaced by a bus event.
                                holder.itemView.isActivated =
                                    material.productUid == this@MakeActivity.selectedMaterial?.productUid
                                holder.setVisible(R.id.be_replaced_status_tv, View.GONE)
                                holder.setVisible(R.id.after_replacement_status_tv, View.GONE)
                                // State 1 marks an entry that has been replaced and state 2 its
                                // replacement; showReplaceProduct sets both.
                                if (material.state != null && material.state == 1) {
                                    holder.setVisible(R.id.be_replaced_status_tv, View.VISIBLE)
                                }
                                if (material.state != null && material.state == 2) {
                                    holder.setVisible(R.id.after_replacement_status_tv, View.VISIBLE)
                                }
                                // On the discard log the row shows the discarded quantity with the
                                // discard label instead of progress.
                                if (this@MakeActivity.makeLogType == 1) {
                                    holder.setVisible(R.id.log_qty_tv, View.VISIBLE)
                                    holder.setVisible(R.id.progress_ll, View.GONE)
                                    holder.setText(R.id.log_qty_tv,
                                        "${getDiscardLabel()}：${DecimalUtil.format(material.discardInventoryQuantity)}${material.productUnitName}")
                                }
                            }
                        }
                        findViewById<RecyclerView>(R.id.process_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.process_rv).adapter = materialAdapter
                        // A click selects the entry, redraws all rows so the highlight moves,
                        // rebuilds the detail list when one is open, and then refreshes the
                        // working panel.
                        materialAdapter?.setOnItemClickListener { _, _, position ->
                            selectedMaterial = workSheet.materialList[position]
                            materialAdapter?.notifyDataSetChanged()
                            if (showingMakeLog) {
                                setMakeLogRv()
                            }
                            refreshMainView()
                        }
                    }
                    // The transfer page reuses the product list; its click also shows that
                    // product's transfer record.
                    2, 5 -> {
                        productAdapter = object : CommonRecyclerViewAdapter<ProcessOrderProductDTO>(
                            this@MakeActivity, workSheet.productList, R.layout.adapter_material_v2_2
                        ) {
                            override fun convert(holder: ViewHolder, product: ProcessOrderProductDTO, position: Int) {
                                holder.setVisible(R.id.log_qty_tv, View.GONE)
                                holder.setVisible(R.id.progress_ll, View.VISIBLE)
                                holder.setText(R.id.position_tv, "${position + 1}.")
                                holder.setText(R.id.name_tv, product.productName)
                                holder.setText(R.id.progress_tv, product.progressStr)
                                holder.setProgress(R.id.progress_pb, product.progress.toInt())
                                holder.itemView.isActivated =
                                    product.productUid == this@MakeActivity.selectedProduct?.productUid
                                if (this@MakeActivity.makeLogType == 1) {
                                    holder.setVisible(R.id.log_qty_tv, View.VISIBLE)
                                    holder.setVisible(R.id.progress_ll, View.GONE)
                                    holder.setText(R.id.log_qty_tv,
                                        "${getDiscardLabel()}：${DecimalUtil.format(product.discardInventoryQuantity)}${product.productUnitName}")
                                }
                            }
                        }
                        findViewById<RecyclerView>(R.id.process_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.process_rv).adapter = productAdapter
                        productAdapter?.setOnItemClickListener { _, _, position ->
                            selectedProduct = workSheet.productList[position]
                            productAdapter?.notifyDataSetChanged()
                            if (showingMakeLog) {
                                setMakeLogRv()
                            }
                            refreshMainView()
                            if (makeType == 5) {
                                setProductTransferList()
                            }
                        }
                    }
                }
            }
            // The handover log lists the handover products, each row showing its handover
            // quantity; getOrNull keeps a stale position from throwing, and the click does not
            // call refreshMainView.
            2 -> {
                productAdapter = object : CommonRecyclerViewAdapter<ProcessOrderProductDTO>(
                    this@MakeActivity, workSheet.processHandover?.processOrderProductDTOList,
                    R.layout.adapter_material_v2_2
                ) {
                    override fun convert(holder: ViewHolder, product: ProcessOrderProductDTO, position: Int) {
                        holder.setVisible(R.id.log_qty_tv, View.VISIBLE)
                        holder.setVisible(R.id.progress_ll, View.GONE)
                        holder.setText(R.id.position_tv, "${position + 1}.")
                        holder.setText(R.id.name_tv, product.productName)
                        holder.setText(R.id.log_qty_tv,
                            "${this@MakeActivity.getString(R.string.handover_str)}：${DecimalUtil.format(product.handoverQuantity)}${product.productUnitName}")
                        holder.itemView.isActivated =
                            product.productUid == this@MakeActivity.selectedProduct?.productUid
                    }
                }
                findViewById<RecyclerView>(R.id.process_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.process_rv).adapter = productAdapter
                productAdapter?.setOnItemClickListener { _, _, position ->
                    selectedProduct = workSheet.processHandover?.processOrderProductDTOList
                        ?.getOrNull(position)
                    productAdapter?.notifyDataSetChanged()
                    if (showingMakeLog) {
                        setMakeLogRv()
                    }
                }
                // With no handover products there is nothing to sum, so the handover total is
                // hidden and the name cleared.
                if (workSheet.processHandover?.processOrderProductDTOList.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.handover_qty_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.main_name_tv2).text = ""
                }
            }
        }

        // Posted so it runs after the adapter is set. findViewHolderForAdapterPosition returns
        // null until the row has been laid out, and then nothing is selected.
        findViewById<RecyclerView>(R.id.process_rv).post {
            val holder = findViewById<RecyclerView>(R.id.process_rv).findViewHolderForAdapterPosition(0)
            holder?.itemView?.performClick()
        }
    }

    // endregion

    // region Main Actions

    private fun switchTab(type: Int) {
        // Tapping the current tab does nothing, so the page is not rebuilt or re-animated.
        if (makeType == type) {
            return
        }
        findViewById<LinearLayout>(R.id.root_ll).startAnimation(
            AnimationUtils.loadAnimation(this@MakeActivity, R.anim.scale_zoom_in_small)
        )
        switchMakeType(type)
    }

    /** 显示当前产品的调拨记录 */
    private fun setProductTransferList() {
        // Looks up the record for the selected product by productUid; with no match, the transfer
        // panel keeps whatever it showed before.
        if (transferList.isNotEmpty()) {
            val bean = transferList.find { it.productUid == selectedProduct?.productUid }
            bean?.let {
                findViewById<TextView>(R.id.main_name_tv3).text = selectedProduct?.productName
                // Shows actual production and remaining quantity, each with the product's unit,
                // for example "20kg" and "5kg" for quantities 20 and 5.
                findViewById<TextView>(R.id.transfer_qty_msg_tv).text = getString(
                    R.string.transfer_qty_msg,
                    "${DecimalUtil.format(it.actualProductionQuantity)}${selectedProduct?.productUnitName}",
                    "${DecimalUtil.format(it.remainingQuantity)}${selectedProduct?.productUnitName}"
                )
                findViewById<RecyclerView>(R.id.transfer_log_rv).adapter =
                    ProductTransferAdapter(this@MakeActivity, it.transferRequiredItemResponseDTOList)
                findViewById<RecyclerView>(R.id.transfer_log_rv).layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
        }
    }

    fun completeWork(cashier: SdkCashier?) {
        // Marks the order finished on the server. cashierUid is only sent when a cashier was
        // chosen; docId and workProduceUid come from the work sheet.
        val body = JSONObject().apply {
            put("docId", workSheet.id)
            put("state", WorkState.FinishWork.code)
            put("workProduceUid", workSheet.erpProcessUid)
            put("createSource", 2)
            cashier?.let { put("cashierUid", it.uid) }
        }

        HttpRequest.getInstance().requestJSONObject(
            this@MakeActivity,
            "/cloud-erp/erpProcessFlow/updateProcessingState",
            body,
            object : HttpCallBack<String>() {
                override fun onSuccess(result: String?) {
                    // The local work state changes only on success; a failure leaves the screen as
                    // it was.
                    onCompleteSuccess()
                }
                override fun onFail(errorMsg: String?) {}
            },
            "加工完成..."
        )
    }

    // endregion

    // region Camera

    /** 关闭摄像头 */
    private fun stopCamera() {
        // The queued start is removed before stopping, so a pending cameraStartTask cannot restart
        // the preview after pause.
        findViewById<LinearLayout>(R.id.root_ll).removeCallbacks(cameraStartTask)
        CameraHelper.stopPreview()
    }

    /** 打开摄像头 */
    private fun startCameraDelayed() {
        // Removing first means repeated calls within 600 ms leave only one queued start.
        findViewById<LinearLayout>(R.id.root_ll).removeCallbacks(cameraStartTask)
        findViewById<LinearLayout>(R.id.root_ll).postDelayed(cameraStartTask, 600)
    }

    /**
     * True while processing with the feed camera setting on, or after showJobNumberVerify has
     * forced it. For example, a finished order with the setting on gives false unless
     * cameraStarted is true.
     */
    private fun canStartCamera(): Boolean {
        return (workSheet.workState == WorkState.ProcessingWork
                && AiSettings.isFeedOpenCamera()) || cameraStarted
    }

    /** After a feed, output or discard went through: tells the user and restarts the preview for the next picture. */
    fun cameraStartTask(message: String?) {
        // startCameraDelayed removes any start already queued, so this queues exactly one preview
        // restart.
        showToast(message)
        startCameraDelayed()
    }

    /** 上传摄像头图片，结果通过回调返回图片地址 */
    private fun uploadCameraImage(callBack: ImageUrlCallBack) {
        // Stored before any exit so a later event of type 444 reaches this callback.
        imageCallBack = callBack

        // Without camera use the callback gets null at once and the submission goes ahead without
        // a picture.
        if (!canStartCamera()) {
            callBack.onImageUrl(null)
            return
        }

        try {
            // A picture captured by the AI screen wins over the last preview frame.
            var bitmap: Bitmap? = AiSettings.capturedBitmap
            if (bitmap == null) {
                bitmap = CameraHelper.getLastBitmap()
            }

            if (bitmap == null) {
                callBack.onImageUrl(null)
                return
            }

            // The loading indicator is shown only once there is a bitmap to upload.
            showLoading("图片上传...")

            // Asks for an upload token; maxLength is 1024 * 1024 * 2 = 2097152 bytes.
            val params = JSONObject().apply {
                put("ossType", 1)
                put("maxLength", 1024 * 1024 * 2)
                put("fileName", "tempImage.png")
                put("folder", "process_app")
            }

            // BucketPolicyCallback receives both the caller's callback and the bitmap for the next
            // step.
            HttpRequest.getInstance().requestJSONObject(
                this@MakeActivity,
                "/cloud-erp/oss/getToken",
                params,
                BucketPolicyCallback(callBack, bitmap)
            )

        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onImageUrl(null)
        }
    }

    // endregion

    // region Complete

    private fun onCompleteClick() {
        // The dialog is shown first and its text set at the end, after the quantity comparison.
        val tip = DialogOperateTip.newInstance(this@MakeActivity)
        tip.show()
        tip.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // When only one cashier is used and the order records production staff, a cashier
                // is chosen first; otherwise completion is sent with no cashier.
                if (!AiSettings.multiCashier && workSheet.recordProduceStaff == 1) {
                    showCashierSelector(CashierSelectListener(this@MakeActivity))
                    return
                }
                completeWork(null)
            }

            override fun onCancel() {}
        })
        // Default text is the confirm wording with the button label; it is replaced when completed
        // and planned amounts differ.
        var message = getString(R.string.action_affirm, findViewById<Button>(R.id.complete_btn).text)
        val unitName = selectedProduct?.productUnitName
        // For example, a completed amount of 12 against a plan of 10 uses the over-plan text, 8
        // against 10 uses the under-plan text, and 10 keeps the default.
        if (selectedProduct?.completeAmount!!.compareTo(selectedProduct?.planQuantity) > 0) {
            message = getString(
                R.string.work_sheet_complete_greater_than_hit,
                "${DecimalUtil.format(selectedProduct?.completeAmount)}${unitName}",
                "${DecimalUtil.format(selectedProduct?.planQuantity)}${unitName}"
            )
        }
        if (selectedProduct?.completeAmount!!.compareTo(selectedProduct?.planQuantity) < 0) {
            message = getString(
                R.string.work_sheet_complete_less_than_hit,
                "${DecimalUtil.format(selectedProduct?.completeAmount)}${unitName}",
                "${DecimalUtil.format(selectedProduct?.planQuantity)}${unitName}"
            )
        }
        tip.setInfo(message)
    }

    fun onCompleteSuccess() {
        // Speech is used only when the completion speech setting is on.
        showToast("加工完成")
        if (AiSettings.isCompleteSpeechSynthesis()) {
            SoundUtils.speak(this@MakeActivity, getString(R.string.work_sheet_complete_speech_synthesis,
                selectedProduct?.productName))
        }
        // The work state is set locally, so the log, transfer and back logic below treat the order
        // as finished.
        workSheet.workState = WorkState.FinishWork
        // 走调拨流程 如果完成成功 自动切换到可点击的调拨按钮
        if (workSheet.enableMultipleTransfer) {
            // With multiple transfer, the feeding/output log opens, 200 ms later the transfer tab
            // is shown and clicked, and 200 ms after that the transfer dialog opens. Each delay
            // lets the previous page switch run first.
            findViewById<TextView>(R.id.go_make_log_tv).performClick()
            findViewById<TextView>(R.id.go_make_log_tv).postDelayed(
                {
                    findViewById<TextView>(R.id.transfer_tab_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.transfer_tab_tv).performClick()
                    findViewById<TextView>(R.id.transfer_tab_tv).postDelayed(
                        { findViewById<Button>(R.id.transfer_btn).performClick() }, 200
                    )
                },
                200
            )
        } else {
            // Without multiple transfer the log opens and completeSuccessGo locks the back path.
            findViewById<TextView>(R.id.transfer_tab_tv).visibility = View.GONE
            findViewById<TextView>(R.id.go_make_log_tv).performClick()
            completeSuccessGo = true
        }
    }

    private fun safeOnBack() {
        // After completion the screen can only be left some other way; back is logged and ignored.
        if (completeSuccessGo) {
            // 完成成功后不允许回退
            AppLogger.getInstance().e("MakeActivity safeOnBack isActionCompleteSuccessGo2FlowIn un complete!")
        } else {
            onBackPressed()
        }
    }

    // endregion

    // region Data Loading

    private fun refreshBatchView() {
        // Uses the selected material's unit for the stock text; a null batch leaves the fields
        // showing nulls.
        findViewById<TextView>(R.id.select_batch_tv).text = selectedBatch?.batchNo
        findViewById<TextView>(R.id.select_batch_stock_tv).text =
            "${getString(R.string.batch_stock, DecimalUtil.format(selectedBatch?.currentStock))}${selectedMaterial?.productUnitName}"
        findViewById<TextView>(R.id.select_batch_expiry_date_tv).text =
            getString(R.string.batch_expiry_date, selectedBatch?.expiryDateShowStr)
    }

    // endregion

    // region Bindings

    fun bindClickListeners() {
        // In the detail view of an unfinished order, back returns to the working panel instead of
        // leaving; a finished order has no working panel to return to.
        findViewById<TextView>(R.id.back_tv).setOnClickListener {
            if (showingMakeLog) {
                if (workSheet.workState == WorkState.FinishWork) {
                    safeOnBack()
                } else {
                    showingMakeLog = false
                    makeLogType = 0
                    switchMakeType(makeType)
                }
            } else {
                safeOnBack()
            }
        }
        // Switching between feed and output clears the input controller's current item so the
        // quantity is not carried across.
        findViewById<TextView>(R.id.feed_tab_tv).setOnClickListener {
            switchTab(1)
            inputController?.setCurrentItem(null)
        }
        findViewById<TextView>(R.id.product_tab_tv).setOnClickListener {
            switchTab(2)
            inputController?.setCurrentItem(null)
        }
        findViewById<TextView>(R.id.transfer_tab_tv).setOnClickListener { switchTab(5) }
        findViewById<TextView>(R.id.sop_tab_tv).setOnClickListener { switchTab(4) }
        findViewById<LinearLayout>(R.id.select_batch_ll).setOnClickListener { showBatchSelect() }
        // Opens the feeding/output log; onCompleteSuccess and flowIn click this view to reload it.
        findViewById<TextView>(R.id.go_make_log_tv).setOnClickListener { loadMakeLog(0) }
        findViewById<Button>(R.id.feed_btn).setOnClickListener { confirmFeed() }
        findViewById<Button>(R.id.production_btn).setOnClickListener { confirmProduction(false) }
        findViewById<Button>(R.id.production_and_complete_btn).setOnClickListener { confirmProduction(true) }
        findViewById<Button>(R.id.complete_btn).setOnClickListener { onCompleteClick() }
        // The plain discard button passes no job number or password; discard_btn2 collects them
        // first through showJobNumberVerify.
        findViewById<Button>(R.id.discard_btn).setOnClickListener { showDiscardDialog(null, null, null) }
        findViewById<Button>(R.id.discard_btn2).setOnClickListener { showJobNumberVerify() }
        findViewById<TextView>(R.id.go_discard_log_tv).setOnClickListener { loadMakeLog(1) }
        findViewById<TextView>(R.id.go_process_handover_log_tv).setOnClickListener { loadMakeLog(2) }
        // Paging stops at the first portion.
        findViewById<LinearLayout>(R.id.portion_page_left_ll).setOnClickListener {
            if (portionIndex > 0) {
                portionIndex--
                refreshPortionView()
            }
        }
        findViewById<LinearLayout>(R.id.portion_page_right_ll).setOnClickListener {
            // Stops at the last index; with 3 portions the index cannot go past 2.
            if (portionIndex < selectedMaterial?.productionPortionList?.size!! - 1) {
                portionIndex++
                refreshPortionView()
            }
        }
        findViewById<Button>(R.id.flow_in_btn).setOnClickListener { flowIn(true) }
        findViewById<Button>(R.id.replace_product_btn).setOnClickListener { showReplaceProduct() }
        findViewById<TextView>(R.id.manual_portion_feed_tv).setOnClickListener { showManualPortionFeed() }
        findViewById<ImageView>(R.id.t_check_iv).setOnClickListener { toggleSelectAll() }
        findViewById<TextView>(R.id.ai_production_tv).setOnClickListener {
            ProductionNavigation.startAiActivity(this@MakeActivity, 1)
        }
        findViewById<Button>(R.id.transfer_btn).setOnClickListener { showTransferDialog() }
        // Debug builds only: posts a fake scale reading of the displayed quantity plus 1.11, for
        // example 5 becomes 6.11, with no tare and status 0.
        findViewById<TextView>(R.id.title_tv).setOnClickListener {
            if (AppLog.isDebug()) {
                postScaleEvent(
                    DecimalUtil.str2Decimal(findViewById<TextView>(R.id.main_qty_tv).text.toString())
                        .add(BigDecimal.valueOf(1.11)),
                    null, 0
                )
            }
        }
        // Tapping a quantity box makes it the keypad's target, and isActivated marks the one that
        // is active.
        findViewById<LinearLayout>(R.id.main_qty_ll).setOnClickListener {
            CalculatorInput.resetDisplayTo(
                findViewById<TextView>(R.id.main_qty_tv),
                findViewById<TextView>(R.id.main_qty_tv).text.toString()
            )
            findViewById<LinearLayout>(R.id.main_qty_ll).isActivated = true
            findViewById<LinearLayout>(R.id.auxiliary_qty_ll).isActivated = false
        }
        findViewById<LinearLayout>(R.id.auxiliary_qty_ll).setOnClickListener {
            CalculatorInput.resetDisplayTo(
                findViewById<TextView>(R.id.auxiliary_qty_tv),
                findViewById<TextView>(R.id.auxiliary_qty_tv).text.toString()
            )
            findViewById<LinearLayout>(R.id.main_qty_ll).isActivated = false
            findViewById<LinearLayout>(R.id.auxiliary_qty_ll).isActivated = true
        }
        findViewById<TextView>(R.id.num_0).setOnClickListener { CalculatorInput.pressKey(0) }
        findViewById<TextView>(R.id.num_1).setOnClickListener { CalculatorInput.pressKey(1) }
        findViewById<TextView>(R.id.num_2).setOnClickListener { CalculatorInput.pressKey(2) }
        findViewById<TextView>(R.id.num_3).setOnClickListener { CalculatorInput.pressKey(3) }
        findViewById<TextView>(R.id.num_4).setOnClickListener { CalculatorInput.pressKey(4) }
        findViewById<TextView>(R.id.num_5).setOnClickListener { CalculatorInput.pressKey(5) }
        findViewById<TextView>(R.id.num_6).setOnClickListener { CalculatorInput.pressKey(6) }
        findViewById<TextView>(R.id.num_7).setOnClickListener { CalculatorInput.pressKey(7) }
        findViewById<TextView>(R.id.num_8).setOnClickListener { CalculatorInput.pressKey(8) }
        findViewById<TextView>(R.id.num_9).setOnClickListener { CalculatorInput.pressKey(9) }
        findViewById<TextView>(R.id.num_dot).setOnClickListener { CalculatorInput.pressKey(102) }
        findViewById<TextView>(R.id.num_del).setOnClickListener { CalculatorInput.pressKey(101) }
    }

    // endregion

    // region AI & Production

    /** 按AI识别出的产品填充数量，非标产品弹出报损 */
    private fun applyAiProducts() {
        // Only entries whose uid matches the selected product are used. A non-standard entry opens
        // the discard dialog prefilled with its quantity, and a standard one sets the main
        // quantity, so with several matches the last standard one wins.
        aiProducts?.forEach { product ->
            AppLog.info("abc:${product.sdkProduct.name},${product.sdkProduct.uid},${product.qty}")
            val isShowSelectedProduct = selectedProduct?.productUid == product.sdkProduct.uid
            if (isShowSelectedProduct) {
                if (product.isUnStandard) {
                    showDiscardDialog(null, null, product)
                } else {
                    findViewById<TextView>(R.id.main_qty_tv).text =
                        DecimalUtil.format(product.qty)
                }
            }
        }
        // The button rule depends on AiSettings.capturedBitmap, so it is re-run after the AI
        // result has been applied.
        refreshProductionButtons()
    }

    fun refreshMainView() {
        // Every action button starts hidden; each page shows only its own.
        findViewById<Button>(R.id.feed_btn).visibility = View.GONE
        findViewById<Button>(R.id.production_btn).visibility = View.GONE
        findViewById<Button>(R.id.production_and_complete_btn).visibility = View.GONE
        findViewById<Button>(R.id.complete_btn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.main_stock_ll).visibility = View.GONE
        findViewById<TextView>(R.id.ai_production_tv).visibility = View.GONE
        // The quantity display is reset on every reselection, so typed input does not carry over
        // to another item.
        CalculatorInput.resetDisplay(findViewById<TextView>(R.id.main_qty_tv))
        var auxiliaryUnitName: String? = null
        when (makeType) {
            1 -> {
                findViewById<TextView>(R.id.main_name_tv).text = selectedMaterial?.productName
                val unitName = selectedMaterial?.productUnitName
                inputController?.setUnitName(unitName)
                findViewById<TextView>(R.id.unit_name_tv).text = unitName
                findViewById<TextView>(R.id.plan_qty_tv).text =
                    "${DecimalUtil.format(selectedMaterial?.planQuantity)}${unitName}"
                findViewById<TextView>(R.id.reality_qty_tv).text =
                    "${DecimalUtil.format(selectedMaterial?.useQuantity)}${unitName}"
                // Remaining = plan - used - discarded; for example plan 10, used 6 and discarded 1
                // shows 3. Any null in the chain makes the whole value null.
                findViewById<TextView>(R.id.remain_qty_tv).text = "${
                    DecimalUtil.format(
                        selectedMaterial?.planQuantity?.subtract(selectedMaterial?.useQuantity)
                            ?.subtract(selectedMaterial?.discardInventoryQuantity)
                    )
                }${unitName}"
                findViewById<TextView>(R.id.processing_qty_tv).text = "${
                    DecimalUtil.format(selectedMaterial?.materialProcessingQuantity)
                }${unitName}"
                findViewById<TextView>(R.id.main_handover_qty_tv).text = "${
                    DecimalUtil.format(selectedMaterial?.materialHandoverQuantity)
                }${unitName}"
                findViewById<TextView>(R.id.discard_qty_tv).text = "${
                    DecimalUtil.format(selectedMaterial?.discardInventoryQuantity)
                }${unitName}"
                findViewById<Button>(R.id.feed_btn).visibility = View.VISIBLE
                // The batch picker shows only when batches are enabled and present;
                // initSelectedBatch then picks the first batch.
                findViewById<LinearLayout>(R.id.select_batch_ll).visibility =
                    if (isBatchRequired()) View.VISIBLE else View.GONE
                initSelectedBatch()
                // With manual feeding off the keypad is INVISIBLE, not GONE, so the layout keeps
                // its space.
                findViewById<LinearLayout>(R.id.keyboard_ll).visibility =
                    (if (selectedMaterial?.allowedManualFeeding == 0) View.INVISIBLE else View.VISIBLE)
                // Fills in the planned quantity; refreshPortionView below may overwrite it with
                // the portion's advised quantity.
                if (selectedMaterial?.automaticallyFillPlanQuantity == 1) {
                    findViewById<TextView>(R.id.main_qty_tv).text =
                        DecimalUtil.format(selectedMaterial?.planQuantity)
                }
                auxiliaryUnitName = selectedMaterial?.auxiliaryUnitName
                findViewById<TextView>(R.id.auxiliary_unit_name_tv).text =
                    selectedMaterial?.auxiliaryUnitName

                findViewById<LinearLayout>(R.id.main_stock_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.main_stock_tv).text = "${
                    DecimalUtil.format(selectedMaterial?.materialStockQuantity)
                }${unitName}"
            }
            2 -> {
                findViewById<TextView>(R.id.main_name_tv).text = selectedProduct?.productName
                val unitName = selectedProduct?.productUnitName
                inputController?.setUnitName(unitName)
                findViewById<TextView>(R.id.unit_name_tv).text = unitName
                findViewById<TextView>(R.id.plan_qty_tv).text =
                    "${DecimalUtil.format(selectedProduct?.planQuantity)}${unitName}"
                findViewById<TextView>(R.id.reality_qty_tv).text =
                    "${DecimalUtil.format(selectedProduct?.completeAmount)}${unitName}"
                // The same remaining formula, using the completed amount for products.
                findViewById<TextView>(R.id.remain_qty_tv).text = "${
                    DecimalUtil.format(
                        selectedProduct?.planQuantity?.subtract(selectedProduct?.completeAmount)
                            ?.subtract(selectedProduct?.discardInventoryQuantity)
                    )
                }${unitName}"
                findViewById<TextView>(R.id.processing_qty_tv).text = "${
                    DecimalUtil.format(selectedProduct?.processingQuantity)
                }${unitName}"
                findViewById<TextView>(R.id.main_handover_qty_tv).text = "${
                    DecimalUtil.format(selectedProduct?.handoverQuantity)
                }${unitName}"
                findViewById<TextView>(R.id.discard_qty_tv).text = "${
                    DecimalUtil.format(selectedProduct?.discardInventoryQuantity)
                }${unitName}"
                refreshProductionButtons()
                findViewById<Button>(R.id.complete_btn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.select_batch_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.VISIBLE
                auxiliaryUnitName = selectedProduct?.auxiliaryUnitName
                findViewById<TextView>(R.id.auxiliary_unit_name_tv).text =
                    selectedProduct?.auxiliaryUnitName
                // The AI production entry shows only when fromType is 1.
                if (fromType == 1) {
                    findViewById<TextView>(R.id.ai_production_tv).visibility = View.VISIBLE
                }
            }
        }

        // Copies the main panel's values into the second set of views, so both panels show the
        // same item.
        findViewById<TextView>(R.id.main_name_tv2).text = findViewById<TextView>(R.id.main_name_tv).text
        findViewById<TextView>(R.id.plan_qty_tv2).text = findViewById<TextView>(R.id.plan_qty_tv).text
        findViewById<TextView>(R.id.reality_qty_tv2).text = findViewById<TextView>(R.id.reality_qty_tv).text
        findViewById<TextView>(R.id.remain_qty_tv2).text = findViewById<TextView>(R.id.remain_qty_tv).text
        findViewById<TextView>(R.id.processing_qty_tv2).text = findViewById<TextView>(R.id.processing_qty_tv).text
        findViewById<TextView>(R.id.scheduling_date_tv).text =
            getString(R.string.scheduling_date, workSheet.schedulingDateStr)

        findViewById<LinearLayout>(R.id.main_qty_ll).isActivated = false
        findViewById<LinearLayout>(R.id.auxiliary_qty_ll).isActivated = false
        // The auxiliary quantity starts at 0 each time; when there is an auxiliary unit, the main
        // quantity box is the active target.
        findViewById<TextView>(R.id.auxiliary_qty_tv).text = "0"
        if (!TextUtils.isEmpty(auxiliaryUnitName)) {
            findViewById<LinearLayout>(R.id.auxiliary_qty_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.main_qty_ll).isActivated = true
        } else {
            findViewById<LinearLayout>(R.id.auxiliary_qty_ll).visibility = View.GONE
        }
        // Run last because it can set main_qty_tv for the feed page.
        refreshPortionView()
    }

    /** 分份投料信息 */
    private fun refreshPortionView() {
        // Portion views start hidden and are shown only on the feed page when the material has
        // portions.
        findViewById<LinearLayout>(R.id.portion_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.portion_page_left_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.portion_page_right_ll).visibility = View.GONE
        if (makeType == 1 && ListUtil.isNotEmpty(selectedMaterial?.productionPortionList)) {
            // An index left over from a material with more portions is out of range and goes back
            // to -1.
            if (portionIndex >= selectedMaterial?.productionPortionList?.size!!) {
                portionIndex = -1
            }
            // 默认定位到第一份未投料的
            if (portionIndex == -1) {
                // For example, fed quantities [2, 0, 0] give index 1; if every portion is fed,
                // none match and the check below falls back to 0.
                val portionList = selectedMaterial?.productionPortionList
                if (portionList != null) {
                    for ((index, portion) in portionList.withIndex()) {
                        if (portion.materialFeedingQuantity <= BigDecimal.ZERO) {
                            portionIndex = index
                            break
                        }
                    }
                }
            }
            if (portionIndex == -1) {
                portionIndex = 0
            }
            findViewById<LinearLayout>(R.id.portion_ll).visibility = View.VISIBLE
            // The paging arrows appear only when there is more than one portion.
            if (selectedMaterial?.productionPortionList?.size!! > 1) {
                findViewById<LinearLayout>(R.id.portion_page_left_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.portion_page_right_ll).visibility = View.VISIBLE
            }
            val portion = selectedMaterial?.productionPortionList?.get(portionIndex)
            val unitName = selectedMaterial?.productUnitName
            findViewById<TextView>(R.id.portion_qty_tv).text =
                "${DecimalUtil.format(portion?.productionPortion)}${unitName}"
            findViewById<TextView>(R.id.feed_qty_tv).text =
                "${DecimalUtil.format(portion?.materialFeedingQuantity)}${unitName}"
            findViewById<TextView>(R.id.advice_qty_tv).text =
                "${DecimalUtil.format(portion?.adviceQuantity)}${unitName}"
            // The gap is advised minus fed; for example advised 5 and fed 3 shows 2.
            findViewById<TextView>(R.id.diff_qty_tv).text =
                "${DecimalUtil.format(portion?.adviceQuantity?.subtract(portion?.materialFeedingQuantity))}${unitName}"
            findViewById<TextView>(R.id.current_portion_num_tv).text = (portionIndex + 1).toString()
            findViewById<TextView>(R.id.portion_count_tv).text =
                selectedMaterial?.productionPortionList?.size.toString()
            // With auto-fill on, the advised portion quantity replaces the planned quantity set by
            // refreshMainView.
            if (selectedMaterial?.automaticallyFillPlanQuantity == 1) {
                findViewById<TextView>(R.id.main_qty_tv).text = DecimalUtil.format(portion?.adviceQuantity)
            }
        }
    }

    /** 投料 */
    private fun confirmFeed() {
        if (selectedMaterial == null) {
            return
        }

        // A batch is needed only when isBatchRequired; then a missing selection stops here with a
        // prompt.
        if (isBatchRequired() && selectedBatch == null) {
            showToast("请选择批次")
            return
        }

        val tip = DialogOperateTip.newInstance(this@MakeActivity)
        tip.show()
        tip.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // Confirmation first goes through the picture upload; MaterialFeedSubmitter gets
                // the URL or null.
                uploadCameraImage(MaterialFeedSubmitter(this@MakeActivity))
            }

            override fun onCancel() {}
        })
        tip.setInfo(getString(R.string.action_affirm,
            findViewById<Button>(R.id.feed_btn).text))
    }

    /** 投产 */
    private fun confirmProduction(isAutoComplete: Boolean) {
        if (selectedProduct == null) {
            return
        }

        val tip = DialogOperateTip.newInstance(this@MakeActivity)
        tip.show()
        tip.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // With several cashiers a multi-selection is always shown; with one, a cashier is
                // asked for only on produce-and-complete with staff recording, otherwise output is
                // sent directly.
                if (AiSettings.multiCashier) {
                    showCashierMulSelector(CashierMultiSelectListener(this@MakeActivity, isAutoComplete))
                } else {
                    if (isAutoComplete && workSheet.recordProduceStaff == 1) {
                        showCashierSelector(CashierSingleSelectListener(this@MakeActivity, isAutoComplete))
                        return
                    }
                    submitProduction(isAutoComplete, null, null)
                }
            }

            override fun onCancel() {}
        })
        // The dialog text names the button that was pressed.
        val btn = if (isAutoComplete) findViewById<Button>(R.id.production_and_complete_btn).text
                   else findViewById<Button>(R.id.production_btn).text
        tip.setInfo(getString(R.string.action_affirm, btn))
    }

    fun submitProduction(isAutoComplete: Boolean, cashier: SdkCashier?, cashierList: List<SdkCashier>?) {
        // The upload runs first and ProductionConfirmer gets the URL together with the
        // auto-complete flag and any cashiers.
        uploadCameraImage(ProductionConfirmer(isAutoComplete, cashier, this, cashierList))
    }

    /** 投产按钮显示 */
    private fun refreshProductionButtons() {
        // Output buttons appear only on page 2. For orderType 0 or 2 with AI production required
        // and no captured picture they stay hidden; for example orderType 0, AI required and no
        // bitmap hides both.
        var visiblesAll = makeType == 2
        if (workSheet.orderType == 0 || workSheet.orderType == 2) {
            if (AiSettings.isAiProductionRequired() && AiSettings.capturedBitmap == null) {
                visiblesAll = false
            }
        }
        findViewById<Button>(R.id.production_btn).visibility = if (visiblesAll) View.VISIBLE else View.GONE
        // Produce-and-complete is shown only when the product's isProduction is 0.
        findViewById<Button>(R.id.production_and_complete_btn).visibility =
            if (visiblesAll && selectedProduct?.isProduction == 0) View.VISIBLE else View.GONE
    }

    private fun showReplaceProduct() {
        // Without replaceable materials the dialog is not opened.
        if (!ListUtil.isNotEmpty(selectedMaterial?.replaceableMaterialsList)) {
            showToast("没有可替换的物料")
            return
        }
        val replaceProduct = DialogReplaceProduct.create(this@MakeActivity)
        replaceProduct?.setOrderMaterial(selectedMaterial)
        replaceProduct?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                val material = data?.getSerializableExtra("replaceMaterial")
                if (material != null) {
                    // The original entry is found by equality with selectedMaterial and marked as
                    // replaced, and the replacement is appended with state 2; the selection itself
                    // stays on the original.
                    val m = workSheet.materialList.find { it == selectedMaterial }
                    m?.state = 1
                    val newMaterial = material as ProcessOrderMaterialDTO
                    newMaterial.state = 2
                    workSheet.materialList.add(newMaterial)
                    materialAdapter?.notifyDataSetChanged()
                }
            }

            override fun onCancel() {}
        })
        replaceProduct?.show()
    }

    private fun postScaleEvent(weight: BigDecimal, tare: BigDecimal?, status: Int) {
        // Goes out on the same bus that this activity listens on; only the debug title click uses
        // it here.
        val event = ScaleEvent()
        event.setWeight(weight)
        event.setTare(tare)
        event.setStatus(status)
        BusProvider.getInstance().post(event)
    }

    // endregion

    // region Feed Input

    private fun showManualPortionFeed() {
        val dialog = DialogManualPortionFeed.create(this@MakeActivity)
        dialog?.setWorkSheet(workSheet)
        dialog?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // The portion lists are copied back only when the dialog returns as many materials
                // as the work sheet has; each is matched by productUid, and a material without a
                // match gets a null list.
                val newList = data?.getSerializableExtra("materialList") as ArrayList<ProcessOrderMaterialDTO>
                if (workSheet.materialList.size == newList.size) {
                    for (i in 0 until workSheet.materialList.size) {
                        val m = workSheet.materialList[i]
                        m.productionPortionList =
                            newList.find { it.productUid == workSheet.materialList[i].productUid }?.productionPortionList
                    }
                    // Rebuilds the page so the new portions show.
                    switchMakeType(makeType)
                }
            }

            override fun onCancel() {}
        })
        dialog?.show()
    }

    // endregion

    // region Batch / MakeLog

    fun isBatchRequired(): Boolean =
        selectedMaterial?.enableBatch == 1 && ListUtil.isNotEmpty(selectedMaterial?.productBatchList)

    private fun showBatchSelect() {
        // Does nothing when the material has no batches.
        if (selectedMaterial?.productBatchList.isNullOrEmpty()) {
            return
        }
        val batch = DialogBatchSelect.create(this@MakeActivity)
        batch?.orderMaterial = selectedMaterial
        batch?.selectedBatch = selectedBatch
        batch?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // A result without a batch sets the selection to null.
                selectedBatch = data?.getSerializableExtra("selectProductBatch") as? ProductBatch
                refreshBatchView()
            }

            override fun onCancel() {}
        })
        batch?.show()
    }

    private fun initSelectedBatch() {
        // Cleared first so a batch from the previous material never carries over; when batches are
        // required the first one is chosen.
        selectedBatch = null
        if (isBatchRequired()) {
            selectedBatch = selectedMaterial?.productBatchList?.getOrNull(0)
            refreshBatchView()
        }
    }

    private fun loadMakeLog(makeLogTypeArg: Int) {
        // State is set and the page redrawn before the request, so the list shows the stored data
        // until the reply arrives. Earlier in-flow selections are discarded.
        showingMakeLog = true
        makeLogType = makeLogTypeArg
        selectedProductions.clear()
        switchMakeType(makeType)

        val body = JSONObject().apply {
            put("erpProductionProcessOrderUid", workSheet.uid)
            put("erpProcessUid", workSheet.erpProcessUid)
        }

        when (makeLogTypeArg) {
            // Two chained requests: the feeding log is stored first, then ProductionLogCallback
            // handles the output log. A failure in the first skips the second.
            0 -> {
                HttpRequest.getInstance().requestJSONObject(
                    this@MakeActivity, "/cloud-erp/erpProcessFlow/getProcessOrderMaterialList", body,
                    object : HttpCallBack<List<MaterialsFeedingResponseDTO>>() {
                        override fun onSuccess(result: List<MaterialsFeedingResponseDTO>?) {
                            workSheet.materialFeedingLogList = result
                            HttpRequest.getInstance().requestJSONObject(
                                this@MakeActivity, "/cloud-erp/erpProcessFlow/getProcessOrderItemList", body,
                                ProductionLogCallback(this@MakeActivity), "投产明细..."
                            )
                        }
                        override fun onFail(errorMsg: String?) {}
                    }, "投产明细..."
                )
            }
            // The material discard log is stored first, then the production discard log is
            // fetched; the loading text follows the same defective-product rule as the labels.
            1 -> {
                HttpRequest.getInstance().requestJSONObject(
                    this@MakeActivity, "/cloud-erp/erpProcessFlow/getMaterialDiscardInventory", body,
                    object : HttpCallBack<List<DiscardInventoryResponseDTO>>() {
                        override fun onSuccess(result: List<DiscardInventoryResponseDTO>?) {
                            workSheet.materialDiscardLogList = result
                            HttpRequest.getInstance().requestJSONObject(
                                this@MakeActivity, "/cloud-erp/erpProcessFlow/getProductionDiscardInventory", body,
                                ProductionDiscardCallback(this@MakeActivity),
                                if (makeType == 2 && !isBadProductMode()) "不良品明细..." else "报损明细..."
                            )
                        }
                        override fun onFail(errorMsg: String?) {}
                    }, if (makeType == 2 && !isBadProductMode()) "不良品明细..." else "报损明细..."
                )
            }
            // The handover data is stored and the page rebuilt, which lists the handover products
            // on the left.
            2 -> {
                HttpRequest.getInstance().requestJSONObject(
                    this@MakeActivity, "/cloud-erp/erpProcessFlow/getProcessOrderHandoverDetail", body,
                    object : HttpCallBack<ProcessHandoverVo>() {
                        override fun onSuccess(result: ProcessHandoverVo?) {
                            workSheet.processHandover = result
                            switchMakeType(makeType)
                        }
                        override fun onFail(errorMsg: String?) {}
                    }, "交接明细..."
                )
            }
        }
    }

    fun onMaterialFeedClick(materialFeed: MaterialsFeedingResponseDTO) {
        // Only rows not yet reversed (feedingState other than 1) on unfinished orders open
        // job-number verification with operation type 1.
        if (materialFeed.feedingState != 1 && workSheet.workState != WorkState.FinishWork) {
            val verifyDialog = JobNumberVerifyDialog.create(this@MakeActivity)
            verifyDialog?.setOperationType(1)
            verifyDialog?.setMaterialsFeedingUid(materialFeed.materialsFeedingUid)
            verifyDialog?.setProcessOrderId(workSheet.id)
            verifyDialog?.setResultCallBack(MaterialFeedingResultListener(materialFeed, this))
            verifyDialog?.show()
        }
    }

    fun onProductionLogEdit(productionLog: ProcessOrderItemProductionResponseDTO) {
        // A null productionState counts as not reversed.
        if ((productionLog.productionState == null || productionLog.productionState != 1)
            && workSheet.workState != WorkState.FinishWork) {
            val verifyDialog = JobNumberVerifyDialog.create(this@MakeActivity)
            verifyDialog?.setOperationType(1)
            verifyDialog?.setProductionItemUid(productionLog.itemProductionUid)
            verifyDialog?.setProcessOrderId(workSheet.id)
            verifyDialog?.setResultCallBack(ProductionStateListener(productionLog, this))
            verifyDialog?.show()
        }
    }

    /** 是否显示选择框 已入库需要隐藏并且不能点击 */
    fun getCheckVisibility(productionLog: ProcessOrderItemProductionResponseDTO): Int {
        // GONE when in-flow warehousing is off; INVISIBLE keeps the column width for rows that are
        // already stored.
        return if (isFlowInAllowed())
            if (TextUtils.isEmpty(productionLog.enterWarehouseUserName)) View.VISIBLE else View.INVISIBLE
        else View.GONE
    }

    // endregion

    // region Complete Actions

    /** 是否允许流程内入库 */
    fun isFlowInAllowed(): Boolean {
        // True for a finished last process whose selected product is not virtual and which has no
        // multiple transfer; otherwise needFlowInExt decides.
        if (workSheet.isLastProcess && workSheet.workState == WorkState.FinishWork
            && selectedProduct?.isVirtual != 1 && !workSheet.multipleTransfer) {
            return true
        }
        return workSheet.needFlowInExt()
    }

    /** 全选/取消全选未入库的产出明细 */
    private fun toggleSelectAll() {
        // If the header box is active this clears the selection; otherwise it selects every row
        // with no warehousing user.
        if (findViewById<ImageView>(R.id.t_check_iv).isActivated) {
            selectedProductions.clear()
        } else if (!makeLogProductionAdapter.datas.isNullOrEmpty()) {
            selectedProductions.clear()
            for (dto in makeLogProductionAdapter.datas!!) {
                val productionEnterWarehouseDTO = ProductionEnterWarehouseDTO(dto)
                if (TextUtils.isEmpty(productionEnterWarehouseDTO.enterWarehouseUserName)) {
                    selectedProductions.add(productionEnterWarehouseDTO)
                }
            }
        }
        makeLogProductionAdapter.notifyDataSetChanged()
        // The header is active when the selection count equals the number of not-yet-stored rows;
        // for example 3 rows with 1 stored need 2 selected.
        findViewById<ImageView>(R.id.t_check_iv).isActivated =
            selectedProductions.size == makeLogProductionAdapter.datas?.filter { TextUtils.isEmpty(it.enterWarehouseUserName) }?.size
    }

    private fun setMakeLogRv() {
        // Header columns and buttons are reset first, so each log type shows only its own columns.
        findViewById<ImageView>(R.id.t_check_iv).visibility = View.GONE
        findViewById<TextView>(R.id.t_warehouse_tv).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.t_advice_qty_tv).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.t_opera_tv).visibility = View.GONE
        findViewById<Button>(R.id.flow_in_btn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.make_log_ext_value_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.discard_qty_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.handover_qty_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.feed_production_tab_ll).visibility = View.VISIBLE
        findViewById<Button>(R.id.discard_btn2).visibility = View.GONE

        when (makeLogType) {
            0 -> {
                findViewById<TextView>(R.id.make_log_type_tv).text = findViewById<TextView>(R.id.go_make_log_tv).text
                findViewById<LinearLayout>(R.id.make_log_ext_value_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.discard_qty_ll).visibility = View.VISIBLE
                when (makeType) {
                    1 -> {
                        findViewById<TextView>(R.id.t_batch_tv).text = getString(R.string.t_make_log_batch)
                        findViewById<TextView>(R.id.t_advice_qty_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.t_qty_tv).text = getString(R.string.t_make_log_qty, findViewById<TextView>(R.id.feed_tab_tv).text)
                        findViewById<TextView>(R.id.t_date_time_tv).text = getString(R.string.t_make_log_date_time, findViewById<TextView>(R.id.feed_tab_tv).text)
                        // Always shown, since isMaterialFeedAllowed returns true.
                        findViewById<TextView>(R.id.t_opera_tv).visibility = if (this@MakeActivity.isMaterialFeedAllowed()) View.VISIBLE else View.GONE
                        // Only feeding rows whose barcode matches the selected material are
                        // listed.
                        makeLogMaterialAdapter = object : CommonRecyclerViewAdapter<MaterialsFeedingResponseDTO>(
                            this@MakeActivity, workSheet.materialFeedingLogList?.filter {
                                it.barcode == this@MakeActivity.selectedMaterial?.barcode
                            }, R.layout.adapter_make_log
                        ) {
                            override fun convert(holder: ViewHolder, materialFeed: MaterialsFeedingResponseDTO, position: Int) {
                                holder.setVisible(R.id.check_iv, View.GONE)
                                holder.setText(R.id.no_tv, (position + 1).toString())
                                holder.setText(R.id.product_name_tv, materialFeed.productName)
                                holder.setText(R.id.barcode_tv, materialFeed.barcode)
                                holder.setVisible(R.id.warehouse_tv, View.INVISIBLE)
                                holder.setText(R.id.batch_tv, materialFeed.batchNO)
                                holder.setText(R.id.batch_expiry_data_tv, materialFeed.expiryDateShowStr)
                                holder.setText(R.id.production_portion_tv, DecimalUtil.format(materialFeed.productionPortion))
                                holder.setText(R.id.advice_quantity_tv, DecimalUtil.format(materialFeed.adviceQuantity))
                                holder.setText(R.id.feeding_quantity_tv, DecimalUtil.format(materialFeed.materialFeedingQuantity))
                                holder.setText(R.id.unit_name_tv, materialFeed.productUnitName)
                                // The time text is split by position: characters 0 to 9 as the
                                // date and everything from index 11 as the time.
                                holder.setText(R.id.feed_date_tv, materialFeed.materialFeedingDateTime.substring(0, 10))
                                holder.setText(R.id.feed_time_tv, materialFeed.materialFeedingDateTime.substring(11))
                                holder.setNetImageUrlInProcess(R.id.photo_iv, materialFeed.url, R.drawable.bake_product_default_img)
                                holder.setVisible(R.id.opera_tv, if (this@MakeActivity.isMaterialFeedAllowed()) View.VISIBLE else View.GONE)
                                // State 1 shows the already-reversed text and activates the
                                // button; onMaterialFeedClick then ignores it.
                                holder.setText(R.id.opera_tv, this@MakeActivity.getString(if (materialFeed.feedingState == 1) R.string.material_issue_reversal_yet else R.string.material_issue_reversal))
                                holder.setActivated(R.id.opera_tv, materialFeed.feedingState == 1)
                                holder.setOnClickListener(R.id.opera_tv) { onMaterialFeedClick(materialFeed) }
                            }
                        }
                        findViewById<RecyclerView>(R.id.make_log_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.make_log_rv).adapter = makeLogMaterialAdapter
                    }
                    2 -> {
                        findViewById<TextView>(R.id.t_batch_tv).text = getString(R.string.t_make_log_batch)
                        findViewById<TextView>(R.id.t_qty_tv).text = getString(R.string.t_make_log_qty, findViewById<TextView>(R.id.product_tab_tv).text)
                        findViewById<TextView>(R.id.t_date_time_tv).text = getString(R.string.t_make_log_date_time, findViewById<TextView>(R.id.product_tab_tv).text)
                        findViewById<ImageView>(R.id.t_check_iv).visibility = if (this@MakeActivity.isFlowInAllowed()) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.t_warehouse_tv).visibility = if (this@MakeActivity.isFlowInAllowed()) View.VISIBLE else View.INVISIBLE
                        findViewById<Button>(R.id.flow_in_btn).visibility = if (this@MakeActivity.isFlowInAllowed()) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.t_opera_tv).visibility = View.VISIBLE
                        // Discard with a job number is offered only after the order is finished.
                        if (workSheet.workState == WorkState.FinishWork) {
                            findViewById<Button>(R.id.discard_btn2).visibility = View.VISIBLE
                        }

                        // Only output rows whose barcode matches the selected product are listed.
                        makeLogProductionAdapter = object : CommonRecyclerViewAdapter<ProcessOrderItemProductionResponseDTO>(
                            this@MakeActivity, workSheet.productionLogList?.filter {
                                it.barcode == this@MakeActivity.selectedProduct?.barcode
                            }, R.layout.adapter_make_log
                        ) {
                            override fun convert(holder: ViewHolder, productionLog: ProcessOrderItemProductionResponseDTO, position: Int) {
                                holder.setVisible(R.id.check_iv, getCheckVisibility(productionLog))
                                holder.setText(R.id.no_tv, (position + 1).toString())
                                holder.setText(R.id.product_name_tv, productionLog.productName)
                                holder.setText(R.id.barcode_tv, productionLog.barcode)
                                holder.setText(R.id.warehouse_tv, productionLog.enterWarehouseUserName)
                                holder.setVisible(R.id.warehouse_tv, if (this@MakeActivity.isFlowInAllowed()) View.VISIBLE else View.INVISIBLE)
                                holder.setText(R.id.batch_tv, productionLog.batchNO)
                                holder.setText(R.id.batch_expiry_data_tv, productionLog.expiryDateShowStr)
                                holder.setText(R.id.feeding_quantity_tv, DecimalUtil.format(productionLog.productionQuantity))
                                holder.setText(R.id.unit_name_tv, productionLog.productUnitName)
                                holder.setText(R.id.feed_date_tv, productionLog.productionDateTime.substring(0, 10))
                                holder.setText(R.id.feed_time_tv, productionLog.productionDateTime.substring(11))
                                holder.setNetImageUrlInProcess(R.id.photo_iv, productionLog.url, R.drawable.bake_product_default_img)
                                // A row is highlighted when an equal wrapper is in
                                // selectedProductions.
                                holder.convertView.isActivated = selectedProductions.contains(ProductionEnterWarehouseDTO(productionLog))
                                holder.setVisible(R.id.opera_tv, View.VISIBLE)
                                holder.setText(R.id.opera_tv, this@MakeActivity.getString(if (productionLog.productionState == 1) R.string.material_issue_reversal_yet else R.string.material_issue_reversal))
                                holder.setActivated(R.id.opera_tv, productionLog.productionState == 1)
                                holder.setOnClickListener(R.id.opera_tv) { onProductionLogEdit(productionLog) }
                            }
                        }
                        // Clicks toggle selection only while in-flow warehousing is allowed;
                        // stored rows show a prompt instead.
                        makeLogProductionAdapter.setOnItemClickListener { _, _, position ->
                            if (isFlowInAllowed()) {
                                val productionEnterWarehouseDTO =
                                    ProductionEnterWarehouseDTO(makeLogProductionAdapter.datas[position])
                                if (!TextUtils.isEmpty(productionEnterWarehouseDTO.enterWarehouseUserName)) {
                                    showToast("该产出已入库")
                                    return@setOnItemClickListener
                                }
                                if (selectedProductions.contains(productionEnterWarehouseDTO)) {
                                    selectedProductions.remove(productionEnterWarehouseDTO)
                                } else {
                                    selectedProductions.add(productionEnterWarehouseDTO)
                                }
                                makeLogProductionAdapter.notifyDataSetChanged()
                                // Same header rule as toggleSelectAll.
                                findViewById<ImageView>(R.id.t_check_iv).isActivated =
                                    selectedProductions.size == makeLogProductionAdapter.datas?.filter { TextUtils.isEmpty(it.enterWarehouseUserName) }?.size
                            }
                        }
                        findViewById<RecyclerView>(R.id.make_log_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.make_log_rv).adapter = makeLogProductionAdapter
                    }
                }
            }
            // The discard log uses the material or product list by page, filtered by the selected
            // item's barcode.
            1 -> {
                findViewById<TextView>(R.id.make_log_type_tv).text = findViewById<TextView>(R.id.go_discard_log_tv).text
                findViewById<TextView>(R.id.t_batch_tv).text =  "原因"
                findViewById<TextView>(R.id.t_qty_tv).text = "数量/单位"
                findViewById<TextView>(R.id.t_date_time_tv).text = "操作时间"
                findViewById<LinearLayout>(R.id.discard_qty_ll).visibility = View.VISIBLE
                val discardLogArraryList = ArrayList<DiscardInventoryResponseDTO>()
                when (makeType) {
                    1 -> workSheet.materialDiscardLogList?.let { list ->
                        discardLogArraryList.addAll(list.filter { it.barcode == selectedMaterial?.barcode })
                    }
                    2 -> workSheet.productionDiscardLogList?.let { list ->
                        discardLogArraryList.addAll(list.filter { it.barcode == selectedProduct?.barcode })
                    }
                }

                discardLogAdapter = MakeLogDiscardAdapter(this@MakeActivity, discardLogArraryList)
                findViewById<RecyclerView>(R.id.make_log_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.make_log_rv).adapter = discardLogAdapter
            }
            // The handover log hides the feed/output tabs and shows the selected product's
            // handover total.
            2 -> {
                findViewById<TextView>(R.id.make_log_type_tv).text = findViewById<TextView>(R.id.go_process_handover_log_tv).text
                findViewById<TextView>(R.id.t_batch_tv).text = "产出批次"
                findViewById<TextView>(R.id.t_warehouse_tv).text = "工序"
                findViewById<TextView>(R.id.t_warehouse_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.t_qty_tv).text = "产出数量/单位"
                findViewById<TextView>(R.id.t_date_time_tv).text = "产出时间"
                findViewById<LinearLayout>(R.id.feed_production_tab_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.handover_qty_ll).visibility = View.VISIBLE

                val processOrderHandoverDetailResponseDTOs = workSheet.processHandover?.processOrderHandoverDetailResponseDTOList?.filter {
                    it.barcode == selectedProduct?.barcode
                }
                processHandoverLogAdapter = MakeLogHandoverAdapter(this@MakeActivity, processOrderHandoverDetailResponseDTOs)
                findViewById<TextView>(R.id.handover_qty_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.main_name_tv2).text = selectedProduct?.productName
                findViewById<TextView>(R.id.handover_qty_tv).text = "${DecimalUtil.format(selectedProduct?.handoverQuantity)}${selectedProduct?.productUnitName}"
                findViewById<RecyclerView>(R.id.make_log_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.make_log_rv).adapter = processHandoverLogAdapter
            }
        }
    }

    /** 流程内入库按钮  */
    fun flowIn(needSelectItem: Boolean) {
        // The button path requires a selection; a caller passing false skips that check.
        if (needSelectItem && selectedProductions.isEmpty()) {
            showToast("请选择投产明细")
            return
        }
        // Checked again inside the callback, since the dialog can finish after the activity has
        // stopped being active.
        if (!isActive) return
        val dialog = DialogPreFlowIn.create(this@MakeActivity)
        dialog?.workSheet = workSheet
        dialog?.productionList = selectedProductions
        dialog?.show()
        dialog?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                if (!isActive) return
                // Reloads the feeding/output log so the newly stored rows show their warehousing
                // user.
                findViewById<TextView>(R.id.go_make_log_tv).performClick()
            }

            override fun onCancel() {}
        })
    }

    /**
     * 是否允许投料冲销
     */
    fun isMaterialFeedAllowed() : Boolean {
        // Always true, so the reversal column and the button on every feeding row are shown.
        return true
    }

    // endregion

    // region Transfer

    private fun showTransferDialog() {
        val dialogTransfer = DialogTransfer.create(this@MakeActivity)
        dialogTransfer?.setProduct(selectedProduct)
        dialogTransfer?.setWorkSheet(workSheet)
        dialogTransfer?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // A result replaces the whole transfer list; a null result leaves it unchanged.
                val list = data?.getSerializableExtra("result") as? ArrayList<TransferRequiredResponseDTO>
                if (list != null) {
                    transferList.clear()
                    transferList.addAll(list)
                    setProductTransferList()
                }
            }

            override fun onCancel() {}
        })
        dialogTransfer?.show()
    }

    /** 载入历史调拨列表 */
    private fun loadTransferList() {
        // A fast repeat click skips the request entirely, and the left list then stays unbuilt.
        if (ClickUtil.isFastClick()) {
            return
        }
        // The order and item uids come from the first product; with no products both are sent as
        // null.
        val firstProduct = workSheet.productList.getOrNull(0)

        val body = JSONObject().apply {
            put("orderUid", firstProduct?.erpProductionProcessOrderUid)
            put("orderItemUid", firstProduct?.orderItemUid)
        }

        HttpRequest.getInstance().requestJSONObject(
            this@MakeActivity,
            "/cloud-erp/erpProcessFlow/getTransferList",
            body,
            object : HttpCallBack<ArrayList<TransferRequiredResponseDTO>>() {
                override fun onSuccess(result: ArrayList<TransferRequiredResponseDTO>?) {
                    transferList.clear()
                    if (result != null) {
                        transferList.addAll(result)
                    }
                    // The left list is built only here, after the data arrives, so product clicks
                    // find a filled transferList.
                    refreshMakeLogList()
                }

                override fun onFail(errorMsg: String) {
                }
            },
            "获取调拨记录..."
        )
    }

    // endregion

    // region SOP

    private fun loadSop() {
        // Once a reply has been stored, switching back to the SOP tab shows the existing content
        // without fetching again.
        if (sopDto != null) {
            return
        }
        val body = JSONObject().apply {
            put("userId", workSheet.bomInfoUserId)
            put("bomInfoUid", workSheet.bomInfoUid)
        }

        HttpRequest.getInstance().requestJSONObject(
            this@MakeActivity,
            "/cloud-erp/erpProductionManage/getSOP",
            body,
            object : HttpCallBack<ErpProcessStandardOperatingProcedureDTO>() {
                override fun onSuccess(result: ErpProcessStandardOperatingProcedureDTO?) {
                    sopDto = result
                    sopDto?.let { sop ->
                        findViewById<LinearLayout>(R.id.sop_content_ll).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.sop_name_tv).text = sop.title
                        findViewById<TextView>(R.id.sop_msg_tv).text = this@MakeActivity.getString(
                            R.string.sop_msg,
                            sopDto?.createCashier,
                            sopDto?.createDateTime,
                            sopDto?.updateCashier,
                            sopDto?.updateDateTime
                        )
                        findViewById<TextView>(R.id.sop_content_tv).text = sop.content
                        // Old thumbnails are removed first so a repeated load does not duplicate
                        // them.
                        findViewById<LinearLayout>(R.id.sop_image_ll).removeAllViews()
                        // Each thumbnail opens the image dialog at its own index.
                        sopDto?.attachmentList?.forEachIndexed { index, attachment ->
                            val imageLayout = LayoutInflater.from(this@MakeActivity)
                                .inflate(R.layout.adapter_sop_image_v2, null) as LinearLayout
                            imageLayout.findViewById<NetworkImageView>(R.id.image_niv)
                                .setImageUrl(attachment.url, ManagerApp.getImageLoader())
                            imageLayout.setOnClickListener {
                                val dialog = SopImageDialog.create(this@MakeActivity)
                                dialog?.setDisplayMode(0)
                                dialog?.setProcedure(sopDto)
                                dialog?.setCurrentPage(index)
                                dialog?.show()
                            }
                            findViewById<LinearLayout>(R.id.sop_image_ll).addView(imageLayout)
                        }
                        findViewById<TextView>(R.id.sop_video_tv).setOnClickListener {
                            if (sopDto?.url.isNullOrEmpty()) {
                                showToast("未上传视频介绍")
                                return@setOnClickListener
                            }
                            val intent = Intent("android.intent.action.VIEW")
                            intent.data = Uri.parse(sopDto?.url)
                            // Started only when some activity can handle ACTION_VIEW for the URL,
                            // which avoids ActivityNotFoundException.
                            if (intent.resolveActivity(packageManager) != null) {
                                startActivity(intent)
                            }
                        }
                    }
                }

                override fun onFail(errorMsg: String) {
                }
            },
            "获取SOP..."
        )
    }

    // endregion

    // region Misc

    private fun showDiscardDialog(cashierJobNumber: String?, cashierPassword: String?, aiProduct: Product?) {
        // Both the selected product and material are passed, and the dialog gets makeType; an AI
        // result prefills its quantity.
        val discard = DialogDiscard.create(this@MakeActivity, makeType)
        discard?.genericDiscard = isBadProductMode()
        discard?.productOrder = selectedProduct
        discard?.materialOrder = selectedMaterial
        if (aiProduct != null) {
            discard?.quantity = aiProduct.qty
        }
        discard?.show()
        discard?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // The credentials and the dialog's result travel with the picture upload into
                // DiscardSubmitter.
                uploadCameraImage(
                    DiscardSubmitter(this@MakeActivity, cashierJobNumber, cashierPassword, data)
                )
            }

            override fun onCancel() {}
        })
    }

    /** 输入工号密码后报损 */
    private fun showJobNumberVerify() {
        // Forces camera use for the rest of the activity, so this discard and later actions
        // capture a picture even when the feed camera setting is off.
        if (!cameraStarted) {
            cameraStarted = true
            startCameraDelayed()
        }

        val dialog = JobNumberVerifyDialog.create(this@MakeActivity)
        dialog?.setOperationType(3)
        dialog?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // The job number and password from verification are passed on to the discard
                // dialog.
                val cashiorNo = data?.getStringExtra("cashierJobNumber")
                val cashiorPassword = data?.getStringExtra("cashierPassword")
                showDiscardDialog(cashiorNo, cashiorPassword, null)
            }

            override fun onCancel() {}
        })
        dialog?.show()
    }

    private fun showCashierSelector(cashierSelectCallBack: DialogCommonListSelector.CashierCallback) {
        val selector = DialogCommonListSelector.create(this@MakeActivity)
        selector?.requestCashierList(cashierSelectCallBack)
    }

    private fun showCashierMulSelector(cashierSelectMulCallBack: DialogCommonListMulSelector.CashierMulCallback) {
        val selector = DialogCommonListMulSelector.create(this@MakeActivity)
        selector?.requestCashierList(cashierSelectMulCallBack)
    }

    private fun isBadProductMode(): Boolean {
        // True only on the output page of an orderType 2 sheet with productionDiscardMode 1; for
        // example the feed page is always false.
        return makeType == 2 && workSheet.orderType == 2 && AiSettings.productionDiscardMode == 1
    }
    // endregion

    // region Labels & State

    fun getReportLabel(): String {
        // Returns the defective-product record wording on the output page unless isBadProductMode;
        // otherwise the discard wording.
        return if (makeType == 2 && !isBadProductMode()) "报记" else "报损"
    }

    private fun getDiscardLabel(): String {
        // Same rule as getReportLabel, giving the defective-product wording or the discard wording
        // for labels and row text.
        return if (makeType == 2 && !isBadProductMode()) "不良品" else "报损"
    }

    // endregion

    interface ImageUrlCallBack {
        /**
         * Receives null when the camera is not used, no bitmap exists or an exception occurs; a
         * type 444 bus event passes its remark.
         */
        fun onImageUrl(imageUrl: String?)
    }
}
