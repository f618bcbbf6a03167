/*
 * Shows one product request passed in through the intent, lets staff set a quantity to distribute
 * for each line, add or remove extra products, and post the result to the distribution endpoint.
 * Every action edits request.items: fill-up, the per-row quantity popup, deletion and manual adds
 * change it and then redraw the adapter. Submission reads the same list back to build the payload.
 * A successful post returns RESULT_OK and closes the screen, which tells the list screen to
 * reload.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.process.v1.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ProductRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ProductRequestItem
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.StoreDistributionRequestItemDTO
import cn.valririo.www.valririo_pos_android_new.main.view.dialog.DialogSelectWorkSheetItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.gson.reflect.TypeToken
import app.kds.common.BaseDialog
import org.json.JSONArray
import org.json.JSONObject

class RequestDistributionActivity : BaseActivity() {

    /**
     * Built in showRequestDetail from request.items. The handlers reach it through ?., so they do
     * nothing to it while it is null.
     */
    var productAdapter: CommonRecyclerViewAdapter<ProductRequestItem>? = null
        private set

    /**
     * Read from the intent extra "selectRequestDistribution". When the extra is missing it is
     * null, the header fields show empty text, and the adapter gets no item list.
     */
    var request: ProductRequest? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_distribution)

        request = intent.getSerializableExtra("selectRequestDistribution") as ProductRequest?

        bindClickListeners()
        showRequestDetail()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.back_tv).setOnClickListener(::onBackClick)
        findViewById<LinearLayout>(R.id.add_product_btn).setOnClickListener { addManualProduct() }
        findViewById<TextView>(R.id.fill_up_tv).setOnClickListener(::onFillUpClick)
        findViewById<Button>(R.id.ok_btn).setOnClickListener(::onOkClick)
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onFillUpClick(v: View) {
        // Sets every row's plan quantity to its requested quantity, except manually added rows.
        // Plan quantity is what gets submitted as the transfer quantity.
        request?.items?.forEach { if (!it.isManualAdd) it.planQuantity = it.quantity }
        productAdapter?.notifyDataSetChanged()
    }

    private fun onOkClick(v: View) {
        submitDistribution()
    }

    private fun showRequestDetail() {
        findViewById<TextView>(R.id.order_name_tv).text = request?.orderNumber
        findViewById<TextView>(R.id.arrival_date_time_tv).text = request?.specifiedArriveTime
        findViewById<TextView>(R.id.company_tv).text = request?.userName
        findViewById<TextView>(R.id.production_status_tv).text = request?.productionState
        productAdapter = object : CommonRecyclerViewAdapter<ProductRequestItem>(this@RequestDistributionActivity, request?.items, R.layout.adapter_request_distribution_item) {
            override fun convert(helper: ViewHolder, product: ProductRequestItem, position: Int) {
                helper.setText(R.id.no_tv, (position + 1).toString())
                helper.setText(R.id.product_name_tv, product.productName)
                helper.setText(R.id.barcode_tv, product.productBarcode)
                // Shows the requested quantity formatted by DecimalUtil, then a space, then the
                // unit name; the editable plan quantity is shown separately.
                helper.setText(R.id.unit_tv, DecimalUtil.formatQuantity(product.quantity) + ' ' + product.productUnitName)
                val planQtyTv = helper.getView(R.id.plan_qty_tv) as TextView
                planQtyTv.text = DecimalUtil.formatQuantity(product.planQuantity)
                // The popup is anchored to the quantity view. On confirm the handler reads
                // whatever text planQtyTv then holds, parses it with DecimalUtil.parseDecimal and
                // stores it as the row's plan quantity. An entry only counts if it ends up in that
                // view.
                planQtyTv.setOnClickListener {
                    GiftPopupWindow(planQtyTv).apply {
                        setMode(0)
                        setOnConfirm {
                            product.planQuantity = DecimalUtil.parseDecimal(planQtyTv.text.toString())
                            notifyDataSetChanged()
                        }
                        show()
                    }
                }
                val delIv = helper.getView(R.id.del_iv) as ImageView
                // INVISIBLE rather than GONE keeps the icon's space, so manual and requested rows
                // line up. Only manual rows can be deleted.
                delIv.visibility = if (product.isManualAdd) View.VISIBLE else View.INVISIBLE
                delIv.setOnClickListener {
                    // position is the one captured when this row was bound. The full redraw right
                    // after rebinds every row, so later taps use fresh positions.
                    request?.items?.removeAt(position)
                    notifyDataSetChanged()
                }
            }
        }
        findViewById<RecyclerView>(R.id.product_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.product_rv).adapter = productAdapter
    }

    /**
     * Asks for confirmation first, with a message built from the action_affirm string and the OK
     * button's label. Nothing is sent on cancel.
     */
    fun submitDistribution() {
        DialogOperateTip.newInstance(this@RequestDistributionActivity).apply {
            show()
            setResultCallBack(object : BaseDialog.ActivityResultCallBack {
                override fun onResult(data: Intent?) {
                    val storeDistributionRequestItemDTOList = ArrayList<StoreDistributionRequestItemDTO>()
                    // Every row becomes one DTO, manual rows included, and planQuantity is sent as
                    // transferQuantity. A null items list yields an empty array.
                    request?.items?.forEach {
                        val dto = StoreDistributionRequestItemDTO().apply {
                            productUserId = it.userId
                            productUid = it.productUid
                            productUnitUid = it.productUnitUid
                            transferQuantity = it.planQuantity
                        }
                        storeDistributionRequestItemDTOList.add(dto)
                    }

                    val rs = JSONObject().apply {
                        put("requestUserId", request?.userId)
                        put("productRequestId", request?.id)
                        // Gson serializes the list, and the result is parsed again into a
                        // JSONArray. This makes the list nest in the body as an array, not as a
                        // quoted string.
                        put("storeDistributionRequestItemDTOList", JSONArray(JsonUtil.getGson().toJson(storeDistributionRequestItemDTOList, object : TypeToken<List<StoreDistributionRequestItemDTO>>() {}.type)))
                    }

                    HttpRequest.getInstance().requestJSONObject(this@RequestDistributionActivity, "/cloud-erp/store/production/storeDistribution", rs, object : HttpCallBack<String>() {
                        // On failure nothing happens here, and the screen stays open with the
                        // edits intact.
                        override fun onFail(msg: String?) {}

                        override fun onSuccess(datas: String?) {
                            showToast("成功提交")
                            // RESULT_OK makes the request list clear its selection and load again.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }, "提交中...")
                }

                override fun onCancel() {}
            })
            setInfo(this@RequestDistributionActivity.getString(R.string.action_affirm, this@RequestDistributionActivity.findViewById<Button>(R.id.ok_btn).text))
        }
    }

    /**
     * Lets the user pick products in a dialog and appends each one as a manual row. create may
     * return null, and then no dialog is shown.
     */
    fun addManualProduct() {
        val dialog = DialogSelectWorkSheetItem.create(this@RequestDistributionActivity, null)
        dialog?.setSelectType(1)
        dialog?.show()
        dialog?.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent) {
                val selectedProductList = data.getSerializableExtra("selectProductList") as List<Product>
                if (ListUtil.isNotEmpty(selectedProductList)) {
                    selectedProductList.forEach { selectedProduct ->
                        ProductRequestItem().apply {
                            productName = selectedProduct.productName
                            productBarcode = selectedProduct.barcode
                            productUnitName = selectedProduct.productUnitName
                            userId = selectedProduct.userId
                            productUid = selectedProduct.productUid
                            productUnitUid = selectedProduct.productUnitUid
                            isManualAdd = true
                        }.let {
                            // If request or its items list is null, the new row is dropped without
                            // notice.
                            request?.items?.add(it)
                        }
                    }
                    // The redraw happens only when something was picked. An empty pick leaves the
                    // list untouched.
                    productAdapter?.notifyDataSetChanged()
                }
            }

            override fun onCancel() {}
        })
    }
}
