/*
 * Shows a dialog that lets the user swap one process-order material for one of its replaceable
 * materials. setOrderMaterial must be called before the dialog is created, because onCreate uses
 * that material for the description text and the selectable list. Clicking a row sets
 * selectedProduct and redraws the highlight. Commit builds a single edit request that pairs the
 * source material with the chosen target and posts it as a one-element JSON array. On success, the
 * first returned material is handed to setResultData and the dialog closes.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO
import cn.valririo.www.mo.process.v1.EditProcessMaterialItemRequest
import cn.valririo.www.mo.process.v1.ReplaceableMaterialsDTO
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import org.json.JSONArray
import org.json.JSONObject

class DialogReplaceProduct(context: Context) : BaseDialog(context, R.style.customerDialog) {

    companion object Factory {
        fun create(context: Context?): DialogReplaceProduct? {
            if (context == null) {
                return null
            }
            return DialogReplaceProduct(context)
        }
    }

    /**
     * Replaced in initProductList by the material's replaceable list; the adapter shares this
     * instance.
     */
    private var productList: ArrayList<ReplaceableMaterialsDTO> = arrayListOf()

    /**
     * Readable from outside but set only by row clicks; convert compares rows against it to choose
     * the highlight.
     */
    var selectedProduct: ReplaceableMaterialsDTO? = null
        private set

    /**
     * Stays null unless setOrderMaterial is called; then the description gets a null name and the
     * list is empty.
     */
    private var orderMaterial: ProcessOrderMaterialDTO? = null

    /**
     * Created only when productList is non-empty, and row clicks that use it exist only then.
     */
    lateinit var productAdapter: CommonRecyclerViewAdapter<ReplaceableMaterialsDTO>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_replace_product_v2)
        initWindow(this)
        bindClickListeners()
        findViewById<TextView>(R.id.desc_tv).text =
            mContext.getString(R.string.replace_product_desc, orderMaterial?.productName)
        initProductList()
    }

    private fun onCancelClick(view: android.view.View) {
        this.dismiss()
    }

    private fun onCommitClick(view: android.view.View) {
        replaceProduct()
    }

    private fun onProductItemClick(
        view: android.view.View,
        holder: ViewHolder,
        position: Int
    ) {
        // Unlike getOrNull, get throws if the position is outside the list.
        selectedProduct = productList.get(position)
        productAdapter.notifyDataSetChanged()
    }

    fun replaceProduct() {

        val product = selectedProduct
        if (product == null) {
            showToast("请选择替换商品")
            return
        }

        // The source fields come from orderMaterial and may be null; the target product and unit
        // come from the selection.
        val editProcessMaterialItemRequestDTO = EditProcessMaterialItemRequest()
        editProcessMaterialItemRequestDTO.apply {
            orderItemUid = orderMaterial?.orderItemUid
            erpProductionProcessOrderUid = orderMaterial?.erpProductionProcessOrderUid
            processUid = orderMaterial?.processUid
            sourceProductUid = orderMaterial?.productUid
            targetProductUid = product.productUid
            targetProductUnitUid = product.productUnitUid
        }
        val jsonObject = JSONObject()
        jsonObject.put(
            "editProcessMaterialItemRequestDTOList",
            JSONArray(JsonUtil.getGson().toJson(listOf(editProcessMaterialItemRequestDTO), MaterialListTypeToken().type))
        )

        HttpRequest.getInstance().requestJSONObject(
            this,
            "/cloud-erp/erpProcessingOrder/editProcessMaterials",
            jsonObject,
            object : HttpCallBack<List<ProcessOrderMaterialDTO>>() {
                override fun onSuccess(snapshotsBizResult: List<ProcessOrderMaterialDTO>?) {
                    showToast("替换成功")
                    // The extra carries the first returned material, or null when the response is
                    // null or empty.
                    setResultData(Intent().putExtra("replaceMaterial",snapshotsBizResult?.getOrNull(0)))
                    this@DialogReplaceProduct.dismiss()
                }

                override fun onFail(errorMsg: String) {

                }

            },"替换中...")
    }

    fun bindClickListeners() {

        findViewById<Button>(R.id.cancel_btn).setOnClickListener { view -> onCancelClick(view) }
        findViewById<Button>(R.id.commit_btn).setOnClickListener { view -> onCommitClick(view) }
    }

    /**
     * This must run before the dialog is created, since onCreate reads the material right away.
     */
    fun setOrderMaterial(orderMaterial: ProcessOrderMaterialDTO?) {
        this.orderMaterial = orderMaterial
    }

    fun initProductList() {
        // The as? cast falls back to an empty list when the source list is null or is not an
        // ArrayList, which leaves no rows to choose.
        productList = orderMaterial?.replaceableMaterialsList as? ArrayList<ReplaceableMaterialsDTO> ?: arrayListOf()
        // With no items, no adapter is attached, and commit can only show the choose-a-product
        // toast.
        if (ListUtil.isNotEmpty(productList)) {
            productAdapter = object : CommonRecyclerViewAdapter<ReplaceableMaterialsDTO>(
                mContext,
                productList,
                R.layout.adapter_replace_material_v2
            ) {
                override fun convert(
                    holder: ViewHolder,
                    t: ReplaceableMaterialsDTO,
                    position: Int
                ) {
                    holder.setText(R.id.name_tv, t.productName)
                    holder.setText(R.id.barcode_tv, t.productBarcode)
                    holder.setText(R.id.unit_tv, t.productUnitName)
                    holder.setText(R.id.category_tv, t.productCategory)
                    // The activated state highlights the row that equals the current selection.
                    holder.getConvertView().isActivated = selectedProduct == t
                }
            }
            productAdapter.setOnItemClickListener { view, holder, position ->
                onProductItemClick(view, holder, position)
            }
            findViewById<RecyclerView>(R.id.replace_product_rv).layoutManager =
                LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.replace_product_rv).adapter = productAdapter
        }
    }
}
