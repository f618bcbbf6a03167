/*
 * Runs a detection loop on the main thread from onResume to onPause: every second the camera's
 * latest frame goes to RecognitionManager, and the first result scoring at least 0.6 becomes a
 * listed product with quantity 1. selectedProducts backs the adapter, while detectResults and
 * detectResponses keep, for each listed product, the recognition that produced it. The adapter's
 * callbacks change quantities or remove entries from all three. A picked replacement goes through
 * bindProductSdk, which saves a mapping that findProduct reads on later recognitions. The loop
 * also skips work while stopDetect or detectPaused is set.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import ai.sync.AiServiceState
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.AiFreshMappingDao
import app.db.ProductDao
import app.kds.common.BaseDialog
import app.kds.dialog.CommonKeyboardDialog
import camera.CameraHelper
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.ai.AiFreshMapping
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.request.FreshAiRequest
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.FreshAiResponse
import com.serenegiant.usb.widget.UVCCameraTextureView
import logger.AppLogger
import recognition.RecognitionManager
import recognition.RecognizeListener
import settings.AiSettings
import java.math.BigDecimal

/**
 * The production AI camera screen: the camera's picture is recognised every second while detection runs, and each
 * product recognised (through the learned mappings, else by its barcode) is listed once. Confirm takes the list to
 * AiActivity's work sheets, or, opened from receiving transfer orders, to a recent transfer order of the first product.
 */
class BakeryKitchenAIFragment : BaseFragment() {
    /**
     * The adapter shows this list directly, so each change must be followed by updateAdapterUi.
     * onRecognized adds a product only when no listed product has the same sdkProduct uid.
     */
    val selectedProducts = ArrayList<Product>()
    var bakeryAiProductAdapter: BakeryAiProductAdapter? = null
    /**
     * Set when the not-found warning is created; onRecognized opens a new warning only while this
     * is null.
     */
    var warningDialog: WarningDialogFragment? = null
    /** True while a warning of this screen is open. */
    var stopDetect = false
    /**
     * Set through setDetectPaused. Unlike stopDetect, it is shown to the user by showState.
     */
    private var detectPaused = false
    /** The recognition each listed product came from: picking another product for it teaches the mapping. */
    private val detectResults = HashMap<Product, AiFreshTwoResult>()
    /** The recognition (with its picture) each listed product came from. */
    private val detectResponses = HashMap<Product, FreshAiResponse>()
    /**
     * The looper of the main thread, so detect and the list changes it causes run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs detect and then posts itself again 1000 ms later, so the loop keeps going until onPause
     * removes it.
     */
    private val detectTask = object : Runnable {
        override fun run() {
            detect()
            handler.postDelayed(this, 1000)
        }
    }

    val adapterListener = object : BakeryAiProductAdapter.ItemClickListener {
        override fun onReplace(position: Int, product: Product, replaceIv: View) {
            // Opens product search. The picked result goes to ProductPickResultListener, together
            // with this row's product and this fragment.
            startActivityForResult(Intent(activity, ProductSearchActivity::class.java),
                ProductPickResultListener(product, this@BakeryKitchenAIFragment))
        }

        override fun onSubtract(position: Int, product: Product) {
            // This button never takes a quantity below one: 2 becomes 1, and a further tap at 1
            // does nothing. Only onDelete removes a row.
            if (product.qty > BigDecimal.ONE) {
                product.qty = product.qty - BigDecimal.ONE
                updateAdapterUi()
            }
        }

        override fun onAdd(position: Int, product: Product) {
            product.qty = product.qty + BigDecimal.ONE
            updateAdapterUi()
        }

        override fun onNumClick(position: Int, product: Product, qtyTv: TextView) {
            // When create gives null, the tap does nothing.
            val dialog = CommonKeyboardDialog.create(activity) ?: return
            dialog.setTitleText(product.sdkProduct.name)
            dialog.setInputValue(DecimalUtil.format(product.qty))
            dialog.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
                override fun onResult(data: Intent?) {
                    // The keyboard returns its text under "inputQty". Only a value above zero is
                    // taken, so an entry of 0 leaves the old quantity.
                    val qty = DecimalUtil.str2Decimal(data?.getStringExtra("inputQty"))
                    if (qty > BigDecimal.ZERO) {
                        product.qty = qty
                        updateAdapterUi()
                    }
                }

                override fun onCancel() {}
            })
            dialog.show()
        }

        override fun onDelete(position: Int, product: Product) {
            // The row is dropped from the list and from both recognition maps, so the maps hold no
            // recognition for a product that is no longer listed.
            selectedProducts.remove(product)
            detectResults.remove(product)
            detectResponses.remove(product)
            updateAdapterUi()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bakery_kitchen_ai, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val productRv = findCachedViewById(R.id.productRv) as RecyclerView
        productRv.layoutManager = LinearLayoutManager(activity)
        bakeryAiProductAdapter = BakeryAiProductAdapter(selectedProducts, adapterListener)
        productRv.adapter = bakeryAiProductAdapter
        findCachedViewById(R.id.confirm_tv)?.setOnClickListener { confirm() }
        showState()
    }

    override fun onResume() {
        super.onResume()
        // The preview and the recognizer are set up each time the screen comes back. detect skips
        // ticks while RecognitionManager.recognizer is still null, so posting the loop right after
        // init causes no early recognition.
        CameraHelper.startPreview(requireActivity(), findCachedViewById(R.id.camera_view) as UVCCameraTextureView)
        RecognitionManager.init(requireContext(), AiServiceState.getModel(), false,
            AiInitCallback(AiServiceState.getSyncTarget(), this))
        handler.post(detectTask)
    }

    override fun onPause() {
        super.onPause()
        // Removing the task first stops further ticks before the preview stops.
        handler.removeCallbacks(detectTask)
        CameraHelper.stopPreview()
    }

    private fun detect() {
        // The tick is skipped while a warning is open, while paused, or before the recognizer
        // exists. The task still posts itself again, so detection resumes by itself once these
        // conditions clear.
        if (stopDetect || detectPaused || RecognitionManager.recognizer == null) {
            return
        }
        val request = FreshAiRequest()
        // When there is no frame yet, this tick is skipped.
        request.bitmap = CameraHelper.getLastBitmap() ?: return
        RecognitionManager.recognize(request, object : RecognizeListener {
            override fun onSuccess(baseAiResponse: BaseAiResponse) {
                // The result changes the list, so it is applied on the UI thread. If the fragment
                // has no activity, the result is dropped.
                activity?.runOnUiThread { onRecognized(baseAiResponse as FreshAiResponse) }
            }

            override fun error(msg: String) {
                // Failures are only logged; the next tick tries again.
                AppLogger.getInstance().log(logTag + msg)
            }
        })
    }

    private fun onRecognized(response: FreshAiResponse) {
        // Takes the first result in order that scores 0.6 or more, not the highest one. For
        // example, scores [0.5, 0.7, 0.9] pick the 0.7 result. With no such result, nothing
        // happens.
        val result = response.results?.firstOrNull { it.score >= 0.6f } ?: return
        val sdkProduct = findProduct(result.name)
        if (sdkProduct == null) {
            // Only one warning can be open at a time; further unknown names are ignored while
            // warningDialog is set. stopDetect halts the ticks while the warning is up.
            if (warningDialog == null && activity != null) {
                stopDetect = true
                warningDialog = WarningDialogFragment.newInstance(getString(R.string.ai_product_not_found, result.name))
                warningDialog?.setCallback(DialogDismissListener(this))
                warningDialog?.show(activity as BaseActivity)
            }
            return
        }
        // A product that is already listed is not added again, so seeing the same item every
        // second leaves its quantity unchanged.
        if (selectedProducts.any { it.sdkProduct.uid == sdkProduct.uid }) {
            return
        }
        // A new row starts at quantity 1. Its recognition and response are kept under the row, for
        // teaching the mapping and for confirm.
        val product = Product(sdkProduct, BigDecimal.ONE)
        selectedProducts.add(product)
        detectResults[product] = result
        detectResponses[product] = response
        updateAdapterUi()
    }

    /** The product a recognised name stands for: the one most often picked for it, else the one with it as barcode. */
    private fun findProduct(name: String): SdkProduct? {
        // Asks for at most one mapping (limit "1") whose detectResult is the name, and takes its
        // clickResult as the barcode. Without a mapping, the name itself is the barcode: a
        // detected "A123" looks up barcode A123.
        val barcode = AiFreshMappingDao.getInstance().queryMappings("detectResult=?", arrayOf(name), "1")
            ?.firstOrNull()?.clickResult ?: name
        return ProductDao.getInstance().queryFirst("barcode=?", arrayOf(barcode))
    }

    /** The user picked sdkProduct for a listed product: it replaces it, and the recognition learns the choice. */
    fun bindProductSdk(product: Product, sdkProduct: SdkProduct) {
        // The row keeps its Product object, so the maps keyed by it still apply; only the product
        // it shows changes.
        product.sdkProduct = sdkProduct
        // A mapping is saved only for rows that came from a recognition. It stores the detected
        // name with the picked barcode, name and score, and findProduct reads it back later.
        detectResults[product]?.let {
            val mapping = AiFreshMapping()
            mapping.detectResult = it.name
            mapping.clickResult = sdkProduct.barcode
            mapping.clickResultName = sdkProduct.name
            mapping.score = it.score
            AiFreshMappingDao.getInstance().saveMapping(mapping)
        }
        updateAdapterUi()
    }

    fun updateAdapterUi() {
        bakeryAiProductAdapter?.notifyDataSetChanged()
        showState()
    }

    /**
     * Returns null before the view exists or after it is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /** Pauses (true) or resumes recognition; the screen shows which. */
    fun setDetectPaused(paused: Boolean) {
        detectPaused = paused
        showState()
    }

    private fun showState() {
        // Without the view, nothing is shown; onViewCreated calls this again once the view exists.
        val stateTv = findCachedViewById(R.id.ai_state_tv) as TextView? ?: return
        // The paused text takes priority over the count. Unpaused with three listed products, the
        // screen shows the recognised-count text with 3.
        stateTv.text = when {
            detectPaused -> getString(R.string.ai_detect_paused)
            selectedProducts.isEmpty() -> getString(R.string.ai_detecting)
            else -> getString(R.string.ai_recognized_count, selectedProducts.size)
        }
    }

    private fun confirm() {
        // Confirm with an empty list only shows a toast.
        if (selectedProducts.isEmpty()) {
            showToast(R.string.ai_no_product_selected)
            return
        }
        // opened from receiving transfer orders (use type 3): the product goes to a recent transfer order carrying it
        if (AiSettings.aiUseType == 3) {
            (activity as AiActivity).onProductRecognized(ArrayList(selectedProducts), detectResponses[selectedProducts[0]])
            return
        }
        // Detection is paused before the work sheets load, so nothing new is added to the list
        // meanwhile; the type-3 path above leaves detection running. Both paths pass a new list,
        // so later adds or removes here do not change what AiActivity received.
        setDetectPaused(true)
        (activity as AiActivity).loadWorkSheets(ArrayList(selectedProducts))
    }
}
