/*
 * Runs the AI recognition screen and the stock flows that follow a recognition. onCreate hosts
 * either a ProcessAiFreshDetectView or a BakeryKitchenAIFragment, depending on
 * AiServiceState.isFreshAiEnabled(). A recognized product leads to a lookup of recent stock flows
 * and a transfer-order dialog. loadWorkSheets looks up work sheets for a product list. When none
 * exist, the user may confirm a direct warehouse entry, which runs in a fixed order: fetch BOM
 * versions, collect a breakage record for each unstandard product one dialog at a time, submit the
 * discard, remove the discarded products, submit the warehouse entry, then audit it. aiProducts
 * and detectPausedByFlow are shared across these asynchronous callbacks, and detection stays
 * paused from the prompt until a path calls resetDetectState.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import ai.sync.AiServiceState
import api.ApiConfig
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import app.kds.common.BaseDialog
import app.kds.common.ProductState
import app.config.AppState
import app.db.ProductDao
import app.production.ProductionNavigation
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.process.v1.BreakageVo
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.DialogDiscard
import cn.valririo.www.valririo_pos_android_new.main.v2.DialogWorkSheetSelect
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.StockFlowInfo
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.DialogTransferOrderSelect
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkProductUnit
import com.pospalai.bean.response.FreshAiResponse
import kotlinx.android.synthetic.main.activity_ai_v2.*
import org.json.JSONArray
import org.json.JSONObject
import logger.AppLogger
import logging.AppLog
import settings.AiSettings
import java.io.File
import java.math.BigDecimal
import java.util.Locale

/**
 * <b>类 ：</b>AiActivity<br/>
 */
class AiActivity : BaseActivity() {
    /**
     * Created only when fresh AI is disabled, so it is null whenever freshDetectView is in use;
     * pauseDetecting and resetDetectState drive whichever of the two exists.
     */
    private var fragment: BakeryKitchenAIFragment? = null
    /**
     * Inflated on the first initDetectView call; released and set to null both on the back key and
     * in onDestroy, so later calls through ?. do nothing.
     */
    private var freshDetectView: ProcessAiFreshDetectView? = null
    /**
     * Non-null only while the no-work-sheet prompt is open, which stops a second prompt from
     * stacking on top; each of its three callbacks sets it back to null.
     */
    private var warningDialog: WarningDialogFragment? = null
    /**
     * Set by pauseDetecting and cleared by resetDetectState; onResume checks it so that returning
     * from a dialog or another screen mid-flow does not restart detection.
     */
    private var detectPausedByFlow = false
    /**
     * Replaced wholesale (clear then addAll) by onProductRecognized and loadWorkSheets, and read
     * later by asynchronous callbacks, so a newer call changes the list a pending flow works on;
     * removeDiscardedProducts shrinks it after a discard.
     */
    val aiProducts = ArrayList<Product>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_v2)
        afterSetContentView()
        // The same flag is checked again in initDetectView; when it is off, detection comes from
        // the fragment and freshDetectView stays null.
        if (AiServiceState.isFreshAiEnabled()) {
            initDetectView()
        } else {
            fragment = BakeryKitchenAIFragment()
            showFragment(fragment)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // The back key releases the detection view before finishing and consumes the event;
            // all other keys fall through to the default handling.
            KeyEvent.KEYCODE_BACK -> {
                freshDetectView?.release()
                freshDetectView = null
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * <br/>初始化识别View
     */
    private fun initDetectView() {
        AppLog.i("xyz----->加载AI模块")
        if (AiServiceState.isFreshAiEnabled()) {
            // The first call inflates the view, wires its callback and attaches it; any later call
            // only restarts detection on the existing view.
            if (freshDetectView == null) {
                // Clears the container so that the new view is its only child.
                detect_ll.removeAllViews()
                AppLogger.getInstance().log("initFreshAi showView")
                freshDetectView = LayoutInflater.from(this@AiActivity).inflate(R.layout.layout_process_ai_fresh_detect, null) as ProcessAiFreshDetectView
                freshDetectView?.initDetect(this@AiActivity, freshDetectView, object : ProcessAiFreshDetectView.DetectCallback {
                    override fun onRecognized(datas: Cursor, recognizeResult: FreshAiResponse) {
                        // Only the first cursor row is read; if readProduct returns null the
                        // recognition is dropped. Otherwise the product is passed on with a
                        // quantity of one.
                        datas.moveToFirst()
                        val product = ProductDao.getInstance().readProduct(datas) ?: return
                        onProductRecognized(listOf(Product(product, BigDecimal.ONE)), recognizeResult)
                    }

                    // Start and stop events need no handling on this screen.
                    override fun onDetectStart() {
                    }

                    override fun onDetectStop() {
                    }
                })
                detect_ll.addView(freshDetectView)
            } else {
                freshDetectView?.restartDetect()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Detection always stops on pause, but onResume restarts it only when no flow has paused
        // it.
        freshDetectView?.setStopDetecting(true)
    }

    override fun onResume() {
        super.onResume()
        if (!detectPausedByFlow) {
            freshDetectView?.setStopDetecting(false)
        }
    }

    override fun onDestroy() {
        // Releases the view before the superclass teardown, the same way the back key handler
        // does.
        freshDetectView?.release()
        freshDetectView = null
        super.onDestroy()
    }

    /**
     * <br/>识别到商品后调用该方法显示弹窗
     */
    fun onProductRecognized(products: List<Product>, recognizeResult: FreshAiResponse?) {
        // Precondition: products must not be empty, because element 0 is read right away as the
        // product to look up.
        aiProducts.clear()
        aiProducts.addAll(products)
        val defaultProduct = aiProducts[0]
        val jsonObject = JSONObject()
        // The request body carries only the first product's uid and the logged-in user id.
        jsonObject.put("productUid", defaultProduct.sdkProduct?.uid)
        jsonObject.put("userId", AiSettings.getLoginUserId())
        HttpRequest.getInstance().requestJSONObject(this@AiActivity, "/cloud-erp/receiveAllocationPlan/getRecentStockFlows", jsonObject, object : HttpCallBack<ArrayList<StockFlowInfo>>() {

            override fun onSuccess(datas: ArrayList<StockFlowInfo>?) {
                // With no stock flows, a toast names the first product and nothing is uploaded or
                // shown.
                if (datas.isNullOrEmpty()) {
                    showToast(getString(R.string.search_transfer_order_null, aiProducts[0].sdkProduct.name))
                } else {
                    // The bitmap is kept in AiSettings. The image name is barcode_timestamp.jpg
                    // under a fixed prefix, the lowercased account and a date folder; for example,
                    // barcode 123 and timestamp T give 123_T.jpg. The full URL is stored in
                    // ProductState.recognizeImageUrl, where defaultRecognizeImageUrl later reads
                    // it as the fallback picture for warehouse items.
                    AiSettings.aiImage = recognizeResult?.bitmap
                    val filename: String = defaultProduct.sdkProduct.barcode + "_" + DateUtil.getTimeStampStr() + ".jpg"
                    val path = "/images/sortingProducedCut/" + AppState.sdkUser.account.lowercase(Locale.getDefault()) + File.separator + DateUtil.getDateDirStr() + File.separator
                    ProductState.recognizeImageUrl = ApiConfig.buildUrl(ApiConfig.IMAGE_SERVER, path + filename)
                    AppLogger.getInstance().log("查找到货流单，识别图片：" + ProductState.recognizeImageUrl)
                    AiServiceState.uploadPicture(filename, path, recognizeResult?.bitmap, false)

                    // create may return null, in which case the ?. calls skip the whole dialog
                    // setup without any message.
                    val dialog = DialogTransferOrderSelect.create(this@AiActivity)
                    dialog?.setOrders(datas)
                    dialog?.setProduct(aiProducts[0])
                    dialog?.show()
                }
            }

            // Failures are ignored; this path never pauses detection, so there is nothing to
            // resume.
            override fun onFail(errorMsg: String?) {}
        })
    }

    /**
     * <br/>加载所有匹配的加工单
     */
    fun loadWorkSheets(products: ArrayList<Product>) {
        aiProducts.clear()
        aiProducts.addAll(products)

        val jsonObject = JSONObject()
        // The HashSet removes duplicate uids; for example, three products where two share a uid
        // give two entries. The set goes through JsonUtil and back into a JSONArray for the body.
        val uids = HashSet<Long>()
        for (product in aiProducts) {
            uids.add(product.sdkProduct.uid)
        }
        jsonObject.put("productUids", JSONArray(JsonUtil.getInstance().toJson(uids)))
        jsonObject.put("isAIModel", 1)

        HttpRequest.getInstance().requestJSONObject(this@AiActivity, "/cloud-erp/erpProcessFlow/getProcessFlowPage", jsonObject, object : HttpCallBack<ArrayList<WorkSheet>>() {

            override fun onSuccess(datas: ArrayList<WorkSheet>?) {
                // No work sheets opens the direct-entry prompt. Exactly one resumes detection and
                // goes straight to the make screen with the current products. Several open a
                // selector, and detection resumes when that selector is dismissed.
                if (datas.isNullOrEmpty()) {
                    showNoWorkSheetDialog()
                } else if (datas.size == 1) {
                    resetDetectState()
                    ProductionNavigation.startMakeActivityWithProducts(this@AiActivity, datas[0], 2, 2, aiProducts)
                } else {
                    val workSheetDialog = DialogWorkSheetSelect.create(this@AiActivity)
                    workSheetDialog?.workSheets = datas
                    workSheetDialog?.products = aiProducts
                    workSheetDialog?.setOnDismissListener { resetDetectState() }
                    workSheetDialog?.show()
                }
            }

            // A failed lookup only resumes detection and shows nothing here.
            override fun onFail(errorMsg: String?) {
                resetDetectState()
            }
        })
    }

    private fun showNoWorkSheetDialog() {
        // An open prompt makes this a no-op, and detection is left in whatever state it is already
        // in.
        if (warningDialog != null) {
            return
        }

        // With no products there is nothing to enter, so the method shows a toast and resumes
        // detection instead of prompting.
        if (aiProducts.isEmpty()) {
            showToast(getString(R.string.match_work_sheet_null))
            resetDetectState()
            return
        }

        // Detection pauses while the prompt is up. Cancel and close resume it; confirm keeps it
        // paused and hands over to the discard flow.
        pauseDetecting()
        warningDialog = WarningDialogFragment.newInstance("当前没有加工单，是否直接入库？")
        warningDialog?.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                warningDialog = null
                resetDetectState()
            }

            override fun onClose() {
                warningDialog = null
                resetDetectState()
            }

            override fun onConfirm(data: Intent?) {
                warningDialog = null
                startDiscardFlow()
            }
        })
        warningDialog?.show(this@AiActivity)
    }

    /**
     * BOM versions are fetched first so that both the breakage items and the warehouse items can
     * carry them. Unstandard products are discarded next, and only the products that remain are
     * entered.
     */
    private fun startDiscardFlow() {
        if (aiProducts.isEmpty()) {
            showToast(getString(R.string.match_work_sheet_null))
            resetDetectState()
            return
        }
        // Pausing again does no harm when the prompt has already paused detection, and it also
        // covers direct calls.
        pauseDetecting()
        // The user id is read once and used for every request in this flow.
        val loginUserId = AiSettings.getLoginUserId()
        fetchBomVersions(aiProducts) { bomVersionInfoMap ->
            discardUnstandardProducts(loginUserId, bomVersionInfoMap) {
                // The list can become empty here; for example, if both products were unstandard
                // and both were discarded, no warehouse entry is sent.
                if (aiProducts.isEmpty()) {
                    showToast("报损完成，已无可入库商品")
                    resetDetectState()
                    return@discardUnstandardProducts
                }
                submitEnterWarehouse(loginUserId, bomVersionInfoMap)
            }
        }
    }

    /**
     * Sets the flag first, so that an onResume during the flow does not undo the pause.
     */
    private fun pauseDetecting() {
        detectPausedByFlow = true
        fragment?.setDetectPaused(true)
        freshDetectView?.setStopDetecting(true)
    }

    private fun resetDetectState() {
        detectPausedByFlow = false
        fragment?.setDetectPaused(false)
        freshDetectView?.setStopDetecting(false)
    }

    /**
     * Picks only unstandard products with a positive quantity. For example, A (unstandard, 2), B
     * (standard, 5) and C (unstandard, 0) select only A. With no candidates, the flow goes
     * straight on to the warehouse entry.
     */
    private fun discardUnstandardProducts(loginUserId: Long, bomVersionInfoMap: Map<Long, BomVersionInfo>, onComplete: () -> Unit) {
        val discardProducts = ArrayList<Product>()
        for (product in aiProducts) {
            if (product.isUnStandard && product.qty > BigDecimal.ZERO) {
                discardProducts.add(product)
            }
        }

        if (discardProducts.isEmpty()) {
            onComplete()
            return
        }

        collectBreakageRecursive(0, discardProducts, ArrayList(), loginUserId, bomVersionInfoMap, onComplete)
    }

    /**
     * Shows one discard dialog per product and opens the next only after the previous one returns
     * a result; when index reaches the end, the collected list is submitted. A cancel or a bad
     * result at any step ends the whole flow: the collected entries are dropped, nothing is sent
     * and detection resumes.
     */
    private fun collectBreakageRecursive(index: Int, discardProducts: List<Product>, discardInfoList: ArrayList<AiDiscardInfo>, loginUserId: Long, bomVersionInfoMap: Map<Long, BomVersionInfo>, onComplete: () -> Unit) {
        if (index >= discardProducts.size) {
            submitDiscard(discardInfoList, loginUserId, bomVersionInfoMap, onComplete)
            return
        }

        val product = discardProducts[index]
        // The quantity is fixed to the product's quantity and is not editable, so each breakage
        // normally covers the whole recognized amount.
        val dialog = DialogDiscard.create(this@AiActivity, 2)
        dialog?.title = "产出报损"
        dialog?.genericDiscard = true
        dialog?.defective = true
        dialog?.qtyEditable = false
        dialog?.product = product
        dialog?.quantity = product.qty
        dialog?.show()
        dialog?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                // The result must carry a BreakageVo under the breakageVo extra; a missing or
                // mistyped value ends the flow with a toast.
                val breakageVo = data?.getSerializableExtra("breakageVo") as? BreakageVo
                if (breakageVo == null) {
                    showToast("报损数据异常")
                    resetDetectState()
                    return
                }
                discardInfoList.add(AiDiscardInfo(product, breakageVo))
                collectBreakageRecursive(index + 1, discardProducts, discardInfoList, loginUserId, bomVersionInfoMap, onComplete)
            }

            override fun onCancel() {
                resetDetectState()
            }
        })
    }

    /**
     * An empty list skips the request and continues straight to onComplete.
     */
    private fun submitDiscard(discardInfoList: List<AiDiscardInfo>, loginUserId: Long, bomVersionInfoMap: Map<Long, BomVersionInfo>, onComplete: () -> Unit) {
        if (discardInfoList.isEmpty()) {
            onComplete()
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("createdDateTime", DateUtil.getDateTimeStr())
        jsonObject.put("userId", loginUserId)
        jsonObject.put("remarks", "AI无来源入库产出报损")

        val itemList = JSONArray()
        for (discardInfo in discardInfoList) {
            // A product with no BOM entry gets null BOM fields from buildBreakageItem.
            val bomVersionInfo = bomVersionInfoMap[discardInfo.product.sdkProduct.uid]
            itemList.put(buildBreakageItem(discardInfo.product, discardInfo.breakageVo, bomVersionInfo))
        }
        jsonObject.put("itemList", itemList)
        jsonObject.put("parentList", JSONArray())

        HttpRequest.getInstance().requestJSONObject(this@AiActivity, "/cloud-erp/discard/saveDiscardInventory", jsonObject, object : HttpCallBack<String>() {
            override fun onSuccess(data: String?) {
                // Only on success are the discarded products removed and the flow continued; a
                // failure resumes detection and skips the warehouse entry.
                removeDiscardedProducts(discardInfoList)
                showToast("报损成功")
                onComplete()
            }

            override fun onFail(errorMsg: String?) {
                resetDetectState()
            }
        }, "报损中...")
    }

    /**
     * Matches by reference, not equality. This works because the discard candidates were taken
     * from aiProducts itself; a product that is equal but a separate object would stay in the
     * list.
     */
    private fun removeDiscardedProducts(discardInfoList: List<AiDiscardInfo>) {
        val discardProducts = discardInfoList.map { it.product }
        val iterator = aiProducts.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            // 按对象引用匹配已报损的商品
            if (discardProducts.any { it === product }) {
                iterator.remove()
            }
        }
    }

    /**
     * billTime is today's date at midnight; for example, a date string D becomes "D 00:00:00". id
     * and uid are sent as JSON null and sourceBillType as 0, with one item per remaining product.
     */
    private fun submitEnterWarehouse(loginUserId: Long, bomVersionInfoMap: Map<Long, BomVersionInfo>) {
        val jsonObject = JSONObject()
        jsonObject.put("billTime", DateUtil.getDateStr() + " 00:00:00")
        jsonObject.put("workShopUserId", loginUserId)
        jsonObject.put("remark", JSONObject.NULL)
        jsonObject.put("sourceBillType", 0)
        jsonObject.put("id", JSONObject.NULL)
        jsonObject.put("uid", JSONObject.NULL)

        val itemList = JSONArray()
        for (product in aiProducts) {
            val bomVersionInfo = bomVersionInfoMap[product.sdkProduct.uid]
            val itemJson = buildEnterWarehouseItem(product, loginUserId, bomVersionInfo)
            itemList.put(itemJson)
        }
        jsonObject.put("item", itemList)

        HttpRequest.getInstance().requestJSONObject(this@AiActivity, "/cloud-erp/productEnterWarehouse/save", jsonObject, object : HttpCallBack<String>() {
            override fun onSuccess(data: String?) {
                // The response is read as an object. An id greater than 0 moves on to the audit,
                // while a missing or 0 id is treated as an entry without an audit.
                val enterId = JSONObject(data ?: "{}").optLong("id", 0)
                if (enterId > 0) {
                    checkEnterWarehouse(enterId)
                } else {
                    showToast("入库成功")
                    resetDetectState()
                }
            }

            override fun onFail(errorMsg: String?) {
                resetDetectState()
            }
        }, "入库中...")
    }

    /**
     * Audits the single new entry. Only the first element of the response array is checked:
     * checkResult false shows its errorMessage, falling back to a default text; an empty array or
     * true counts as success. Every outcome resumes detection.
     */
    private fun checkEnterWarehouse(enterId: Long) {
        val checkJson = JSONObject()
        val ids = JSONArray()
        ids.put(enterId)
        checkJson.put("ids", ids)
        checkJson.put("userId", AiSettings.getLoginUserId())

        HttpRequest.getInstance().requestJSONObject(this@AiActivity, "/cloud-erp/productEnterWarehouse/checkErpProductEnterWarehouse", checkJson, object : HttpCallBack<String>() {
            override fun onSuccess(data: String?) {
                val checkArray = JSONArray(data ?: "[]")
                if (checkArray.length() > 0) {
                    val checkObj = checkArray.optJSONObject(0)
                    if (checkObj != null && !checkObj.optBoolean("checkResult", false)) {
                        showToast(checkObj.optString("errorMessage", "审核失败"))
                        resetDetectState()
                        return
                    }
                }
                showToast("入库并审核成功")
                resetDetectState()
            }

            override fun onFail(errorMsg: String?) {
                resetDetectState()
            }
        }, "审核中...")
    }

    /**
     * Duplicate uids are sent once and as strings; for example, [5, 5, 7] gives ["5", "7"]. An
     * empty list returns an empty map without a request. A failure is logged and the flow goes on
     * with an empty map, so products are still entered without BOM data.
     */
    private fun fetchBomVersions(products: List<Product>, onComplete: (Map<Long, BomVersionInfo>) -> Unit) {
        val productUidList = products.map { it.sdkProduct.uid }.distinct()
        if (productUidList.isEmpty()) {
            onComplete(emptyMap())
            return
        }

        val requestJson = JSONObject()
        val productUidJsonArray = JSONArray()
        for (uid in productUidList) {
            productUidJsonArray.put(uid.toString())
        }
        requestJson.put("productUidList", productUidJsonArray)

        HttpRequest.getInstance().requestJSONObject(this@AiActivity, "/cloud-erp/erpBom/getBomVersionList", requestJson, object : HttpCallBack<String>() {
            override fun onSuccess(data: String?) {
                onComplete(parseBomVersionMap(data))
            }

            override fun onFail(errorMsg: String?) {
                AppLogger.getInstance().log("无来源入库获取BOM版本失败, productUidList=${productUidList.toString()}, msg=$errorMsg")
                onComplete(emptyMap())
            }
        })
    }

    /**
     * Uses the product's own unit, or the base unit as a fallback. That one uid and name fill the
     * warehouse, BOM and request-base unit fields as well as a one-entry auxiliary list. Uids are
     * written as strings here, while buildBreakageItem writes them as numbers.
     */
    private fun buildEnterWarehouseItem(product: Product, loginUserId: Long, bomVersionInfo: BomVersionInfo?): JSONObject {
        val sdkProduct = product.sdkProduct
        val productUnitUid = product.productUnitUid ?: sdkProduct.baseUnitUid
        val productUnitName = product.productUnitName ?: sdkProduct.baseUnitName
        val bomUid = bomVersionInfo?.bomUid

        val json = JSONObject()
        json.put("userId", loginUserId)
        json.put("productUid", sdkProduct.uid.toString())
        // BOM fields are filled only for a bomUid above 0; otherwise both are JSON null, matching
        // how parseBomVersionMap stores those products.
        if (bomUid != null && bomUid > 0) {
            json.put("productErpBomUid", bomUid.toString())
            json.put("productErpBomUserId", bomVersionInfo?.bomUserId ?: JSONObject.NULL)
        } else {
            json.put("productErpBomUid", JSONObject.NULL)
            json.put("productErpBomUserId", JSONObject.NULL)
        }
        json.put("barcode", sdkProduct.barcode)
        json.put("productName", sdkProduct.name)
        json.put("categoryUid", sdkProduct.categoryUid.toString())
        json.put("categoryName", sdkProduct.sdkCategory?.name)
        json.put("parentCategoryName", JSONObject.NULL)
        json.put("attribute6", sdkProduct.attribute6)
        json.put("productUnitUid", productUnitUid?.toString())
        json.put("productUnitName", productUnitName)
        val auxiliaryUnitArray = JSONArray()
        auxiliaryUnitArray.put(productUnitUid?.toString())
        json.put("auxiliaryProductUnitUidList", auxiliaryUnitArray)
        json.put("warehouseProductUnitUid", productUnitUid?.toString())
        json.put("warehouseProductUnitName", productUnitName)
        json.put("bomProductUnitUid", productUnitUid?.toString())
        json.put("bomProductUnitName", productUnitName)
        json.put("requestBaseQuantityUnitUid", productUnitUid?.toString())
        json.put("requestBaseQuantityUnitName", productUnitName)
        json.put("sellPrice", sdkProduct.sellPrice)
        json.put("sellPrice2", sdkProduct.sellPrice2)
        json.put("buyPrice", sdkProduct.buyPrice)
        json.put("productUnitList", buildProductUnitList(sdkProduct.sdkProductUnits, productUnitUid))
        // Sends back the server's BOM version array unchanged, or an empty array when there is no
        // entry.
        json.put("erpBomVersionDTOList", bomVersionInfo?.bomVersionList ?: JSONArray())
        json.put("warehouseUserId", loginUserId)
        json.put("warehouseUserName", JSONObject.NULL)
        json.put("warehouseStock", sdkProduct.stock)
        json.put("stockType", JSONObject.NULL)
        json.put("stockUserId", JSONObject.NULL)
        json.put("workshopStockUserId", JSONObject.NULL)
        json.put("nowStock", sdkProduct.stock)
        json.put("workshopStock", JSONObject.NULL)
        json.put("allocationPrice", JSONObject.NULL)
        json.put("shelfLife", sdkProduct.shelfLife)
        json.put("enableBatch", 0)
        json.put("newStock", JSONObject.NULL)
        json.put("productBaseQuantity", product.baseUnitQty)
        json.put("productBaseQuantityUnitName", sdkProduct.baseUnitName)
        json.put("batchVisible", false)
        json.put("exchangeQuantity", product.getExchangeQuantity(productUnitUid))
        // toPlainString avoids exponent notation; for example, a BigDecimal of 1E+1 is sent as
        // "10".
        json.put("quantity", product.qty.toPlainString())
        // The product's own picture URLs come first, with the recognition image only as a
        // fallback. The key is omitted, and a log line written, when the list is empty or picture
        // collection is off.
        val pictureUrlList = collectPictureUrls(product, defaultRecognizeImageUrl())
        if (pictureUrlList.isNotEmpty() && AiServiceState.isCollectPicture()) {
            AppLogger.getInstance().log("无来源入库图片URL, productUid=${sdkProduct.uid}：$pictureUrlList")
            val pictureUrlJsonArray = JSONArray()
            for (pictureUrl in pictureUrlList) {
                pictureUrlJsonArray.put(pictureUrl)
            }
            json.put("pictureUrlList", pictureUrlJsonArray)
        } else {
            AppLogger.getInstance().log("无来源入库图片URL为空或配置不上传图片,productUid=${sdkProduct.uid},原始路径：${ProductState.recognizeImageUrl},AICloud.isCollectPicture()=${AiServiceState.isCollectPicture()}")
        }
        return json
    }

    /**
     * The quantity comes from the dialog's BreakageVo when it is set, otherwise from the product.
     * The reason uid comes from the dialog, and the batch list is always empty.
     */
    private fun buildBreakageItem(product: Product, breakageVo: BreakageVo, bomVersionInfo: BomVersionInfo?): JSONObject {
        val sdkProduct = product.sdkProduct
        val productUnitUid = product.productUnitUid ?: sdkProduct.baseUnitUid
        val bomUid = bomVersionInfo?.bomUid

        val json = JSONObject()
        json.put("productUid", sdkProduct.uid)
        json.put("productUnitUid", productUnitUid)
        if (bomUid != null && bomUid > 0) {
            json.put("productErpBomUid", bomUid)
            json.put("productErpBomUserId", bomVersionInfo?.bomUserId ?: JSONObject.NULL)
        } else {
            json.put("productErpBomUid", JSONObject.NULL)
            json.put("productErpBomUserId", JSONObject.NULL)
        }
        json.put("quantity", breakageVo.qty?.toPlainString() ?: product.qty.toPlainString())
        json.put("reasonUid", breakageVo.badReasonUid)
        json.put("productBatchList", JSONArray())
        return json
    }

    /**
     * Null units give an empty array. Only the unit whose uid matches productUnitUid is marked
     * with 1; for example, units 10 and 20 with productUnitUid 20 mark just the second, and the
     * rest get JSON null.
     */
    private fun buildProductUnitList(units: MutableList<SdkProductUnit>?, productUnitUid: Long?): JSONArray {
        val json = JSONArray()
        units?.forEach { unit ->
            val unitJson = JSONObject()
            unitJson.put("productUnitUid", unit.syncProductUnit.uid.toString())
            unitJson.put("productUnitName", unit.syncProductUnit.name)
            unitJson.put("exchangeQuantity", unit.exchangeQuantity)
            unitJson.put("isAuxiliary", if (productUnitUid != null && productUnitUid == unit.syncProductUnit.uid) 1 else JSONObject.NULL)
            json.put(unitJson)
        }
        return json
    }

    /**
     * Entries that are not objects or have no parseable productUid are skipped. A bomUid of 0 or
     * less is stored as null together with its user id, but the version array is kept. When a
     * productUid repeats, the later entry replaces the earlier one.
     */
    private fun parseBomVersionMap(data: String?): Map<Long, BomVersionInfo> {
        val result = HashMap<Long, BomVersionInfo>()
        val array = parseJsonArray(data)
        for (i in 0 until array.length()) {
            val itemJson = array.optJSONObject(i) ?: continue
            val productUid = itemJson.optLongOrNull("productUid") ?: continue
            val bomUid = itemJson.optLongOrNull("productErpBomUid")
            val bomVersionArray = itemJson.optJSONArray("erpBomVersionDTOList") ?: JSONArray()
            if (bomUid != null && bomUid > 0) {
                result[productUid] = BomVersionInfo(bomUid, itemJson.optLongOrNull("productErpBomUserId"), bomVersionArray)
            } else {
                result[productUid] = BomVersionInfo(null, null, bomVersionArray)
            }
        }
        return result
    }

    /**
     * Trims the text first. Blank text or the literal null gives an empty array, and a parse error
     * is logged and also gives an empty array, so callers never receive null.
     */
    private fun parseJsonArray(data: String?): JSONArray {
        val dataText = data?.trim().orEmpty()
        if (dataText.isEmpty() || dataText == "null") {
            return JSONArray()
        }
        return try {
            JSONArray(dataText)
        } catch (e: Exception) {
            AppLogger.getInstance().log("无来源入库解析BOM列表失败, data=$dataText")
            JSONArray()
        }
    }

    /**
     * Empty input stays empty, and absolute http or https URLs are kept as they are. Anything else
     * is taken as a path on the image server; for example, /a.jpg becomes
     * ApiConfig.buildUrl(IMAGE_SERVER, "/a.jpg").
     */
    private fun normalizeImageUrl(imageUrl: String): String {
        if (imageUrl.isEmpty()) {
            return ""
        }
        return if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            imageUrl
        } else {
            ApiConfig.buildUrl(ApiConfig.IMAGE_SERVER, imageUrl)
        }
    }

    /**
     * Reads the URL stored by onProductRecognized, so it is empty or out of date if no
     * transfer-order lookup has succeeded since.
     */
    private fun defaultRecognizeImageUrl(): String {
        return normalizeImageUrl(ProductState.recognizeImageUrl.trim())
    }

    /**
     * Normalizes each picture path, then drops blank results and duplicates while keeping order;
     * for example, " /p.jpg" and "/p.jpg" give one URL. The default is used only when the product
     * has no usable picture.
     */
    private fun collectPictureUrls(product: Product, defaultImageUrl: String): List<String> {
        val result = ArrayList<String>()
        product.picFiles?.forEach { pictureFile ->
            val imageUrl = normalizeImageUrl(pictureFile.trim())
            if (imageUrl.isNotBlank() && !result.contains(imageUrl)) {
                result.add(imageUrl)
            }
        }
        if (result.isNotEmpty()) {
            return result
        }

        if (defaultImageUrl.isNotBlank()) {
            result.add(defaultImageUrl)
        }
        return result
    }

    /**
     * A missing key or a JSON null gives null. Numbers are truncated by toLong, so 3.9 gives 3,
     * and numeric strings are parsed, while "abc" or any other type gives null.
     */
    private fun JSONObject.optLongOrNull(key: String): Long? {
        if (!has(key)) {
            return null
        }
        return when (val value = opt(key)) {
            null, JSONObject.NULL -> null
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }
    }

    /**
     * bomUid and bomUserId are null when the server gave no positive BOM uid, and bomVersionList
     * is passed through unchanged to the warehouse items.
     */
    private data class BomVersionInfo(val bomUid: Long?, val bomUserId: Long?, val bomVersionList: JSONArray)

    /**
     * Keeps the exact Product object from aiProducts, which removeDiscardedProducts relies on for
     * its reference match.
     */
    private data class AiDiscardInfo(val product: Product, val breakageVo: BreakageVo)
}
