/*
 * Dialog for transferring stock from stores to one production order item. Callers must call
 * setProduct and setWorkSheet before the dialog is shown, because onCreate and loadData read them.
 * onCreate sends two independent requests: one for the required-transfer rows, which are then
 * bound into a RecyclerView, and one for the stores that stock the product. The user can delete
 * rows, edit each transfer quantity in a popup, and add rows from the store list. Commit checks
 * every quantity, posts the list, returns the server response through setResultData and closes the
 * dialog.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.StoreProductStockResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.TransferRequiredItemResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.TransferRequiredResponseDTO
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import app.kds.common.BaseDialog


import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import org.json.JSONArray
import org.json.JSONObject

/**
 * 调拨弹窗
 */
@Suppress("unused")
class DialogTransfer(context: Context) : BaseDialog(context, R.style.customerDialog) {

    /**
     * Returns null when no context is given, so callers must handle a null dialog.
     */
    companion object Factory {
        fun create(context: Context?): DialogTransfer? = context?.let { DialogTransfer(it) }
    }

    /** 商品信息 */
    private var product: ProcessOrderProductDTO? = null

    /** 工单信息 */
    private var workSheet: WorkSheet? = null

    /** 需要调拨物料列表 */
    private var requiredData: TransferRequiredResponseDTO? = null

    /** 所拥有商品仓库列表 */
    private val storeList = ArrayList<StoreProductStockResponseDTO>()

    /**
     * Assigned only in bindTransferView, after the first request succeeds; code that runs earlier
     * must check isInitialized.
     */
    private lateinit var adapter: CommonRecyclerViewAdapter<TransferRequiredItemResponseDTO>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_transfer)
        // setContentView must come first, or the findViewById calls below find no views.
        initWindow(this)
        // Order type 0 hides the add-store button; a null workSheet gives a null orderType, which
        // is not 0, so the button shows.
        findViewById<LinearLayout>(R.id.add_store_btn).visibility =
            if (workSheet?.orderType == 0) View.GONE else View.VISIBLE
        bindClickListeners()
        loadData()
    }

    /** 绑定界面数据 */
    private fun bindTransferView() {
        findViewById<TextView>(R.id.product_name_tv).text = product?.productName
        // Both quantities are followed by the unit name in a string template, so a null unit name
        // appears as the text "null".
        findViewById<TextView>(R.id.transfer_qty_msg_tv).text =
            mContext.getString(
                R.string.transfer_qty_msg,
                "${DecimalUtil.formatDecimal(requiredData?.actualProductionQuantity)}${product?.productUnitName}",
                "${DecimalUtil.formatDecimal(requiredData?.remainingQuantity)}${product?.productUnitName}")
        // Every row starts with its transfer quantity equal to its required quantity; binding
        // again overwrites any edits.
        requiredData?.transferRequiredItemResponseDTOList?.forEach {
            it.transferQuantity = it.requiredQuantity
        }
        val dataList = requiredData?.transferRequiredItemResponseDTOList
        adapter = object : CommonRecyclerViewAdapter<TransferRequiredItemResponseDTO>(
            mContext,
            dataList,
            R.layout.adapter_transfer_item
        ) {
            override fun convert(h: ViewHolder, item: TransferRequiredItemResponseDTO, position: Int) {
                // Shows a 1-based row number, so position 0 displays "1".
                h.setText(R.id.no_tv, (position + 1).toString())
                h.setText(R.id.store_name_tv, item.storeName)
                h.setText(R.id.store_stock_tv, DecimalUtil.formatDecimal(item.storeStock))
                h.setText(R.id.unit_tv, item.unitName)
                h.setText(R.id.qty_tv, DecimalUtil.formatDecimal(item.requiredQuantity))
                h.setText(R.id.transfer_qty_tv, DecimalUtil.formatDecimal(item.transferQuantity))
                h.setVisible(R.id.date_time_tv, View.GONE)
                // Uses the position captured at bind time; notifyDataSetChanged rebinds every row
                // so later rows get their new positions.
                h.setOnClickListener(R.id.del_tv) { _ ->
                    requiredData?.transferRequiredItemResponseDTOList?.removeAt(position)
                    notifyDataSetChanged()
                }
                val transferQtyTv = h.getView(R.id.transfer_qty_tv) as TextView
                transferQtyTv.setBackgroundResource(R.drawable.v2_bg_gray_line_radius8)
                transferQtyTv.setOnClickListener {
                    val popupWindow = GiftPopupWindow(transferQtyTv).apply {
                        setMode(0)
                        setOnConfirm {
                            // getOrNull yields null when the row at this position no longer
                            // exists, so the confirm then changes nothing.
                            val item = requiredData?.transferRequiredItemResponseDTOList?.getOrNull(position)
                            // The value is parsed from the text currently in the TextView, not
                            // taken from the item.
                            item?.transferQuantity = DecimalUtil.parseDecimal(transferQtyTv.text.toString())
                            adapter.notifyDataSetChanged()
                        }
                    }
                    popupWindow.show()
                }
            }
        }
        findViewById<RecyclerView>(R.id.transfer_store_rv).run {
            // The qualified this@DialogTransfer is needed because inside run a bare adapter would
            // mean the RecyclerView's own property.
            layoutManager = LinearLayoutManager(this@DialogTransfer.mContext, LinearLayoutManager.VERTICAL, false)
            adapter = this@DialogTransfer.adapter
        }
    }

    /** 调拨提交 */
    private fun commitTransfer() {
        // A null or empty list returns without a message.
        if (requiredData?.transferRequiredItemResponseDTOList.isNullOrEmpty()) return
        requiredData?.transferRequiredItemResponseDTOList?.forEach {
            // The return leaves commitTransfer itself, not just the forEach lambda. For example,
            // with quantities 5 and 0, the second row shows the toast and nothing is sent.
            if (it.transferQuantity == null || it.transferQuantity <= BigDecimal.ZERO) {
                showToast(mContext.getString(R.string.transfer_qty_no_input))
                return
            }
        }
        val json = JSONObject().apply {
            put("orderUid", product?.erpProductionProcessOrderUid)
            put("orderItemUid", product?.orderItemUid)
            put(
                "transferRequiredItemResponseDTOList",
                JSONArray(
                    JsonUtil.getGson().toJson(
                        requiredData?.transferRequiredItemResponseDTOList,
                        object : TypeToken<List<TransferRequiredItemResponseDTO>>() {}.type
                    )
                )
            )
        }
        HttpRequest.getInstance().requestJSONObject(
            this,
            "/cloud-erp/erpProcessFlow/transferStore",
            json,
            object : HttpCallBack<ArrayList<TransferRequiredResponseDTO>>() {
                override fun onSuccess(datas: ArrayList<TransferRequiredResponseDTO>) {
                    showToast("调拨成功")
                    // The server's response list goes back under the extra "result"; on failure
                    // the dialog stays open with no added handling.
                    setResultData(Intent().putExtra("result", datas))
                    dismiss()
                }

                override fun onFail(msg: String) = Unit
            },
            "调拨中..."
        )
    }

    /** 添加调拨仓库 */
    private fun showStoreSelector() {
        // storeList is filled by the second request in loadData; until it returns, or if it
        // returns nothing, only the toast appears.
        if (storeList.isEmpty()) {
            showToast(R.string.transfer_store_null)
            return
        }
        DialogCommonListSelector.create(mContext)
            ?.apply {
                // Names are listed in storeList order, so the selector's index maps straight back
                // into storeList.
                setItems(ArrayList<String>().apply { addAll(storeList.map { it.storeName }) })
                setTitle(this@DialogTransfer.mContext.getString(R.string.add_transfer_store))
                show()
                setResultCallBack(object : ActivityResultCallBack {
                    override fun onResult(data: Intent?) {
                        // A missing extra defaults to index 0; getOrNull below ignores an index
                        // that is out of range.
                        val selectPosition = data?.getIntExtra("selectPosition", 0)
                        storeList.getOrNull(selectPosition!!)?.let {
                            requiredData?.transferRequiredItemResponseDTOList?.add(
                                TransferRequiredItemResponseDTO().apply {
                                    storeUserId = it.storeId
                                    storeName = it.storeName
                                    storeStock = it.stock
                                    unitName = product?.productUnitName
                                }
                            )
                            // If the first request has not returned, the adapter does not exist
                            // yet; the row is added only when requiredData is already set.
                            if (this@DialogTransfer::adapter.isInitialized) {
                                this@DialogTransfer.adapter.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onCancel() {

                    }
                })
            }
    }

    /** 加载需要的数据 */
    private fun loadData() {
        // 获取需要调拨物料
        HttpRequest.getInstance().requestJSONObject(
            this,
            "/cloud-erp/erpProcessFlow/getTransferRequiredList",
            JSONObject().apply {
                // Both requests are keyed by product fields; a null product sends null values.
                put("orderUid", product?.erpProductionProcessOrderUid)
                put("orderItemUid", product?.orderItemUid)
            },
            object : HttpCallBack<TransferRequiredResponseDTO>() {
                override fun onSuccess(tf: TransferRequiredResponseDTO?) {
                    // Replaces any value given through setRequiredData, then builds the list view.
                    requiredData = tf
                    bindTransferView()
                }

                override fun onFail(msg: String) = Unit
            },
            "获取要货列表..."
        )
        // 获取商品仓库列表
        HttpRequest.getInstance().requestJSONObject(
            this,
            "/cloud-erp/product/getStoreProductStock",
            JSONObject().apply {
                // This request runs alongside the first; the two may complete in either order.
                put("productUid", product?.productUid)
                put("productUnitName", product?.productUnitName)
            },
            object : HttpCallBack<ArrayList<StoreProductStockResponseDTO>>() {
                override fun onSuccess(dataList: ArrayList<StoreProductStockResponseDTO>?) {
                    // Clearing first keeps a repeated load from duplicating stores.
                    storeList.clear()
                    dataList?.let { storeList.addAll(it) }
                }

                override fun onFail(msg: String) = Unit
            }
        )
    }

    /** 商品信息 */
    fun setProduct(value: ProcessOrderProductDTO?) {
        product = value
    }

    /** 需要调拨物料列表 */
    fun setRequiredData(value: TransferRequiredResponseDTO?) {
        // A value set here is replaced once the getTransferRequiredList response arrives.
        requiredData = value
    }

    /** 工单信息 */
    fun setWorkSheet(value: WorkSheet?) {
        workSheet = value
    }

    fun getProduct(): ProcessOrderProductDTO? = product

    fun getRequiredData(): TransferRequiredResponseDTO? = requiredData

    /**
     * Returns the dialog's own list, so changes made by the caller affect the store selector.
     */
    fun getStoreList(): ArrayList<StoreProductStockResponseDTO> = storeList

    /**
     * Runs from onCreate after setContentView, since it looks up the buttons by id.
     */
    private fun bindClickListeners() {
        findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.commit_btn).setOnClickListener {
            commitTransfer()
        }
        findViewById<LinearLayout>(R.id.add_store_btn).setOnClickListener {
            showStoreSelector()
        }
    }
}
