/*
 * Records a discard of either a product or a material and hands the result back as a BreakageVo.
 * makeType decides which source fields fill the labels and the ids. The caller sets the order or
 * product, the flags, the title and the quantity before showing the dialog. onCreate binds the
 * click handlers, then posts populateViews, which fills the labels and starts the async reason
 * request. A tapped reason is kept in reason, which also drives the row highlight. OK refuses to
 * finish until a reason is chosen, then passes the quantity, reason and ids back through
 * setResultData.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO
import cn.valririo.www.mo.process.v1.BreakageVo
import cn.valririo.www.mo.process.v1.DiscardReason
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.AmountUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import settings.AiSettings
import app.kds.common.BaseDialog
import java.math.BigDecimal
import org.json.JSONObject

class DialogDiscard(
    context: Context,
    private val makeType: Int
) : BaseDialog(context, R.style.customerDialog) {
    /**
     * Product-path source; it is tried before product for the name, the unit and the ids.
     */
    var productOrder: ProcessOrderProductDTO? = null
    var materialOrder: ProcessOrderMaterialDTO? = null
    /**
     * Fallback used when productOrder is null.
     */
    var product: Product? = null
    /**
     * With makeType 2, this picks the generic title and the general reason endpoint.
     */
    var genericDiscard = false
    /**
     * When true, the general reason endpoint is always used.
     */
    var defective = false
    /**
     * When non-null, this replaces whatever title makeType chose.
     */
    var title: String? = null

    /**
     * Null until a row is tapped; onOkClicked blocks while it is null.
     */
    var reason: DiscardReason? = null
    /**
     * Only seeds the text of qty_tv; the returned quantity is parsed back from that text.
     */
    var quantity: BigDecimal? = BigDecimal.ONE
    /**
     * False hides the edit button, so the seeded quantity cannot be changed.
     */
    var qtyEditable: Boolean = true

    fun loadReasons() {
        val reqParam = JSONObject()
        // The defective-products endpoint is used only for makeType 2 with both flags false. For
        // example, makeType 1 always uses the general endpoint.
        val requestUrl = if (makeType != 2 || genericDiscard || defective) {
            "/cloud-erp/discardReason/getDiscardReasonByUserId"
        } else {
            // The value is 3 when the dashboard type is 0. It is 1 otherwise, including when
            // kitchenDashBoard is null.
            reqParam.put("defectiveProductsType", if (AiSettings.kitchenDashBoard?.type == 0) 3 else 1)
            "/cloud-erp/erpDefectiveProducts/getDefectiveProductsReasonList"
        }
        // Asynchronous: the reason list gets its adapter only inside onSuccess.
        HttpRequest.getInstance().requestJSONObject(this, requestUrl, reqParam, object : HttpCallBack<List<DiscardReason>>() {
            override fun onSuccess(datas: List<DiscardReason>?) {
                // A null or empty result installs no adapter, so no reason can be picked.
                if (ListUtil.isNotEmpty(datas)) {
                    val listAdapter = object : CommonRecyclerViewAdapter<DiscardReason>(mContext, datas, R.layout.adapter_flow_in_ware_house_v2) {
                        override fun convert(holder: ViewHolder, item: DiscardReason, position: Int) {
                            holder.setText(R.id.name_tv, item.detail)
                            // The row whose item equals the current reason is marked activated for
                            // highlighting.
                            holder.getConvertView().isActivated = reason == item
                        }
                    }
                    // Stores the tapped reason, then rebinds every row so the highlight moves.
                    listAdapter.setOnItemClickListener { _, _, position ->
                        reason = datas?.get(position)
                        listAdapter.notifyDataSetChanged()
                    }
                    findViewById<RecyclerView>(R.id.reason_rv).adapter = listAdapter
                    findViewById<RecyclerView>(R.id.reason_rv).layoutManager = LinearLayoutManager(mContext)
                }
            }

            override fun onFail(msg: String) {
            }
        })
    }

    private fun populateViews() {
        // makeType 2: product discard, 1: material (feed) discard
        when (makeType) {
            2 -> {
                // Product path: genericDiscard picks the plain discard title over the product one.
                findViewById<TextView>(R.id.title_tv).text = if (genericDiscard) mContext.getString(R.string.discard_str) else mContext.getString(R.string.product_discard_str)
                findViewById<TextView>(R.id.name_tv).text = productOrder?.productName ?: product?.sdkProduct?.name
                // The unit name falls back from productOrder, to product, to the SDK product's
                // base unit.
                findViewById<TextView>(R.id.unit_tv).text = productOrder?.productUnitName ?: product?.productUnitName ?: product?.sdkProduct?.baseUnitName
            }

            1 -> {
                findViewById<TextView>(R.id.title_tv).text = mContext.getString(R.string.feed_discard_str)
                findViewById<TextView>(R.id.name_tv).text = materialOrder?.productName
                findViewById<TextView>(R.id.unit_tv).text = materialOrder?.productUnitName
            }

            else -> {
            }
        }
        // Applied after the when block so that it overrides the makeType title.
        if (title != null) {
            findViewById<TextView>(R.id.title_tv).text = title
        }
        if (!qtyEditable) {
            findViewById<TextView>(R.id.qty_edit_tv).setVisibility(View.GONE)
        }
        // The reasons are requested again every time populateViews runs.
        loadReasons()
        findViewById<TextView>(R.id.qty_tv).text = AmountUtil.formatNumber(quantity)
    }

    private fun onQtyEditClicked(v: View) {
        // The popup is built on qty_tv, the view whose text onOkClicked later parses as the
        // quantity.
        val popupWindow = GiftPopupWindow(findViewById<TextView>(R.id.qty_tv))
        popupWindow.setInputType(0)
        popupWindow.show()
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    private fun onOkClicked(v: View) {
        // Shows a toast and stays open until a reason is chosen.
        if (reason == null) {
            showToast("\u8bf7\u9009\u62e9\u539f\u56e0")
            return
        }
        val breakageVo = BreakageVo()
        // The quantity comes from the displayed text, not from the quantity field.
        breakageVo.qty = AmountUtil.parseNumber(findViewById<TextView>(R.id.qty_tv).text.toString())
        breakageVo.badReasonUid = reason?.uid
        breakageVo.reason = reason?.detail
        // makeType 1 takes the material's id (a material carries no unit uid). Otherwise IDs come
        // from productOrder first, then fall back to product.
        breakageVo.itemId = if (makeType == 1) materialOrder?.productUid else productOrder?.productUid ?: product?.sdkProduct?.uid
        // For products, the unit id falls back from productOrder, to product, to the SDK base
        // unit.
        breakageVo.unitId = if (makeType == 1) null else productOrder?.productUnitUid ?: product?.productUnitUid ?: product?.sdkProduct?.baseUnitUid
        // The receiver reads the result under the "breakageVo" key.
        val intent = Intent().putExtra("breakageVo", breakageVo)
        // The result is stored before dismiss, so it is in place when the dialog closes.
        setResultData(intent)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_discard_v2)
        initWindow(this)
        bindListeners()
        // Posting defers populateViews until after onCreate returns, on the UI thread's queue.
        findViewById<TextView>(R.id.ok_tv).post{
            populateViews()
        }
    }

    fun bindListeners() {
        findViewById<TextView>(R.id.qty_edit_tv).setOnClickListener(this::onQtyEditClicked)
        findViewById<ImageView>(R.id.close_iv).setOnClickListener(this::onCloseClicked)
        findViewById<TextView>(R.id.ok_tv).setOnClickListener(this::onOkClicked)
    }

    companion object {
        /**
         * Returns null for a null context; makeType is passed through unchanged.
         */
        fun create(context: Context?, makeType: Int): DialogDiscard? {
            if (context == null) return null

            return DialogDiscard(context, makeType)
        }
    }
}
